package com.adventnet.nms.rta.fw.client;

/**
 * The user object of a node of the probe tree: a probe or one of its objects, whether its
 * objects are loaded and whether it has changes not yet applied.
 */
public class StatusObject
{
	private String name;
	private boolean probe;
	private boolean loaded = false;
	private boolean modified = false;

	public StatusObject(String name, boolean isProbe) {
		this.name = name;
		this.probe = isProbe;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isProbe() {
		return probe;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public String toString() {
		return name;
	}
}

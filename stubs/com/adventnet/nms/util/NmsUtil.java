// Stand-in for the host server's utility registry: the APIs that its modules register by name,
// the started flag, the run-process modules and the relational store.
package com.adventnet.nms.util;

import com.adventnet.nms.store.relational.RelationalAPI;

import java.util.Hashtable;
import java.util.Vector;

public class NmsUtil
{
	private static Hashtable apis = new Hashtable();

	public static volatile boolean webNMSModulesStarted = false;

	public static Vector runProcessModules = new Vector();

	public static RelationalAPI relapi = new RelationalAPI();

	/** Registers an API under its name, as the host does once the module that serves it starts. */
	public static void registerAPI(String name, Object api) {
		apis.put(name, api);
	}

	/** Returns the API registered under this name, or null while there is none. */
	public static Object getAPI(String name) {
		return apis.get(name);
	}
}

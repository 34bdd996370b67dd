// Stand-in for the host server's fault event.
package com.adventnet.nms.eventdb;

public class Event
{
	private String source;
	private String text;
	private int severity;
	private String category;
	private long time;

	public void setSource(String source) {
		this.source = source;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setSeverity(int severity) {
		this.severity = severity;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String toString() {
		return "Event[source=" + source + ", category=" + category + ", severity=" + severity
			+ ", time=" + new java.util.Date(time) + ", text=" + text + "]";
	}
}

// Stand-in for the host server's event module: it keeps and prints each event it gets; its queue
// has no limit.
package com.adventnet.nms.eventdb;

import java.util.Vector;

public class EventAPIImpl implements EventAPI
{
	public Vector events = new Vector();

	public boolean is_inQ_SizeBeyondLimit() {
		return false;
	}

	public void addEvent(Event event) {
		events.add(event);
		System.out.println("EventAPI received " + event);
	}
}

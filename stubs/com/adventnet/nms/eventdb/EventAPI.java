// Stand-in for the host server's event API.
package com.adventnet.nms.eventdb;

public interface EventAPI
{
	boolean is_inQ_SizeBeyondLimit();

	void addEvent(Event event);
}

// Stand-in for the host server's topology module: it keeps the observers and listeners registered.
package com.adventnet.nms.topodb;

import java.util.Vector;

public class TopoAPIImpl implements TopoAPI
{
	public Vector observers = new Vector();
	public Vector listeners = new Vector();

	public void register(TopoObserver observer) {
		observers.add(observer);
	}

	public void register(TopoActionListener listener) {
		listeners.add(listener);
	}
}

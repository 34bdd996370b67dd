// Stand-in for the host server's topology API.
package com.adventnet.nms.topodb;

public interface TopoAPI
{
	void register(TopoObserver observer);

	void register(TopoActionListener listener);
}

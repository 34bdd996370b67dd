// Stand-in for the host server's interface of the processes that it starts from its process list.
package com.adventnet.nms.util;

public interface RunProcessInterface
{
	void callMain(String[] args);

	boolean isInitialized();

	void shutDown();
}

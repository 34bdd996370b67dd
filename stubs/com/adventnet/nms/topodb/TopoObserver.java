// Stand-in for the host server's observer of topology changes.
package com.adventnet.nms.topodb;

public interface TopoObserver
{
}

// Stand-in for the host server's listener of topology actions.
package com.adventnet.nms.topodb;

public interface TopoActionListener
{
}

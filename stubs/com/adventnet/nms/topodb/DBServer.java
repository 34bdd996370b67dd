// Stand-in for the host server's topology database server: it holds the TopoAPI once started.
package com.adventnet.nms.topodb;

public class DBServer
{
	public static TopoAPI topodb = null;
}

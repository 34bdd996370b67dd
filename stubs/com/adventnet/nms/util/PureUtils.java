// Stand-in for the host server's path utility: the server home.
package com.adventnet.nms.util;

import java.io.File;

public class PureUtils
{
	/** The server home, ending in a separator; the working directory unless set. */
	public static String rootDir = System.getProperty("user.dir") + File.separator;
}

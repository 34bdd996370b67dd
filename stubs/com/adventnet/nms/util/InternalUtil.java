// Stand-in for the host server's internal settings: each value is read from the system property
// of the same name.
package com.adventnet.nms.util;

public class InternalUtil
{
	/** The server setting of this name, or null when it is unset. */
	public static String getInternalValue(String key) {
		return System.getProperty(key);
	}
}

// Stand-in for the host server's relational schema mapping; on MariaDB each column keeps its name.
package com.adventnet.nms.store.relational;

public class RelationalUtil
{
	/** The column's name in this database. */
	public static String getAlias(String column) {
		return column;
	}
}

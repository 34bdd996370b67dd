// Stand-in for the host server's utility that tells which database the server runs on.
package com.adventnet.nms.util;

import com.adventnet.management.transaction.ConnectionPool;

public class PureServerUtils
{
	/** The product name of the connection pool's database. */
	public static String getDatabaseName() {
		try {
			return ConnectionPool.getInstance().getConnection().getMetaData().getDatabaseProductName();
		} catch (Exception e) {
			throw new IllegalStateException("No database connection: " + e);
		}
	}
}

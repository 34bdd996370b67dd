// Stand-in for the host server's relational store.
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.ConnectionPool;

public class RelationalAPI
{
	public ConnectionPool getConnectionPool() {
		return ConnectionPool.getInstance();
	}
}

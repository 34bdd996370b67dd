// Stand-in for the host server's holder of a statement lent by the connection pool.
package com.adventnet.management.transaction;

import java.sql.PreparedStatement;

public class PreparedStatementWrapper
{
	private PreparedStatement statement;

	public PreparedStatementWrapper(PreparedStatement statement) {
		this.statement = statement;
	}

	public PreparedStatement getPreparedStatement() {
		return statement;
	}
}

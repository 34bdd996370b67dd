// Stand-in for the host server's connection pool: one JDBC connection to MariaDB, whose URL, user
// and password come from the system properties nms.db.url, nms.db.user and nms.db.password
// (by default the database "nms" on this machine), and the statements registered by id.
package com.adventnet.management.transaction;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Vector;

public class ConnectionPool
{
	private static ConnectionPool instance = new ConnectionPool();

	private Connection connection = null;
	private Vector statements = new Vector();

	public static ConnectionPool getInstance() {
		return instance;
	}

	/** The pool's one open connection, opened on first use; callers never close it. */
	public synchronized Connection getConnection() throws SQLException {
		if (connection == null || connection.isClosed()) {
			connection = DriverManager.getConnection(
				System.getProperty("nms.db.url", "jdbc:mariadb://localhost:3306/nms"), //No I18N
				System.getProperty("nms.db.user", "nms"), //No I18N
				System.getProperty("nms.db.password", "nms")); //No I18N
		}
		return connection;
	}

	/** Registers the SQL of a prepared statement and returns the id to fetch it by. */
	public synchronized int getPreparedStatementID(String sql) {
		statements.add(sql);
		return statements.size() - 1;
	}

	public PreparedStatementWrapper fetchPreparedStatement(int id) throws SQLException {
		return new PreparedStatementWrapper(getConnection().prepareStatement((String)statements.get(id)));
	}

	/** Closes the statement of the wrapper; a null wrapper is ignored. */
	public void returnPreparedStatement(PreparedStatementWrapper wrapper) {
		if (wrapper == null) {
			return;
		}
		try {
			wrapper.getPreparedStatement().close();
		} catch (SQLException e) {
		}
	}
}

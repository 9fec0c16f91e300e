/*
 * Opens one JDBC connection through DriverManager in the constructor; getConnection returns that
 * same connection until close.
 */
package de.obrivik.dbadmin;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Die JDBC-Verbindung des Admin-Tools zu SxServerURL
 */
public class SxSQL {
	private Connection connection;

	public SxSQL(String url, String user, String passwd) throws SQLException {
		connection = DriverManager.getConnection(url, user, passwd);
	}

	public Connection getConnection() {
		return connection;
	}

	public void close() throws SQLException {
		connection.close();
	}
}

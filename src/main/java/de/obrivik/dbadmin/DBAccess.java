package de.obrivik.dbadmin;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Datenbankzugriff der Panels über die eine Verbindung in sxsql. Ergebnisse kommen als Vector von
 * Zeilen-Vectoren, wie MBComboBox und MBTableSelect sie erwarten.
 */
public class DBAccess {
	static SxSQL sxsql;
	private static boolean log;

	/**
	 * Connects to url; a logToKonsole other than "none" prints each statement.
	 */
	public static void init(String url, String logToKonsole, String user, String passwd) throws SQLException {
		sxsql = new SxSQL(url, user, passwd);
		log = logToKonsole != null && !logToKonsole.equals("none");
	}

	private static PreparedStatement prepare(String sql, Object... params) throws SQLException {
		if (log)
			System.out.println(sql);
		PreparedStatement ps = sxsql.getConnection().prepareStatement(sql);
		for (int i = 0; i < params.length; i++)
			ps.setObject(i + 1, params[i]);
		return ps;
	}

	public static Vector<Vector<Object>> getResultVector(String sql, Object... params) throws SQLException {
		Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
		try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
			int columns = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				Vector<Object> row = new Vector<Object>();
				for (int i = 1; i <= columns; i++)
					row.add(rs.getObject(i));
				rows.add(row);
			}
		}
		return rows;
	}

	public static int executeUpdate(String sql, Object... params) throws SQLException {
		try (PreparedStatement ps = prepare(sql, params)) {
			return ps.executeUpdate();
		}
	}
}

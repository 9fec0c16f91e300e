package de.obrivik.etl;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * An ETL job: the SQL steps of one job in the table etl_step, run in sortnr order on one
 * connection in one transaction. The connection settings come from db.properties on the class path.
 */
public class EtlActionJob {
	private String job;
	private String param1;
	private String param2;

	public EtlActionJob(String job, String param1, String param2) {
		this.job = job;
		this.param1 = param1;
		this.param2 = param2;
	}

	public static Connection getConnection() throws IOException, SQLException {
		Properties props = new Properties();
		try (InputStream in = EtlActionJob.class.getResourceAsStream("/db.properties")) {
			props.load(in);
		}
		return DriverManager.getConnection(props.getProperty("url"), props);
	}

	/**
	 * Runs every step of the job; a job without steps, or a failing step, throws, and a failing step
	 * rolls back all steps before it.
	 */
	public void execute() throws IOException, SQLException {
		try (Connection con = getConnection()) {
			List<String> steps = new ArrayList<String>();
			try (PreparedStatement ps = con.prepareStatement("select step_sql from etl_step where job = ? order by sortnr")) {
				ps.setString(1, job);
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next())
						steps.add(rs.getString(1));
				}
			}
			if (steps.isEmpty())
				throw new IllegalArgumentException("ETL-Job " + job + " hat keine Schritte");
			con.setAutoCommit(false);
			try (Statement stmt = con.createStatement()) {
				for (String step : steps)
					stmt.execute(step);
				con.commit();
			} catch (SQLException e) {
				con.rollback();
				throw e;
			}
		}
	}
}

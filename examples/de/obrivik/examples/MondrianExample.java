package de.obrivik.examples;

import java.io.PrintWriter;
import java.sql.DriverManager;

import mondrian.olap.Connection;
import mondrian.olap.Result;

import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDriver;
import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * Does the host application's part for the schema processor: registers the connection pool
 * "default", opens a Mondrian connection on the sample schema (mondrian/schema.xml, with custom.xml
 * beside it) through ObrivikDynamicSchemaProcessor and prints the facts grouped by the level that
 * custom.xml adds.
 */
public class MondrianExample {
	static final String URL = "jdbc:postgresql://localhost:5432/obrivik";

	public static Connection connect() throws Exception {
		GenericObjectPool pool = new GenericObjectPool(null);
		new PoolableConnectionFactory(new DriverManagerConnectionFactory(URL, "obrivik", "CHANGE_ME"), pool, null, null, false, true);
		Class.forName("org.apache.commons.dbcp.PoolingDriver");
		((PoolingDriver) DriverManager.getDriver("jdbc:apache:commons:dbcp:")).registerPool("default", pool);
		return mondrian.olap.DriverManager.getConnection("Provider=mondrian;Jdbc=" + URL + ";JdbcUser=obrivik;JdbcPassword=CHANGE_ME;"
				+ "JdbcDrivers=org.postgresql.Driver;Catalog=res:mondrian/schema.xml;"
				+ "DynamicSchemaProcessor=de.obrivik.saiku.schema.ObrivikDynamicSchemaProcessor", null);
	}

	public static void main(String[] args) throws Exception {
		Connection connection = connect();
		Result result = connection.execute(connection.parseQuery(
				"select {[Measures].[Anzahl]} on columns, {[studiengang.Fachgruppe].[Fachgruppe].Members} on rows from [Studierende]"));
		PrintWriter out = new PrintWriter(System.out);
		result.print(out);
		out.flush();
		connection.close();
	}
}

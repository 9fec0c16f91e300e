/*
 * Runs ETL jobs through JobExecutor with a mocked request whose session attribute "user" yields
 * the caller. Each job's statements come from etl_step, an empty string is the success answer, and
 * the sum over etl_test shows which steps ran and in what order.
 */
package de.obrivik.sxrest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import de.obrivik.common.SxUser;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class JobExecutorTest {
	JdbcTemplate jt = new JdbcTemplate(new DriverManagerDataSource("jdbc:postgresql://localhost:5432/obrivik", "obrivik", "CHANGE_ME"));

	@Before
	public void steps() {
		jt.execute("create table if not exists etl_test (n integer)");
		jt.update("delete from etl_test");
		jt.update("delete from etl_step");
		// load is inserted with step 2 first, so order is visible only through the sum: step 1
		// inserts 1, then step 2 adds 1+1 = 2, giving 3. In reverse order step 2 would find no
		// rows and the sum would be 1. broken's second step fails after its first one has inserted
		// 5.
		jt.update("insert into etl_step values ('load', 2, 'insert into etl_test select n + 1 from etl_test'), "
				+ "('load', 1, 'insert into etl_test values (1)'), ('broken', 1, 'insert into etl_test values (5)'), "
				+ "('broken', 2, 'insert into no_such_table values (1)')");
	}

	/**
	 * A fresh executor and fresh mocks for each call, so no session state carries over between
	 * runs.
	 */
	String run(String job, SxUser user) {
		HttpServletRequest request = mock(HttpServletRequest.class);
		HttpSession session = mock(HttpSession.class);
		when(request.getSession()).thenReturn(session);
		when(session.getAttribute("user")).thenReturn(user);
		return new JobExecutor().executeJob(job, request);
	}

	int rows() {
		return jt.queryForObject("select coalesce(sum(n), 0) from etl_test", Integer.class);
	}

	@Test
	public void adminRunsEveryStepInOrder() {
		assertEquals("", run("load", new SxUser("obrivik", true)));
		assertEquals(3, rows());
	}

	@Test
	public void othersLackTheRights() {
		// A non-admin user and a missing user are both refused before any step runs.
		assertEquals("Fehlende Rechte", run("load", new SxUser("gast", false)));
		assertEquals("Fehlende Rechte", run("load", null));
		assertEquals(0, rows());
	}

	/**
	 * An unknown job name and a failing step are both answered with the error text. Step 1's 5
	 * must be undone, so etl_test still sums to 0.
	 */
	@Test
	public void unknownAndFailingJobsAnswerWithTheErrorAndLeaveNoTrace() {
		String unknown = run("nojob", new SxUser("obrivik", true));
		assertTrue(unknown, unknown.startsWith("Fehler ") && unknown.contains("nojob"));
		String broken = run("broken", new SxUser("obrivik", true));
		assertTrue(broken, broken.startsWith("Fehler ") && broken.contains("no_such_table"));
		assertEquals(0, rows());
	}
}

// Stand-in for the web application's sign-in (the real one is not part of this project): POST
// /login with kennung and passwort, checked against userinfo (passwd_sha is the SHA-1 hex of the
// password). On success an SxUser with the row's admin flag goes into the session as "user".
package de.obrivik.login;

import de.obrivik.common.SxUser;
import de.obrivik.etl.EtlActionJob;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoginServlet extends HttpServlet {
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		String kennung = req.getParameter("kennung");
		String passwort = req.getParameter("passwort");
		try (Connection con = EtlActionJob.getConnection();
				PreparedStatement ps = con.prepareStatement("select administration from userinfo where benutzer = ? and passwd_sha = ?")) {
			ps.setString(1, kennung);
			ps.setString(2, passwort == null ? null : sha1Hex(passwort));
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next()) {
					resp.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Anmeldung fehlgeschlagen");
					return;
				}
				req.getSession().setAttribute("user", new SxUser(kennung, rs.getInt(1) == 1));
			}
		} catch (Exception e) {
			throw new ServletException(e);
		}
		resp.setContentType("text/plain");
		resp.getWriter().print("Angemeldet: " + kennung);
	}

	private static String sha1Hex(String s) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8)))
			hex.append(String.format("%02x", b));
		return hex.toString();
	}
}

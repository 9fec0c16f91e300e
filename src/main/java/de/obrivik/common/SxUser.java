package de.obrivik.common;

/**
 * The signed-in user of a web session, kept in the session as "user".
 */
public class SxUser {
	private String name;
	private boolean admin;

	public SxUser(String name, boolean admin) {
		this.name = name;
		this.admin = admin;
	}

	public boolean isAdmin() {
		return admin;
	}
}

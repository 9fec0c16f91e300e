package de.obrivik.dbadmin;

import java.sql.SQLException;

/**
 * Die Themenrechte des gewählten Users: erlaubte Themen werden per Checkbox markiert und mit
 * "Speichern" nach user_themen geschrieben.
 */
class UserThemenPanel extends ThemenbaumPanel {
	private int userId;

	public UserThemenPanel() {
		super();
		tree.setCellRenderer(new InstRenderer());
		tree.setCellEditor(new InstEditor());
	}

	public void prepare() {
		userId = SuperXDBAdmin.getSelectedUser();
		readTreeFromDb(userId);
	}

	void save() throws SQLException {
		DBAccess.executeUpdate("delete from user_themen where userinfo_id = ?", userId);
		for (SxThemenEintrag2 x : getEintraege())
			if (x.isErlaubt())
				DBAccess.executeUpdate("insert into user_themen (userinfo_id, themenbaum_id) values (?, ?)", userId, x.getTid());
	}
}

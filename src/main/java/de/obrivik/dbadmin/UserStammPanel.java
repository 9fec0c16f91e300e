/*
 * Edits userinfo rows. fillUserBox rebuilds a box from userinfo and reselects the user stored in
 * SuperXDBAdmin; UserGroupMembershipPanel uses it too, so both panels keep the same user. showUser
 * copies the selected row into the fields, and the buttons insert or update from the fields, then
 * prepare reloads.
 */
package de.obrivik.dbadmin;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Stammdaten eines Users: Auswahl in der MBComboBox, Ändern mit "Speichern", Anlegen mit "Neu"
 */
class UserStammPanel extends JPanel implements ActionListener {
	MBComboBox userBox = new MBComboBox();
	JTextField kennung = new JTextField(20);
	JTextField name = new JTextField(20);
	JTextField email = new JTextField(20);
	/**
	 * Mirrors the administration column: 1 checks it, and saving writes 1 or 0.
	 */
	JCheckBox admin = new JCheckBox("Administrator");

	public UserStammPanel() {
		super(new BorderLayout());
		userBox.addActionListener(e -> showUser());
		add(userBox, BorderLayout.NORTH);
		// Zero rows and two columns: each label sits left of its field, with as many rows as
		// pairs.
		JPanel felder = new JPanel(new GridLayout(0, 2));
		felder.add(new JLabel("Kennung"));
		felder.add(kennung);
		felder.add(new JLabel("Name"));
		felder.add(name);
		felder.add(new JLabel("E-Mail"));
		felder.add(email);
		felder.add(new JLabel("Rechte"));
		felder.add(admin);
		// JPanel's default FlowLayout keeps the grid at its preferred size instead of stretching
		// it over the center.
		JPanel center = new JPanel();
		center.add(felder);
		add(center, BorderLayout.CENTER);
		add(new ButtonPanel(this, "Speichern", "Neu"), BorderLayout.SOUTH);
	}

	public void prepare() {
		try {
			fillUserBox(userBox);
			showUser();
		} catch (SQLException e) {
			SuperXDBAdmin.setStatus("Fehler beim Lesen der User: " + e.getMessage());
		}
	}

	/**
	 * Fills box with the users and chooses SuperXDBAdmin.getSelectedUser(), if set.
	 */
	static void fillUserBox(MBComboBox box) throws SQLException {
		// choosing the first entry while the box is rebuilt changes the selection
		int selected = SuperXDBAdmin.getSelectedUser();
		// The rows (tid, benutzer) give each entry's ID and its shown text.
		box.neuAufbauen(DBAccess.getResultVector("select tid, benutzer from userinfo order by benutzer"));
		// If getSelectedUser yields -999, no user is reselected.
		if (selected != -999)
			box.setSelection(selected);
	}

	private void showUser() {
		int id = userBox.getSelectedID();
		// With getSelectedID at -999 the fields keep their old content.
		if (id == -999)
			return;
		try {
			// If no row has this tid, get(0) throws IndexOutOfBoundsException, which the
			// SQLException handler does not catch.
			Vector<Object> row = DBAccess.getResultVector("select benutzer, name, email, administration from userinfo where tid = ?", id)
					.get(0);
			kennung.setText((String) row.get(0));
			name.setText((String) row.get(1));
			email.setText((String) row.get(2));
			// Any numeric type is read as int; only 1 checks the box.
			admin.setSelected(((Number) row.get(3)).intValue() == 1);
			// Stored so that UserGroupMembershipPanel and UserThemenPanel work on this user.
			SuperXDBAdmin.setSelectedUser(id);
		} catch (SQLException e) {
			SuperXDBAdmin.setStatus("Fehler beim Lesen des Users: " + e.getMessage());
		}
	}

	public void actionPerformed(ActionEvent event) {
		String cmd = event.getActionCommand();
		// Only the Kennung is required; name and e-mail may be empty.
		if (kennung.getText().trim().isEmpty()) {
			JOptionPane.showMessageDialog(this, "Bitte eine Kennung eingeben", "ObriVik DB Admin", JOptionPane.WARNING_MESSAGE);
			return;
		}
		try {
			if (cmd.equals("Neu")) {
				// The new tid is the highest tid plus one: with tids 4 and 9 it is 10, and with an
				// empty table it is 1.
				int tid = (Integer) DBAccess.getResultVector("select coalesce(max(tid), 0) + 1 from userinfo").get(0).get(0);
				DBAccess.executeUpdate("insert into userinfo (tid, benutzer, name, email, administration) values (?, ?, ?, ?, ?)", tid,
						kennung.getText().trim(), name.getText(), email.getText(), admin.isSelected() ? 1 : 0);
				// Stored before prepare, so the rebuilt box selects the new user.
				SuperXDBAdmin.setSelectedUser(tid);
				SuperXDBAdmin.setStatus("User " + kennung.getText().trim() + " angelegt");
			} else {
				DBAccess.executeUpdate("update userinfo set benutzer = ?, name = ?, email = ?, administration = ? where tid = ?",
						kennung.getText().trim(), name.getText(), email.getText(), admin.isSelected() ? 1 : 0, userBox.getSelectedID());
				SuperXDBAdmin.setStatus("User " + kennung.getText().trim() + " gespeichert");
			}
			prepare();
		} catch (SQLException e) {
			SuperXDBAdmin.setStatus("Fehler beim Speichern: " + e.getMessage());
		}
	}
}

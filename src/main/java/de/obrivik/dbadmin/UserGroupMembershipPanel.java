/*
 * Lists the groups of the user chosen in userBox through user_group_bez, and adds or removes those
 * memberships. groups keeps the query rows in the same order as the list's names, so a selected
 * list index maps back to a group tid. showGroups refreshes both and stores the user as
 * SuperXDBAdmin's selected user; UserStammPanel.fillUserBox reads that user back, so both panels
 * keep the same user.
 */
package de.obrivik.dbadmin;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Die Gruppen des gewählten Users: "Hinzufügen" bietet die übrigen Gruppen in einem MBTableSelect
 * an, "Entfernen" löscht die markierte Mitgliedschaft.
 */
class UserGroupMembershipPanel extends JPanel implements ActionListener {
	MBComboBox userBox = new MBComboBox();
	JList<Object> groupList = new JList<Object>();
	/**
	 * Rows of (tid, name) in list order; index i here belongs to list entry i.
	 */
	private Vector<Vector<Object>> groups = new Vector<Vector<Object>>();

	public UserGroupMembershipPanel() {
		super(new BorderLayout());
		userBox.addActionListener(e -> showGroups());
		add(userBox, BorderLayout.NORTH);
		add(new JScrollPane(groupList), BorderLayout.CENTER);
		add(new ButtonPanel(this, "Hinzufügen", "Entfernen"), BorderLayout.SOUTH);
	}

	public void prepare() {
		try {
			// Rebuilds the box and reselects the user stored in SuperXDBAdmin.
			UserStammPanel.fillUserBox(userBox);
			showGroups();
		} catch (SQLException e) {
			SuperXDBAdmin.setStatus("Fehler beim Lesen der User: " + e.getMessage());
		}
	}

	private void showGroups() {
		int id = userBox.getSelectedID();
		// With getSelectedID at -999, list and groups keep their old content.
		if (id == -999)
			return;
		SuperXDBAdmin.setSelectedUser(id);
		try {
			groups = DBAccess.getResultVector("select g.tid, g.name from groupinfo g join user_group_bez b on b.groupinfo_id = g.tid "
					+ "where b.userinfo_id = ? order by g.name", id);
			Vector<Object> names = new Vector<Object>();
			for (Vector<Object> row : groups)
				names.add(row.get(1));
			groupList.setListData(names);
		} catch (SQLException e) {
			SuperXDBAdmin.setStatus("Fehler beim Lesen der Gruppen: " + e.getMessage());
		}
	}

	public void actionPerformed(ActionEvent event) {
		int id = userBox.getSelectedID();
		try {
			if (event.getActionCommand().equals("Hinzufügen")) {
				// Offers only the groups that the user is not already in.
				Vector<Vector<Object>> others = DBAccess.getResultVector("select tid, name from groupinfo where tid not in "
						+ "(select groupinfo_id from user_group_bez where userinfo_id = ?) order by name", id);
				MBTableSelect dlg = new MBTableSelect((Frame) SwingUtilities.getWindowAncestor(this), "Gruppen hinzufügen", others,
						new Vector<Object>(Arrays.asList("ID", "Gruppe")), true, ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				dlg.setVisible(true);
				// The first column of each chosen row is the group's tid, which becomes the new
				// membership.
				for (Object row : dlg.getGewählt())
					DBAccess.executeUpdate("insert into user_group_bez (userinfo_id, groupinfo_id) values (?, ?)", id, ((Vector) row).get(0));
				SuperXDBAdmin.setStatus(dlg.getGewählt().size() + " Gruppe(n) hinzugefügt");
			} else if (groupList.getSelectedIndex() >= 0) {
				DBAccess.executeUpdate("delete from user_group_bez where userinfo_id = ? and groupinfo_id = ?", id,
						groups.get(groupList.getSelectedIndex()).get(0));
				SuperXDBAdmin.setStatus("Gruppe " + groupList.getSelectedValue() + " entfernt");
			}
			// Reloads after either action, so the list and groups match the table again.
			showGroups();
		} catch (SQLException e) {
			SuperXDBAdmin.setStatus("Fehler beim Speichern: " + e.getMessage());
		}
	}
}

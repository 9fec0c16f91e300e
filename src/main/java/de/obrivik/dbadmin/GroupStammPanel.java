/*
 * Edits group names in groupinfo. prepare rebuilds the box from the table, reselects the group
 * remembered in SuperXDBAdmin and shows its name. "Neu" inserts the typed name under the next free
 * tid, "Speichern" renames the selected group, and both end with prepare so the box shows the
 * change and keeps the group selected.
 */
package de.obrivik.dbadmin;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Stammdaten einer Gruppe: Auswahl in der MBComboBox, Ändern mit "Speichern", Anlegen mit "Neu"
 */
class GroupStammPanel extends JPanel implements ActionListener {
	MBComboBox groupBox = new MBComboBox();
	JTextField name = new JTextField(20);

	public GroupStammPanel() {
		super(new BorderLayout());
		// Each selection change copies the group's name into the text field.
		groupBox.addActionListener(e -> showGroup());
		add(groupBox, BorderLayout.NORTH);
		JPanel center = new JPanel();
		center.add(new JLabel("Name"));
		center.add(name);
		add(center, BorderLayout.CENTER);
		add(new ButtonPanel(this, "Speichern", "Neu"), BorderLayout.SOUTH);
	}

	public void prepare() {
		try {
			// choosing the first entry while the box is rebuilt changes the selection
			int selected = SuperXDBAdmin.getLastGroup();
			groupBox.neuAufbauen(DBAccess.getResultVector("select tid, name from groupinfo order by name"));
			// If getLastGroup yields -999, no group is reselected.
			if (selected != -999)
				groupBox.setSelection(selected);
			showGroup();
		} catch (SQLException e) {
			SuperXDBAdmin.setStatus("Fehler beim Lesen der Gruppen: " + e.getMessage());
		}
	}

	private void showGroup() {
		int id = groupBox.getSelectedID();
		// With getSelectedID at -999 the text field keeps its old content.
		if (id == -999)
			return;
		name.setText((String) groupBox.getSelectedItem());
		// Remembered so that the next prepare reselects this group.
		SuperXDBAdmin.setLastGroup(id);
	}

	public void actionPerformed(ActionEvent event) {
		String neuerName = name.getText().trim();
		// A blank or all-space name stops here, before any database access.
		if (neuerName.isEmpty()) {
			JOptionPane.showMessageDialog(this, "Bitte einen Namen eingeben", "ObriVik DB Admin", JOptionPane.WARNING_MESSAGE);
			return;
		}
		try {
			if (event.getActionCommand().equals("Neu")) {
				// The new tid is the highest tid plus one: with tids 3 and 7 it is 8, and with an
				// empty table coalesce gives 0 + 1 = 1.
				int tid = (Integer) DBAccess.getResultVector("select coalesce(max(tid), 0) + 1 from groupinfo").get(0).get(0);
				DBAccess.executeUpdate("insert into groupinfo (tid, name) values (?, ?)", tid, neuerName);
				// Stored before prepare, so the rebuilt box selects the new group.
				SuperXDBAdmin.setLastGroup(tid);
				SuperXDBAdmin.setStatus("Gruppe " + neuerName + " angelegt");
			} else {
				// "Speichern" renames whichever group is selected in the box.
				DBAccess.executeUpdate("update groupinfo set name = ? where tid = ?", neuerName, groupBox.getSelectedID());
				SuperXDBAdmin.setStatus("Gruppe " + neuerName + " gespeichert");
			}
			prepare();
		} catch (SQLException e) {
			SuperXDBAdmin.setStatus("Fehler beim Speichern: " + e.getMessage());
		}
	}
}

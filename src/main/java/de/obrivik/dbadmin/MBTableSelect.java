/*
 * Modal dialog that lists rows in a table and lets the user pick some. OK keeps the selection,
 * Abbrechen clears it, and getGewählt afterwards returns the picked rows. The constructor does not
 * show the dialog, so the caller shows it, waits until a button hides it, then reads the result.
 */
package de.obrivik.dbadmin;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * öffnet ein modales Fenster mit einer Tabelle zur Auswahl von Zeilen
 * liefert Vector der gewählten Zeilen zurück
 */

class MBTableSelect extends JDialog implements ActionListener {
	JTable table;
	JScrollPane scrollPane;
	Vector rows;
	
	/**
	 * lrows holds one Vector per row; hidecol1 only hides the first column from view, so returned
	 * rows still contain it.
	 */
	public MBTableSelect(Frame owner, String title, Vector lrows, Vector colnames, boolean hidecol1,int selectionMode) {
		super(owner, title, true);
		rows = lrows;
		Point parloc = owner.getLocation();
		this.setLocation(parloc.x + 30, parloc.y + 30);
		
		Container cp = getContentPane();
		cp.setLayout(new BorderLayout());
		table = new JTable(rows, colnames);
		table.setSelectionMode(selectionMode);
		if (hidecol1)
			table.removeColumn(table.getColumnModel().getColumn(0));
		scrollPane = new JScrollPane(table);
		cp.add(scrollPane, BorderLayout.CENTER);
		
		JButton OK = new JButton("OK");
		OK.addActionListener(this);
		JButton Abbr = new JButton("Abbrechen");
		Abbr.addActionListener(this);
		JPanel down = new JPanel();
		down.add(OK);
		down.add(Abbr);
		cp.add(down, BorderLayout.SOUTH);
		pack(); 
		repaint();
	}

	public void actionPerformed(ActionEvent event){		
		String cmd = event.getActionCommand();
		 
		if(cmd.equals("Abbrechen")) {
			// Clearing first makes getGewählt return an empty Vector after a cancel.
			table.clearSelection();
			this.setVisible(false);
			this.dispose();
		}
		
		if(cmd.equals("OK")) {
			this.setVisible(false);
			this.dispose();
		}
	}
	
	public Vector getGewählt() {
		int [] selectedrows = table.getSelectedRows();
		Vector erg = new Vector();
		for(int i=0;i<selectedrows.length;i++) {
			// No sorter is set, so view row indices equal indices into rows.
			erg.add(rows.get(selectedrows[i]));
		}
		return erg;
	}	
}

/*
 * Shows a combo box whose selection cannot be changed through setSelectedIndex or setSelectedItem.
 * Both only open a message pointing to a button, which is named by feldname when it is set.
 */
package de.obrivik.dbadmin;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

/**
 * baut eine Combobox nur zur Anzeige von DB-Fremdschlüsseln auf
 * -> verhindert Veränderungen an der Combobox durch den Benutzer
 */
class MBComboView extends JComboBox {
	
	String feldname;
	
	MBComboView() {
		feldname = null;
	}
	MBComboView (String aname) {
		feldname = aname;
	}
	
	MBComboView(String [] items){
		super(items);
	}
	
	/**
	 * The inherited method is not called, so the selection stays as it was, whether the call comes
	 * from the user or from code.
	 */
	public void setSelectedIndex(int index) {  		
		if(feldname != null) {
			JOptionPane.showMessageDialog(null, "Zum Ändern der Auswahl auf den Button " + feldname + " klicken", "ObriVik", JOptionPane.INFORMATION_MESSAGE);		
		}
		else {
			JOptionPane.showMessageDialog(null, "Zum Ändern der Auswahl auf den Button klicken", "ObriVik", JOptionPane.INFORMATION_MESSAGE);		
		}
	}
	
	public void setSelectedItem(Object obj) {  		
		if(feldname != null) {
			JOptionPane.showMessageDialog(null, "Zum Ändern der Auswahl auf den Button " + feldname + " klicken", "ObriVik", JOptionPane.INFORMATION_MESSAGE);		
		}
		else {
			JOptionPane.showMessageDialog(null, "Zum Ändern der Auswahl auf den Button klicken", "ObriVik", JOptionPane.INFORMATION_MESSAGE);		
		}
	}
	
	
}

package de.obrivik.dbadmin;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComboBox;

/**
 * baut eine einfache textbasierte Combobox aus einem einzigen Text als Anzeige und
 * einer zugeordneten ID auf
 * Vector daten muß folgendermaßen aufgebaut sein:
 * Vector zeile besteht aus zwei Elementen. Zeile.get(0) muß Integer enthalten, in Zeile.get(1) ist der String für die Auswahlbox
 */
class MBComboBox extends JComboBox {
	/**
	 * Each element of daten is a Vector with an Integer ID at index 0 and the display String at
	 * index 1; other types fail with a ClassCastException.
	 */
	Vector daten; 
	Vector zeile;
	String einItem;

	public MBComboBox () {  
        super();
        setEditable(false);
    }

	public MBComboBox (Vector daten) {  
		super();
		setEditable(false);
		addAll(daten);
	}

	/**
	 * Appends to the existing items without clearing them, unlike neuAufbauen. Either way daten is
	 * replaced, so ID lookups only see the latest vector.
	 */
	public void addAll(Vector ldaten) {  
		this.daten = ldaten;
		Enumeration el= daten.elements();
		while(el.hasMoreElements()){
			zeile = (Vector)el.nextElement();
			einItem = (String)zeile.get(1);
			addItem(einItem);
		}
	}

	public void neuAufbauen(Vector ldaten) {  
		this.daten = ldaten;
		removeAllItems(); 

		Enumeration el= daten.elements();
		while(el.hasMoreElements()){
			Vector zeile = (Vector)el.nextElement();
			einItem = (String)zeile.get(1);
			addItem(einItem);
		}
	}
	
	/**
	 * Abfrage nachdem die Combobox angeklickt worden ist, welches Item ausgewählt ist und 
	 * abschließendem Auffinden der zugeordneten ID im Vector
	 * @return ID der Auswahl
	 */	
	public int getSelectedID() {  
		// Matches by display text, and with duplicate texts the first row's ID wins. Returns -999
		// when nothing is selected or no row matches. Needs daten to be set, which the no-arg
		// constructor does not do.
		int rückgabe = -999;
		String x =(String)super.getSelectedItem();
		Enumeration el= daten.elements();
		while(el.hasMoreElements()){
			Vector zeile = (Vector)el.nextElement();
			einItem = (String)zeile.get(1);
			if(einItem.equals(x)) {
				Integer umr = (Integer)zeile.get(0);
				rückgabe = umr.intValue(); 
				break;
			}
		}
		return rückgabe;
	}	

	/**
	 * Festlegung des selektierten Items von außen
	 * @param String was (zu suchender Anzeigeeintrag)
	 */
	public void setSelection(String was) {  
		// Both sides are trimmed before comparing; no match leaves the selection as it is.
		was = was.trim();
		for(int i=0;i < this.getItemCount();i++) {
			String eintrag = (String)this.getItemAt(i);
			eintrag = eintrag.trim();
			if(was.equals(eintrag)) {
				Object help;
				help = this.getItemAt(i);
				this.setSelectedItem(help);
				this.validate();
				this.repaint();
				break;
			}
		}
	}
	
	/**
	 * Festlegung des selektierten Items, wenn nur die ID bekannt ist
	 * @param int ID
	 */
	public void setSelection(int ID) {  
		
		// The ID is resolved to its text first, so an ID whose text is shared selects the first
		// item with that text.
		String was = null;
		Enumeration el= daten.elements();
		while(el.hasMoreElements()){
			zeile = (Vector)el.nextElement();
			Integer testid = (Integer)zeile.get(0);
			if(testid.intValue() == ID) {
				einItem = (String)zeile.get(1);
				setSelection(einItem);
				break;
			}
		}	
	}	
	
	
}

/*
 * Holds one organigramm row as the user object of a tree node and is its own Transferable, so a
 * drag carries the entry object itself; parent and ebene can be changed, and AdminOrga writes them
 * back.
 */
package de.obrivik.dbadmin;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Ein Eintrag der Tabelle organigramm, der im MBDragTree gezogen werden kann
 */
class OrgaEintrag2 implements Transferable {
	/**
	 * The single flavor this entry offers; isDataFlavorSupported accepts no other.
	 */
	static final DataFlavor FLAVOR = new DataFlavor(OrgaEintrag2.class, "Organigramm-Eintrag");
	private String keyApnr;
	private String parent;
	private String name;
	private Integer ebene;
	/**
	 * Kept as 1 or 0, starting at 0; setErlaubt maps true to 1 and false to 0.
	 */
	private Integer erlaubt = 0;

	OrgaEintrag2(String keyApnr, String parent, String name, Integer ebene) {
		this.keyApnr = keyApnr;
		this.parent = parent;
		this.name = name;
		this.ebene = ebene;
	}

	public String getKeyApnr() {
		return keyApnr;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public Integer getEbene() {
		return ebene;
	}

	public void setEbene(Integer ebene) {
		this.ebene = ebene;
	}

	public Integer getErlaubt() {
		return erlaubt;
	}

	public void setErlaubt(boolean erlaubt) {
		this.erlaubt = erlaubt ? 1 : 0;
	}

	/**
	 * The tree shows this as the node's label.
	 */
	public String toString() {
		return name;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { FLAVOR };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return FLAVOR.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor))
			throw new UnsupportedFlavorException(flavor);
		// Hands out this same object, not a copy.
		return this;
	}
}

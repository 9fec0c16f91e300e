package de.obrivik.dbadmin;

import javax.swing.JCheckBox;

/**
 * Der Renderer des InstEditor, der seine Checkbox für den Editor herausgibt
 */
class InstEditorRenderer extends InstRenderer {
	JCheckBox getCheckBox() {
		return checkBox;
	}
}

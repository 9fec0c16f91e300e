/*
 * Lets a tree cell be edited through the checkbox of an InstEditorRenderer. The editor hands out
 * that renderer's panel, and a click writes the checkbox state into the node's OrgaEintrag2 or
 * SxThemenEintrag2 user object and then ends editing. getTreeCellEditorComponent has to run before
 * any click, because it records the node that the listener and getCellEditorValue read.
 */
package de.obrivik.dbadmin;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;

/**
 * Editor für den Tree, mit dem Orga- und Themeneinträge über eine Checkbox
 * als erlaubt markiert werden können
 *
 */
class InstEditor extends AbstractCellEditor implements TreeCellEditor { 

    InstEditorRenderer renderer = new InstEditorRenderer();
              DefaultMutableTreeNode lastEditedNode;
    JCheckBox checkBox;

    public InstEditor() {
    		// Using the renderer's own checkbox means the listener below hears clicks on the same
    		// component the editor returns.
    		checkBox = renderer.getCheckBox();
    		
        checkBox.addActionListener(new ActionListener() {  
				      public void actionPerformed(ActionEvent e) {  
	              Object userobj = lastEditedNode.getUserObject();
	              if (userobj instanceof OrgaEintrag2) {
	              	OrgaEintrag2 x = (OrgaEintrag2)userobj;
	              	x.setErlaubt(checkBox.isSelected());
	              }
	              if (userobj instanceof SxThemenEintrag2) {
		              	SxThemenEintrag2 x = (SxThemenEintrag2)userobj;
		              	x.setErlaubt(checkBox.isSelected());
	              }
	              // Ending the edit fires editingStopped, so the tree takes getCellEditorValue,
	              // the already changed user object, as the node's value.
	              stopCellEditing();  
				      } });  	
    }

    public Object getCellEditorValue() {
    	return lastEditedNode.getUserObject();
    }
	public DefaultMutableTreeNode getLastEditedNode() {
		return lastEditedNode;
	}
	
    public Component getTreeCellEditorComponent(JTree tree, Object value, 
                  boolean selected, boolean expanded, boolean leaf, int row) {
    	lastEditedNode = (DefaultMutableTreeNode)value;
    	
    	return renderer.getTreeCellRendererComponent(
                                tree, value, selected, expanded, leaf, row, true);
    }
}

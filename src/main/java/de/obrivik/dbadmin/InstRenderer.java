/*
 * Paints each tree node as a panel holding the renderer's own label and a checkbox that shows
 * whether the node's OrgaEintrag2 or SxThemenEintrag2 entry is allowed. Allowed entries are drawn
 * green. Any other node is drawn in a brown tone when some node in its subtree is allowed, and red
 * when none is. One panel is reconfigured and returned for every node, so each call has to set
 * again everything it shows.
 */
package de.obrivik.dbadmin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Enumeration;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * 
 *zusammen mit InstEditor für die Arbeit mit dem Tree, in dem man Organisationsobjekte und Themen 
 *für einzelne Institutionen zuordnen kann
 * 
 */

class InstRenderer extends DefaultTreeCellRenderer {  
   protected JCheckBox checkBox;  
   private Component strut;  
   private JPanel panel;
   
   public InstRenderer() {
        checkBox = new JCheckBox("");  
        strut = Box.createHorizontalStrut(5);  
        panel = new JPanel();

        // Hintergrund der Boxen hell machen
		Color color = UIManager.getColor("Tree.textBackground");
		// One background for selected and unselected cells, so selection is not shown by a colour
		// change.
		setBackground(color);
		setBackgroundNonSelectionColor(color);
		setBackgroundSelectionColor(color);
        panel.setBackground(color);
        
       setOpaque(false);  
       checkBox.setOpaque(false);  
       panel.setOpaque(false);  
       panel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));  
       // The renderer, being a label itself, sits left of the checkbox in the shared panel.
       panel.add(this);  
       panel.add(checkBox);  
   }  
 
   public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
        boolean expanded, boolean leaf, int row, boolean hasFocus) {
       DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;  
       super.getTreeCellRendererComponent(
                       tree, value, selected, expanded, leaf, row, hasFocus);  
       
       // Nodes with other user objects stay unchecked and get their colour from colorcheck.
       boolean erl = false;
       Object userobj = node.getUserObject();
       if (userobj instanceof OrgaEintrag2){
				OrgaEintrag2 x = (OrgaEintrag2)node.getUserObject();
       	// Any nonzero value counts as allowed here, while colorcheck counts only the value 1.
       	erl = x.getErlaubt().intValue() != 0;
       }

       if (userobj instanceof SxThemenEintrag2){
				SxThemenEintrag2 x = (SxThemenEintrag2)node.getUserObject();
       	erl = x.isErlaubt();
       }

		checkBox.setSelected(erl);  

		if(erl){
		    setForeground(new Color(0,200,0));                            
		}
		else {
		    setForeground(colorcheck(node));   
		}

       return panel;  
   }

/**
 * Die Bereiche rot markieren, in denen kein einziges Objekt oder Thema
 * einer Institution zugeordnet ist.
 * Das macht das Auffinden von gebraucht werdenden, aber keiner Institution zugeordneten Themen und 
 * Orgaeinträgen leichter
 * @param node
 */
	private Color colorcheck(DefaultMutableTreeNode node) {
		
		// Starts red and turns brown on the first allowed entry found; depthFirstEnumeration also
		// visits the node itself, last. Example: an unallowed node whose grandchild is allowed is
		// drawn brown, and a subtree with no allowed entry is drawn red.
		Color ergfarbe = Color.red;
		DefaultMutableTreeNode aNode;
		for (Enumeration en = node.depthFirstEnumeration(); en.hasMoreElements();) {
		  aNode = (DefaultMutableTreeNode)en.nextElement();
		  Object userobj = aNode.getUserObject();
		  if(userobj instanceof OrgaEintrag2){
		  	OrgaEintrag2 x = (OrgaEintrag2)userobj;
		  	if(x.getErlaubt().intValue() == 1){
		  		ergfarbe = new Color(130,90,0);
		  		break;
		  	}
		  }
		  if(userobj instanceof SxThemenEintrag2){
		  	SxThemenEintrag2 y = (SxThemenEintrag2)userobj;
		  	if(y.isErlaubt()){
		  		ergfarbe = new Color(130,90,0);
		  		break;
		  	}
		  }
		}
		return ergfarbe;
	}
	
   public Dimension getCheckBoxOffset() {  
        // The x offset is the label text width in pixels, or 0 while the panel is not displayable
        // and so has no graphics context.
        Graphics g = panel.getGraphics();  
        int xoffset = 0;  
        if (g !=  null) {  
           try {  
               FontMetrics fm = g.getFontMetrics();  
               xoffset = fm.stringWidth(getText());  
           } finally {  
                g.dispose();  
           }  
       }  
       return new Dimension(xoffset, 0);  
   }  
}

package de.obrivik.dbadmin;

import de.memtext.tree.AutoScrollJTree;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.Enumeration;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 *ein normaler Tree, in dem man Objekte ziehen kann
 */
class MBDragTree extends AutoScrollJTree implements DragGestureListener,
                                             DragSourceListener,
                                             DropTargetListener {

	/**
	 * The tree is both drag source and drop target, for move actions only.
	 */
	public MBDragTree() {
    
    super();
    			 
		  DragSource dragSource = DragSource.getDefaultDragSource();
		  dragSource.createDefaultDragGestureRecognizer(
		              this, //component where drag originates
		              DnDConstants.ACTION_MOVE, //actions
		              this); //DragGestureListener
		              
		  new DropTarget(
		              this, //component
		              DnDConstants.ACTION_MOVE , //actions
		              this); //DropTargetListener
	}
	
	 public void dragDropEnd(DragSourceDropEvent e) {}
	
	 public void dragEnter(DragSourceDragEvent e) {}
	
	 public void dragEnter(DropTargetDragEvent e) {}
	
	 public void dragExit(DragSourceEvent e) {}
	
	 public void dragExit(DropTargetEvent e) {}
	
	 public void dragGestureRecognized(DragGestureEvent e) {
	 	// Drags the lead-selected node, not necessarily the one under the mouse. Its user object
	 	// must implement Transferable.
	 	TreePath path = getLeadSelectionPath();
	 	DefaultMutableTreeNode was = (DefaultMutableTreeNode)path.getLastPathComponent();
	 	Transferable tr = (Transferable) was.getUserObject();
    e.startDrag(DragSource.DefaultMoveDrop,
                tr, this);
	 }
	
	 public void dragOver(DragSourceDragEvent e) {}
	
	 public void dragOver(DropTargetDragEvent e) {
	 	// Every position is accepted here; the target is examined only in drop.
	 	e.acceptDrag( DnDConstants.ACTION_MOVE);	 
	 }
	
	 public void drop(DropTargetDropEvent e) {
	 	try  { 
	 		
				//1. ausgewählten Node finden und diesen aus dem Eltern-Node entfernen			
	 		TreePath path = getLeadSelectionPath();
				DefaultMutableTreeNode verschiebNode = (DefaultMutableTreeNode)path.getLastPathComponent();
				DefaultMutableTreeNode oldparent = (DefaultMutableTreeNode)verschiebNode.getParent(); 
				// The node leaves its old parent only in add below, which refuses a target that is the
				// node itself or lies below it. Any exception rejects the drop and is reported in a message.
	 		
				//2. den Zielnode finden und dessen key_apnr finden
				
			  Point loc = e.getLocation();
				TreePath destinationPath = getPathForLocation(loc.x, loc.y);
				DefaultMutableTreeNode newParent = (DefaultMutableTreeNode)destinationPath.getLastPathComponent();				
				// The target node and the moved node, including all its descendants, must hold
				// OrgaEintrag2.
				OrgaEintrag2 newParentOrgaEintrag = (OrgaEintrag2)newParent.getUserObject();

				String newParentKeyApnr = newParentOrgaEintrag.getKeyApnr();
				
				//3. verschobenen Node an neuem Eltern-Node anhängen
				
				newParent.add(verschiebNode);
				
				//4. als verschobenes Element: Elternverweis aktualisieren und Ebene aus der Tiefe im Baum neu setzen
			
	 			OrgaEintrag2 verschiebOrgaEintrag = (OrgaEintrag2)verschiebNode.getUserObject();
	 			
	 			// The parent link is the key_apnr of the new parent, not a reference to its node.
	 			verschiebOrgaEintrag.setParent(newParentKeyApnr);

				// The root is level 0, so Ebene is level minus 1. For example, a node moved under
				// a child of the root has level 2 and gets Ebene 1.
				Integer neueEbene = new Integer(verschiebNode.getLevel() - 1);
	 			verschiebOrgaEintrag.setEbene(neueEbene);
	 			
	 			// 5. in den Nodes unterhalb die Ebenen ebenfalls anpassen
	 			
				DefaultMutableTreeNode aNode;
				// The enumeration also returns verschiebNode itself, last, so its Ebene is set
				// again with the same value.
				for (Enumeration en = verschiebNode.depthFirstEnumeration(); en.hasMoreElements();) {
	 				aNode = (DefaultMutableTreeNode)en.nextElement();
	 				neueEbene = new Integer(aNode.getLevel() - 1);
	 				OrgaEintrag2 x = (OrgaEintrag2)aNode.getUserObject();
				  x.setEbene(neueEbene);					
				}		  
				
				//6. Vorgang abschließen
				
	 			e.acceptDrop( DnDConstants.ACTION_MOVE);
	 			e.getDropTargetContext().dropComplete(true);
	 			
	 			// 7. Tree neu aufbauen 
	 			
	 			DefaultTreeModel model = (DefaultTreeModel)getModel();
	 			// Both subtrees changed shape, so both parents are reloaded before the new parent
	 			// is expanded to show the moved node.
	 			model.reload(oldparent);		
	 			model.reload(newParent);		
	 			TreePath parentPath = new TreePath(newParent.getPath());
	 			expandPath(parentPath);
	 			
	 	}	catch (Exception ex) { ex.printStackTrace();
	 		e.rejectDrop();
	 		JOptionPane.showMessageDialog(this, "Verschieben nicht möglich", "ObriVik DB Admin", JOptionPane.WARNING_MESSAGE);
	 	}			
	 	validate();
	 	repaint();
  }			  
	
 public  void dropActionChanged(DragSourceDragEvent e) {}
	
 public void dropActionChanged(DropTargetDragEvent e) {}
  
}

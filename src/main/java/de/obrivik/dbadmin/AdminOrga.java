/*
 * Loads the organigramm table into a tree, lets entries be moved under new parents, and writes
 * each entry's parent and ebene back on "Speichern". readTreeFromDb builds one node per row in a
 * first pass and links them in a second, so a parent row may come later in the result than its
 * children. The panel listens to each model it builds, so a structure change sets saveNecessary,
 * and a successful read or save clears it. backupAnlegen copies the table to organigramm_bak.
 */
package de.obrivik.dbadmin;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Bearbeitung des Organigramms: Einträge werden im MBDragTree auf ihren neuen Elterneintrag gezogen
 * und mit "Speichern" zurückgeschrieben.
 */
class AdminOrga extends JPanel implements ActionListener, TreeModelListener {
	/**
	 * Its model is replaced by each readTreeFromDb; the constructor only sets an empty
	 * placeholder.
	 */
	MBDragTree tree = new MBDragTree();
	/**
	 * Set by treeStructureChanged; cleared only after a read or a save that ends without
	 * SQLException.
	 */
	boolean saveNecessary = false;

	public AdminOrga() {
		super(new BorderLayout());
		tree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode()));
		add(new JScrollPane(tree), BorderLayout.CENTER);
		add(new ButtonPanel(this, "Speichern"), BorderLayout.SOUTH);
	}

	/**
	 * Baut den Baum neu aus der Tabelle organigramm auf; Einträge ohne (bekannten) Elterneintrag
	 * hängen unter einem Wurzeleintrag ohne key_apnr.
	 */
	public void readTreeFromDb() {
		try {
			Vector<Vector<Object>> rows = DBAccess.getResultVector(
					"select key_apnr, parent, name, ebene from organigramm order by ebene, name");
			// The root's OrgaEintrag2 has no key_apnr and ebene -1; actionPerformed drops it
			// before saving.
			DefaultMutableTreeNode root = new DefaultMutableTreeNode(new OrgaEintrag2(null, null, "Organigramm", -1));
			Map<String, DefaultMutableTreeNode> nodes = new HashMap<String, DefaultMutableTreeNode>();
			// First pass: one node per row, keyed by key_apnr; with a duplicate key_apnr, only the
			// node of the last such row stays in the map.
			for (Vector<Object> row : rows)
				nodes.put((String) row.get(0), new DefaultMutableTreeNode(
						new OrgaEintrag2((String) row.get(0), (String) row.get(1), (String) row.get(2), (Integer) row.get(3))));
			for (Vector<Object> row : rows) {
				// Second pass: a parent value with no matching key_apnr, or null, yields no node,
				// so the entry hangs under the root.
				DefaultMutableTreeNode parent = nodes.get(row.get(1));
				(parent == null ? root : parent).add(nodes.get(row.get(0)));
			}
			DefaultTreeModel model = new DefaultTreeModel(root);
			// The listener is registered on the new model, so only changes to the tree as read now
			// set saveNecessary.
			model.addTreeModelListener(this);
			tree.setModel(model);
			// Expanding row i adds its children as rows right after it and raises getRowCount, so
			// the loop reaches them too and the whole tree ends expanded.
			for (int i = 0; i < tree.getRowCount(); i++)
				tree.expandRow(i);
			saveNecessary = false;
			SuperXDBAdmin.setStatus("Organigramm eingelesen: " + rows.size() + " Einträge");
		} catch (SQLException e) {
			SuperXDBAdmin.setStatus("Fehler beim Lesen des Organigramms: " + e.getMessage());
		}
	}

	/**
	 * Sichert die Tabelle organigramm nach organigramm_bak; die vorige Sicherung wird ersetzt.
	 */
	public void backupAnlegen() {
		try {
			// The drop comes first, so if the create then fails, no organigramm_bak is left.
			DBAccess.executeUpdate("drop table if exists organigramm_bak");
			DBAccess.executeUpdate("create table organigramm_bak as select * from organigramm");
		} catch (SQLException e) {
			SuperXDBAdmin.setStatus("Fehler beim Sichern des Organigramms: " + e.getMessage());
		}
	}

	public boolean isSaveNecessary() {
		return saveNecessary;
	}

	/**
	 * Schreibt parent und ebene jedes Eintrags zurück.
	 */
	public void actionPerformed(ActionEvent event) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		// The breadth-first list starts with the root itself, which has no key_apnr and is removed
		// next.
		List<TreeNode> entries = Collections.list(root.breadthFirstEnumeration());
		entries.remove(root);
		MBProgressBar progress = new MBProgressBar(entries.size());
		progress.setTitle("Organigramm speichern");
		try {
			for (TreeNode node : entries) {
				OrgaEintrag2 x = (OrgaEintrag2) ((DefaultMutableTreeNode) node).getUserObject();
				// Only the parent and ebene held in each OrgaEintrag2 are written; the node's
				// place in the tree is not read here.
				DBAccess.executeUpdate("update organigramm set parent = ?, ebene = ? where key_apnr = ?", x.getParent(), x.getEbene(),
						x.getKeyApnr());
				progress.inc();
			}
			// A failing update leaves the loop early, so saveNecessary stays set.
			saveNecessary = false;
			SuperXDBAdmin.setStatus("Organigramm gespeichert");
		} catch (SQLException e) {
			SuperXDBAdmin.setStatus("Fehler beim Speichern des Organigramms: " + e.getMessage());
		}
		// Reached on success and on failure, since the catch does not rethrow.
		progress.dispose();
	}

	/**
	 * Only structure changes mark the tree as changed; changed, inserted or removed nodes do not.
	 */
	public void treeStructureChanged(TreeModelEvent e) {
		saveNecessary = true;
	}

	public void treeNodesChanged(TreeModelEvent e) {
	}

	public void treeNodesInserted(TreeModelEvent e) {
	}

	public void treeNodesRemoved(TreeModelEvent e) {
	}
}

/*
 * Shows themenbaum as an editable tree of SxThemenEintrag2 entries, each flagged erlaubt when
 * user_themen links it to the given user. A rename typed in the tree reaches the entry through the
 * model's valueForPathChanged and sets saveNecessary. save writes back the name of every entry,
 * changed or not; getEintraege and save are package-level, so UserThemenPanel reuses the tree with
 * its own save.
 */
package de.obrivik.dbadmin;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Der Themenbaum; Einträge werden im Baum umbenannt und mit "Speichern" zurückgeschrieben.
 */
class ThemenbaumPanel extends JPanel implements ActionListener {
	/**
	 * A placeholder until readTreeFromDb sets the real model.
	 */
	JTree tree = new JTree(new DefaultMutableTreeNode());
	boolean saveNecessary = false;

	public ThemenbaumPanel() {
		super(new BorderLayout());
		// Editable so that names can be changed in place.
		tree.setEditable(true);
		add(new JScrollPane(tree), BorderLayout.CENTER);
		add(new ButtonPanel(this, "Speichern"), BorderLayout.SOUTH);
	}

	/**
	 * Liest den Themenbaum; Einträge, die user_themen dem User userId gibt, sind als erlaubt
	 * markiert (bei null keiner).
	 */
	public void readTreeFromDb(Integer userId) {
		try {
			Set<Object> erlaubt = new HashSet<Object>();
			// With a null userId the query is skipped and no entry is erlaubt.
			if (userId != null)
				for (Vector<Object> row : DBAccess.getResultVector("select themenbaum_id from user_themen where userinfo_id = ?", userId))
					erlaubt.add(row.get(0));
			// Sorting by name makes the children of each parent appear in alphabetical order.
			Vector<Vector<Object>> rows = DBAccess.getResultVector("select tid, name, parent from themenbaum order by name");
			DefaultMutableTreeNode root = new DefaultMutableTreeNode("Themenbaum");
			Map<Object, DefaultMutableTreeNode> nodes = new HashMap<Object, DefaultMutableTreeNode>();
			for (Vector<Object> row : rows)
				nodes.put(row.get(0), new DefaultMutableTreeNode(
						new SxThemenEintrag2((Integer) row.get(0), (String) row.get(1), (Integer) row.get(2), erlaubt.contains(row.get(0)))));
			for (Vector<Object> row : rows) {
				// A parent that is null or matches no tid yields no node, so the entry hangs under
				// the root.
				DefaultMutableTreeNode parent = nodes.get(row.get(2));
				(parent == null ? root : parent).add(nodes.get(row.get(0)));
			}
			tree.setModel(new DefaultTreeModel(root) {
				// Ein im Baum geänderter Name wird in den Eintrag übernommen.
				public void valueForPathChanged(TreePath path, Object newValue) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
					// Only a String typed on an entry node is taken; the root's user object is a
					// plain String, so the root cannot be renamed.
					if (newValue instanceof String && node.getUserObject() instanceof SxThemenEintrag2) {
						((SxThemenEintrag2) node.getUserObject()).setName((String) newValue);
						saveNecessary = true;
					}
					// Fired in every case, so the tree redraws the node's label.
					nodeChanged(node);
				}
			});
			// Expanding a row adds its children right after it, so the loop also reaches them and
			// the whole tree ends expanded.
			for (int i = 0; i < tree.getRowCount(); i++)
				tree.expandRow(i);
			saveNecessary = false;
		} catch (SQLException e) {
			SuperXDBAdmin.setStatus("Fehler beim Lesen des Themenbaums: " + e.getMessage());
		}
	}

	public boolean isSaveNecessary() {
		return saveNecessary;
	}

	List<SxThemenEintrag2> getEintraege() {
		List<SxThemenEintrag2> eintraege = new Vector<SxThemenEintrag2>();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		// The root is skipped because its user object is not an SxThemenEintrag2.
		for (TreeNode node : Collections.list(root.breadthFirstEnumeration()))
			if (((DefaultMutableTreeNode) node).getUserObject() instanceof SxThemenEintrag2)
				eintraege.add((SxThemenEintrag2) ((DefaultMutableTreeNode) node).getUserObject());
		return eintraege;
	}

	/**
	 * Schreibt die Namen aller Einträge zurück.
	 */
	void save() throws SQLException {
		for (SxThemenEintrag2 x : getEintraege())
			DBAccess.executeUpdate("update themenbaum set name = ? where tid = ?", x.getName(), x.getTid());
	}

	public void actionPerformed(ActionEvent event) {
		try {
			save();
			// Cleared only when save has finished without SQLException.
			saveNecessary = false;
			SuperXDBAdmin.setStatus("Themenbaum gespeichert");
		} catch (SQLException e) {
			SuperXDBAdmin.setStatus("Fehler beim Speichern: " + e.getMessage());
		}
	}
}

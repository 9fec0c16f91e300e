/*
 * Drives the admin GUI end to end against its database. Each test resets the tables in rows(),
 * opens a panel by selecting its node in the navigation tree, edits it the way a user would, and
 * then checks both the panel and the stored rows through value(). find, click and select walk the
 * Swing component hierarchy and the tree by type, button text and node label. The frame and tree
 * are static and built once, so each test starts from the panel and selection the previous one
 * left; only the rows and the dialog state are reset.
 */
package de.obrivik.dbadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;

/**
 * Starts the admin tool as its main does and works each panel through the frame's tree. Modal
 * dialogs are answered by a background thread: message texts are kept in MESSAGES, questions get
 * ANSWER, and a table selection takes every row. The frame is built and each test runs on the
 * event dispatch thread, so that a dialog is answered only once its modal loop runs.
 */
public class AdminToolTest {
	/**
	 * Option-pane message texts in the order the answering thread recorded them. rows() clears the
	 * list, so index 0 is the first dialog of the current test.
	 */
	static final List<String> MESSAGES = new ArrayList<String>();
	/**
	 * Value put into each JOptionPane. A test sets it before the action that opens the dialog,
	 * such as NO_OPTION to refuse leaving an unsaved panel.
	 */
	static int ANSWER = JOptionPane.YES_OPTION;
	static SuperXDBAdmin frame;
	static JTree tree;

	/**
	 * Runs each test body inside invokeAndWait so its Swing calls happen on the event dispatch
	 * thread. A Runnable cannot throw, so the throwable is carried out in a one-element array and
	 * rethrown on the runner thread; JUnit still sees the failure.
	 */
	@Rule
	public TestRule onEventThread = (base, description) -> new Statement() {
		@Override
		public void evaluate() throws Throwable {
			Throwable[] failure = new Throwable[1];
			SwingUtilities.invokeAndWait(() -> {
				try {
					base.evaluate();
				} catch (Throwable t) {
					failure[0] = t;
				}
			});
			if (failure[0] != null)
				throw failure[0];
		}
	};

	@BeforeClass
	public static void start() throws Exception {
		// Polls every 100 ms and only queues answer() on the event thread rather than touching
		// Swing from here. While a test on the event thread is blocked in a modal dialog, that
		// dialog's own event loop runs the queued call.
		Thread answering = new Thread(() -> {
			while (true) {
				for (Window w : Window.getWindows())
					if (w.isShowing() && w instanceof JDialog)
						SwingUtilities.invokeLater(() -> answer((JDialog) w));
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// A daemon thread, so its endless loop does not keep the JVM alive after the last test.
		answering.setDaemon(true);
		answering.start();
		// The frame must exist before find runs. The first JTree met depth-first is taken as the
		// navigation tree.
		SwingUtilities.invokeAndWait(() -> frame = new SuperXDBAdmin("file:obrivik.properties", System.getProperty("user.dir") + "/"));
		tree = find(frame, JTree.class);
	}

	/**
	 * A dialog can be queued once per poll until it closes. This check drops calls that arrive
	 * after it was answered, so a message is not recorded twice.
	 */
	static void answer(JDialog dialog) {
		if (!dialog.isShowing())
			return;
		// A table selection is confirmed with every row selected, by calling its actionPerformed
		// with the OK command directly.
		if (dialog instanceof MBTableSelect) {
			((MBTableSelect) dialog).table.selectAll();
			((MBTableSelect) dialog).actionPerformed(new ActionEvent(dialog, 0, "OK"));
			return;
		}
		// Any other dialog is expected to hold a JOptionPane. Setting its value closes the dialog,
		// and that value becomes the answer the caller reads.
		JOptionPane pane = find(dialog, JOptionPane.class);
		MESSAGES.add(pane.getMessage().toString());
		pane.setValue(ANSWER);
	}

	/**
	 * Depth-first search in component order. A child is tested before it is searched, the first
	 * match wins, and null comes back when nothing matches.
	 */
	static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				return type.cast(child);
			T inner = child instanceof Container ? find((Container) child, type) : null;
			if (inner != null)
				return inner;
		}
		return null;
	}

	/**
	 * Clicks every button below c whose text matches exactly, not only the first one. A matching
	 * button is not searched further.
	 */
	static void click(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
				((AbstractButton) child).doClick();
			else if (child instanceof Container)
				click((Container) child, text);
		}
	}

	/**
	 * Descends from the model root one label per level, comparing each child's toString. A name
	 * with no match leaves node unchanged, so a misspelt path selects its deepest matched ancestor
	 * instead of failing. With no names, the root itself is selected.
	 */
	static void select(JTree t, String... names) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) t.getModel().getRoot();
		for (String name : names)
			for (int i = 0; i < node.getChildCount(); i++)
				if (node.getChildAt(i).toString().equals(name)) {
					node = (DefaultMutableTreeNode) node.getChildAt(i);
					break;
				}
		t.setSelectionPath(new TreePath(node.getPath()));
	}

	/**
	 * First column of the first row. A query that returns no rows makes get(0) throw.
	 */
	static Object value(String sql, Object... params) throws Exception {
		return DBAccess.getResultVector(sql, params).get(0).get(0);
	}

	@Before
	public void rows() throws Exception {
		// Baseline every count below relies on: U at level 0 with Physik and Chemie under it and
		// Optik under Physik; three topics; user 2 meier in group 1 with topic 2; and three
		// groups. Users with tid up to 1 are kept.
		String[] sql = { "delete from organigramm", "delete from themenbaum", "delete from userinfo where tid > 1", "delete from groupinfo",
				"delete from user_group_bez", "delete from user_themen",
				"insert into organigramm values ('U', null, 'Universität', 0), ('F1', 'U', 'Physik', 1), ('F2', 'U', 'Chemie', 1), ('I1', 'F1', 'Optik', 2)",
				"insert into themenbaum values (1, 'Studierende', null), (2, 'Anfänger', 1), (3, 'Prüfungen', null)",
				"insert into userinfo (tid, benutzer, name) values (2, 'meier', 'Eva Meier')",
				"insert into groupinfo values (1, 'Controlling'), (2, 'Dekanat'), (3, 'Rektorat')", "insert into user_group_bez values (2, 1)",
				"insert into user_themen values (2, 2)" };
		for (String s : sql)
			DBAccess.executeUpdate(s);
		// Reset so an earlier test's answer or messages do not leak into this one.
		MESSAGES.clear();
		ANSWER = JOptionPane.YES_OPTION;
	}

	/**
	 * Calls the tree's drop handler directly with a synthetic move event, so no drag gesture takes
	 * place. The path selected at that moment is the node being moved.
	 */
	void dropAt(AdminOrga orga, Point at) {
		orga.tree.drop(new DropTargetDropEvent(orga.tree.getDropTarget().getDropTargetContext(), at, DnDConstants.ACTION_MOVE,
				DnDConstants.ACTION_MOVE));
	}

	/**
	 * The order matters: the target's bounds are read while the target is selected, then Optik is
	 * selected as the moved node, and the drop lands 2 px inside the target's row.
	 */
	void drop(AdminOrga orga, String... onto) {
		select(orga.tree, onto);
		Rectangle target = orga.tree.getPathBounds(orga.tree.getSelectionPath());
		select(orga.tree, "Universität", "Physik", "Optik");
		dropAt(orga, new Point(target.x + 2, target.y + 2));
	}

	/**
	 * Optik moved onto Chemie marks the panel dirty. Answering No to the leave question keeps the
	 * Organigramm node selected. After saving, the new parent F2 is in organigramm and the old
	 * parent F1 in organigramm_bak.
	 */
	@Test
	public void organigramMoveAsksBeforeLeavingAndIsSaved() throws Exception {
		select(tree, "Organigramm");
		AdminOrga orga = find(frame, AdminOrga.class);
		assertEquals("Organigramm eingelesen: 4 Einträge", SuperXDBAdmin.getStatus());
		assertFalse(orga.isSaveNecessary());
		drop(orga, "Universität", "Chemie");
		assertTrue(orga.isSaveNecessary());
		ANSWER = JOptionPane.NO_OPTION;
		select(tree, "Themenbaum");
		assertTrue(MESSAGES.get(0).contains("nicht gespeichert"));
		assertEquals("Organigramm", tree.getLastSelectedPathComponent().toString());
		click(orga, "Speichern");
		assertFalse(orga.isSaveNecessary());
		assertEquals("F2", value("select parent from organigramm where key_apnr = 'I1'"));
		assertEquals("F1", value("select parent from organigramm_bak where key_apnr = 'I1'"));
	}

	/**
	 * Two refused drops: Optik onto its own row, and a point 2 px above the tree's bottom edge,
	 * below the four rows. Each refusal adds one message.
	 */
	@Test
	public void organigramDropOnTheEntryItselfOrBelowAllEntriesIsRefusedAndKeepsTheEntry() throws Exception {
		select(tree, "Organigramm");
		AdminOrga orga = find(frame, AdminOrga.class);
		drop(orga, "Universität", "Physik", "Optik");
		dropAt(orga, new Point(2, orga.tree.getHeight() - 2));
		assertEquals("[Verschieben nicht möglich, Verschieben nicht möglich]", MESSAGES.toString());
		// The selection is still Optik, so its parent path leads to Physik, which must still hold
		// Optik.
		DefaultMutableTreeNode physik = (DefaultMutableTreeNode) orga.tree.getSelectionPath().getParentPath().getLastPathComponent();
		assertEquals("Physik", physik.toString());
		assertEquals("Optik", physik.getChildAt(0).toString());
		assertFalse(orga.isSaveNecessary());
	}

	/**
	 * select with no names picks the model root, which sits above Universität, and its bounds
	 * become the drop target for Physik. After saving, Physik has no parent and level 0, and Optik
	 * below it moves from level 2 to level 1.
	 */
	@Test
	public void organigramEntryMovedToTheRootGetsEbeneZero() throws Exception {
		select(tree, "Organigramm");
		AdminOrga orga = find(frame, AdminOrga.class);
		select(orga.tree);
		Rectangle root = orga.tree.getPathBounds(orga.tree.getSelectionPath());
		select(orga.tree, "Universität", "Physik");
		dropAt(orga, new Point(root.x + 2, root.y + 2));
		click(orga, "Speichern");
		assertEquals(null, value("select parent from organigramm where key_apnr = 'F1'"));
		assertEquals(0, value("select ebene from organigramm where key_apnr = 'F1'"));
		assertEquals(1, value("select ebene from organigramm where key_apnr = 'I1'"));
	}

	/**
	 * A rename through the model's valueForPathChanged marks the panel dirty, and saving writes it
	 * and clears the flag. A second rename left unsaved, then leaving and coming back, raises one
	 * message. Answered with the default Yes, the unsaved name is dropped, so the entry at index 2
	 * still reads Erstsemester.
	 */
	@Test
	public void topicTreeRenameIsSaved() throws Exception {
		select(tree, "Themenbaum");
		ThemenbaumPanel panel = find(frame, ThemenbaumPanel.class);
		select(panel.tree, "Studierende", "Anfänger");
		assertFalse(panel.isSaveNecessary());
		panel.tree.getModel().valueForPathChanged(panel.tree.getSelectionPath(), "Erstsemester");
		assertTrue(panel.isSaveNecessary());
		click(panel, "Speichern");
		assertEquals("Erstsemester", value("select name from themenbaum where tid = 2"));
		assertEquals("Themenbaum gespeichert", SuperXDBAdmin.getStatus());
		assertFalse(panel.isSaveNecessary());
		panel.tree.getModel().valueForPathChanged(panel.tree.getSelectionPath(), "Neulinge");
		select(tree, "Organigramm");
		select(tree, "Themenbaum");
		assertEquals(1, MESSAGES.size());
		assertEquals("Erstsemester", panel.getEintraege().get(2).getName());
	}

	/**
	 * The panel is prepared directly for user 2 without the navigation tree. Anfänger, granted
	 * through user_themen, is marked allowed and Prüfungen is not. The editor component must be
	 * fetched for the selected node before its checkbox is clicked, which binds the checkbox to
	 * Prüfungen (tid 3). Saving then leaves two rows, for topics 2 and 3.
	 */
	@Test
	public void userThemeRightsAreMarkedAndSaved() throws Exception {
		UserThemenPanel panel = find(frame, UserThemenPanel.class);
		SuperXDBAdmin.setSelectedUser(2);
		panel.prepare();
		List<SxThemenEintrag2> eintraege = panel.getEintraege();
		assertEquals("[Prüfungen, Studierende, Anfänger]", eintraege.toString());
		assertTrue(eintraege.get(2).isErlaubt() && !eintraege.get(0).isErlaubt());
		select(panel.tree, "Prüfungen");
		InstEditor editor = (InstEditor) panel.tree.getCellEditor();
		editor.getTreeCellEditorComponent(panel.tree, panel.tree.getLastSelectedPathComponent(), true, false, true, 0);
		editor.checkBox.doClick();
		click(panel, "Speichern");
		assertEquals(2L, value("select count(*) from user_themen where userinfo_id = 2 and themenbaum_id in (2, 3)"));
	}

	/**
	 * A Kennung of a single space is refused with a message. The new user schulz then gets
	 * administration 1, becomes the selected item in the user box, and brings userinfo to three
	 * rows.
	 */
	@Test
	public void userMasterDataIsChangedAndAdded() throws Exception {
		SuperXDBAdmin.setSelectedUser(2);
		select(tree, "Userverwaltung", "Einzeluser", "Stammdaten");
		UserStammPanel panel = find(frame, UserStammPanel.class);
		assertEquals("Eva Meier", panel.name.getText());
		panel.email.setText("meier@example.org");
		click(panel, "Speichern");
		assertEquals("meier@example.org", value("select email from userinfo where tid = 2"));
		panel.kennung.setText(" ");
		click(panel, "Neu");
		assertEquals("Bitte eine Kennung eingeben", MESSAGES.get(0));
		panel.kennung.setText("schulz");
		panel.admin.setSelected(true);
		click(panel, "Neu");
		assertEquals(1, value("select administration from userinfo where benutzer = 'schulz'"));
		assertEquals("schulz", panel.userBox.getSelectedItem());
		assertEquals(3L, value("select count(*) from userinfo"));
	}

	/**
	 * An empty name is refused. Senat is added after the three seeded groups, so it gets 4 as the
	 * last group and the table holds four rows.
	 */
	@Test
	public void groupMasterDataIsChangedAndAdded() throws Exception {
		SuperXDBAdmin.setLastGroup(2);
		select(tree, "Userverwaltung", "Gruppen", "Stammdaten");
		GroupStammPanel panel = find(frame, GroupStammPanel.class);
		assertEquals("Dekanat", panel.name.getText());
		panel.name.setText("Dekanat Physik");
		click(panel, "Speichern");
		assertEquals("Dekanat Physik", value("select name from groupinfo where tid = 2"));
		panel.name.setText("");
		click(panel, "Neu");
		assertEquals("Bitte einen Namen eingeben", MESSAGES.get(0));
		panel.name.setText("Senat");
		click(panel, "Neu");
		assertEquals(4, SuperXDBAdmin.getLastGroup());
		assertEquals(4L, value("select count(*) from groupinfo"));
	}

	/**
	 * User 2 starts with one group. Hinzufügen is expected to add both remaining groups, giving
	 * three rows. Removing Dekanat leaves two entries, with Rektorat second, and a status line
	 * naming the group.
	 */
	@Test
	public void groupMembershipsAreAddedAndRemoved() throws Exception {
		SuperXDBAdmin.setSelectedUser(2);
		select(tree, "Userverwaltung", "Einzeluser", "Gruppenmitgliedschaft");
		UserGroupMembershipPanel panel = find(frame, UserGroupMembershipPanel.class);
		assertEquals(1, panel.groupList.getModel().getSize());
		click(panel, "Hinzufügen");
		assertEquals(3L, value("select count(*) from user_group_bez where userinfo_id = 2"));
		panel.groupList.setSelectedValue("Dekanat", false);
		click(panel, "Entfernen");
		assertEquals(2, panel.groupList.getModel().getSize());
		assertEquals("Rektorat", panel.groupList.getModel().getElementAt(1));
		assertEquals("Gruppe Dekanat entfernt", SuperXDBAdmin.getStatus());
	}
}

// Stand-in for the memtext Swing helpers (outside library, served by no registry): a tree that
// scrolls while something is dragged near its edge.
package de.memtext.tree;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;

import javax.swing.JTree;

public class AutoScrollJTree extends JTree implements Autoscroll {
	private static final int MARGIN = 12;

	public Insets getAutoscrollInsets() {
		Rectangle visible = getVisibleRect();
		return new Insets(visible.y + MARGIN, visible.x + MARGIN, getHeight() - visible.y - visible.height + MARGIN,
				getWidth() - visible.x - visible.width + MARGIN);
	}

	public void autoscroll(Point cursor) {
		int row = getClosestRowForLocation(cursor.x, cursor.y);
		if (row >= 0)
			scrollRowToVisible(cursor.y < getVisibleRect().y + MARGIN ? Math.max(row - 1, 0) : Math.min(row + 1, getRowCount() - 1));
	}
}

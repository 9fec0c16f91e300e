// Stand-in for the memtext Swing helpers (outside library, served by no registry).
package de.memtext.util;

import java.awt.Window;

public class WindowUtils {
	public static void center(Window w) {
		w.setLocationRelativeTo(null);
	}
}

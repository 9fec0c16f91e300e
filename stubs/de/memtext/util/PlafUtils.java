// Stand-in for the memtext Swing helpers (outside library, served by no registry).
package de.memtext.util;

import java.awt.Component;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class PlafUtils {
	/**
	 * Switches to the Windows look where the platform has it, and keeps the current look elsewhere.
	 */
	public static void setWindowsLook(Component c) {
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			SwingUtilities.updateComponentTreeUI(c);
		} catch (Exception e) {
			// not on Windows
		}
	}
}

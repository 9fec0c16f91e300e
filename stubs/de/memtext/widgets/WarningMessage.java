// Stand-in for the memtext Swing helpers (outside library, served by no registry).
package de.memtext.widgets;

import java.awt.Component;

import javax.swing.JOptionPane;

public class WarningMessage {
	public static void show(Component parent, String message, String title) {
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.WARNING_MESSAGE);
	}
}

// Stand-in for the memtext Swing helpers (outside library, served by no registry).
package de.memtext.widgets;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class TitlePanel extends JPanel {
	public TitlePanel(String title) {
		JLabel label = new JLabel(title);
		label.setFont(new Font("Arial", Font.BOLD, 18));
		add(label);
	}
}

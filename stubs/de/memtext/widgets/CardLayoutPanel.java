// Stand-in for the memtext Swing helpers (outside library, served by no registry): a panel whose
// cards are added by name and shown one at a time.
package de.memtext.widgets;

import java.awt.CardLayout;

import javax.swing.JPanel;

public class CardLayoutPanel extends JPanel {
	private final CardLayout cards = new CardLayout();

	public CardLayoutPanel() {
		setLayout(cards);
	}

	public void show(String name) {
		cards.show(this, name);
	}
}

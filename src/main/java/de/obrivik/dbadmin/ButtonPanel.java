package de.obrivik.dbadmin;

import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Die Buttonleiste eines Panels; die Buttontexte sind die Action-Commands.
 */
class ButtonPanel extends JPanel {
	ButtonPanel(ActionListener listener, String... texte) {
		for (String text : texte) {
			JButton button = new JButton(text);
			button.addActionListener(listener);
			add(button);
		}
	}
}

/*
 * Frame with an editable title field and a progress bar running from 0 to max, which becomes
 * visible as soon as it is built. Each inc call advances the bar by one.
 */
package de.obrivik.dbadmin;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

/**
 * Draufgucker für den Fortschritt langer Java-Operationen mit Titel und Anzeige des Fortschritts
 */
class MBProgressBar extends JFrame {

	JTextField progressTextField;
	JProgressBar progressBar;

	public MBProgressBar(int max) {

		Container cp = getContentPane();
		cp.setLayout(new BorderLayout());
		this.progressTextField = new JTextField("Titel");
		cp.add(progressTextField, BorderLayout.NORTH);
		JPanel bottomPanel = new JPanel();
		progressBar = new JProgressBar();
		progressBar.setMinimum(0);
		progressBar.setMaximum(max);
		progressBar.setStringPainted(true);
		bottomPanel.setLayout(new GridLayout(0, 1));
		bottomPanel.add(progressBar);
		bottomPanel.add(new JLabel("Status"));
		cp.add(bottomPanel, BorderLayout.SOUTH);
		pack(); 
		show();
	}
	
	/**
	 * With max 10, ten calls reach 100 percent; further calls leave the bar at the maximum because
	 * its range model clamps the value.
	 */
	public void inc() {
		int value = progressBar.getValue();
		progressBar.setValue(value+1);	
		}

}

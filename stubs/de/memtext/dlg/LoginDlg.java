// Stand-in for the memtext Swing helpers (outside library, served by no registry): a modal dialog
// that asks for name and password.
package de.memtext.dlg;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class LoginDlg extends JDialog {
	private final JTextField username = new JTextField(15);
	private final JPasswordField password = new JPasswordField(15);
	private boolean ok;

	public LoginDlg(Frame owner, String title) {
		super(owner, title, true);
		JPanel fields = new JPanel(new GridLayout(2, 2));
		fields.add(new JLabel("Kennung"));
		fields.add(username);
		fields.add(new JLabel("Passwort"));
		fields.add(password);
		JButton okButton = new JButton("OK");
		okButton.addActionListener(e -> close(true));
		JButton cancelButton = new JButton("Abbrechen");
		cancelButton.addActionListener(e -> close(false));
		JPanel buttons = new JPanel();
		buttons.add(okButton);
		buttons.add(cancelButton);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
		pack();
	}

	private void close(boolean ok) {
		this.ok = ok;
		setVisible(false);
	}

	/**
	 * The entered name, or null when the dialog was cancelled.
	 */
	public String getUsername() {
		return ok ? username.getText() : null;
	}

	public String getPassword() {
		return ok ? new String(password.getPassword()) : null;
	}
}

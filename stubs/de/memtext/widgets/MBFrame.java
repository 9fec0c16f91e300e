// Stand-in for the memtext Swing helpers (outside library, served by no registry): a frame with
// north, center and south areas that calls doBeforeExit when it is closed.
package de.memtext.widgets;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class MBFrame extends JFrame {
	private boolean systemExitOnClose = true;

	public MBFrame(String title) {
		super(title);
		getContentPane().setLayout(new BorderLayout());
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				doBeforeExit();
				dispose();
				if (systemExitOnClose)
					System.exit(0);
			}
		});
	}

	public void setSystemExitOnClose(boolean systemExitOnClose) {
		this.systemExitOnClose = systemExitOnClose;
	}

	protected void doBeforeExit() {
	}

	public void setNorth(Component c) {
		getContentPane().add(c, BorderLayout.NORTH);
	}

	public void setCenter(Component c) {
		getContentPane().add(c, BorderLayout.CENTER);
	}

	public void setSouth(Component c) {
		getContentPane().add(c, BorderLayout.SOUTH);
	}
}

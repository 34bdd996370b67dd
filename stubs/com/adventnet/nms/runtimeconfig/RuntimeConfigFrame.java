// Stand-in for the host's runtime-administration client window: one frame with a status line,
// in which the module screens are shown.
package com.adventnet.nms.runtimeconfig;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class RuntimeConfigFrame extends JFrame
{
	private static RuntimeConfigFrame instance = null;

	private JLabel status = new JLabel(" ");

	private RuntimeConfigFrame() {
		super("Runtime Administration");
		getContentPane().add(status, BorderLayout.SOUTH);
	}

	public static synchronized RuntimeConfigFrame getInstance() {
		if (instance == null) {
			instance = new RuntimeConfigFrame();
		}
		return instance;
	}

	public static void setStatusText(String text) {
		getInstance().status.setText(text);
	}

	public static void setBusyCursor(Component c) {
		c.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public static void setDefaultCursor(Component c) {
		c.setCursor(Cursor.getDefaultCursor());
	}
}

// Stand-in for the host client's utilities: window placement, its text (each key is its own
// text here) and its font.
package com.adventnet.nms.util;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;

public class NmsClientUtil
{
	public static void centerWindow(Window window) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = window.getSize();
		window.setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
	}

	public static String GetString(String key) {
		return key;
	}

	public static Font getFont() {
		return new Font("Dialog", Font.PLAIN, 12);
	}
}

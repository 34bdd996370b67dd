// Stand-in for the host client's utilities: parameters from system properties, resource bundles
// from the class path and images from files under the working directory.
package com.adventnet.apiutils;

import java.applet.Applet;
import java.io.File;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

public class Utility
{
	private static Hashtable images = new Hashtable();

	/** The bundle of this name for a locale such as "fr_FR" (null: the default locale). */
	public static BuilderResourceBundle getBundle(String name, String locale, Applet applet) {
		Locale loc = Locale.getDefault();
		if (locale != null) {
			String[] parts = locale.split("_");
			loc = new Locale(parts[0], parts.length > 1 ? parts[1] : "");
		}
		try {
			return new BuilderResourceBundle(ResourceBundle.getBundle(name, loc));
		} catch (MissingResourceException e) {
			return new BuilderResourceBundle(null);
		}
	}

	public static Object getParameter(String key) {
		return System.getProperty(key);
	}

	/** The image of this file, or null when the file is missing; kept once loaded when cache. */
	public static ImageIcon findImage(String path, Applet applet, boolean cache) {
		ImageIcon icon = (ImageIcon)images.get(path);
		if (icon == null && new File(path).isFile()) {
			icon = new ImageIcon(path);
			if (cache) {
				images.put(path, icon);
			}
		}
		return icon;
	}
}

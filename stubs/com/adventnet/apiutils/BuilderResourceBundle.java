// Stand-in for the host client's resource bundle: a missing bundle or key gives the key itself.
package com.adventnet.apiutils;

import java.util.ResourceBundle;

public class BuilderResourceBundle
{
	private ResourceBundle bundle;

	public BuilderResourceBundle(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	public String getString(String key) {
		if (bundle != null && bundle.containsKey(key)) {
			return bundle.getString(key);
		}
		return key;
	}
}

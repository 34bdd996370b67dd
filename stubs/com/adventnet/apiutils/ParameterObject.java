// Stand-in for the host client's parameter holder: it tells its listeners of each change.
package com.adventnet.apiutils;

import java.util.Properties;
import java.util.Vector;

public class ParameterObject
{
	private Properties parameters = new Properties();
	private Vector listeners = new Vector();

	public Object getParameter(String key) {
		return parameters.get(key);
	}

	public void setParameters(Properties props) {
		parameters.putAll(props);
		Object[] list = listeners.toArray();
		for (int i = 0; i < list.length; i++) {
			((ParameterChangeListener)list[i]).parameterChanged(this);
		}
	}

	public void addParameterChangeListener(ParameterChangeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeParameterChangeListener(ParameterChangeListener listener) {
		listeners.remove(listener);
	}
}

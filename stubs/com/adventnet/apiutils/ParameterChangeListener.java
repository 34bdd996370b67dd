// Stand-in for the host client's listener of parameter changes.
package com.adventnet.apiutils;

public interface ParameterChangeListener
{
	void parameterChanged(ParameterObject po);
}

package com.adventnet.nms.rta.fw.common;

/**
 * An RTAException whose keys belong to the module's resource bundle.
 */
public class RTAModuleException extends RTAException
{
	public RTAModuleException(String title, String message) {
		super(title, message);
	}
}

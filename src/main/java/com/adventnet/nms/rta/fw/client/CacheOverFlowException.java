package com.adventnet.nms.rta.fw.client;

import com.adventnet.nms.rta.fw.common.RTAException;

/**
 * Thrown when the client holds more pending changes than it can cache.
 */
public class CacheOverFlowException extends RTAException
{
	public CacheOverFlowException(String title, String message) {
		super(title, message);
	}
}

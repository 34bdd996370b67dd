package com.adventnet.nms.rta.fw.common;

/**
 * A detail of an RTAException: a MessageFormat pattern key and the values that fill it.
 */
public class RTAFormatString
{
	private String format;
	private Object[] values;

	public RTAFormatString(String format, Object[] values) {
		this.format = format;
		this.values = values;
	}

	public String getFormat() {
		return format;
	}

	public Object[] getValues() {
		return values;
	}
}

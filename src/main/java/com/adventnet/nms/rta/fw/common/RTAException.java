package com.adventnet.nms.rta.fw.common;

import java.util.ArrayList;

/**
 * The failure of a runtime administration operation, shown to the user. The title and the
 * message are resource keys, never null; each detail is a String key, an RTAFormatString or a
 * nested RTAException.
 */
public class RTAException extends RuntimeException
{
	private String title;
	private ArrayList details = new ArrayList();

	public RTAException(String title, String message) {
		super(message == null ? "" : message);
		this.title = (title == null) ? "" : title;
	}

	public String getTitle() {
		return title;
	}

	public void addDetail(Object detail) {
		details.add(detail);
	}

	public boolean hasDetails() {
		return !details.isEmpty();
	}

	public ArrayList getDetailsList() {
		return details;
	}
}

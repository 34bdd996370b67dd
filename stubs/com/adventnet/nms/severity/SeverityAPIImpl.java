// Stand-in for the host server's severity module: it serves one severity table.
package com.adventnet.nms.severity;

public class SeverityAPIImpl implements SeverityAPI
{
	private SeverityInfo info = new SeverityInfo();

	public SeverityInfo getInstance() {
		return info;
	}
}

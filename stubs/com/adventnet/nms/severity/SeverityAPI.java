// Stand-in for the host server's severity API.
package com.adventnet.nms.severity;

public interface SeverityAPI
{
	SeverityInfo getInstance();
}

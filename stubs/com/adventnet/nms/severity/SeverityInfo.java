// Stand-in for the host server's severity table; the modules here call none of its members.
package com.adventnet.nms.severity;

public class SeverityInfo
{
}

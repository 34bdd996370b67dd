package com.adventnet.nms.extranet.remote.services.common;

import java.io.PrintStream;

/**
 * Log of the distributed modules. DISTOUT writes each message of a level up to its log level to
 * the standard output, with the time and the level.
 */
public class DistributedLogManager
{
	public static DistributedLogManager DISTOUT = new DistributedLogManager(System.out, 1);

	private PrintStream out;
	private int logLevel;

	public DistributedLogManager(PrintStream out, int logLevel) {
		this.out = out;
		this.logLevel = logLevel;
	}

	public void log(String message, int level) {
		if (level <= logLevel) {
			out.println(new java.util.Date()+" ["+level+"]"+message); //No I18N
		}
	}
}

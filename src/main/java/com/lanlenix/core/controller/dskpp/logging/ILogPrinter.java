/*
 * Sink that Logger hands each entry to once a printer is set, instead of standard output.
 */
package com.lanlenix.core.controller.dskpp.logging;

public interface ILogPrinter {
	public void log(LogType type, LogLevel level, String message, String sessionId);
}

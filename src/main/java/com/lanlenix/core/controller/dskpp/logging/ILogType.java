/*
 * Four level-specific entry points; each Logger channel implements them by tagging messages with
 * its own LogType.
 */
package com.lanlenix.core.controller.dskpp.logging;

public interface ILogType {
	public void info(String message, String sessionId);

	public void error(String message, String sessionId);

	public void warning(String message, String sessionId);

	public void fatal(String message, String sessionId);
}

package com.lanlenix.core.controller.dskpp.logging;

/**
 * Per-level entry points; each Logger inner class fixes the LogType.
 */
public interface ILogType {
	public void info(String tag, String msg);

	public void error(String tag, String msg);

	public void warning(String tag, String msg);

	public void fatal(String tag, String msg);
}

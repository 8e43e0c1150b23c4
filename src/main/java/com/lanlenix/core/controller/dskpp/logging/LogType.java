/*
 * Three log categories told apart only by object identity; they hold no data.
 */
package com.lanlenix.core.controller.dskpp.logging;

public class LogType {
	public final static LogType AUDIT = new LogType();
	public final static LogType SYSTEM = new LogType();
	public final static LogType DEBUG = new LogType();
}

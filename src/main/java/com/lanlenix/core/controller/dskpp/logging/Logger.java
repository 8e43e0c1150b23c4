/*
 * Process-wide logger reached through getInstance. Its system, debug and audit fields are inner
 * objects whose methods tag a message with their LogType and a LogLevel and pass it to the shared
 * private log method. That method forwards to the printer given by setPrinter or, if none is set,
 * writes to standard output, so one printer set later affects all three channels at once.
 */
package com.lanlenix.core.controller.dskpp.logging;

/**
 * Basic class for log
 */

public class Logger {
	private static Logger instance = null;
	private ILogPrinter printer = null;
	/**
	 * Each channel is an inner-class instance bound to this Logger, so all three share its
	 * printer.
	 */
	public SystemLog system = new SystemLog();
	public DebugLog debug = new DebugLog();
	public AuditLog audit = new AuditLog();

	public class SystemLog implements ILogType{
		public void info(String message, String sessionId) {
			log(LogType.SYSTEM, LogLevel.INFO, message, sessionId);
		}

		public void error(String message, String sessionId) {
			log(LogType.SYSTEM, LogLevel.ERROR, message, sessionId);
		}

		public void warning(String message, String sessionId) {
			log(LogType.SYSTEM, LogLevel.WARNING, message, sessionId);
		}

		public void fatal(String message, String sessionId) {
			log(LogType.SYSTEM, LogLevel.FATAL, message, sessionId);
		}
	}
	public class DebugLog implements ILogType{
		public void info(String message, String sessionId) {
			log(LogType.DEBUG, LogLevel.INFO, message, sessionId);
		}

		public void error(String message, String sessionId) {
			log(LogType.DEBUG, LogLevel.ERROR, message, sessionId);
		}

		public void warning(String message, String sessionId) {
			log(LogType.DEBUG, LogLevel.WARNING, message, sessionId);
		}

		public void fatal(String message, String sessionId) {
			log(LogType.DEBUG, LogLevel.FATAL, message, sessionId);
		}
	}

	public class AuditLog implements ILogType {
		public void info(String message, String sessionId) {
			log(LogType.AUDIT, LogLevel.INFO, message, sessionId);
		}

		public void error(String message, String sessionId) {
			log(LogType.AUDIT, LogLevel.ERROR, message, sessionId);
		}

		public void warning(String message, String sessionId) {
			log(LogType.AUDIT, LogLevel.WARNING, message, sessionId);
		}

		public void fatal(String message, String sessionId) {
			log(LogType.AUDIT, LogLevel.FATAL, message, sessionId);
		}
	}
	
	private Logger(){
		
	}
	
	/**
	 * Creates the single instance on first call; later calls return that same object.
	 */
	public static Logger getInstance(){
		if(instance == null)
			instance = new Logger();
		
		return instance;
	}
	
	
	/**
	 * Without a printer only type, level and message reach standard output; the session id is dropped.
	 */
	private void log(LogType type, LogLevel level, String message, String sessionId){
		if(printer != null){
			printer.log(type, level, message, sessionId);
		}else{
		     System.out.println(type + ":" + level +": " + message);
		}
	}
	
	/**
	 * Passing null restores the standard output fallback; the printer applies to entries logged
	 * after this call.
	 */
	public void setPrinter(ILogPrinter printer){
		this.printer = printer;
	}
	
	@Override
	public String toString(){
		return "Logger";
	}
}

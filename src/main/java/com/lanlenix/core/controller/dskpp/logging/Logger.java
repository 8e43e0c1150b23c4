package com.lanlenix.core.controller.dskpp.logging;

/**
 * Basic class for log
 */

public class Logger {
	/**
	 * Lazily created and unsynchronized, so concurrent first calls can build two instances.
	 */
	private static Logger instance = null;
	private ILogPrinter printer = null;
	public SystemLog system = new SystemLog();
	public DebugLog debug = new DebugLog();
	public AuditLog audit = new AuditLog();

	/**
	 * Inner class, so each call reaches the enclosing Logger's printer.
	 */
	public class SystemLog implements ILogType{
		public void info(String tag, String msg) {
			log(LogType.SYSTEM, LogLevel.INFO, tag, msg);
		}

		public void error(String tag, String msg) {
			log(LogType.SYSTEM, LogLevel.ERROR, tag, msg);
		}

		public void warning(String tag, String msg) {
			log(LogType.SYSTEM, LogLevel.WARNING, tag, msg);
		}

		public void fatal(String tag, String msg) {
			log(LogType.SYSTEM, LogLevel.FATAL, tag, msg);
		}
	}
	public class DebugLog implements ILogType{
		public void info(String tag, String msg) {
			log(LogType.DEBUG, LogLevel.INFO, tag, msg);
		}

		public void error(String tag, String msg) {
			log(LogType.DEBUG, LogLevel.ERROR, tag, msg);
		}

		public void warning(String tag, String msg) {
			log(LogType.DEBUG, LogLevel.WARNING, tag, msg);
		}

		public void fatal(String tag, String msg) {
			log(LogType.DEBUG, LogLevel.FATAL, tag, msg);
		}
	}

	public class AuditLog implements ILogType {
		public void info(String tag, String msg) {
			log(LogType.AUDIT, LogLevel.INFO, tag, msg);
		}

		public void error(String tag, String msg) {
			log(LogType.AUDIT, LogLevel.ERROR, tag, msg);
		}

		public void warning(String tag, String msg) {
			log(LogType.AUDIT, LogLevel.WARNING, tag, msg);
		}

		public void fatal(String tag, String msg) {
			log(LogType.AUDIT, LogLevel.FATAL, tag, msg);
		}
	}
	
	private Logger(){
		
	}
	
	public static Logger getInstance(){
		if(instance == null)
			instance = new Logger();
		
		return instance;
	}
	
	
	/**
	 * Without a printer only type, level and tag reach standard output; msg is dropped.
	 */
	private void log(LogType type, LogLevel level, String tag, String msg){
		if(printer != null){
			printer.log(type, level, tag, msg);
		}else{
		     System.out.println(type + ":" + level +": " + tag);
		}
	}
	
	/**
	 * Passing null returns to the standard-output fallback.
	 */
	public void setPrinter(ILogPrinter printer){
		this.printer = printer;
	}
	
	@Override
	public String toString(){
		return "Logger";
	}
}

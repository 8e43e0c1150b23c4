/*
 * Fixed set of four log levels, each pairing a numeric code with the text printed for it; the
 * private constructor limits instances to these constants.
 */
package com.lanlenix.core.controller.dskpp.logging;

public class LogLevel {
	public static final int ERROR_TYPE = 0;
	public static final int WARNING_TYPE = 1;
	public static final int INFO_TYPE = 2;
	public static final int FATAL_TYPE = 3;

	public static final LogLevel ERROR = new LogLevel(ERROR_TYPE, "ERROR");
	public static final LogLevel WARNING = new LogLevel(WARNING_TYPE, "WARNING");
	public static final LogLevel INFO = new LogLevel(INFO_TYPE, "INFO");
	public static final LogLevel FATAL = new LogLevel(FATAL_TYPE, "FATAL");

	private int mType;
	private String mPrityPrint;

	private LogLevel(int type, String prityPrint) {
		mType = type;
		mPrityPrint = prityPrint;
	}

	public int getType() {
		return mType;
	}

	/**
	 * Logger's standard output fallback prints this text after the entry type.
	 */
	public String toString() {
		return mPrityPrint;
	}
}

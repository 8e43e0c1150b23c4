/*
 * Defines the five value encodings as shared constants and maps their names back to those
 * constants.
 */
package com.lanlenix.core.controller.provisioning.beans.pskc;

public class ValueFormatType {
	public static ValueFormatType ALPHANUMERIC = new ValueFormatType("ALPHANUMERIC");
	public static ValueFormatType DECIMAL = new ValueFormatType("DECIMAL");
	public static ValueFormatType HEXADECIMAL = new ValueFormatType("HEXADECIMAL");
	public static ValueFormatType BASE64 = new ValueFormatType("BASE64");
	public static ValueFormatType BINARY = new ValueFormatType("BINARY");
	
	/**
	 * Lookup table for pars; a constant left out of this array can never be parsed.
	 */
	private static ValueFormatType[] VALUES = new ValueFormatType[]{
		ALPHANUMERIC,
		DECIMAL,
		HEXADECIMAL,
		BASE64,
		BINARY
	};

	private String mName;

	public ValueFormatType(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}
	
	public static ValueFormatType pars(String name) {
		// Linear, case-sensitive search: "DECIMAL" returns DECIMAL, while "decimal", null or
		// unknown text returns null.
		for(int i = 0; i < VALUES.length; i++) {
			if(VALUES[i].getName().equals(name)) {
				return VALUES[i];
			}
		}
		return null;
	}

}

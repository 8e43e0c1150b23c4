/*
 * Pairs a key name with its key; no setters exist after construction.
 */
package com.lanlenix.core.controller.dskpp;

import java.security.Key;

public class PreSharedKey {
	
	private String name;
	private Key key;

	public PreSharedKey(final String name, final Key key) {
		this.name = name;
		this.key = key;
	}

	public String getKeyName() {
		return name;
	}

	public Key getKey() {
		return key;
	}
}

/*
 * Defines a fixed set of four key protection types, each pairing an identifier string with an int
 * code. The private constructor means no other instances exist, so callers can compare them by
 * reference.
 */
package com.lanlenix.core.controller.dskpp.identifier;

public class KeyProtectionType {
	public static final int KEY_TRANSPORT = 0;
	public static final int KEY_WRAP = 1;
	public static final int PASSPHRASE_KEY_WRAP = 2;
	public static final int UNKNOWN = 3;
	
	public static final KeyProtectionType KEY_TRANSPORT_INSTANCE = new KeyProtectionType("urn:ietf:params:xml:schema:keyprov:dskpp:transport", KEY_TRANSPORT);
	public static final KeyProtectionType KEY_WRAP_INSTANCE = new KeyProtectionType("urn:ietf:params:xml:schema:keyprov:dskpp:wrap", KEY_WRAP);
	public static final KeyProtectionType PASSPHRASE_KEY_WRAP_INSTANCE = new KeyProtectionType("urn:ietf:params:xml:schema:keyprov:dskpp:passphrase-wrap", PASSPHRASE_KEY_WRAP);
	public static final KeyProtectionType UNKNOWN_INSTANCE = new KeyProtectionType("fuck up!", UNKNOWN);
	
	/**
	 * Each entry's index equals its int code (0 to 3), and KeyProtectionMethod searches this array
	 * in order to resolve an identifier string.
	 */
	public static final KeyProtectionType[] values = {
		KEY_TRANSPORT_INSTANCE,
		KEY_WRAP_INSTANCE,
		PASSPHRASE_KEY_WRAP_INSTANCE,
		UNKNOWN_INSTANCE
	};
	
	private String mIdentifier;
	private int mType;
	
	private KeyProtectionType(String identifier, int type) {
		this.mIdentifier = identifier;
		this.mType = type;
	}

	public String getIdentifier() {
		return mIdentifier;
	}
	
	public KeyProtectionMethod getMethod() {
		// Returns a new base KeyProtectionMethod, whose populateKeyContainer always aborts; its
		// constructor resolves back to this type because the four identifiers differ.
		return new KeyProtectionMethod(getIdentifier());
	}

	public int getType() {
		return mType;
	}
	
}

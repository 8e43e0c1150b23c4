/*
 * Defines a fixed set of named status constants and a lookup from a status string to the shared
 * constant. parse does a linear, case-sensitive scan of STATUS_CODES and returns the matching
 * instance, so parsed values can be compared to the constants with ==. It returns null for any
 * name not in the table, null included. The constructor is public, so other instances can exist;
 * parse never returns those, and == against the constants treats them as different.
 */
package com.lanlenix.core.controller.provisioning.beans.dskpp;

public class StatusCode
{
	private final String mName;

	public StatusCode(String aName)
	{
		mName = aName;
	}

	public String getName()
	{
		return mName;
	}

	public static final StatusCode ACCESS_DENIED = new StatusCode("AccessDenied");

	public static final StatusCode INITIIALIZATION_FAILED = new StatusCode("InitializationFailed");

	public static final StatusCode PROVISIONING_PERIOD_EXPIRED = new StatusCode("ProvisioningPeriodExpired");

	public static final StatusCode MALFORMED_REQUEST = new StatusCode("MalformedRequest");

	public static final StatusCode ABORT = new StatusCode("Abort");

	public static final StatusCode NO_SUPPORTED_ENCRYPTION_ALGORITHMS = new StatusCode(
			"NoSupportedEncryptionAlgorithms");

	public static final StatusCode AUTHENTICATION_DATA_INVALID = new StatusCode("AuthenticationDataInvalid");

	public static final StatusCode AUTHENTICATION_DATA_MISSING = new StatusCode("AuthenticationDataMissing");

	public static final StatusCode NO_SUPPORTED_MAC_ALGORITHMS = new StatusCode("NoSupportedMacAlgorithms");

	public static final StatusCode UNSUPPORTED_VERSION = new StatusCode("UnsupportedVersion");

	public static final StatusCode UNKNOWN_CRITICAL_EXTENSION = new StatusCode("UnknownCriticalExtension");

	public static final StatusCode CONTINUE = new StatusCode("Continue");

	public static final StatusCode NO_PROTOCOL_VARIANTS = new StatusCode("NoProtocolVariants");

	public static final StatusCode NO_SUPPORTED_KEY_TYPES = new StatusCode("NoSupportedKeyTypes");

	public static final StatusCode NO_SUPPORTED_KEY_PACKAGES = new StatusCode("NoSupportedKeyPackages");

	public static final StatusCode SUCCESS = new StatusCode("Success");

	public static final StatusCode UNKNOWN_REQUEST = new StatusCode("UnknownRequest");

	/**
	 * This table must be declared after the constants: static fields initialise in text order, so
	 * if it came earlier it would capture null entries and parse would throw NullPointerException.
	 */
	private static final StatusCode STATUS_CODES[] =
	{ ACCESS_DENIED, INITIIALIZATION_FAILED, PROVISIONING_PERIOD_EXPIRED, MALFORMED_REQUEST, ABORT,
			NO_SUPPORTED_ENCRYPTION_ALGORITHMS, AUTHENTICATION_DATA_INVALID, AUTHENTICATION_DATA_MISSING,
			NO_SUPPORTED_MAC_ALGORITHMS, UNSUPPORTED_VERSION, UNKNOWN_CRITICAL_EXTENSION, CONTINUE,
			NO_PROTOCOL_VARIANTS, NO_SUPPORTED_KEY_TYPES, NO_SUPPORTED_KEY_PACKAGES, SUCCESS, UNKNOWN_REQUEST };

	public static StatusCode parse(String aName)
	{
		// Example: parse("Success") matches SUCCESS at index 15 and returns that instance, while
		// parse("success") matches nothing because equals is case-sensitive.
		for (int i = 0; i < STATUS_CODES.length; i++)
			if (STATUS_CODES[i].getName().equals(aName))
				return STATUS_CODES[i];

		// Reached for any unknown name, including null, since equals(null) is false; callers such
		// as the PDUs' saveAttribute then hold a null status.
		return null;
	}
}

/*
 * Wraps the two PSKC value formats as fixed OTPType instances and maps a ValueFormatType back to
 * its instance.
 */
package com.lanlenix.core.controller.dskpp.seed;

import com.lanlenix.core.controller.dskpp.encryption.KeyAlgorithmEncodingException;
import com.lanlenix.core.controller.provisioning.beans.pskc.ValueFormatType;

public class OTPType {

	/**
	 * Numeric codes matching each instance's position in values.
	 */
	public final static int DECIMAL = 0;
	public final static int ALPHANUMERIC = 1;

	public static final OTPType DECIMAL_INSTANCE = new OTPType(ValueFormatType.DECIMAL);
	public static final OTPType ALPHANUMERIC_INSTANCE = new OTPType(ValueFormatType.ALPHANUMERIC);

	/**
	 * Lookup table searched by OTPTypeconvEnum; a new instance must be added here or conversion to
	 * it fails.
	 */
	public static final OTPType values[] = { DECIMAL_INSTANCE,
			ALPHANUMERIC_INSTANCE };

	private ValueFormatType enumType;

	private OTPType(ValueFormatType oType) {
		enumType = oType;
	}

	public ValueFormatType getEnum() {
		return enumType;
	}

	/**
	 * Linear equals search over values; a format absent from the table throws
	 * KeyAlgorithmEncodingException naming it.
	 */
	public static OTPType OTPTypeconvEnum(ValueFormatType encType)
			throws KeyAlgorithmEncodingException {
		for (int i = 0; i < values.length; i++)
			if (values[i].getEnum().equals(encType))
				return values[i];

		throw new KeyAlgorithmEncodingException("Unkonwn Key algorithm encoding: " + encType.toString());
	}

}

package com.lanlenix.core.controller.provisioning;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Percent-encoding (UTF-8) of the query values of a provisioning URL: every character but letters,
 * digits and ". - * _" is escaped, so ': / ? ; = %' never reach the URL parser unescaped.
 */
public class URLEncoderDecoder {

	private static final String CHARSET = "UTF-8";

	public static String encode(String value) throws ProvisioningUrlException {
		try {
			// A space is encoded as "+", and decode turns "+" back into a space.
			return URLEncoder.encode(value, CHARSET);
		} catch (UnsupportedEncodingException e) {
			throw new ProvisioningUrlException(e.getMessage());
		}
	}

	public static String decode(String value) throws ProvisioningUrlException {
		try {
			return URLDecoder.decode(value, CHARSET);
		} catch (UnsupportedEncodingException e) {
			throw new ProvisioningUrlException(e.getMessage());
		} catch (IllegalArgumentException e) {
			// A "%" not followed by two hex digits, such as "%G1" or a trailing "%", ends up here.
			throw new ProvisioningUrlException("invalid escape in query parameter: " + value);
		}
	}
}

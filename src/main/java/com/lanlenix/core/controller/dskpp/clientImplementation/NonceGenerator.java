/*
 * Fills each caller-supplied buffer with SecureRandom bytes, so the nonce length is the buffer's
 * length; one SecureRandom is reused for all calls.
 */
package com.lanlenix.core.controller.dskpp.clientImplementation;

import com.lanlenix.core.controller.dskpp.INonceGenerator;

import java.security.SecureRandom;

/**
 * Generates random nonces for DSKPP
 */
public class NonceGenerator implements INonceGenerator {

	private SecureRandom mRandom = new SecureRandom();
	
	public NonceGenerator() {
		
	}
	
	public void generateNonce(byte[] anOutput) {
		mRandom.nextBytes(anOutput);		
	}
}

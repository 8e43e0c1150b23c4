/*
 * Fills a caller-supplied byte buffer with nonce bytes in place.
 */
package com.lanlenix.core.controller.dskpp;

public interface INonceGenerator
{
	void generateNonce(byte[] buf);
}

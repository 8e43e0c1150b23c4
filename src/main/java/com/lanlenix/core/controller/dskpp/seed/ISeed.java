/*
 * Read-only accessors for an OTP seed's key bytes, format, length, counter and key id.
 */
package com.lanlenix.core.controller.dskpp.seed;

public interface ISeed {
	public OTPType getType();
	public byte[] getSeed();
	public int getOTPLen();
	public long getCounter();
	public String getKeyId();

}

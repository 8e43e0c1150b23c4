/*
 * Pairs the OTP encoding with the OTP length that HOTPKeyAlgorithm writes into the response format
 * and the seed.
 */
package com.lanlenix.core.controller.pskc;

import com.lanlenix.core.controller.dskpp.seed.OTPType;

public class KeyAlgorithmParameters
{
	private OTPType type;
	private int oTPLength;
	
	public KeyAlgorithmParameters(OTPType type, int length)
	{
		this.type 	  = type;
		this.oTPLength = length;
	}
	public OTPType getEncoding() {
		return this.type;
	}
	public int getLength() {
		return this.oTPLength;
	}
	@Override
	public String toString(){
		StringBuilder s = new StringBuilder();
        s.append(this.type.toString());
		return s.toString();
	}
}

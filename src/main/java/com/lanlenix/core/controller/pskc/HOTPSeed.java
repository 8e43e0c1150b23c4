/*
 * Holds the values that describe one HOTP token seed: key id, counter, secret bytes, OTP encoding
 * and OTP length, exposed through the ISeed getters. HOTPKeyAlgorithm uses the first constructor
 * when decoding a received PSKC key and the second when encoding, passing the values directly.
 */
package com.lanlenix.core.controller.pskc;

import com.lanlenix.core.controller.dskpp.encryption.KeyAlgorithmEncodingException;
import com.lanlenix.core.controller.dskpp.encryption.commons.ArrayUtils;
import com.lanlenix.core.controller.dskpp.seed.ISeed;
import com.lanlenix.core.controller.dskpp.seed.OTPType;
import com.lanlenix.core.controller.provisioning.beans.pskc.AlgorithmParametersType;
import com.lanlenix.core.controller.provisioning.beans.pskc.DeviceInfoType;
import com.lanlenix.core.controller.provisioning.beans.pskc.KeyDataType;
import com.lanlenix.core.controller.provisioning.beans.pskc.KeyType;
import com.lanlenix.core.controller.provisioning.beans.pskc.ResponseFormatType;

public class HOTPSeed implements ISeed
{
	private String keyId;
	private long counter;
	private byte[] seed;
	private OTPType type;
		
	private int otpLen;
	
	/**
	 * Reads everything from the key; the counter stays 0 when the key has no data or no counter,
	 * while a missing algorithm-parameters or response-format element throws
	 * KeyAlgorithmEncodingException.
	 */
	public HOTPSeed(KeyType key, 
			DeviceInfoType deviceInfo,
			byte[] K_TOKEN) throws KeyAlgorithmEncodingException
	{
		//ignore deviceInfo.
		this.keyId = key.getId();
		KeyDataType data = key.getData();
		if (data != null) {
			if (data.getCounter() != null) {
				this.counter = data.getCounter().getPlainValue().getValue();
			}
		}
		
		this.seed = ArrayUtils.clone(K_TOKEN);
		
		AlgorithmParametersType oParams = key.getAlgorithmParameters();
		if (oParams == null) throw new KeyAlgorithmEncodingException("Key without algorithm parameters received from server");
		ResponseFormatType oFormatType = oParams.getResponseFormat();
		if (oFormatType == null) throw new KeyAlgorithmEncodingException("Key without response format received from server");
		// The response format's encoding enum is converted to OTPType here, and the OTP length is
		// taken unchanged.
		this.type = OTPType.OTPTypeconvEnum(oFormatType.getEncoding());
		this.otpLen = oFormatType.getLength();
	}
	/**
	 * Takes values already chosen by the caller; keyId may be null when no id generator is
	 * configured.
	 */
	public HOTPSeed(String keyId, 
			long counter, 
			byte[] seed,
			OTPType type,
			int otpLen)
	{
		this.keyId = keyId;
		this.counter = counter;
		this.seed = ArrayUtils.clone(seed);
		this.otpLen = otpLen;
		
		this.type = type;
	}
	@Override
	public String getKeyId() {
		return this.keyId;
	}
	@Override
	public byte[] getSeed()
	{
		return ArrayUtils.clone(this.seed);
	}
	@Override
	public long getCounter() {
		return counter;
	}
	@Override
	public int getOTPLen() {
		return this.otpLen;
	}
	@Override
	public OTPType getType()
	{
		return this.type;
	}
	/**
	 * Prints the key id and type only; the seed bytes, counter and length are left out.
	 */
	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
        s.append("HOTPSeed: ");
        s.append("KeyId(");
        s.append(this.getKeyId());
        s.append("), Type(");
        s.append(this.getType());
        s.append(")");		
        		
		return s.toString();
	}
}

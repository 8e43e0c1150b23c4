/*
 * Implements the HOTP key algorithm used in provisioning. onEncodeToken fills an outgoing PSKC key
 * with an issuer, an optional id, the algorithm URI, the response encoding and length from
 * configuration, the session's synchronized counter and the key usage. It then returns a HOTPSeed
 * built from those same values. onDecodeToken turns a received key and its derived K_TOKEN into a
 * HOTPSeed. checkKey accepts a seed only if it is null or exactly tokenSize bytes long.
 */
package com.lanlenix.core.controller.pskc;

import com.lanlenix.core.controller.dskpp.DSKPPException;
import com.lanlenix.core.controller.dskpp.IConfiguration;
import com.lanlenix.core.controller.dskpp.IKeyIdGenerator;
import com.lanlenix.core.controller.dskpp.PassType;
import com.lanlenix.core.controller.dskpp.Session;
import com.lanlenix.core.controller.dskpp.encryption.KeyAlgorithmEncodingException;
import com.lanlenix.core.controller.dskpp.encryption.KeyAlgorithmFeature;
import com.lanlenix.core.controller.dskpp.seed.ISeed;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;
import com.lanlenix.core.controller.provisioning.beans.pskc.DeviceInfoType;
import com.lanlenix.core.controller.provisioning.beans.pskc.KeyType;

public class HOTPKeyAlgorithm extends KeyAlgorithmFeature
{
	/**
	 * Fixed issuer string written into every key that this class encodes.
	 */
	private static final String ISSUER = "Example Vendor Inc";
	String keyUsage = "OTP";
	/**
	 * Required K_TOKEN length in bytes; checkKey enforces it, and getTokenSize reports it.
	 */
	private int tokenSize = 20;
	/**
	 * PSKC algorithm URI written into encoded keys; PSKCKeyContainer.unpack parses a received
	 * key's URI and compares it with the agreed algorithm.
	 */
	private String algorithmIdentifier = "urn:ietf:params:xml:ns:keyprov:pskc:hotp";
	
	public HOTPKeyAlgorithm()
	{
	}

	@Override
	public String getKeyUsage()
	{
		return keyUsage;
	}

	@Override
	public int getTokenSize()
	{
		return tokenSize;
	}

	@Override
	public String getAlgorithmId()
	{
		return algorithmIdentifier;
	}

	/**
	 * Decoding takes the id, counter, encoding and length from the received key itself; deviceInfo
	 * is passed along, but the HOTPSeed constructor ignores it.
	 */
	@Override
	protected ISeed onDecodeToken(KeyType key,
			DeviceInfoType deviceInfo,
			byte[] K_TOKEN) throws KeyAlgorithmEncodingException
	{
		return new HOTPSeed(key, 
				deviceInfo,
				K_TOKEN);
	}
	
	/**
	 * Mutates key in place before building the seed; when the configuration has no id generator,
	 * keyId stays null, so neither the key nor the seed gets an id.
	 */
	@Override
	protected ISeed onEncodeToken(KeyType key,
			Session dskppSession,
			IConfiguration iConfig,
			byte[] K_TOKEN) throws KeyAlgorithmEncodingException, DSKPPException 
	{
		key.getIssuer().setString(ISSUER);
		String keyId = null;
		
		IKeyIdGenerator keyIdGen = iConfig.getKeyIdGenerator();
		if (keyIdGen != null) 
		{
			keyId = keyIdGen.newId();
			key.setId(keyId);
		}
		// The same parameters object feeds both the key's response format and the returned seed,
		// so their encoding and length always agree.
		KeyAlgorithmParameters oPackParams = iConfig.getKeyAlgorithmParameters();
		
		key.setAlgorithm(this.getAlgorithmId());    
		key.getAlgorithmParameters().getResponseFormat().setEncoding( oPackParams.getEncoding().getEnum() );
		
		int enclosingSeedLength = oPackParams.getLength();
		key.getAlgorithmParameters().getResponseFormat().setLength(enclosingSeedLength);
		
		//sets the current counter value into the response message.
		key.getData().getCounter().getPlainValue().setValue(dskppSession.getSynchronizedCounter());
		
		//sets the key usage value into the response message.
		key.getPolicy().getKeyUsage().setKeyUsage(this.getKeyUsage());
		
		
		// This check runs after key has been populated, so a rejected variant leaves a filled key
		// behind the exception; TWO_PASS gets its own message, and any other non-FOUR_PASS value
		// aborts as unknown.
		int passType = dskppSession.getProtocolVariant().getPassType().getType();

		// Only the four pass protocol is supported.
		if (passType == PassType.TWO_PASS) {
			throw new DSKPPException(StatusCode.ABORT, "Two Pass protocol not implemented.");
		}
		if (passType != PassType.FOUR_PASS) {
			throw new DSKPPException(StatusCode.ABORT, "Unkonwn protocol pass");
		}

		
		return new HOTPSeed(keyId, 
				dskppSession.getSynchronizedCounter(), 
				K_TOKEN,
				oPackParams.getEncoding(),
				oPackParams.getLength());

	}

	//***************************************************************
	//	The code used to implement the checkKey function
	//***************************************************************
	@Override
	protected void checkKey(byte[] seed)
	throws KeyAlgorithmEncodingException
	{
		// A null seed skips the check; for example, a 16-byte seed fails against the tokenSize of
		// 20.
		if (seed != null) {
			if (seed.length != this.getTokenSize())
				throw new KeyAlgorithmEncodingException("KToken has incorrect size");
		}
	}   
	 /**
	  * Reports only token size and key usage.
	  */
	 @Override
	 public String toString()
     {
     	StringBuilder str = new StringBuilder();
     	str.append("HOTPKeyAlgorithm: ");
     	str.append("tokenSize: ");
     	str.append(this.getTokenSize());
     	str.append(", ");
     	str.append("keyUsage: ");
     	str.append(this.getKeyUsage());
     	     	
     	return str.toString();
     }
}

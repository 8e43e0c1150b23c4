/*
 * Handles the PSKC key-container format for DSKPP. createKeyContainer fills an outgoing container
 * with version, id and device info, then has the session's key algorithm encode the key. unpack
 * checks a received container and has that algorithm build a seed from its first key. Both paths
 * require the four-pass variant and get K_TOKEN from generateKToken, which derives it from session
 * values and stores the derived K_MAC back on the session.
 */
package com.lanlenix.core.controller.pskc;

import com.lanlenix.core.controller.dskpp.DSKPPException;
import com.lanlenix.core.controller.dskpp.DSKPPValidator;
import com.lanlenix.core.controller.dskpp.IConfiguration;
import com.lanlenix.core.controller.dskpp.KeyPackageFormat;
import com.lanlenix.core.controller.dskpp.PackageFormat;
import com.lanlenix.core.controller.dskpp.PassType;
import com.lanlenix.core.controller.dskpp.Session;
import com.lanlenix.core.controller.dskpp.encryption.DSKPPCiphers;
import com.lanlenix.core.controller.dskpp.encryption.KeyAlgorithm;
import com.lanlenix.core.controller.dskpp.encryption.KeyAlgorithmEncodingException;
import com.lanlenix.core.controller.dskpp.seed.ISeed;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;
import com.lanlenix.core.controller.provisioning.beans.pskc.DeviceInfoType;
import com.lanlenix.core.controller.provisioning.beans.pskc.KeyContainerType;
import com.lanlenix.core.controller.provisioning.beans.pskc.KeyPackageType;
import com.lanlenix.core.controller.provisioning.beans.pskc.KeyType;

/**
 * PSKC Key Container
 */
public class PSKCKeyContainer extends KeyPackageFormat
{
	/**
	 * Version string written into every created container.
	 */
	private final String VERSION = "1.0";
	
	/**
	 * Construct the object with no parameters
	 */
	public PSKCKeyContainer()
	{}

	@Override
	protected ISeed unpack(Session dskppSession,
			IConfiguration config, 
			KeyContainerType keyContainer)
			throws DSKPPException, KeyAlgorithmEncodingException
	{
		if (keyContainer == null)
		{
			throw new DSKPPException(StatusCode.ABORT, "No KeyContainer sent from DSKPP server");
		}
		if (keyContainer.getKeyPackageArray().length < 1)
		{
			throw new DSKPPException(StatusCode.ABORT, "No keys found in KeyContainer");
		}
		
		// Only the first key package is used; any further packages are ignored.
		KeyPackageType keyPackage = keyContainer.getKeyPackageArray()[0];
		
		KeyType oKey = keyPackage.getKey();
		if (oKey == null)
		{
			throw new DSKPPException(StatusCode.ABORT, "No key found in KeyContainer from DSKPP server");
		}
		DSKPPValidator.validateNotNull(dskppSession.getKeyType(), "Key type is missing on session", StatusCode.ABORT, dskppSession, true);
		// The received key's algorithm URI must match the algorithm agreed in the session's key
		// type; a mismatch reports NO_SUPPORTED_KEY_TYPES rather than ABORT.
		if (!dskppSession.getKeyType().getKeyAlgorithm().equals(KeyAlgorithm.parse(oKey.getAlgorithm()))) {
			throw new DSKPPException(StatusCode.NO_SUPPORTED_KEY_TYPES, "KeyProvServerFinished contained a KeyType that wasn't agreed on during KeyProvServerHello");
		}
		
		DSKPPValidator.validateNotNull(dskppSession.getProtocolVariant(), "Protocol variant is missing on session", StatusCode.ABORT, dskppSession, true);
		// TWO_PASS and unknown values abort with different messages; only FOUR_PASS continues.
		int passType = dskppSession.getProtocolVariant().getPassType().getType();

		// Only the four pass protocol is supported.
		if (passType == PassType.TWO_PASS) {
			throw new DSKPPException(StatusCode.ABORT, "Two Pass protocol not implemented.");
		}
		if (passType != PassType.FOUR_PASS) {
			throw new DSKPPException(StatusCode.ABORT, "Unkonwn protocol pass");
		}
		
		DSKPPValidator.validateNotNull(dskppSession.getKeyType(), "Key type is missing on session", StatusCode.ABORT, dskppSession, true);
		
		// K_TOKEN is derived only after every check passes, so a rejected container never reaches
		// the K_MAC update.
		return dskppSession.getKeyType().getKeyAlgorithm().createToken(oKey, keyPackage.getDeviceInfo(), generateKToken(dskppSession));
	}

	/**
	 * Needs all five session values; it passes the MAC algorithm identifier, the key algorithm's
	 * token size (20 for HOTPKeyAlgorithm), the raw key and both nonces to K_PROV.
	 */
	private byte[] generateKToken(Session dskppSession) throws DSKPPException {
		DSKPPValidator.validateNotNull(dskppSession.getMacAlgorithm(), "Mac algorithm is missing on session", StatusCode.ABORT, dskppSession, true);
		DSKPPValidator.validateNotNull(dskppSession.getKeyType(), "Key type is missing on session", StatusCode.ABORT, dskppSession, true);
		DSKPPValidator.validateNotNull(dskppSession.getRawKey(), "Raw key is missing on session", StatusCode.ABORT, dskppSession, true);
		DSKPPValidator.validateNotNull(dskppSession.getServerNonce(), "R_S is missing on session", StatusCode.ABORT, dskppSession, true);
		DSKPPValidator.validateNotNull(dskppSession.getClientNonce(), "R_C is missing on session", StatusCode.ABORT, dskppSession, true);
		DSKPPCiphers.K_PROV k_prov = DSKPPCiphers.K_PROV(dskppSession.getMacAlgorithm().getIdentifier(),
				dskppSession.getKeyType().getKeyAlgorithm().getTokenSize(),
				dskppSession.getRawKey(),
				dskppSession.getServerNonce(),
				dskppSession.getClientNonce());
		// Side effect: each call overwrites the session's K_MAC with the value derived alongside
		// this K_TOKEN.
		dskppSession.setK_MAC(k_prov.K_MAC);
		return k_prov.K_TOKEN;
	}
	
	@Override
	protected ISeed createKeyContainer(Session dskppSession,
			 IConfiguration config, 
			 KeyContainerType keyContainer)
			 throws DSKPPException, KeyAlgorithmEncodingException
	{
		keyContainer.setVersion(VERSION);
		
		keyContainer.setId(PackageFormat.PSKC_INSTANCE.toString());
		KeyPackageType oPack = keyContainer.getKeyPackage();

		DeviceInfoType deviceId = dskppSession.getDeviceId();
		// Device info is set only when the session has one; otherwise the package keeps whatever
		// it already held.
		if (deviceId != null) { // Set it in the KeyPackage
			oPack.setDeviceInfo(deviceId);
		}
		
		DSKPPValidator.validateNotNull(dskppSession.getProtocolVariant(), "Protocol variant is missing on session", StatusCode.ABORT, dskppSession, true);
		int passType = dskppSession.getProtocolVariant().getPassType().getType();

		// Only the four pass protocol is supported.
		if (passType != PassType.FOUR_PASS) {
			throw new DSKPPException(StatusCode.ABORT, "Two Pass protocol not implemented.");
		}
		
		DSKPPValidator.validateNotNull(dskppSession.getKeyType(), "Key type is missing on session", StatusCode.ABORT, dskppSession, true);
		// The key algorithm writes into the package's own key object, so the container is
		// completed by mutation, and only the seed is returned.
		return dskppSession.getKeyType().getKeyAlgorithm().encodeKey(oPack.getKey(),
				dskppSession,
				config,
				generateKToken(dskppSession));
	}

     @Override
     public String toString()
     {
     	return "PSKCKeyContainer";
     }

}

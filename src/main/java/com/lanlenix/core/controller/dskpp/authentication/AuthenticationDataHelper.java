package com.lanlenix.core.controller.dskpp.authentication;

import com.lanlenix.core.controller.dskpp.DSKPPException;
import com.lanlenix.core.controller.dskpp.DSKPPValidator;
import com.lanlenix.core.controller.dskpp.IConfiguration;
import com.lanlenix.core.controller.dskpp.PassType;
import com.lanlenix.core.controller.dskpp.ProtocolVariant;
import com.lanlenix.core.controller.dskpp.Session;
import com.lanlenix.core.controller.dskpp.encryption.DSKPPCiphers;
import com.lanlenix.core.controller.dskpp.encryption.MacAlgorithm;
import com.lanlenix.core.controller.dskpp.encryption.Prf;
import com.lanlenix.core.controller.dskpp.encryption.commons.ArrayUtils;
import com.lanlenix.core.controller.dskpp.identifier.KeyProtectionType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.AuthenticationCodeMacType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.AuthenticationDataType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.MacType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;

/**
 * Helper class for Authentication activities
 */
public class AuthenticationDataHelper
{
	/**
	 * Authenticates the authenticationData and authenticates the user on the
	 * session with the data and updates the session to include a correct
	 * password
	 * 
	 * @param config
	 *            Configuration provider
	 * @param session
	 *            The session object (Initiated after ServerHello has been sent)
	 * @param authenticationData
	 *            The data to authenticate
	 * @return boolean
	 */
	public static boolean authenticate(final IConfiguration config,
			final Session session, final AuthenticationDataType authenticationData)
			throws DSKPPException
	{
		//No data provided
		if (!(authenticationData != null
				&& authenticationData.getAuthenticationCodeMac() != null
				&& authenticationData.getAuthenticationCodeMac().getMac() != null))
		{
			// Thrown when the data, its code MAC or the MAC itself is missing, so later lines can
			// read them without null checks.
			throw new DSKPPException(StatusCode.AUTHENTICATION_DATA_MISSING,
					"No authentication data to authenticate");
		}
		//Data is not for you
		if (!session.getUser().getUserName().equals(
				authenticationData.getClientID().getIdentifier()))
		{
			// The user name compare is case sensitive. It needs a user already stored on the
			// session, or a null pointer exception follows.
			throw new DSKPPException(StatusCode.AUTHENTICATION_DATA_INVALID,
					"ClientId does not match user on session");
		}
		//Not the right mac algorithm
		if (!(session.getMacAlgorithm().getIdentifier().toLowerCase()
				.equals(authenticationData.getAuthenticationCodeMac().getMac()
						.getMacAlgorithm().toLowerCase())))
		{
			// MAC algorithm identifiers are compared ignoring case.
			throw new DSKPPException(StatusCode.AUTHENTICATION_DATA_INVALID,
					"Mac algorithm is not of type agreed on");
		}
		// The count comes from the client and is checked below before it is used in the key
		// derivation.
		int iterationCount = authenticationData.getAuthenticationCodeMac()
				.getIterationCount().getValue();
		ProtocolVariant variant = session.getProtocolVariant();
		DSKPPValidator.validateNotNull(variant,
				"No Protocol Variant found on session!", StatusCode.ABORT,
				session, true);
		//Iteration count may not exceed the one defined for the variant
		if (iterationCount < 1
				|| iterationCount > getIterationCountForK_AC(variant))
		{
			// Rejects counts outside 1 up to the variant's maximum, which is either 1 or 100000.
			// This keeps the derivation cost within the range agreed for the variant.
			throw new DSKPPException(StatusCode.AUTHENTICATION_DATA_INVALID,
					"Iteration count is not within the range agreed on");
		}
		AuthenticationCodeMacType jAuthenticationCodeMacType = new AuthenticationCodeMacType(
				"AuthenticationCodeMac");
		String[] userPasswordList = session.getUser().getPassword();
		//Authenticate against valid known passwords
		for (int i = 0; userPasswordList != null && i < userPasswordList.length; i++)
		{
			String userPassword = userPasswordList[i];
			// Tries each known password with the client's nonce and count. The first password
			// whose derived MAC matches wins. The session's PRF, the one the creator used, and a
			// maximum derivation time of 0 are passed here.
			byte[] k_ac = calculateMac(session.getPbkdf2Prf(), userPassword,
					authenticationData.getAuthenticationCodeMac().getNonce()
							.getByteArrayValue(), session.getRawKey(),
					iterationCount,
					session.getMacAlgorithm().getIdentifier(), session.getUser()
							.getUserName(), jAuthenticationCodeMacType, 0);
			//Authenticated
			if (ArrayUtils.equals(k_ac, authenticationData.getAuthenticationCodeMac()
					.getMac().getByteArrayValue()))
			{
				//Update Session with correct password
				session.getUser().correctPassword(userPassword);
				// The matching password is recorded on the user, so later getPassword calls return
				// only it.
				return true;
			}
		}
		// An empty or unknown (null) password list, or no match at all, gives false rather than an
		// exception.
		return false;
	}

	/**
	 * private helper to calculate the MAC
	 */
	private static byte[] calculateMac(final Prf pbkdf2Prf, final String password,
			final byte[] nonce, final byte[] rawKey, final int iterationCount,
			final String algorithmIdentifier, final String username,
			final AuthenticationCodeMacType jAuthenticationCodeMacType,
			final int maxDerivationTime) throws DSKPPException
	{
		// K_AC is derived first from the password and raw key, then used to MAC the user name and
		// nonce.
		return DSKPPCiphers.MAC(algorithmIdentifier, DSKPPCiphers.K_AC(pbkdf2Prf,
				password, rawKey, iterationCount, jAuthenticationCodeMacType,
				maxDerivationTime), username, nonce);
	}

	/**
	 * Creates a DSKPP AuthenticationData XMLObject from a Session
	 * object.
	 * 
	 * @param session
	 *            Session with proper state found.
	 * @param config
	 *            Configuration provider
	 * @return JAXBObject representation of an AuthenticationData.
	 */
	public static AuthenticationDataType createAuthenticationData(
			final Session session, final IConfiguration config) throws DSKPPException
	{
		byte[] rawKey = session.getRawKey();
		DSKPPValidator.validateNotNull(rawKey,
				"No Raw Key found on session!", StatusCode.ABORT, session, true);
		// The nonce is made as long as the raw key, for example 16 bytes for a 16 byte key.
		byte[] nonce = new byte[rawKey.length];
		config.getNonceGenerator().generateNonce(nonce);
		IUser user = session.getUser();
		DSKPPValidator.validateNotNull(user,
				"No User found on session!", StatusCode.ABORT, session, true);
		ProtocolVariant variant = session.getProtocolVariant();
		DSKPPValidator.validateNotNull(variant,
				"No Protocol Variant found on session!", StatusCode.ABORT,
				session, true);
		MacAlgorithm macAlgorithm = session.getMacAlgorithm();
		DSKPPValidator.validateNotNull(macAlgorithm,
				"No MAC Algorithm found on session!", StatusCode.ABORT,
				session, true);
		return createAuthenticationData(user, session.getPbkdf2Prf(), nonce,
				rawKey, getIterationCountForK_AC(variant), macAlgorithm,
				config);
	}

	/**
	 * Helper method which does the actual work for creation of the Authentication Data
	 * 
	 * @param user
	 * @param pbkdf2Prf
	 * @param nonce
	 * @param rawKey
	 * @param iterationCount
	 * @param macAlg
	 * @param config
	 * @return the authentication data
	 * @throws DSKPPException
	 */
	public static AuthenticationDataType createAuthenticationData(final IUser user,
			final Prf pbkdf2Prf, final byte[] nonce, final byte[] rawKey,
			final int iterationCount, final MacAlgorithm macAlg, final IConfiguration config)
			throws DSKPPException
	{
		AuthenticationDataType jAuthenticationDataType = new AuthenticationDataType(
				"AuthenticationData");
		AuthenticationCodeMacType jAuthenticationCodeMac = jAuthenticationDataType
				.getAuthenticationCodeMac();
		MacType jMacType = jAuthenticationCodeMac.getMac();
		AuthenticationCodeMacType jAuthenticationCodeMacType = new AuthenticationCodeMacType(
				"AuthenticationCodeMac");
		String[] userPasswordList = user.getPassword();
		// Creation needs exactly one password. Zero or several would make it unclear which one to
		// MAC with.
		if (userPasswordList.length != 1)
		{
			throw new DSKPPException(StatusCode.ABORT,
					"User had unexpected number of passwords i.e. "
							+ userPasswordList.length + ", one was expected");
		}
		byte[] k_ac = calculateMac(pbkdf2Prf, userPasswordList[0], nonce,
				rawKey, iterationCount, macAlg.getIdentifier(), user
						.getUserName(), jAuthenticationCodeMacType, config.getMaxKeyDerivationTime());
		//Set Values and return
		jMacType.setMacAlgorithm(macAlg.getIdentifier());
		jMacType.setByteArrayValue(k_ac);
		// The derivation may adjust the iteration count under the maximum derivation time. If it
		// does, the adjusted count is sent, so the receiver derives the same K_AC.
		if (iterationCount != jAuthenticationCodeMacType.getIterationCount()
				.getValue())
		{
			jAuthenticationCodeMac.getIterationCount().setValue(
					jAuthenticationCodeMacType.getIterationCount().getValue());
		}
		else
		{
			jAuthenticationCodeMac.getIterationCount().setValue(iterationCount);
		}
		jAuthenticationCodeMac.getNonce().setByteArrayValue(nonce);
		jAuthenticationDataType.getClientID().setIdentifier(user.getUserName());
		return jAuthenticationDataType;
	}

	/**
	 * Get the iteration count for AuthenticationCodeMac<p>
	 * 
	 * If the pass type is 0 and the key protection is not KEYTRANSPORT, the
	 * iteration count is 1.  In all other cases it is 100000.
     * 
	 * @param variant - Variant used to specify PassType and Key Protection.
	 * @return A vaule of either 1 or 100000
	 */
	public static int getIterationCountForK_AC(final ProtocolVariant variant)
	{
		int iterCount;
		// A pass type other than 0, or key transport protection, gives 100000. Only pass type 0
		// with another protection method gives 1. Protection identifiers are compared ignoring
		// case.
		if (variant.getPassType().getType() != PassType.TWO_PASS ||
				KeyProtectionType.KEY_TRANSPORT_INSTANCE.getIdentifier().toLowerCase().equals(
					variant.getKeyProtectionMethod().getIdentifier().toLowerCase()))
		{
			iterCount = 100000;
		}
		else
		{
			iterCount = 1;
		}
		return iterCount;
	}
}

package com.lanlenix.core.controller.dskpp.authentication;

import com.lanlenix.core.controller.dskpp.seed.ISeed;

import org.bouncycastle.asn1.x509.X509CertificateStructure;

/**
 * Creates an interface for a user used to authenticate 
 * If authentication is successful, it is expected that the User will be updated
 * with a correct password for possible future use. IUser is used to store the password.
 */
public interface IUser
{
	/**
	 * Gets the User Name for this user.
	 */
	public abstract String getUserName();
	
	/**
	 * Gets the password that should be used to authenticate the user against.
	 * <p> The getPassword method has been defined to return an array of strings. It is expected
	 * that an array containing one element is returned.
	 * If the User name (case sensitive) is found, return the string matching the password,
	 * Users have 1 unique password.
	 * 
	 * @return the password for authentication or null if password is unknown.
	 */
	public abstract String[] getPassword();

	/**
	 * Method used to update the correct password on the User.
	 * Implements must store the correct password and return that at all further get password calls.
	 */
	public abstract void correctPassword(String password);
	/**
	 * Gets the Encryption key that should be used for ConfirmClientCredentials Encryption
	 * @return EncryptionKey byte[] to be used
	 */
	public abstract byte[] getEncryptionKey();
	/**
	 * Gets the certificate that should be used for the ConfirmClientCredentials Encryption
	 * @return X509CertificateStructure to be used
	 */
	public abstract X509CertificateStructure getCertificate();
	
	/**
	 * Stores the generated seed on the User
	 * 
	 * @param seed to store
	 */
	public abstract void store(ISeed seed);
	
}

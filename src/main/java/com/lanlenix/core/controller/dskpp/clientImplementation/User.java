/*
 * Carries one user's name, password and the seed handed to store, which getUserSeed reads back.
 */
package com.lanlenix.core.controller.dskpp.clientImplementation;

import com.lanlenix.core.controller.dskpp.authentication.IUser;
import com.lanlenix.core.controller.dskpp.seed.ISeed;

import org.bouncycastle.asn1.x509.X509CertificateStructure;

public class User implements IUser{

	private String mUserName;
	private String mPassword;
	private ISeed mSeed;
	
	
	public void correctPassword(String aNewPasowrd) {

	}

	public X509CertificateStructure getCertificate() {
		return null;
	}

	public byte[] getEncryptionKey() {
		return null;
	}

	/**
	 * Wraps the single password in a one-element array; that element is null if setPassword was
	 * never called.
	 */
	public String[] getPassword() {
		return new String[] {mPassword};
	}

	public String getUserName() {
		return mUserName;
	}

	public void setEncryptionKey(byte[] aKey) {

	}

	/**
	 * Replaces any earlier seed; GuiLogic reads it after the message exchange to fill in the
	 * profile's seed and counter.
	 */
	public void store(ISeed aSeed) {
		mSeed = aSeed;
		
	}
	
	public ISeed getUserSeed() {
		return mSeed;
	}
	
	public void setPassword(String aPassword) {
		this.mPassword = aPassword;
	}
	
	public void setUserName(String aUserName) {
		this.mUserName = aUserName;
	}

}

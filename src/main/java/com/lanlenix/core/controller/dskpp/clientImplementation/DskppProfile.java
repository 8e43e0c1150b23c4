package com.lanlenix.core.controller.dskpp.clientImplementation;

/**
 * The profile that GuiLogic fills during provisioning: the password type asked for by the server,
 * the activation code and account name from the provisioning URL, and the account type, seed and
 * counter that the server provisioned.
 */
public class DskppProfile {

	/**
	 * -1 none, else PasswordType.OTP or PasswordType.PASSWORD
	 */
	private int mPasswordType = -1;
	/**
	 * Stays null until GuiLogic sets it.
	 */
	private String mActivationCode;
	private String mAccountName;
	/**
	 * -1 none, else ProfileNameType.CHALLENGE or ProfileNameType.SYNCHRONIZED
	 */
	private int mAccountType = -1;
	/**
	 * setSeed stores the caller's array and getSeed hands back the same array, with no copy, so a
	 * change made through either one shows in the profile.
	 */
	private byte[] mSeed;
	/**
	 * Stays 0 until setCounter is called. Unlike the two type fields, there is no -1 marker for
	 * "not provisioned".
	 */
	private long mCounter;

	public int getPasswordType() {
		return mPasswordType;
	}

	public void setPasswordType(int aPasswordType) {
		mPasswordType = aPasswordType;
	}

	public String getActivationCode() {
		return mActivationCode;
	}

	public void setActivationCode(String aActivationCode) {
		mActivationCode = aActivationCode;
	}

	public String getAccountName() {
		return mAccountName;
	}

	public void setAccountName(String aAccountName) {
		mAccountName = aAccountName;
	}

	public int getAccountType() {
		return mAccountType;
	}

	public void setAccountType(int aAccountType) {
		mAccountType = aAccountType;
	}

	public byte[] getSeed() {
		return mSeed;
	}

	public void setSeed(byte[] aSeed) {
		mSeed = aSeed;
	}

	public long getCounter() {
		return mCounter;
	}

	public void setCounter(long aCounter) {
		mCounter = aCounter;
	}
}

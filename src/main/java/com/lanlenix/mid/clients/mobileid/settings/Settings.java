package com.lanlenix.mid.clients.mobileid.settings;

/**
 * Used to define the required methods to retrieve configuration information.
 *
 */

public interface Settings {

	/**
	 * Retrieve the current profile name
	 *
	 * @return the custom profile name
	 */
	public String getProfileName();
	
	/**
	 * Set the current profile name
	 *
	 * @param profileName the custom profile name
	 */
	public void setProfileName(String profileName);
	
	/**
	 * Retrieve the current profile ID
	 * 
	 * @return the profile ID
	 */
	public int getProfileId();
	
	/**
	 * Retrieve the OTP seed
	 *
	 * @return the OTP seed
	 */
	public String getSeed();

	/**
	 * Set the OTP seed value
	 * @param seed the OTP seed
	 */
	public void setSeed(String seed);
	
	/**
	 * Write the current settings out to persistent storage.
	 *
	 * @return <code>true</code> if the update was successful, <code>false</code> otherwise
	 */
	public boolean save();
	
	/** 
	 * Delete the current settings from storage.
	 * 
	 * @return <code>true</code> if the delete was successful, <code>false</code> otherwise.
	 */
	public boolean delete();
	
	
}

package com.lanlenix.core.controller.dskpp.clientImplementation;

import com.lanlenix.core.controller.dskpp.AbstractDSKPP;
import com.lanlenix.core.controller.dskpp.DSKPPException;
import com.lanlenix.core.controller.dskpp.seed.ISeed;
import com.lanlenix.core.controller.provisioning.ProvisioningUrl;
import com.lanlenix.core.controller.provisioning.ProvisioningUrlException;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.PasswordType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.ProfileNameType;

/**
 * This class is separated from the GUI because it should do all the data management
 * operation like creating message and processing messages , updating the profile...
 * 
 */

public class GuiLogic {

	
	
	private DskppClient mClient	= null;
	private User mUser 			= null;
	private AbstractDSKPP mTransmisson = null;
	private ProvisioningUrl mUrl = null;

	private DskppProfile mProfile 				= null;
	private IConnection mConnection 	= null;

	/**
	 * 
	 * Default Constructor 
	 */
	public GuiLogic() {
		
	}

	
	/**
	 * Get the HOST URL of the DSKPP server.
	 * @return HOST url
	 */
	public String getHostUrl() {
		// Throws NullPointerException if called before firstPass has parsed a URL.
		return mUrl.getHostUrl();
	}
	
	/**
	 * Create a profile class from data that is stored in DskppProfile class.
	 * This is used in the provisioning process.
	 * @param inputProfile a profile which will be exteneded during the provisioning process 
	 * @param aConnection - the connection object used to transmit data to the server.
	 * @param aProvisoinUrl - the url of the provisioning profile
	 * @param aDeviceId the unique ID from the client
	 * @return the state/status of the provisioning process (see class Alerts)
	 */
	public int firstPass(	DskppProfile inputProfile, 
						 	IConnection aConnection,
						 	String aProvisoinUrl,
						 	String aDeviceId) {

		if(aConnection == null)
			return Alerts.ALERT_NO_INTERNET;
		
		if ( aProvisoinUrl == null)
			return Alerts.ALERT_NO_URL;
		
		if(inputProfile == null)
			inputProfile = new DskppProfile();	
		
		mProfile = inputProfile;
		
		this.mConnection = aConnection;
		
		try {
			mUrl = new ProvisioningUrl(aProvisoinUrl);
		} catch (ProvisioningUrlException e1) {
			return Alerts.ALERT_ERROR_REQUEST;
		}
		
		// A new client and user are made on each first pass, which discards state from any earlier
		// run.
		mClient = new DskppClient();
		mUser= new User();

		// Missing values become empty strings, so the user never holds a null username or
		// password.
		if(mUrl.getUsername()!=null)
			mUser.setUserName(mUrl.getUsername());
		else
			mUser.setUserName("");
			
		if(mUrl.getActivationCode()!=null)
			mUser.setPassword(mUrl.getActivationCode()); // Set activation Code
		else
			mUser.setPassword("");
		
		String clientHello = mClient.createClientHello(aDeviceId,mUser);
		StringBuffer result = new StringBuffer();
		// ALERT_SUCCESS means success; any other value is returned unchanged as the result.
		int status = mConnection.transmit(mUrl.getDskppUrl(),clientHello,result);

		if(status == Alerts.ALERT_SUCCESS) {
			
			try {
				mTransmisson = mClient.processIncomingMessage(result.toString());
			} catch (DSKPPException e) {
				// The password type is still read after a parse failure, so the profile may be set
				// to -1.
				status = Alerts.ALERT_ERROR_REQUEST;
			}
			
			//----------------------------------//
			// Process the ReplyExtention
			PasswordType extention = (PasswordType)mClient.getExtention(ExtentionSupport.PASSWORD_TYPE_EXTENSION);
			
			// A value of -1 marks that the server sent no password type.
			inputProfile.setPasswordType( extention==null?-1:extention.getPasswordType());
		
			// Store the activation code and username from the provisioning url
			if ( mUrl.getActivationCode() !=null)
			inputProfile.setActivationCode(mUrl.getActivationCode());
			
			if ( mUrl.getUsername()!=null) {
				inputProfile.setAccountName(mUrl.getUsername());
			}
		}
		
		return status;
	}
	
	
	/**
	 * This is the second pass of the process. This is for the case where we have a dynamic
	 * password and we have set it from the client side activationCode.
	 * 
	 * @param aUserName - the profile's account name
	 * @param aPassword - the password that the user has entered
	 * @return the state of the process
	 */
	public int secondPass(String aUserName, String aPassword) {
	
		if(mProfile == null || mConnection==null) {
			return Alerts.ALERT_ERROR_REQUEST;
		}
		
		// An activation code from the URL overrides what the user typed, and the stored account
		// name likewise overrides the username.
		if(mProfile.getActivationCode()!=null) {
			aPassword = mProfile.getActivationCode();
			
			if(mProfile.getAccountName()!=null)
			aUserName = mProfile.getAccountName();
		}
		
		mUser.setUserName(aUserName);
		mUser.setPassword(aPassword);
	
		String serverHello;
		
			try{
				// A null mTransmisson makes the message null, and that null is still transmitted.
				serverHello = mClient.getInitializedMessage(mTransmisson);
			} catch(DSKPPException e) {
				return Alerts.ALERT_ERROR_REQUEST;
			}
		
			StringBuffer result = new StringBuffer();
			int status = mConnection.transmit(mUrl.getDskppUrl(),serverHello,result);
			
			if ( status == Alerts.ALERT_SUCCESS) {
				// -----------------------------------------------//
				// Process the provisioning profile information
				String proccesedMessage = result.toString();
				
			
				try{
					// Feeds each reply back into the engine until it returns null, running the
					// remaining passes locally.
					do {
						proccesedMessage = mClient.getNextMessage(proccesedMessage);
					}while(proccesedMessage!=null);
					
					
					ProfileNameType accountName = (ProfileNameType)mClient.getExtention(ExtentionSupport.PROFILE_NAME_TYPE_EXTENSION);
					
					// With no profile-name extension, the account name becomes null and the type
					// -1.
					mProfile.setAccountName( accountName == null? null:accountName.getProfileName());
					mProfile.setAccountType(accountName == null ? -1: accountName.getMethod()); 
					
					ISeed seed = mUser.getUserSeed();
					byte[] shSecret = seed !=null? seed.getSeed():null;
					
					mProfile.setSeed(shSecret);
					if (seed != null)
						mProfile.setCounter(seed.getCounter());
					
					
				} catch(DSKPPException e) {
					if ( e.getStatusCode() == StatusCode.AUTHENTICATION_DATA_INVALID )
						status = Alerts.ALERT_INVALID_CREDENTIALS;
					else 
						status = Alerts.ALERT_ERROR_REQUEST;
				}
			}
		
		return status;
	}
	
}

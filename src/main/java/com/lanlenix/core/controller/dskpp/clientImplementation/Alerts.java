package com.lanlenix.core.controller.dskpp.clientImplementation;

/**
 * Class that contains all the alert's code that may appear in the client.
 * 
 */
public class Alerts {

	/**
	 * No error in the process
	 */
	public static final int ALERT_SUCCESS = 0;
	
	/**
	 * The client can not find a way to communicate with the server (profile url or validator url)
	 */
	public static final int ALERT_NO_PROVIDER = 1;
	
	/**
	 * The client does not have a username
	 */
	public static final int ALERT_NO_USERNAME = 2;
	
	/**
	 * The client does not have a password
	 */
	public static final int ALERT_NO_PASSWORD = 3;
	
	/**
	 * The client does not have a connection to the server (SMS + no internet availible)
	 */
	public static final int ALERT_NO_CONNECTION = 4;
	
	/**
	 * The client could not transmit the message to the server
	 */
	public static final int ALERT_NO_TRANSMISSION = 5;
	
	/**
	 * The client does not know which server to contact
	 */
	public static final int ALERT_NO_URL = 6;
	
	/**
	 * The client URL could not be recognized
	 */
	public static final int ALERT_ERROR_REQUEST = 7;
	
	/**
	 * No connectivity (Internet) was found
	 */
	public static final int ALERT_NO_INTERNET = 8;
	
	/**
	 * The password or username that the user provides is not valid.
	 */
	public static final int ALERT_INVALID_CREDENTIALS = 9;
	
	/**
	 * In progress...
	 */
	public static final int ALERT_PROGRESS = 10;
	
	/**
	 * We reached an unexpected situation in the code.
	 */
	public static final int ALERT_UNKNOWN_ERROR = 11;
	
	/**
	 * The user is not allowed to provision the requested profile
	 */
	public static final int ALERT_PROFILE_NOT_ALLOWED = 12;
	
}

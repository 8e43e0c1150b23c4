package com.lanlenix.core.controller.dskpp.authentication;

import com.lanlenix.core.controller.provisioning.beans.dskpp.AuthenticationDataType;

/**
 * Describes and Interface for Authentication to be used by the protocol methods
 * Implementers on the server must implement methods to support the IAuthentication interface
 * and inject the object into a IConfiguration implementer to be used by the protocol methods.
 */
public interface IAuthentication
{
	/**
	 * AuthenticationData is passed in to you, and you must find the user based on the values on the
	 * AuthenticationData. Method should look up User in data store based on AuthenticationData
	 * 
	 * @param authenticationData - the Authentication data
	 * @return IUser object.
	 */
	public IUser lookup(AuthenticationDataType authenticationData);
}

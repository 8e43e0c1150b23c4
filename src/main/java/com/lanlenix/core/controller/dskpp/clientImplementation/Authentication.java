/*
 * Answers every authentication lookup with the one User given to the constructor, whatever ticket
 * is passed, so the engine always checks that user's credentials.
 */
package com.lanlenix.core.controller.dskpp.clientImplementation;

import com.lanlenix.core.controller.dskpp.authentication.IAuthentication;
import com.lanlenix.core.controller.dskpp.authentication.IUser;
import com.lanlenix.core.controller.provisioning.beans.dskpp.AuthenticationDataType;

public class Authentication implements IAuthentication {

	private User mUser;
	
	public Authentication(User aUser) {
		mUser = aUser;
	}
	@Override
	public IUser lookup(AuthenticationDataType aTicket) {
		return mUser;
	}
}

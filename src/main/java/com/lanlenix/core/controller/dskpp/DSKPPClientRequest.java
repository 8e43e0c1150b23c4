/*
 * Base for client-to-server messages: it marks itself as a client request and tags each outgoing
 * message with a ClientInfo extension that carries the session id.
 */
package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.ClientInfoType;

/**
 * Simple wrapper class for DSKPP processing
 */
public abstract class DSKPPClientRequest extends AbstractDSKPP
	{
	protected boolean isClientRequest()
		{
		return true;
		}
	
	@Override
	protected void setSessionForOutgoingMessage(Session session)
		{
		ClientInfoType cit = new ClientInfoType("Extension");
		// The server echoes ClientInfo extensions back, so this id returns in the response, where
		// DSKPPServerResponse uses it to find the session.
		String id = Session.CLIENT_SESSION_ID_PREFIX+session.getSessionId();
		cit.getData().setByteArrayValue(id.getBytes());
		getExtensionsType().addExtension(cit);
		}
	
	}

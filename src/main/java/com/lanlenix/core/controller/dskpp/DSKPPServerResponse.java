/*
 * Base for server-to-client messages as handled on the client. It finds the client's session from
 * the echoed ClientInfo extension that carries the session-id prefix, and it hands processing
 * errors straight back to the caller.
 */
package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.controller.dskpp.encryption.commons.StringUtils;
import com.lanlenix.core.controller.provisioning.beans.dskpp.ExtensionsType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.AbstractExtensionType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.ClientInfoType;

/**
 * Simple wrapper class for DSKPP processing
 */
public abstract class DSKPPServerResponse extends AbstractDSKPP
	{
	protected boolean isClientRequest()
		{
		return false;
		}
	
	@Override
	protected Session getSessionForIncomingMessage(IConfiguration configuration)
		{
		// Scans extensions in order, and the first non-empty ClientInfoType starting with the
		// prefix wins; the text after the prefix is looked up in the session manager. With no
		// match it returns null, and process turns that into a fatal ABORT.
		ExtensionsType ext = getExtensionsType();
		if (ext != null)
		{
			AbstractExtensionType[] exts = ext.getExtensionArray();
			if (exts != null)
				for (int i = 0; i < exts.length; i++)
				{
					AbstractExtensionType extension = exts[i];
					
					if (extension.isTouched()) // not empty
					{	
						if((extension instanceof ClientInfoType))
							{
							String clientInfo = new String(((ClientInfoType)extension).getData().getByteArrayValue());
							if((!StringUtils.isEmpty(clientInfo))&&(clientInfo.startsWith(Session.CLIENT_SESSION_ID_PREFIX)))
								return configuration.getSessionManager().getSession(clientInfo.substring(Session.CLIENT_SESSION_ID_PREFIX.length()));
							}
					}
				}
		}
		return null;
		}
	
	@Override
	protected AbstractDSKPP onHandleOnProcessException(Session session, DSKPPException e) throws DSKPPException
		{
		// Never builds a status message; non-fatal errors are rethrown too.
		throw e;
		}

	}

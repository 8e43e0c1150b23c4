/*
 * Throws a DSKPPException with the given status, message and fatal flag when a required object is
 * null, after logging the message under the session id.
 */
package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.controller.dskpp.logging.Logger;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;

public class DSKPPValidator
	{

	private static final Logger logger = Logger.getInstance();
	
	public static void validateNotNull(Object obj,String msg, StatusCode code, Session session, boolean fatal) throws DSKPPException
		{
		if(obj == null) 
			{
			// session must be non-null whenever obj is null, since its id is logged.
			logger.system.warning(msg,session.getSessionId());
			throw new DSKPPException(code, msg, fatal);
			}
		}
	}

/*
 * Turns DSKPP message text into message objects and back, using one IConfiguration given at
 * construction. Incoming text goes through AbstractDSKPP.parse and then through the parsed
 * message's process call, and the two entry points differ only in the boolean they pass. A client
 * hello is built locally, initialised with a fresh session and encoded to text. XMLException from
 * init is reported as a DSKPPException with StatusCode.ABORT.
 */
package com.lanlenix.core.controller.dskpp.engine;

import com.lanlenix.core.controller.dskpp.AbstractDSKPP;
import com.lanlenix.core.controller.dskpp.DSKPPException;
import com.lanlenix.core.controller.dskpp.IConfiguration;
import com.lanlenix.core.controller.dskpp.KeyProvClientHello;
import com.lanlenix.core.controller.dskpp.Session;
import com.lanlenix.core.controller.dskpp.authentication.IUser;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;
import com.lanlenix.core.controller.provisioning.beans.help.XMLException;
import com.lanlenix.core.controller.provisioning.beans.pskc.DeviceInfoType;

public class Engine {

	private IConfiguration config;

	public Engine(IConfiguration config) {
		this.config = config;
	}

	public AbstractDSKPP processMessage(String message) throws DSKPPException {
		// This check runs before parsing, so a missing configuration fails with an unchecked
		// exception instead of a DSKPPException.
		if (null == this.config)
			throw new RuntimeException("config unassigned!");
		AbstractDSKPP request = AbstractDSKPP.parse(message);
		return request.process(this.config, true, message);
	}
	
	public AbstractDSKPP continueProcessMesssage(AbstractDSKPP request) throws DSKPPException {
		try {
			// Initialises the given message again with a null session and returns that same
			// object, not a new one.
			request.init(null, config);
			return request;
		}
		catch (XMLException e1) {
			throw new DSKPPException(StatusCode.ABORT,"Invalid xml: " + e1.getMessage());
		}
	}
	
	public AbstractDSKPP processIncommingMessage(String message) throws DSKPPException {
		if (null == this.config)
			throw new RuntimeException("config unassinged!");
		AbstractDSKPP request = AbstractDSKPP.parse(message);
		return request.process(this.config, false, message);
	}
	
	public String createClientHello(IUser user, DeviceInfoType deviceInfo) throws DSKPPException { 
		try {
			// Each call creates a new session before the hello is built, so every client hello
			// starts its own session.
			Session session = config.getSessionManager().createSession();
			AbstractDSKPP request = new KeyProvClientHello(user, deviceInfo);
			request.init(session, config);
			return request.encode();
		} catch (XMLException e) {
			throw new DSKPPException(StatusCode.ABORT,"invald xml: " + e.getMessage());
		}
	}

}

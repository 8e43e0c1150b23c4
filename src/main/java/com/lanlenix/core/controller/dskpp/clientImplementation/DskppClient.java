package com.lanlenix.core.controller.dskpp.clientImplementation;

import com.lanlenix.core.controller.dskpp.AbstractDSKPP;
import com.lanlenix.core.controller.dskpp.DSKPPException;
import com.lanlenix.core.controller.dskpp.engine.Engine;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.AbstractExtensionType;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.pskc.DeviceInfoType;

/**
 * This is the interface used by the GUI to communicate with the engine.
 * It all managed by creating messages and processing messages.
 *
 */

public class DskppClient {

	/**
	 * Kept here as well as in the configuration so that getExtention reads the same instance the
	 * engine fills.
	 */
	private ExtentionSupport mExtentionSupport;
	private Engine engine;
	
	/**
	 * Default Constructor
	 */
	public DskppClient() {
		ClientConfiguration config = new ClientConfiguration();
		mExtentionSupport = new ExtentionSupport();
		config.setExtentsionSupport(mExtentionSupport);
		// The extension support must be set before the engine is built so that the engine receives
		// this instance.
		engine = new Engine(config);
	}
	
	/**
	 * Create a clientHello DSKPP message to be sent to the server.
	 * @param aDeviceSerialNo - the DSKPP node's serialNuber
	 * @param aUser - the user which wants to provision 
	 * @return the DSKPP client hello message to be sent to the serve
	 */
	public String createClientHello(String aDeviceSerialNo, User aUser) {

		
		// Any DSKPPException is reduced to a null return, so callers cannot tell the cause of a
		// failure.
		try {
			DeviceInfoType deviceInfo = new DeviceInfoType("DeviceId",NamespaceHelper.DSKPP);
			deviceInfo.getSerialNo().setString(aDeviceSerialNo);
			
			return engine.createClientHello(aUser, deviceInfo);
		} catch (DSKPPException e) {
			return null;
		}
	}

	/**
	 * 
	 * @param aMessage the DSKPP message to process ( in Text Format)
	 * @return the resulting DSKPP message in text format, or null if there is none
	 * @throws DSKPPException
	 */
	public String getNextMessage(String aMessage) throws DSKPPException {
		// Returns null once the engine produces no reply, which callers use as the end of the
		// exchange.
		AbstractDSKPP dskpp = engine.processMessage(aMessage);
		
		if(dskpp!=null) 
			return dskpp.encode();
		else 
			return null;
	}
	
	/**
	 * Processes an incoming message from the server, which means that it updates the client's
	 * state with all the information (certificates , extensions,status code...)
	 * 
	 * @param aMessage - the incoming message from the server
	 * @return - the processed message
	 * @throws DSKPPException
	 */
	public AbstractDSKPP processIncomingMessage(String aMessage) 
			throws DSKPPException {
		return engine.processIncommingMessage(aMessage);
	}
	
	/**
	 * Adds all the data from the client to a message received from the server
	 * so then the message is ready to be sent back to the server. 
	 * 
	 * @param aDskppmessage the processed message received from the server
	 * @return the encoded message to send, or null
	 * @throws DSKPPException
	 */
	public String getInitializedMessage(AbstractDSKPP aDskppmessage) 
			throws DSKPPException {
		// A null message returns null without contacting the engine.
		if(aDskppmessage !=null) {
			AbstractDSKPP dskppMsg = engine.continueProcessMesssage(aDskppmessage);
			if(dskppMsg != null) return dskppMsg.encode();
		}
		return null;
	}

	/**
	 * @param uri - of the request extension
	 * @return the extension from the server that answers to the specified extention 
	 */
	public AbstractExtensionType getExtention(String uri) {
		return mExtentionSupport.getIncommingExtension(uri);
	}

}

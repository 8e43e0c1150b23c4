/*
 * Parses incoming DSKPP XML messages into message objects, processes them against a configuration
 * and session, and builds and encodes outgoing responses. A received message goes through process:
 * its session is found from the message, incoming extensions are checked and queued for echo,
 * version and direction are validated, and the subclass's onProcess returns an uninitialized
 * response. That response is either initialized at once through init or keeps the session until a
 * later init call. init runs onInit, marks the message with session data, attaches outgoing and
 * echo extensions, and records the encoded text in the session. The session's echo-extension list
 * is shared state: it is cleared on each incoming message and emptied when echoes are added to an
 * outgoing one.
 */
package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.controller.dskpp.encryption.commons.ArrayUtils;
import com.lanlenix.core.controller.dskpp.encryption.commons.StringUtils;
import com.lanlenix.core.controller.dskpp.logging.Logger;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.dskpp.ExtensionsType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.KeyProvClientHelloPDU;
import com.lanlenix.core.controller.provisioning.beans.dskpp.KeyProvClientNoncePDU;
import com.lanlenix.core.controller.provisioning.beans.dskpp.KeyProvServerFinishedPDU;
import com.lanlenix.core.controller.provisioning.beans.dskpp.KeyProvServerHelloPDU;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.AbstractExtensionType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.ClientInfoType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.ServerInfoType;
import com.lanlenix.core.controller.provisioning.beans.help.XMLException;

import java.util.Vector;

import nanoxml.kXMLParseException;

/**
 * Simple wrapper class for DSKPP processing
 */
public abstract class AbstractDSKPP
{
	/**
	 * Compared case-insensitively with each incoming message's getVersion in process.
	 */
	public static final String DSKPP_VERSION = "1.0";
	/**
	 * Set only at the end of init; process rejects responses that are already initialized, and
	 * init rejects a second call.
	 */
	private boolean initialized = false;
	/**
	 * Session parked by process when initialize is false; a later init(null, configuration) takes
	 * it and clears this field.
	 */
	private Session mSession = null;
	
	private void setInitialized(boolean value)
	{
		initialized = value;
	}

	private boolean isInitialized()
	{
		return initialized;
	}

	/**
	 * Parses an incoming DSKPP message and wraps it in the matching message class.
	 * 
	 * @param message
	 *        the xml text of the message
	 * @return
	 *        the wrapped message
	 * @throws DSKPPException
	 *        if the message cannot be parsed or its type is unknown
	 */
	public static AbstractDSKPP parse(String message) throws DSKPPException
	{
		XmlObject object;
		AbstractDSKPP dskpp;
		try
			{
			object = XmlObject.parse(message);
			// Each of the four known PDU bean classes maps to its wrapper; any other parsed
			// element leaves dskpp null, so the unknown-type error below is raised outside the
			// try.
			if (object instanceof KeyProvClientHelloPDU)
				dskpp = new KeyProvClientHello((KeyProvClientHelloPDU) object);
			else if (object instanceof KeyProvServerFinishedPDU)
				dskpp = new KeyProvServerFinished((KeyProvServerFinishedPDU) object);
			else if (object instanceof KeyProvClientNoncePDU)
				dskpp = new KeyProvClientNonce((KeyProvClientNoncePDU) object);
			else if (object instanceof KeyProvServerHelloPDU)
				dskpp = new KeyProvServerHello((KeyProvServerHelloPDU) object);
			else
				dskpp = null;
			} catch (XMLException e)
			{
			Logger.getInstance().system.warning("Failed to parse incoming DSKPP message " + e.getMessage(), null);
			throw new DSKPPException(StatusCode.MALFORMED_REQUEST, "Failed to parse incoming DSKPP message");
			} catch (kXMLParseException e)
			{
			Logger.getInstance().system.warning("Xml parse exception " + e.getMessage(), null);
			throw new DSKPPException(StatusCode.MALFORMED_REQUEST, "Xml parse exception" + e.getMessage());
			}
		
		// Reached only after a successful parse, so object is set; a well-formed but unrecognized
		// element gives UNKNOWN_REQUEST rather than MALFORMED_REQUEST.
		if (dskpp == null)
			{
			String msg = "Unknown DSKPP message type: " + object.toString();
			Logger.getInstance().system.warning(msg, null);
			throw new DSKPPException(StatusCode.UNKNOWN_REQUEST, msg);
			}
		return dskpp;
	}
	
	public abstract String getVersion();
	
	/**
	 * Retrieves the DSKPP status code for this message.
	 * 
	 * @return
	 *        status code for this message.
	 */
	public abstract StatusCode getStatus();
	
	/**
	 * Performs the actual processing of the DSKPP message, either by initializing a response or processing a received response.
	 * If the response is not initialized here, init() must be called on it later.
	 * 
	 * @param configuration
	 * @param initialize
	 * @param message
	 * @return
	 * @throws DSKPPException
	 */
	public final AbstractDSKPP process(IConfiguration configuration, boolean initialize, String message) throws DSKPPException
	{
		// A missing configuration is thrown unchecked, not as a DSKPP status.
		if(configuration == null) throw new RuntimeException("configuration unassigned!");
		
		Logger.getInstance().debug.info("Processing incoming DSKPP message.", null);

		// This exception is thrown before the try and is marked fatal, so it always goes straight
		// to the caller without a status response.
		Session session = getSessionForIncomingMessage(configuration);
		if(session == null) 
			{
			String msg = "No applicable session for incoming DSKPP message.";
			Logger.getInstance().system.warning(msg, null); 
			throw new DSKPPException(StatusCode.ABORT, "No session could be applied to incoming message.", true);
			}
		
		try
			{
			// Extensions are handled before the version and direction checks, so the echo list is
			// reset and critical extensions are checked even for a message rejected below.
			handleIncomingExtensions(configuration, session);

			if(!AbstractDSKPP.DSKPP_VERSION.toLowerCase().equals(getVersion().toLowerCase()))
				{
	            String msg = "Incompatible version ["+getVersion()+"] of incoming DSKPP message.";
				Logger.getInstance().system.warning(msg, session.getSessionId()); 
				throw new DSKPPException(StatusCode.UNSUPPORTED_VERSION, "Message has unsupported version ("+getVersion()+").");				
				}

			// Rejects a message whose direction equals the local role, e.g. a client configuration
			// receiving a client request.
			if (!isAllowedRequest(configuration))// check protocol
				{
	            String msg = "Incoming DSKPP message is not allowed for this configuration.";
				Logger.getInstance().system.warning(msg, session.getSessionId()); 				
				throw new DSKPPException(StatusCode.MALFORMED_REQUEST, "Message is not allowed for this configuration.");
				}

			AbstractDSKPP response = null;
			// On a client request the received text is added to the session before onProcess; on a
			// server message it is added after, so it is not recorded if onProcess throws.
			if (isClientRequest())// client -> server
			{
				session.addMessage(message);
				response = onProcess(session, configuration);
				// onProcess must return a response that is not yet initialized, because init may
				// run only once, either below or later.
				if((response != null)&&(response.isInitialized())) throw new RuntimeException("Responce initialized!");
			} else //server -> client
				{
				response = onProcess(session, configuration);
				if(response != null)
					{
					if(response.isInitialized()) throw new RuntimeException("Response initialized!");
					}
				session.addMessage(message);
				}

			// With initialize true the response is built and encoded now with this session;
			// otherwise the session is parked in the response for a later init(null,
			// configuration). A null response is returned as is.
			if(response != null)
			{
				if (initialize) response.init(session, configuration);  
				else response.addSession(session);
			}
			return response;
		} catch (DSKPPException e)
		{
            Logger.getInstance().system.warning(e.getMessage(), session.getSessionId());
            return handleOnProcessException(session, e);
		} catch (XMLException e)
		{
            // XML errors become non-fatal ABORT exceptions thrown straight to the caller,
            // bypassing the status-response path.
            Logger.getInstance().system.warning(e.getMessage(), session.getSessionId());
			throw new DSKPPException(StatusCode.ABORT, "Invalid xml: " + e.getMessage());
		}
	}

	/**
	 * Fatal exceptions are logged and rethrown, so no status response is built; otherwise the
	 * subclass decides, and DSKPPServerResponse rethrows as well.
	 */
	protected AbstractDSKPP handleOnProcessException(Session session, DSKPPException e) throws DSKPPException
	{
		if(e.isFatal()) 
			{
            String msg = "Fatal exception thrown. No status response will be generated.";
			Logger.getInstance().system.warning(msg, session.getSessionId()); 
			throw e; 			
			}
		return onHandleOnProcessException(session,e);
	}

	protected abstract AbstractDSKPP onHandleOnProcessException(Session session, DSKPPException e) throws DSKPPException;

	/**
	 * Example: a server configuration (isClient false) receiving a client request (isClientRequest
	 * true) gives true; matching values give false.
	 */
	private boolean isAllowedRequest(IConfiguration configuration)
	{
		return configuration.isClient() != this.isClientRequest();
	}

	protected abstract boolean isClientRequest();

	protected abstract Session getSessionForIncomingMessage(IConfiguration configuration); 

	/**
	 * Clears the echo list, then walks each non-empty extension. Info extensions from the sending
	 * side (ClientInfoType from a client, ServerInfoType from a server) are queued for echo. Every
	 * extension except a ClientInfoType holding the client session id is passed to extension
	 * support. A critical extension reported unknown raises UNKNOWN_CRITICAL_EXTENSION, and one
	 * reported rejected raises ABORT.
	 */
	private void handleIncomingExtensions(IConfiguration configuration, Session session) throws DSKPPException
	{
		Logger.getInstance().debug.info("Handling extensions attached to incoming DSKPP message.", session.getSessionId());

		Vector echos = session.getEchoExtensions();
		echos.removeAllElements();
		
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
						// info extensions of the sending side are echoed back
						if(((isClientRequest())&&((extension instanceof ClientInfoType)))||
							((!isClientRequest())&&((extension instanceof ServerInfoType))))
						{
							echos.addElement(extension);
						}
						
						// process extension
						IExtensionSupport support = configuration.getExtensionSupport();
						// With no extension support configured, critical extensions are not
						// checked at all.
						if (support != null)
						{
							// the client session id extension is not passed on to the extension support
							if(extension instanceof ClientInfoType)
							{
								// Decoded with the platform default charset.
								String clientInfo = new String(((ClientInfoType)extension).getData().getByteArrayValue()); 
								if((!StringUtils.isEmpty(clientInfo))&&(clientInfo.startsWith(Session.CLIENT_SESSION_ID_PREFIX)))
									continue;								
							}
							
							int res = support.handleIncomingExtension(extension, session);
							// The result matters only for critical extensions; any result for a
							// non-critical extension is ignored.
							if (extension.isSetCritical())
							{
								if (res == IExtensionSupport.ExtensionResult.EXTENSION_UNKNOWN)
								{
		                            String msg = "Received critical extension was unknown.";
									Logger.getInstance().system.warning(msg, session.getSessionId()); 
									throw new DSKPPException(StatusCode.UNKNOWN_CRITICAL_EXTENSION,
											"Received critical extension was unknown.");
								} else if (res == IExtensionSupport.ExtensionResult.EXTENSION_REJECTED)
								{
		                            String msg = "Received critical extension was rejected.";
									Logger.getInstance().system.warning(msg, session.getSessionId()); 
									throw new DSKPPException(StatusCode.ABORT,
											"Received critical extension was rejected.");
								}
							}
						}
					}
				}
		}
	}

	/**
	 * Retrieves the extensions for the DSKPP protocol message.
	 * 
	 * @return
	 *        the list of extensions, or null if no extensions are defined.
	 */
	protected abstract ExtensionsType getExtensionsType();

	/**
	 * Called by init after onInit and before outgoing extensions are attached.
	 */
	protected abstract void setSessionForOutgoingMessage(Session session);

	/**
	 * Unlike incoming handling, this requires an extensions container; it appends the support's
	 * outgoing extensions first and the queued echoes after them.
	 */
	private void handleOutgoingExtensions(IConfiguration configuration, Session session)
	{
		Logger.getInstance().debug.info("Attaching extensions to outgoing DSKPP message.", session.getSessionId());

		ExtensionsType ext = getExtensionsType();
		if (ext == null) throw new RuntimeException("extensionsType unassigned!");
		
		IExtensionSupport support = configuration.getExtensionSupport();
		if (support != null)
		{
			Vector exts = support.getOutgoingExtensions(session);
			if (exts != null)
			{
	             AbstractExtensionType[] outgoing = (AbstractExtensionType[]) ArrayUtils.toArray(exts,new AbstractExtensionType[exts.size()]);
	             
				 if (outgoing != null)
					for (int i = 0; i < outgoing.length; i++)
					{
						ext.addExtension(outgoing[i]);
					}
			}
		}
		addEchoExtensionsToMessage(session, ext);
		
	}

	/**
	 * Moves all queued echo extensions into ext and empties the queue; with a null ext the queue
	 * is left untouched.
	 */
	protected void addEchoExtensionsToMessage(Session session, ExtensionsType ext)
	{
		// add echo extensions
		Vector echos = session.getEchoExtensions();
		if(ext!=null)
		{
			for(int i=0;i<echos.size();i++)
			{
				ext.addExtension((AbstractExtensionType)echos.elementAt(i));
			}
			echos.removeAllElements();
		}		
	}

	/**
	 * Called when the protocol message is encoded for transmission.
	 * 
	 * @return
	 *        the encoded protocol data, either as text or binary. Must not be null.
	 */
	public abstract String encode();

	/**
	 * Initializes the logical elements of the DSKPP protocol message, typically the items being sent, received or processed.
	 * 
	 * @param session
	 * @param configuration
	 * @throws DSKPPException
	 */
	protected abstract void onInit(Session session, IConfiguration configuration) throws DSKPPException;
	
	/**
	 * A null session means the session parked by process is used, and it is cleared so it cannot
	 * be reused. The steps run in order: onInit builds the content, setSessionForOutgoingMessage
	 * adds session data, extensions are attached, then the message is encoded and recorded before
	 * it is marked initialized.
	 */
	public final void init(Session session, IConfiguration configuration) throws DSKPPException, XMLException
	{
		if (session == null) 
			{
			session = mSession;
			if(session == null) throw new RuntimeException("session unassigned!");
			mSession = null;
			}
		
		if (configuration == null) throw new RuntimeException("configuration unassigned!");
		if (isInitialized()) throw new RuntimeException("Already initialized!");
		
		Logger.getInstance().debug.info("Initializing outgoing DSKPP message.", session.getSessionId());

		this.onInit(session,configuration);
	
		this.setSessionForOutgoingMessage(session);
		
		handleOutgoingExtensions(configuration, session);
		
		// Encoding comes after the extensions are attached, so the text recorded in the session
		// includes them.
		session.addMessage(this.encode());
		
		this.setInitialized(true);
	}

	protected abstract AbstractDSKPP onProcess(Session session, IConfiguration configuration) throws DSKPPException;
	
	/**
	 * Stores the session for a later init(null, configuration).
	 */
	private void addSession(Session session)
	{
		mSession = session;
	}
}

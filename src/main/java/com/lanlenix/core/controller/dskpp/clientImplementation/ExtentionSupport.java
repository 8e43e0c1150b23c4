/*
 * Keeps the extensions a server sends so the client can read them back later.
 * handleIncomingExtension files password-type and profile-name extensions in a table under two
 * fixed keys, and getIncommingExtension looks them up by those keys. Each key holds one value, so
 * a later extension of the same kind replaces the earlier one. No outgoing extensions are
 * produced.
 */
package com.lanlenix.core.controller.dskpp.clientImplementation;

import com.lanlenix.core.controller.dskpp.IExtensionSupport;
import com.lanlenix.core.controller.dskpp.Session;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.AbstractExtensionType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.PasswordType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.ProfileNameType;

import java.util.Hashtable;
import java.util.Vector;

public class ExtentionSupport implements IExtensionSupport {

	
	public static final String PASSWORD_TYPE_EXTENSION = "com.lanlenix.core.controller.dskpp.PASSWORD_TYPE_EXTENSION";
	public static final String PROFILE_NAME_TYPE_EXTENSION = "com.lanlenix.core.controller.dskpp.PROFILE_NAME_TYPE_EXTENSION";
	
	/**
	 * Hashtable refuses null keys and values; a null extension never reaches put because
	 * instanceof is false for null, so it is reported as unknown.
	 */
	private Hashtable recivedExtentions = new Hashtable();
	
	/**
	 * Returns EXTENSION_OK when the extension is stored and EXTENSION_UNKNOWN when its type is not
	 * recognised.
	 */
	public int handleIncomingExtension(AbstractExtensionType aExtension,
			Session session) {
		int status = IExtensionSupport.ExtensionResult.EXTENSION_UNKNOWN;
		if ( aExtension instanceof PasswordType) {
			// We know the password type: static / one time
			recivedExtentions.put(PASSWORD_TYPE_EXTENSION,aExtension);
			status = IExtensionSupport.ExtensionResult.EXTENSION_OK;
		} else if(aExtension instanceof ProfileNameType) {
			recivedExtentions.put(PROFILE_NAME_TYPE_EXTENSION,aExtension);
			status = IExtensionSupport.ExtensionResult.EXTENSION_OK;
		} 
		
		return status;
	}

	
	/**
	 * 
	 * @param aExtentionId
	 * @return the specified incomming extension
	 */
	public AbstractExtensionType getIncommingExtension(String aExtentionId) {
		// Returns null for an id that was never stored; the cast holds because only extension
		// objects are put in the table.
		return (AbstractExtensionType) recivedExtentions.get(aExtentionId);
	}
	
	/**
	 * Returns null rather than an empty Vector.
	 */
	public Vector getOutgoingExtensions(Session session) {
		// nothing for now
		return null;
	}

}

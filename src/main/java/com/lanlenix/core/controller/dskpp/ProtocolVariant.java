package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.controller.dskpp.identifier.IdentifierSet;
import com.lanlenix.core.controller.dskpp.identifier.KeyProtectionMethod;

import java.util.Vector;

/**
 * This class is used to store the different variants of the protocol that are 
 * supported between client and server.
 */
public class ProtocolVariant
{
	// member fields
	private final IdentifierSet keyProtectionMethods = new IdentifierSet();
	/**
	 * Fixed at construction; there is no setter, so a variant never changes pass type after it is
	 * created.
	 */
	private final PassType passType;
	private final Vector payloadList = new Vector();

	/**
	 * Creates an variation of the protocol using the specified pass type.
	 * 
	 * @param type - the pass type to be supported.
	 */
	public ProtocolVariant(final PassType type)
	{
		passType = type;
	}

	/**
	 * Retrieves the supported pass type.
	 * 
	 * @return the pass type supported by this protocol variant.
	 */
	public PassType getPassType()
	{
		return passType;
	}

	/**
	 * Retrieves the supported key protection methods.
	 * 
	 * @return the key protection methods
	 */
	public IdentifierSet getSupportedKeyProtectionMethods()
	{
		// The live set is returned, not a copy, so identifiers added by callers through it change
		// this variant.
		return keyProtectionMethods;
	}

	/** @return the list of payload types */
	public Vector getPayloadList()
	{
		// The live Vector is returned; callers add and read payload types through it directly.
		return (payloadList);
	}

	/**
	 * Stores a supported key protection method.  Multiple key protection methods 
	 * can be supported.  This is useful on the client as a client can store a 
	 * list of key protection methods that it supports for a variant of the 
	 * protocol.  On the server only one key protection method should be set.
	 * 
	 * @param keyProtectionMethod - to be supported by the protocol variant.
	 */
	public void addSupportedKeyProtectionMethod(
			final KeyProtectionMethod keyProtectionMethod)
	{
		keyProtectionMethods.addIdentifier(keyProtectionMethod);
	}

	/**
	 * Retrieves the key protection method stored on the protocol variant.  Used
	 * by the server to retrieve key protection method selected by the client.
	 * 
	 * @return the key protection method
	 */
	public KeyProtectionMethod getKeyProtectionMethod()
	{
		// Only the first identifier is returned, so on the server exactly one method should be
		// stored. With several methods stored on the client, the rest are ignored here.
		return ((KeyProtectionMethod) keyProtectionMethods.getFirstIdentifier());
	}

	//////////////////////////////////////////////////////////////////////////

	/**
	 * @return a textual representation of this object
	 */
	public String toString()
	{
		// The key protection set is printed through its own toString.
		return "ProtocolVariant: " + passType + "(" + keyProtectionMethods + ")";
	}
}

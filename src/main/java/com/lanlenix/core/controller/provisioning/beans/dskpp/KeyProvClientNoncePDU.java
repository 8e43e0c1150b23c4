/*
 * Holds the KeyProvClientNonce message as Version, SessionID and Status attributes plus three
 * child beans: authentication data, an encrypted nonce and extensions. The constructor fills each
 * child slot with one default bean inside a one-element Vector, so the getters can return it with
 * firstElement without any prior setup. Mandatory and optional child queries hand out the holder
 * vectors, while getOrderdChildren hands out the beans themselves in content-model order.
 * saveAttribute and getAttributes move the three attributes in from and out to name/value pairs.
 */
package com.lanlenix.core.controller.provisioning.beans.dskpp;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;
import com.lanlenix.core.controller.provisioning.beans.xs.Base64Binary;

import java.util.Vector;

//<!ELEMENT KeyProvClientNonce ( AuthenticationData ,
// EncryptedNonce , Extensions? )>
// <!ATTLIST KeyProvClientNonce Version CDATA #REQUIRED SessionID CDATA #REQUIRED
// Status CDATA #IMPLIED>
public class KeyProvClientNoncePDU extends XMLBean
{
	private String mVersion;

	private StatusCode mStatus;

	private String mSessionID;

	private Vector mAuthenticationData;

	private Vector mEncryptedNonce;

	private Vector mExtensions;

	/**
	 * Creates a new instance of KeyProvClientNoncePDU
	 */
	public KeyProvClientNoncePDU()
	{
		super("KeyProvClientNonce", NamespaceHelper.DSKPP);
		mVersion = "";
		// Status starts as CONTINUE, so getAttributes writes "Continue" until a parsed Status
		// attribute replaces it.
		mStatus = StatusCode.CONTINUE;
		mSessionID = "";
		// Each holder is expected to keep exactly one element, because every getter and
		// getOrderdChildren calls firstElement, which throws NoSuchElementException on an empty
		// Vector.
		mAuthenticationData = new Vector(1);
		mEncryptedNonce = new Vector(1);
		mExtensions = new Vector(1);
		mAuthenticationData.addElement(new AuthenticationDataType("AuthenticationData"));
		mEncryptedNonce.addElement(new Base64Binary("EncryptedNonce", NamespaceHelper.DSKPP));
		mExtensions.addElement(new ExtensionsType("Extensions"));
	}

	public String getVersion()
	{
		return mVersion;
	}

	public void setVersion(String aVersion)
	{
		mVersion = aVersion;
	}

	public void setSessionID(String aSessionID)
	{
		mSessionID = aSessionID;
	}

	public String getSessionID()
	{
		return mSessionID;
	}

	public void setAuthenticationData(AuthenticationDataType aAuthData)
	{
		// Clearing before adding keeps the holder at one element; appending instead would leave
		// the old bean first, and firstElement would keep returning it.
		mAuthenticationData.removeAllElements();
		mAuthenticationData.addElement(aAuthData);
	}

	public AuthenticationDataType getAuthenticationData()
	{
		return (AuthenticationDataType) mAuthenticationData.firstElement();
	}

	public Base64Binary getEncryptedNonce()
	{
		return (Base64Binary) mEncryptedNonce.firstElement();
	}

	public ExtensionsType getExtensions()
	{
		return (ExtensionsType) mExtensions.firstElement();
	}

	public XmlObject getNewInstance()
	{
		return new KeyProvClientNoncePDU();
	}

	public Vector getOptionalChildren()
	{
		Vector aChildren = new Vector();
		// Only Extensions is optional here; the vector holds the holder Vector, not the bean
		// inside it.
		aChildren.addElement(mExtensions);
		return aChildren;
	}

	public Vector getMandatoryChildren()
	{
		Vector aChildren = new Vector();
		// AuthenticationData and EncryptedNonce are the two children the content model requires.
		aChildren.addElement(mAuthenticationData);
		aChildren.addElement(mEncryptedNonce);
		return aChildren;
	}

	public Vector getOrderdChildren()
	{
		Vector aChildren = new Vector();
		// The order AuthenticationData, EncryptedNonce, Extensions follows the element's content
		// model shown above the class.
		aChildren.addElement(mAuthenticationData.firstElement());
		aChildren.addElement(mEncryptedNonce.firstElement());
		aChildren.addElement(mExtensions.firstElement());
		return aChildren;
	}

	public void saveAttribute(Pair aAttribute)
	{
		// Unknown attribute names are ignored; a Status value that StatusCode.parse does not
		// recognise leaves mStatus null.
		if ("Version".equals(aAttribute.getName()))
			mVersion = aAttribute.getValue();
		else if ("SessionID".equals(aAttribute.getName()))
			mSessionID = aAttribute.getValue();
		else if ("Status".equals(aAttribute.getName()))
			mStatus = StatusCode.parse(aAttribute.getValue());
	}

	public Vector getAttributes()
	{
		Vector aAttributes = new Vector();
		aAttributes.addElement(new Pair("Version", mVersion));
		aAttributes.addElement(new Pair("SessionID", mSessionID));
		// A null status, for example after parsing an unknown Status value, is written as an empty
		// string.
		aAttributes.addElement(new Pair("Status", mStatus != null ? mStatus.getName() : ""));
		return aAttributes;
	}
}

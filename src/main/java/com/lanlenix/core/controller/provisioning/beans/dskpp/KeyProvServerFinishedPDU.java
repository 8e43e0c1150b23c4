/*
 * Holds the KeyProvServerFinished message as Version, SessionID and Status attributes plus key
 * package, MAC and extensions child beans. Each child is created up front as a single default bean
 * wrapped in a one-element Vector, and the typed getters read it back with firstElement. All three
 * children are reported as optional holder vectors, and getOrderdChildren gives the beans in
 * content-model order. saveAttribute fills the attributes from parsed pairs, and getAttributes
 * turns them back into pairs.
 */
package com.lanlenix.core.controller.provisioning.beans.dskpp;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;

import java.util.Vector;

//<!ELEMENT KeyProvServerFinished ( KeyPackage?, Mac?, Extensions? )
// <!ATTLIST KeyProvServerFinished Version CDATA #REQUIRED SessionID CDATA
// #REQUIRED Status CDATA #REQUIRED>
public class KeyProvServerFinishedPDU extends XMLBean
{
	private String mVersion;

	private StatusCode mStatus;

	private String mSessionID;

	private Vector mKeyPackage;

	private Vector mMac;

	private Vector mExtensions;

	/**
	 * Creates a new instance of KeyProvServerFinishedPDU
	 */
	public KeyProvServerFinishedPDU()
	{
		super("KeyProvServerFinished", NamespaceHelper.DSKPP);
		mVersion = "";
		// Status starts as SUCCESS, so a freshly built message reports "Success" unless setStatus
		// or a parsed attribute changes it.
		mStatus = StatusCode.SUCCESS;
		mSessionID = "";
		mKeyPackage = new Vector(1);
		mMac = new Vector(1);
		mExtensions = new Vector(1);
		// The default children are named to match the element names they stand for in the content
		// model above.
		mKeyPackage.addElement(new KeyPackageType("KeyPackage"));
		mMac.addElement(new MacType("Mac"));
		mExtensions.addElement(new ExtensionsType("Extensions"));
	}

	public void setVersion(String aVersion)
	{
		mVersion = aVersion;
	}

	public String getVersion()
	{
		return mVersion;
	}

	public void setStatus(StatusCode aStatus)
	{
		mStatus = aStatus;
	}

	public StatusCode getStatus()
	{
		return mStatus;
	}

	public void setSessionID(String aSessionID)
	{
		mSessionID = aSessionID;
	}

	public KeyPackageType getKeyPackage()
	{
		return (KeyPackageType) mKeyPackage.firstElement();
	}

	public MacType getMac()
	{
		return (MacType) mMac.firstElement();
	}

	public ExtensionsType getExtensions()
	{
		return (ExtensionsType) mExtensions.firstElement();
	}

	public XmlObject getNewInstance()
	{
		return new KeyProvServerFinishedPDU();
	}

	public Vector getOptionalChildren()
	{
		Vector aChildren = new Vector();
		// Every child of this element is optional, so all three holder Vectors go in this list.
		aChildren.addElement(mKeyPackage);
		aChildren.addElement(mMac);
		aChildren.addElement(mExtensions);
		return aChildren;
	}

	public Vector getOrderdChildren()
	{
		Vector aChildren = new Vector();
		// KeyPackage, Mac, Extensions is the order the content model gives.
		aChildren.addElement(mKeyPackage.firstElement());
		aChildren.addElement(mMac.firstElement());
		aChildren.addElement(mExtensions.firstElement());
		return aChildren;
	}

	public void saveAttribute(Pair aAttribute)
	{
		// Unrecognised attribute names fall through all branches and are dropped.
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
		// The status name is taken directly, with no empty-string fallback for a null status.
		aAttributes.addElement(new Pair("Status", mStatus.getName()));
		return aAttributes;
	}
}

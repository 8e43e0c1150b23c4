/*
 * Holds the KeyProvServerHello message: Version, SessionID and Status attributes plus seven child
 * beans covering algorithms, key type, encryption key, key package format, payload and extensions.
 * The constructor builds one default bean per child and wraps each in a one-element Vector, so
 * each typed getter returns that bean through firstElement. Every child is listed as optional, the
 * mandatory list is empty, and getOrderdChildren returns the beans in content-model order.
 * Attributes travel in through saveAttribute and out through getAttributes as name/value pairs.
 */
package com.lanlenix.core.controller.provisioning.beans.dskpp;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;
import com.lanlenix.core.controller.provisioning.beans.xmldsig.KeyInfoType;
import com.lanlenix.core.controller.provisioning.beans.xs.StringType;

import java.util.Vector;

//<!ELEMENT KeyProvServerHello (EncryptionAlgorithm?, MacAlgorithm?, KeyType?,
// EncryptionKey?, KeyPackageFormat?,
// Payload?, Extensions?)
// <!ATTLIST KeyProvServerHello Version CDATA #REQUIRED SessionID CDATA
// #REQUIRED Status CDATA #REQUIRED>
public class KeyProvServerHelloPDU extends XMLBean
{
	private String mVersion;

	private StatusCode mStatus;

	private String mSessionID;

	private Vector mEncryptionAlgorithm;

	private Vector mMacAlgorithm;

	private Vector mKeyType;

	private Vector mEncryptionKey;

	private Vector mKeyPackageFormat;

	private Vector mPayload;

	private Vector mExtensions;

	/**
	 * Creates a new instance of KeyProvServerHelloPDU
	 */
	public KeyProvServerHelloPDU()
	{
		super("KeyProvServerHello", NamespaceHelper.DSKPP);
		mVersion = "";
		// Unlike the other PDUs, status starts unset, so getAttributes writes an empty Status
		// until setStatus or a parsed attribute supplies one.
		mStatus = null;
		mSessionID = "";
		mEncryptionAlgorithm = new Vector(1);
		mMacAlgorithm = new Vector(1);
		mKeyType = new Vector(1);
		mEncryptionKey = new Vector(1);
		mKeyPackageFormat = new Vector(1);
		mPayload = new Vector(1);
		mExtensions = new Vector(1);
		// Four children are plain strings, EncryptionKey is an XML-signature KeyInfoType placed in
		// the DSKPP namespace, and Payload and Extensions are DSKPP complex types.
		mEncryptionAlgorithm.addElement(new StringType("EncryptionAlgorithm", NamespaceHelper.DSKPP));
		mMacAlgorithm.addElement(new StringType("MacAlgorithm", NamespaceHelper.DSKPP));
		mKeyType.addElement(new StringType("KeyType", NamespaceHelper.DSKPP));
		// The KeyInfoType is given the element name EncryptionKey, not its own default name, so it
		// matches the content model.
		mEncryptionKey.addElement(new KeyInfoType("EncryptionKey", NamespaceHelper.DSKPP));
		mKeyPackageFormat.addElement(new StringType("KeyPackageFormat", NamespaceHelper.DSKPP));
		mPayload.addElement(new PayloadType("Payload"));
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

	public String getSessionID()
	{
		return mSessionID;
	}

	public StringType getMacAlgorithm()
	{
		return (StringType) mMacAlgorithm.firstElement();
	}

	public StringType getKeyType()
	{
		return (StringType) mKeyType.firstElement();
	}

	public StringType getEncryptionAlgorithm()
	{
		return (StringType) mEncryptionAlgorithm.firstElement();
	}

	public StringType getKeyPackageFormat()
	{
		return (StringType) mKeyPackageFormat.firstElement();
	}

	public PayloadType getPayload()
	{
		return (PayloadType) mPayload.firstElement();
	}

	public KeyInfoType getEncryptionKey()
	{
		return (KeyInfoType) mEncryptionKey.firstElement();
	}

	public ExtensionsType getExtensions()
	{
		return (ExtensionsType) mExtensions.firstElement();
	}

	public XmlObject getNewInstance()
	{
		return new KeyProvServerHelloPDU();
	}

	public Vector getOptionalChildren()
	{
		Vector aChildren = new Vector();
		// All seven children are optional in the content model, so all seven holder Vectors are
		// listed here.
		aChildren.addElement(mEncryptionAlgorithm);
		aChildren.addElement(mMacAlgorithm);
		aChildren.addElement(mKeyType);
		aChildren.addElement(mEncryptionKey);
		aChildren.addElement(mKeyPackageFormat);
		aChildren.addElement(mPayload);
		aChildren.addElement(mExtensions);
		return aChildren;
	}

	public Vector getMandatoryChildren()
	{
		// An empty list, since no child of this element is required.
		return new Vector();
	}

	public Vector getOrderdChildren()
	{
		Vector aChildren = new Vector();
		// Order must match the content model: EncryptionAlgorithm, MacAlgorithm, KeyType,
		// EncryptionKey, KeyPackageFormat, Payload, Extensions.
		aChildren.addElement(mEncryptionAlgorithm.firstElement());
		aChildren.addElement(mMacAlgorithm.firstElement());
		aChildren.addElement(mKeyType.firstElement());
		aChildren.addElement(mEncryptionKey.firstElement());
		aChildren.addElement(mKeyPackageFormat.firstElement());
		aChildren.addElement(mPayload.firstElement());
		aChildren.addElement(mExtensions.firstElement());
		return aChildren;
	}

	public void saveAttribute(Pair aAttribute)
	{
		// Names are matched exactly and case-sensitively; anything other than Version, SessionID
		// or Status is ignored.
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
		// Guards the null default status and the null that StatusCode.parse returns for an unknown
		// value, writing an empty string for either.
		aAttributes.addElement(new Pair("Status", mStatus == null ? "" : mStatus.getName()));
		return aAttributes;
	}
}

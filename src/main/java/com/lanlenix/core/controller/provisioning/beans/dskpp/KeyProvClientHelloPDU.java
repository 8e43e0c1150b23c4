package com.lanlenix.core.controller.provisioning.beans.dskpp;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;
import com.lanlenix.core.controller.provisioning.beans.xs.Base64Binary;

import java.util.Vector;

//<!ELEMENT KeyProvClientHello ( DeviceIdentifierData?, ClientNonce?,
// SupportedKeyTypes, SupportedEncryptionAlgorithms, SupportedMacAlgorithms,
// SupportedProtocolVariants?, SupportedKeyPackages?, AuthenticationData?,
// Extensions? )>
// <!ATTLIST KeyProvClientHello Version CDATA #REQUIRED>
public class KeyProvClientHelloPDU extends XMLBean
{
	/**
	 * Each Vector holds exactly one child, created in the constructor. Unlike the child types,
	 * these getters do not call touch().
	 */
	private String mVersion;

	private Vector mDeviceIdentifierData;

	private Vector mClientNonce;

	private Vector mSupportedKeyTypes;

	private Vector mSupportedEncryptionAlgorithms;

	private Vector mSupportedMacAlgorithms;

	private Vector mSupportedProtocolVariants;

	private Vector mSupportedKeyPackages;

	private Vector mAuthenticationData;

	private Vector mExtensions;

	/**
	 * Creates a new instance of KeyProvClientHelloPDU
	 */
	public KeyProvClientHelloPDU()
	{
		super("KeyProvClientHello", NamespaceHelper.DSKPP);
		// Version is never null here. getAttributes always writes it, so it goes out as Version=""
		// until it is set.
		mVersion = "";
		mDeviceIdentifierData = new Vector(1);
		mClientNonce = new Vector(1);
		mSupportedKeyTypes = new Vector(1);
		mSupportedEncryptionAlgorithms = new Vector(1);
		mSupportedMacAlgorithms = new Vector(1);
		mSupportedProtocolVariants = new Vector(1);
		mSupportedKeyPackages = new Vector(1);
		mAuthenticationData = new Vector(1);
		mExtensions = new Vector(1);
		mDeviceIdentifierData.addElement(new DeviceIdentifierDataType("DeviceIdentifierData"));
		mClientNonce.addElement(new Base64Binary("ClientNonce", NamespaceHelper.DSKPP));
		mSupportedKeyTypes.addElement(new AlgorithmsType("SupportedKeyTypes"));
		mSupportedEncryptionAlgorithms.addElement(new AlgorithmsType("SupportedEncryptionAlgorithms"));
		mSupportedMacAlgorithms.addElement(new AlgorithmsType("SupportedMacAlgorithms"));
		mSupportedProtocolVariants.addElement(new ProtocolVariantsType("SupportedProtocolVariants"));
		mSupportedKeyPackages.addElement(new KeyPackagesFormatType("SupportedKeyPackages"));
		mAuthenticationData.addElement(new AuthenticationDataType("AuthenticationData"));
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

	public DeviceIdentifierDataType getDeviceIdentifierData()
	{
		return (DeviceIdentifierDataType) mDeviceIdentifierData.firstElement();
	}

	/**
	 * The client nonce of two-pass DSKPP; empty when the element is absent.
	 */
	public byte[] getClientNonce()
	{
		return ((Base64Binary) mClientNonce.firstElement()).getByteArrayValue();
	}

	public AlgorithmsType getSupportedKeyTypes()
	{
		return (AlgorithmsType) mSupportedKeyTypes.firstElement();
	}

	public AlgorithmsType getSupportedEncryptionAlgorithms()
	{
		return (AlgorithmsType) mSupportedEncryptionAlgorithms.firstElement();
	}

	public AlgorithmsType getSupportedMacAlgorithms()
	{
		return (AlgorithmsType) mSupportedMacAlgorithms.firstElement();
	}

	public ProtocolVariantsType getSupportedProtocolVariants()
	{
		return (ProtocolVariantsType) mSupportedProtocolVariants.firstElement();
	}

	public KeyPackagesFormatType getSupportedKeyPackages()
	{
		return (KeyPackagesFormatType) mSupportedKeyPackages.firstElement();
	}

	public AuthenticationDataType getAuthenticationData()
	{
		return (AuthenticationDataType) mAuthenticationData.firstElement();
	}

	public ExtensionsType getExtensions()
	{
		return (ExtensionsType) mExtensions.firstElement();
	}

	public XmlObject getNewInstance()
	{
		// Builds a fresh PDU with default children. Nothing is copied from this one.
		return new KeyProvClientHelloPDU();
	}

	/**
	 * The three algorithm lists are required by the DTD, so they are the only mandatory children.
	 */
	public Vector getMandatoryChildren()
	{
		Vector aChildren = new Vector();
		aChildren.addElement(mSupportedKeyTypes);
		aChildren.addElement(mSupportedEncryptionAlgorithms);
		aChildren.addElement(mSupportedMacAlgorithms);
		return aChildren;
	}

	/**
	 * Everything marked "?" in the DTD is listed here as optional.
	 */
	public Vector getOptionalChildren()
	{
		Vector aChildren = new Vector();
		aChildren.addElement(mDeviceIdentifierData);
		aChildren.addElement(mClientNonce);
		aChildren.addElement(mSupportedProtocolVariants);
		aChildren.addElement(mSupportedKeyPackages);
		aChildren.addElement(mAuthenticationData);
		aChildren.addElement(mExtensions);
		return aChildren;
	}

	/**
	 * Emission order must match the DTD sequence; reordering these lines changes the XML produced.
	 */
	public Vector getOrderdChildren()
	{
		Vector aChildren = new Vector();
		aChildren.addElement(mDeviceIdentifierData.firstElement());
		aChildren.addElement(mClientNonce.firstElement());
		aChildren.addElement(mSupportedKeyTypes.firstElement());
		aChildren.addElement(mSupportedEncryptionAlgorithms.firstElement());
		aChildren.addElement(mSupportedMacAlgorithms.firstElement());
		aChildren.addElement(mSupportedProtocolVariants.firstElement());
		aChildren.addElement(mSupportedKeyPackages.firstElement());
		aChildren.addElement(mAuthenticationData.firstElement());
		aChildren.addElement(mExtensions.firstElement());
		return aChildren;
	}

	public void saveAttribute(Pair aAttribute)
	{
		// Only the "Version" attribute is kept, matched case-sensitively. Any other attribute is
		// ignored.
		if ("Version".equals(aAttribute.getName()))
			mVersion = aAttribute.getValue();
	}

	public Vector getAttributes()
	{
		Vector aAttributes = new Vector();
		// Exactly one attribute is always written.
		aAttributes.addElement(new Pair("Version", mVersion));
		return aAttributes;
	}
}

/*
 * Represents a base64 MAC value together with an optional MacAlgorithm attribute. The MAC is
 * stored as base64 text: setByteArrayValue encodes raw bytes into it and getByteArrayValue decodes
 * it back, while saveContent and getContent exchange the text unchanged. Before either setter or
 * saveContent runs, the stored value is null.
 */
package com.lanlenix.core.controller.provisioning.beans.dskpp;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;
import com.lanlenix.core.util.crypt.coder.Base64;

import java.util.Vector;

// <xs:complexType name="MacType">
// <xs:simpleContent>
// <xs:extension base="xs:base64Binary">
// <xs:attribute name="MacAlgorithm" type="xs:anyURI" use="optional"/>
// </xs:extension>
// </xs:simpleContent>
// </xs:complexType>
public class MacType extends XMLBean
{
	private String mMacAlgorithm;

	/**
	 * Holds the base64 text of the MAC, not raw bytes; null until a value is set or content is
	 * saved.
	 */
	private String mTheMac;

	/**
	 * Creates a new instance of MacType
	 */
	public MacType(String aName)
	{
		super(aName, NamespaceHelper.DSKPP);
		mMacAlgorithm = "";
	}

	public String getMacAlgorithm()
	{
		touch();
		return mMacAlgorithm;
	}

	public void setMacAlgorithm(String aMacAlgorithm)
	{
		touch();
		mMacAlgorithm = aMacAlgorithm;
	}

	public void setByteArrayValue(byte[] aSet)
	{
		touch();
		// Bytes are encoded here, so getContent and getStringValue later return the base64 text.
		mTheMac = Base64.encode(aSet);
	}

	public byte[] getByteArrayValue()
	{
		touch();
		// Decodes the stored text on each call.
		return Base64.decode(mTheMac);
	}

	public String getStringValue()
	{
		// Returns the same base64 text as getContent, with no touch call.
		return mTheMac;
	}

	public void saveAttribute(Pair aAttribute)
	{
		if ("MacAlgorithm".equals(aAttribute.getName()))
			mMacAlgorithm = aAttribute.getValue();
	}

	public void saveContent(String aContent)
	{
		// Parsed content is stored as-is, with no base64 check; bad text shows up only when
		// getByteArrayValue decodes it.
		mTheMac = aContent;
	}

	public String getContent()
	{
		return mTheMac;
	}

	public Vector getAttributes()
	{
		Vector aAttributes = new Vector();
		aAttributes.addElement(new Pair("MacAlgorithm", mMacAlgorithm));
		return aAttributes;
	}

	public XmlObject getNewInstance()
	{
		// The new instance copies only the element name; algorithm and MAC value start empty.
		return new MacType(mName);
	}
}

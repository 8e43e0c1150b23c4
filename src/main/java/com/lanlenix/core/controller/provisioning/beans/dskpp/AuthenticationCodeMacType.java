package com.lanlenix.core.controller.provisioning.beans.dskpp;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.xs.Base64Binary;
import com.lanlenix.core.controller.provisioning.beans.xs.IntType;

import java.util.Vector;

// <xs:complexType name="AuthenticationMacType">
// <xs:sequence>
// <xs:element name="Nonce" type="dskpp:NonceType" minOccurs="0"/>
// <xs:element name="IterationCount" type="xs:int" minOccurs="0"/>
// <xs:element name="Mac" type="dskpp:MacType"/>
// </xs:sequence>
// </xs:complexType>
public class AuthenticationCodeMacType extends XMLBean
{
	// 1 elem
	private Vector mNonce;

	// 1 elem
	private Vector mIterationCount;

	// 1 elem
	private Vector mMac;

	/**
	 * Each Vector holds exactly one child, created here, and the getters return that child. The
	 * getters call touch() first, so even a read touches this element.
	 */
	public AuthenticationCodeMacType(String aName)
	{
		super(aName, NamespaceHelper.DSKPP);
		mNonce = new Vector(1);
		mIterationCount = new Vector(1);
		mMac = new Vector(1);
		mNonce.addElement(new Base64Binary("Nonce", NamespaceHelper.DSKPP));
		mIterationCount.addElement(new IntType("IterationCount", NamespaceHelper.DSKPP));
		mMac.addElement(new MacType("Mac"));
	}

	public Base64Binary getNonce()
	{
		touch();
		return (Base64Binary) mNonce.firstElement();
	}

	public IntType getIterationCount()
	{
		touch();
		return (IntType) mIterationCount.firstElement();
	}

	public MacType getMac()
	{
		touch();
		return (MacType) mMac.firstElement();
	}

	public XmlObject getNewInstance()
	{
		return new AuthenticationCodeMacType(mName);
	}

	/**
	 * Mac is the only required child, as in the schema. Nonce and IterationCount are optional.
	 */
	public Vector getMandatoryChildren()
	{
		Vector aChildren = new Vector();
		aChildren.addElement(mMac);
		return aChildren;
	}

	public Vector getOptionalChildren()
	{
		Vector aChildren = new Vector();
		aChildren.addElement(mNonce);
		aChildren.addElement(mIterationCount);
		return aChildren;
	}

	/**
	 * Nonce, IterationCount, Mac: this is the order of the xs:sequence, and reordering it changes
	 * the XML produced.
	 */
	public Vector getOrderdChildren()
	{
		Vector aChildren = new Vector();
		aChildren.addElement(mNonce.firstElement());
		aChildren.addElement(mIterationCount.firstElement());
		aChildren.addElement(mMac.firstElement());
		return aChildren;
	}
}

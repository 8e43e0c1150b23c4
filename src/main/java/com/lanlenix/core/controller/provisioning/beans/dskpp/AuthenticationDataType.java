package com.lanlenix.core.controller.provisioning.beans.dskpp;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.pskc.IdentifierType;

import java.util.Vector;

// <xs:complexType name="AuthenticationDataType">
// <xs:sequence>
// <xs:element name="ClientID" type="dskpp:IdentifierType" minOccurs="0"/>
// <xs:choice>
// <xs:element name="AuthenticationCodeMac" type="dskpp:AuthenticationMacType"/>
// <xs:any namespace="##other" processContents="strict"/>
// </xs:choice>
// </xs:sequence>
// </xs:complexType>
public class AuthenticationDataType extends XMLBean
{
	// 1 elem
	private Vector mClientID;

	// 1 elem
	private Vector mAuthenticationCodeMac;

	/**
	 * Both children are created here, one each. getOptionalChildren lists both as optional.
	 */
	public AuthenticationDataType(String aName)
	{
		super(aName, NamespaceHelper.DSKPP);
		mClientID = new Vector(1);
		mAuthenticationCodeMac = new Vector(1);
		mClientID.addElement(new IdentifierType("ClientID", NamespaceHelper.DSKPP));
		mAuthenticationCodeMac.addElement(new AuthenticationCodeMacType("AuthenticationCodeMac"));
	}

	public IdentifierType getClientID()
	{
		touch();
		return (IdentifierType) mClientID.firstElement();
	}

	public AuthenticationCodeMacType getAuthenticationCodeMac()
	{
		touch();
		return (AuthenticationCodeMacType) mAuthenticationCodeMac.firstElement();
	}

	public XmlObject getNewInstance()
	{
		return new AuthenticationDataType(mName);
	}

	public Vector getOptionalChildren()
	{
		Vector aChildren = new Vector();
		aChildren.addElement(mClientID);
		aChildren.addElement(mAuthenticationCodeMac);
		return aChildren;
	}

	/**
	 * ClientID comes before AuthenticationCodeMac, following the schema sequence.
	 */
	public Vector getOrderdChildren()
	{
		Vector aChildren = new Vector();
		aChildren.addElement(mClientID.firstElement());
		aChildren.addElement(mAuthenticationCodeMac.firstElement());
		return aChildren;
	}
}

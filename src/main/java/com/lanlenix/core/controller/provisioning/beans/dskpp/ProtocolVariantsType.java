/*
 * Holds the TwoPass and FourPass variants, each a KeyProtectionDataType created in the constructor
 * and kept in a one-element Vector. Both getters call touch before returning their bean. Both
 * holders are listed as optional children, and getOrderdChildren returns TwoPass then FourPass.
 * The schema above the class describes a choice, but this class builds both beans and leaves any
 * choice between them to other code.
 */
package com.lanlenix.core.controller.provisioning.beans.dskpp;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;

import java.util.Vector;

// <xs:complexType name="ProtocolVariantsType">
// <xs:choice>
// <xs:element name="TwoPass" type="KeyProtectionDataType" minOccurs="0"/>
// <xs:element name="FourPass" type="KeyProtectionDataType" minOccurs="0"/>
// </xs:choice>
// </xs:complexType>
public class ProtocolVariantsType extends XMLBean
{
	// 1 elem
	private Vector mTwoPass;

	// 1 elem
	private Vector mFourPass;

	public ProtocolVariantsType(String aName)
	{
		super(aName, NamespaceHelper.DSKPP);
		mTwoPass = new Vector(1);
		mFourPass = new Vector(1);
		// Child names TwoPass and FourPass match the element names in the schema above.
		mTwoPass.addElement(new KeyProtectionDataType("TwoPass"));
		mFourPass.addElement(new KeyProtectionDataType("FourPass"));
	}

	public KeyProtectionDataType getFourPass()
	{
		touch();
		return (KeyProtectionDataType) mFourPass.firstElement();
	}

	public KeyProtectionDataType getTwoPass()
	{
		touch();
		return (KeyProtectionDataType) mTwoPass.firstElement();
	}

	public XmlObject getNewInstance()
	{
		return new ProtocolVariantsType(mName);
	}

	public Vector getOptionalChildren()
	{
		Vector aChildren = new Vector();
		// Both variants are optional, so both holder Vectors are listed.
		aChildren.addElement(mTwoPass);
		aChildren.addElement(mFourPass);
		return aChildren;
	}

	public Vector getOrderdChildren()
	{
		Vector aChildren = new Vector();
		// TwoPass comes before FourPass, matching the schema order.
		aChildren.addElement(mTwoPass.firstElement());
		aChildren.addElement(mFourPass.firstElement());
		return aChildren;
	}
}

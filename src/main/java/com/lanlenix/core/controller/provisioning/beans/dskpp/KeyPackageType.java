package com.lanlenix.core.controller.provisioning.beans.dskpp;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.pskc.KeyContainerType;

import java.util.Vector;

// <xs:complexType name="KeyPackageType">
// <xs:sequence>
// <xs:element name="ServerID" type="xs:anyURI" minOccurs="0"/>
// <xs:element name="KeyProtectionMethod" type="xs:anyURI" minOccurs="0"/>
// <xs:choice>
// <xs:element name="KeyContainer" type="pskc:KeyContainerType"/>
// <xs:any namespace="##other" processContents="strict"/>
// </xs:choice>
// </xs:sequence>
// </xs:complexType>
public class KeyPackageType extends XMLBean
{
	// 1 elem
	private Vector mKeyContainer;

	/**
	 * Only the KeyContainer child is held. getOptionalChildren lists it as optional.
	 */
	public KeyPackageType(String aName)
	{
		super(aName, NamespaceHelper.DSKPP);
		mKeyContainer = new Vector(1);
		mKeyContainer.addElement(new KeyContainerType("KeyContainer", NamespaceHelper.DSKPP));
	}

	public KeyContainerType getKeyContainer()
	{
		touch();
		// Reading the container also touches this element.
		return (KeyContainerType) mKeyContainer.firstElement();
	}

	public XmlObject getNewInstance()
	{
		return new KeyPackageType(mName);
	}

	public Vector getOptionalChildren()
	{
		Vector aChildren = new Vector();
		aChildren.addElement(mKeyContainer);
		return aChildren;
	}

	/**
	 * The one child is emitted. Its getter never returns null, because the constructor always adds
	 * the prototype.
	 */
	public Vector getOrderdChildren()
	{
		Vector aChildren = new Vector();
		aChildren.addElement(mKeyContainer.firstElement());
		return aChildren;
	}
}

package com.lanlenix.core.controller.provisioning.beans.dskpp;

import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.xs.StringType;

// <xs:complexType name="KeyProtectionDataType">
// <xs:sequence>
// <xs:element name="SupportedKeyProtectionMethod" type="xs:anyURI" maxOccurs="unbounded"/>
// <xs:element name="Payload" type="dskpp:PayloadType" minOccurs="0"/>
// </xs:sequence>
// </xs:complexType>
public class KeyProtectionDataType extends URIListType
{
	public KeyProtectionDataType(String aName)
	{
		// Each list entry is written as a "SupportedKeyProtectionMethod" element.
		super(aName, "SupportedKeyProtectionMethod");
	}

	public StringType[] getSupportedKeyProtectionMethodArray()
	{
		return getItemArray();
	}

	public void setSupportedKeyProtectionMethodArray(String[] aMethods)
	{
		// Replaces every method, keeping the array order. An empty array leaves no entries.
		setItemArray(aMethods);
	}

	public XmlObject getNewInstance()
	{
		return new KeyProtectionDataType(mName);
	}
}

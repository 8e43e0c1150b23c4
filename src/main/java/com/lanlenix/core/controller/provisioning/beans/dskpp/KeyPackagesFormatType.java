package com.lanlenix.core.controller.provisioning.beans.dskpp;

import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.xs.StringType;

// <xs:complexType name="KeyPackagesFormatType">
// <xs:sequence>
// <xs:element name="KeyPackageFormat" type="dskpp:KeyPackageFormatType" maxOccurs="unbounded"/>
// </xs:sequence>
// </xs:complexType>
public class KeyPackagesFormatType extends URIListType
{
	public KeyPackagesFormatType(String aName)
	{
		// Each list entry is written as a "KeyPackageFormat" element.
		super(aName, "KeyPackageFormat");
	}

	public StringType[] getKeyPackageFormatArray()
	{
		return getItemArray();
	}

	public void setKeyPackageFormatArray(String[] aFormats)
	{
		// Replaces every format, keeping the array order. A null array throws.
		setItemArray(aFormats);
	}

	public XmlObject getNewInstance()
	{
		return new KeyPackagesFormatType(mName);
	}
}

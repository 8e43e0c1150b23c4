package com.lanlenix.core.controller.provisioning.beans.dskpp;

import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.xs.StringType;

// <xs:complexType name="AlgorithmsType">
// <xs:sequence>
// <xs:element name="Algorithm" type="dskpp:AlgorithmType" maxOccurs="unbounded"/>
// </xs:sequence>
// </xs:complexType>
public class AlgorithmsType extends URIListType
{
	public AlgorithmsType(String aName)
	{
		// Each list entry is written as an "Algorithm" element. A parsed list with none gives an
		// empty array.
		super(aName, "Algorithm");
	}

	public StringType[] getAlgorithmArray()
	{
		return getItemArray();
	}

	public void setAlgorithmArray(String[] aAlgorithms)
	{
		setItemArray(aAlgorithms);
	}

	public XmlObject getNewInstance()
	{
		// The new instance keeps this element name. No list entries are copied.
		return new AlgorithmsType(mName);
	}
}

package com.lanlenix.core.controller.provisioning.beans.dskpp;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.pskc.DeviceInfoType;

import java.util.Vector;

// <xs:complexType name="DeviceIdentifierDataType">
// <xs:choice>
// <xs:element name="DeviceId" type="pskc:DeviceInfoType"/>
// <xs:any namespace="##other" processContents="strict"/>
// </xs:choice>
// </xs:complexType>
public class DeviceIdentifierDataType extends XMLBean
{
	// 1 elem
	private Vector mDeviceId;

	public DeviceIdentifierDataType(String aName)
	{
		super(aName, NamespaceHelper.DSKPP);
		mDeviceId = new Vector(1);
		mDeviceId.addElement(new DeviceInfoType("DeviceId", NamespaceHelper.DSKPP));
	}

	/**
	 * Null when the element holds no DeviceId.
	 */
	public DeviceInfoType getDeviceId()
	{
		// An untouched DeviceId, including the prototype from the constructor, is reported as
		// null, so callers can test for presence.
		touch();
		DeviceInfoType aDeviceId = (DeviceInfoType) mDeviceId.firstElement();
		return aDeviceId.isTouched() ? aDeviceId : null;
	}

	public void setDeviceId(DeviceInfoType aDeviceId)
	{
		touch();
		// The new DeviceId replaces the only element. It must not be null, and getDeviceId returns
		// it only once it is touched.
		mDeviceId.removeAllElements();
		mDeviceId.addElement(aDeviceId);
	}

	public XmlObject getNewInstance()
	{
		return new DeviceIdentifierDataType(mName);
	}

	public Vector getOptionalChildren()
	{
		Vector aChildren = new Vector();
		aChildren.addElement(mDeviceId);
		return aChildren;
	}

	public Vector getOrderdChildren()
	{
		Vector aChildren = new Vector();
		aChildren.addElement(mDeviceId.firstElement());
		return aChildren;
	}
}

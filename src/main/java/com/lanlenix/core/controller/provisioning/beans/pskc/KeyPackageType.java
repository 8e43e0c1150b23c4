/*
 * Models one key package, made of a DeviceInfo child and a Key child. The constructor creates
 * both, each held alone in its own Vector. getKey and getDeviceInfo return those stored instances.
 * setDeviceInfo swaps in a caller-built DeviceInfoType, and getOrderdChildren and
 * getOptionalChildren expose the result.
 */
package com.lanlenix.core.controller.provisioning.beans.pskc;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;

import java.util.Vector;

/**
 * Class KeyPackageType.
 * 
 */
public class KeyPackageType extends XMLBean {

	private Vector mDeviceInfo = new Vector(1);
	private Vector mKey = new Vector(1);
	
	public KeyPackageType(String aName, Pair namespace) {
		super(aName, namespace);
		
		mDeviceInfo.addElement(new DeviceInfoType("DeviceInfo", NamespaceHelper.PSKC));
		mKey.addElement(new KeyType("Key"));
	}
	
	public KeyType getKey() {
		this.touch();
		return (KeyType)mKey.firstElement();
	}
	
	public DeviceInfoType getDeviceInfo() {
		this.touch();
		return (DeviceInfoType)mDeviceInfo.firstElement();
	}

	/**
	 * Clearing the Vector first keeps it at one element, so firstElement() in getDeviceInfo and
	 * getOrderdChildren returns the new object.
	 */
	public void setDeviceInfo(DeviceInfoType deviceInfo) {
		this.touch();
		mDeviceInfo.removeAllElements();
		mDeviceInfo.addElement(deviceInfo);
	}

	@Override
	public XmlObject getNewInstance() {
		// The new instance gets freshly built children, not a DeviceInfo set through
		// setDeviceInfo.
		return new KeyPackageType(mName, mNamespace);
	}

	/**
	 * DeviceInfo is written before Key, as the PSKC schema orders them.
	 */
	@Override
	public Vector getOrderdChildren() {
		Vector answer = new Vector();

		answer.addElement(mDeviceInfo.firstElement());
		answer.addElement(mKey.firstElement());
		
		return answer;
	}

	@Override
	public Vector getOptionalChildren() {
		Vector answer = new Vector();

		answer.addElement(mDeviceInfo);
		answer.addElement(mKey);
		
		return answer;
	}	
}

/*
 * Groups a PSKC key's usage and PIN policy as two optional child elements, KeyUsage then
 * PINPolicy. Both children are created in the constructor, so the getters always find an element.
 * getOrderdChildren fixes the order in which they appear.
 */
package com.lanlenix.core.controller.provisioning.beans.pskc;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;

import java.util.Vector;

public class PolicyType extends XMLBean {
	
	private Vector mKeyUsage = new Vector(1); //@see KeyUsageType - [0..1]
	private Vector mPinPolicy = new Vector(1); //@see PinPolicyType - [0..1]
	

	public PolicyType(String name) {
		super(name, NamespaceHelper.PSKC);
		mKeyUsage.addElement(new KeyUsageType("KeyUsage"));
		mPinPolicy.addElement(new PinPolicyType("PINPolicy"));
		
	}

	public KeyUsageType getKeyUsage(){
		super.touch();
		return(KeyUsageType) mKeyUsage.firstElement();
	}
	
	public PinPolicyType getPinPolicy() {
		super.touch();
		return (PinPolicyType)mPinPolicy.firstElement();
	}

	@Override
	public XmlObject getNewInstance() {
		// Creates a fresh instance with the same name and new empty children; the current children
		// are not copied.
		return new PolicyType(mName);
	}

	@Override
	public Vector getOrderdChildren() {
		Vector v = new Vector();
		v.addElement(mKeyUsage.firstElement());
		v.addElement(mPinPolicy.firstElement());
		return v;
	}

	//both children are optional
	@Override
	public Vector getOptionalChildren() {
		// Adds the holder Vectors rather than the child beans, the same way the other beans here
		// list their children.
		Vector v = new Vector();
		v.addElement(mKeyUsage);
		v.addElement(mPinPolicy);
		return v;
	}

}

/*
 * Holds one optional PlainValue string child in the PSKC namespace. The child exists from
 * construction, so getPlainValue always returns it.
 */
package com.lanlenix.core.controller.provisioning.beans.pskc;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.xs.StringType;

import java.util.Vector;

public class StringDataType extends XMLBean {
	
	private Vector mPlainValue = new Vector(1);//[0..1]

	public StringDataType(String name) {
		super(name,NamespaceHelper.PSKC);
		mPlainValue.addElement(new StringType("PlainValue", NamespaceHelper.PSKC));
	}

	public StringType getPlainValue() {
		super.touch();
		return (StringType)mPlainValue.firstElement();
	}

	@Override
	public XmlObject getNewInstance() {
		// Copies only the element name; the plain value of this instance is not carried over.
		return new StringDataType(mName);
	}

	@Override
	public Vector getOptionalChildren() {
		// The holder Vector goes in the optional list, while getOrderdChildren lists the child
		// itself to fix its position.
		Vector v = new Vector();
		v.addElement(mPlainValue);
		return v;
	}

	@Override
	public Vector getOrderdChildren() {
		Vector v = new Vector();
		v.addElement(mPlainValue.firstElement());
		return v;
	}

}

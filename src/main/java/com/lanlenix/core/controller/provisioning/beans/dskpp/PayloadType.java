/*
 * Wraps a single required Nonce child, a base64 value in the DSKPP namespace, held in a
 * one-element Vector. getNonce returns that bean, getMandatoryChildren lists its holder, and
 * getOrderdChildren lists the bean itself.
 */
package com.lanlenix.core.controller.provisioning.beans.dskpp;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.xs.Base64Binary;

import java.util.Vector;

public class PayloadType extends XMLBean
{
	Vector mNonce;

	public PayloadType(String aName)
	{
		super(aName, NamespaceHelper.DSKPP);
		// Created once here, so getNonce and getOrderdChildren can always take firstElement.
		mNonce = new Vector(1);
		mNonce.addElement(new Base64Binary("Nonce", NamespaceHelper.DSKPP));
	}

	public Base64Binary getNonce()
	{
		touch();
		return (Base64Binary) mNonce.firstElement();
	}

	public XmlObject getNewInstance()
	{
		return new PayloadType(mName);
	}

	public Vector getMandatoryChildren()
	{
		Vector aChildren = new Vector();
		// The Nonce is the only child and is listed as required.
		aChildren.addElement(mNonce);
		return aChildren;
	}

	public Vector getOrderdChildren()
	{
		Vector aChildren = new Vector();
		aChildren.addElement(mNonce.firstElement());
		return aChildren;
	}
}

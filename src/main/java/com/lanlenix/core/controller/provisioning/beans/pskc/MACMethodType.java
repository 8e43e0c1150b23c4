/*
 * Models a PSKC MAC method element: an Algorithm attribute plus one MACKey child holding encrypted
 * data. saveAttribute and getAttributes read and write the attribute as name/value pairs, and the
 * MACKey child is listed both as mandatory and in child order.
 */
package com.lanlenix.core.controller.provisioning.beans.pskc;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;
import com.lanlenix.core.controller.provisioning.beans.xenc.EncryptedDataType;

import java.util.Vector;

public class MACMethodType extends XMLBean {

	/**
	 * Holds exactly one EncryptedDataType, created in the constructor, so getMACKey can always
	 * read the first element.
	 */
	private Vector mMACKey = new Vector(1);// @see EncryptedDataType
	private String mAlgorithm = "";

	public MACMethodType(String name) {
		super(name, NamespaceHelper.PSKC);
		mMACKey.addElement(new EncryptedDataType("MACKey", NamespaceHelper.PSKC));
	}
	
	public EncryptedDataType getMACKey() {
		super.touch();
		return ((EncryptedDataType) mMACKey.firstElement());
	}
	public String getAlgorithm() {
		return mAlgorithm;
	}

	@Override
	public void saveAttribute(Pair att) {
		if("Algorithm".equals(att.getName())) {
			mAlgorithm = att.getValue();
		}
	}

	@Override
	public Vector getAttributes() {
		Vector v = new Vector();
		v.addElement(new Pair("Algorithm",mAlgorithm));
		return v;
	}

	@Override
	public XmlObject getNewInstance() {
		// Copies only the element name; the algorithm and the key contents of this instance are
		// not carried over.
		return new MACMethodType(mName);
	}

	@Override
	public Vector getMandatoryChildren() {
		// Adds the holder Vector itself, while getOrderdChildren adds the key element it contains.
		Vector v = new Vector();
		v.addElement(mMACKey);
		return v;
	}

	@Override
	public Vector getOrderdChildren() {
		Vector v = new Vector();
		v.addElement(mMACKey.firstElement());
		return v;
	}

	

}

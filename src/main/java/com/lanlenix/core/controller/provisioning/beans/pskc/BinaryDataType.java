/*
 * Models a PSKC value holder with three children: EncryptedValue, ValueMAC and PlainValue. The
 * constructor creates each one and stores it as the only element of its own Vector. The getters
 * call touch() and return the stored child itself, so data written through them stays in this
 * tree. getOrderdChildren lists the children in that order, and getOptionalChildren lists their
 * Vectors in the same order.
 */
package com.lanlenix.core.controller.provisioning.beans.pskc;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.xenc.EncryptedDataType;
import com.lanlenix.core.controller.provisioning.beans.xs.Base64Binary;

import java.util.Vector;

/**
 * Class BinaryDataType.
 * 
 */
public class BinaryDataType extends XMLBean {
	private Vector encryptedValueVector = new Vector(1);
	private Vector valueMacVector = new Vector(1);
	private Vector plainValueVector = new Vector(1);

	/**
	 * The namespace is always PSKC and only the element name varies; KeyDataType, for example,
	 * creates this type as "Secret".
	 */
	public BinaryDataType(String aName) {
		super(aName, NamespaceHelper.PSKC);

		encryptedValueVector.addElement(new EncryptedDataType(
				"EncryptedValue", NamespaceHelper.PSKC));
		// ValueMAC and PlainValue are both Base64Binary and differ only in element name.
		valueMacVector.addElement(new Base64Binary("ValueMAC", NamespaceHelper.PSKC));
		plainValueVector.addElement(new Base64Binary("PlainValue", NamespaceHelper.PSKC));
	}
	
	public EncryptedDataType getEncryptedValue() {
		this.touch();
		return (EncryptedDataType)encryptedValueVector.firstElement();
	}
	
	public Base64Binary getValueMAC() {
		this.touch();
		return (Base64Binary)valueMacVector.firstElement();
	}
	
	public Base64Binary getPlainValue() {
		this.touch();
		return (Base64Binary)plainValueVector.firstElement();
	}
	
	@Override
	public XmlObject getNewInstance() {
		// The new instance keeps the name but gets fresh children from the constructor, not copies
		// of this one's values.
		return new BinaryDataType(mName);
	}

	@Override
	public Vector getOrderdChildren() {
		Vector answer = new Vector();

		answer.addElement(encryptedValueVector.firstElement());
		answer.addElement(valueMacVector.firstElement());
		answer.addElement(plainValueVector.firstElement());
		
		return answer;
	}

	@Override
	public Vector getOptionalChildren() {
		Vector answer = new Vector();

		answer.addElement(encryptedValueVector);
		answer.addElement(valueMacVector);
		answer.addElement(plainValueVector);
		
		return answer;
	}

}

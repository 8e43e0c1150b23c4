/*
 * Models a PSKC numeric value with three children: PlainValue, a LongType; EncryptedValue; and
 * ValueMAC. The constructor creates each child once in its own Vector, and the getters call
 * touch() and return those stored instances. getOptionalChildren and getOrderdChildren both list
 * PlainValue first.
 */
package com.lanlenix.core.controller.provisioning.beans.pskc;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.xenc.EncryptedDataType;
import com.lanlenix.core.controller.provisioning.beans.xs.Base64Binary;
import com.lanlenix.core.controller.provisioning.beans.xs.LongType;

import java.util.Vector;

/**
 * Class LongDataType.
 * 
 */
public class LongDataType extends XMLBean {
	private Vector mEncryptedValueVector = new Vector(1);
	private Vector mValueMacVector = new Vector(1);
	private Vector mPlainValue = new Vector(1);

	public LongDataType(String aName) {
		super(aName, NamespaceHelper.PSKC);
		mEncryptedValueVector.addElement(new EncryptedDataType(
				"EncryptedValue", NamespaceHelper.PSKC));
		mValueMacVector.addElement(new Base64Binary("ValueMAC", NamespaceHelper.PSKC));
		// PlainValue is a LongType here, whereas BinaryDataType uses Base64Binary for the same
		// element name.
		mPlainValue.addElement(new LongType("PlainValue", NamespaceHelper.PSKC));
	}
	
	public LongType getPlainValue() {
		this.touch();
		return (LongType)mPlainValue.firstElement();
	}	
	
	public EncryptedDataType getEncryptedValue() {
		this.touch();
		return (EncryptedDataType)mEncryptedValueVector.firstElement();
	}
	
	public Base64Binary getValueMAC() {
		this.touch();
		return (Base64Binary)mValueMacVector.firstElement();
	}

	@Override
	public XmlObject getNewInstance() {
		// The new instance keeps only the name, with freshly built children.
		return new LongDataType(mName);
	}

	@Override
	public Vector getOptionalChildren() {
		Vector answer = new Vector();
		// PlainValue comes first here, while BinaryDataType puts it last. getOrderdChildren uses
		// the same order as this method.
		answer.addElement(mPlainValue);
		answer.addElement(mEncryptedValueVector);
		answer.addElement(mValueMacVector);

		return answer;
	}

	@Override
	public Vector getOrderdChildren() {
		Vector answer = new Vector();

		answer.addElement(mPlainValue.firstElement());
		answer.addElement(mEncryptedValueVector.firstElement());
		answer.addElement(mValueMacVector.firstElement());
		
		return answer;
	}	
}

/*
 * Represents a KeyDerivationMethod element in the fixed XENC11 namespace, with an Algorithm
 * attribute and a mandatory PBKDF2-params child. The child is held in a one-element Vector that
 * parsing rewrites in place. Every accessor, reading ones included, touches the object so that
 * encode writes it.
 */
package com.lanlenix.core.controller.provisioning.beans.dkey;

import com.lanlenix.core.controller.dskpp.encryption.commons.ArrayUtils;
import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;
import com.lanlenix.core.controller.provisioning.beans.pkcs5.PBKDF2ParameterType;

import java.util.Vector;

public class KeyDerivationMethodType extends XMLBean { 		
	private String mAlgorithm = "";
	private Vector mPBKDF2Params = new Vector(1);

	public KeyDerivationMethodType(final String name) { 
		super(name, NamespaceHelper.XENC11);
		mPBKDF2Params.addElement(new PBKDF2ParameterType("PBKDF2-params")); 
 	}
 
	public void setAlgorithm(String value)	{ 
        super.touch();		
		mAlgorithm = value; 
	}

	public String getAlgorithm() { 
        super.touch();
		return mAlgorithm; 
	}

	public PBKDF2ParameterType getPBKDF2Params() { 
        super.touch();
		return (PBKDF2ParameterType)mPBKDF2Params.firstElement(); 
	}

	/**
	 * Attributes other than Algorithm are dropped; create touches the object after each call.
	 */
	public void saveAttribute(Pair attribute) { 
		if ("Algorithm".equals(attribute.getName())) { 
			mAlgorithm = attribute.getValue(); 
		} 
	}

	/**
	 * Algorithm is always written, as an empty string if it was never set.
	 */
	public Vector getAttributes() {  
		Vector attributes = new Vector();  
		attributes.addElement(new Pair("Algorithm", mAlgorithm)); 
		return attributes; 
	}

	public XmlObject getNewInstance() {  
		return new KeyDerivationMethodType(mName); 
	}

	/**
	 * Parsing throws "Mandatory child missing: PBKDF2-params" when no child element matches.
	 */
	public Vector getMandatoryChildren() {
		Vector result = new Vector();
		result.addElement(mPBKDF2Params); 
		return result; 
	}

	public Vector getOrderdChildren() { 
		Vector orderedChildren = new Vector();
		ArrayUtils.addAll(orderedChildren, mPBKDF2Params); 
		return orderedChildren; 
	}

}

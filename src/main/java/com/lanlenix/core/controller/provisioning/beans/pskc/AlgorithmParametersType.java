/*
 * Models a PSKC element with two children, ResponseFormat and Suite. The constructor builds each
 * child once and stores it as the only entry of its own one-slot Vector. The getters call touch()
 * and return those stored instances, so callers fill them in place. The overrides expose the same
 * objects, either unwrapped in write order or wrapped in their Vectors.
 */
package com.lanlenix.core.controller.provisioning.beans.pskc;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.xs.StringType;

import java.util.Vector;

/**
 * Class AlgorithmParametersType.
 * 
 */
public class AlgorithmParametersType extends XMLBean {
	/**
	 * Holds the single ResponseFormat child. getOptionalChildren lists this Vector itself, not the
	 * child.
	 */
	private Vector rfVector = new Vector(1);
	private Vector suiteVector = new Vector(1);

	public AlgorithmParametersType(String aName) {
		super(aName, NamespaceHelper.PSKC);
		
		rfVector.addElement(new ResponseFormatType("ResponseFormat"));
		suiteVector.addElement(new StringType("Suite", NamespaceHelper.PSKC));
	}

	public ResponseFormatType getResponseFormat() {
		this.touch();
		return (ResponseFormatType)rfVector.elementAt(0);
	}
	
	public StringType getSuite() {
		this.touch();
		return (StringType)suiteVector.firstElement();
	}

	@Override
	public Vector getOrderdChildren() {
		Vector answer = new Vector();

		answer.addElement(rfVector.firstElement());
		answer.addElement(suiteVector.firstElement());
		
		return answer;
	}

	@Override
	public Vector getMandatoryChildren() {
		// A fresh empty Vector, so neither child is reported as mandatory.
		return new Vector();
	}

	@Override
	public Vector getOptionalChildren() {
		Vector answer = new Vector();

		answer.addElement(rfVector);
		answer.addElement(suiteVector);
		
		return answer;
	}

	@Override
	public XmlObject getNewInstance() {
		// Copies only the element name, because the constructor always fixes the namespace to
		// PSKC. The copy gets new, empty children.
		return new AlgorithmParametersType(mName);
	}
	
}

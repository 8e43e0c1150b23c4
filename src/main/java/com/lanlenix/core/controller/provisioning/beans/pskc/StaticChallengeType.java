/*
 * Wraps a single mandatory PlainValue string child under an element whose name and namespace are
 * chosen by the caller.
 */
package com.lanlenix.core.controller.provisioning.beans.pskc;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;
import com.lanlenix.core.controller.provisioning.beans.xs.StringType;

import java.util.Vector;

public class StaticChallengeType extends XMLBean {

	private Vector mValue = new Vector(1);
	
	public StaticChallengeType(String name, Pair namespace) {
		super(name, namespace);
		mValue.addElement(new StringType("PlainValue", NamespaceHelper.PSKC));
	}

	@Override
	public XmlObject getNewInstance() {
		// Passes the namespace on, so a copy keeps the caller's namespace, while the PlainValue
		// child is always in the PSKC namespace.
		return new StaticChallengeType(mName, mNamespace);
	}
	
	@Override
	public Vector getMandatoryChildren(){
		Vector v = new Vector();
		v.addElement(mValue);
		return v;
	}

	public StringType getPlainValue() {
		return (StringType) mValue.firstElement();
	}
}

/*
 * Wraps one optional KeyDerivationMethod child, held in a one-element Vector. getOptionalChildren
 * hands that Vector itself to parsing, which rewrites it in place, so getKeyDerivationMethod
 * always reads its current first entry. That getter touches this object so that it is encoded. The
 * child is written only if it is touched too, for example through setAlgorithm.
 */
package com.lanlenix.core.controller.provisioning.beans.dkey;

import com.lanlenix.core.controller.dskpp.encryption.commons.ArrayUtils;
import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;

import java.util.Vector;

public class DerivedKeyType extends XMLBean {
	private Vector mKeyDerivationMethod = new Vector(1);

	public DerivedKeyType(final String name, final Pair namespace) {
		super(name, namespace);
		mKeyDerivationMethod.addElement(new KeyDerivationMethodType(
				"KeyDerivationMethod"));
	}

	public KeyDerivationMethodType getKeyDerivationMethod() {
        super.touch();
		return (KeyDerivationMethodType) mKeyDerivationMethod.firstElement();
	}

	public Vector getOptionalChildren() {
		Vector result = new Vector();
		result.addElement(mKeyDerivationMethod);
		return result;
	}

	public Vector getOrderdChildren() {
		Vector orderedChildren = new Vector();
		ArrayUtils.addAll(orderedChildren, mKeyDerivationMethod);
		return orderedChildren;
	}

	public XmlObject getNewInstance() {
		return new DerivedKeyType(mName, mNamespace);
	}
}

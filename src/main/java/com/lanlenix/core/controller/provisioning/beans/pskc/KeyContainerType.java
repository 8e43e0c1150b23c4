/*
 * Models the PSKC container element. It has two string attributes, Version and Id, and three
 * children: EncryptionKey, MACMethod and KeyPackage. The constructor creates each child once in a
 * one-slot Vector, and the getters return those stored instances. saveAttribute and getAttributes
 * map the two strings to and from name/value Pairs, and getOrderdChildren fixes the write order of
 * the children.
 */
package com.lanlenix.core.controller.provisioning.beans.pskc;

import com.lanlenix.core.controller.dskpp.encryption.commons.ArrayUtils;
import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;
import com.lanlenix.core.controller.provisioning.beans.xmldsig.KeyInfoType;

import java.util.Vector;

/**
 * Class KeyContainerType.
 * 
 */
public class KeyContainerType extends XMLBean {

	private Vector ekVector = new Vector(1);
	private Vector macVector = new Vector(1);
	private Vector keyVector = new Vector(1);
	/**
	 * Version and Id are attributes, not child elements; both start as empty strings.
	 */
	private String version = "";
	private String id = "";

	public KeyContainerType(String aName, Pair namespace) {
		super(aName, namespace);

		ekVector.addElement(new KeyInfoType("EncryptionKey", NamespaceHelper.PSKC));
		// Of the three children, only MACMethodType takes no namespace argument.
		macVector.addElement(new MACMethodType("MACMethod"));
		keyVector.addElement(new KeyPackageType("KeyPackage", NamespaceHelper.PSKC));
	}
	
	public KeyInfoType getEncryptionKey() {
		this.touch();
		return (KeyInfoType)ekVector.firstElement();
	}
	
	public MACMethodType getMACMethod() {
		this.touch();
		return (MACMethodType)macVector.firstElement();
	}
	
	public KeyPackageType getKeyPackage() {
		this.touch();
		return (KeyPackageType)keyVector.firstElement();
	}

	public String getVersion() {
		this.touch();
		return version;
	}

	public void setVersion(String version) {
		this.touch();
		this.version = version;
	}

	public String getId() {
		this.touch();
		return id;
	}

	public void setId(String id) {
		this.touch();
		this.id = id;
	}

	public KeyPackageType[] getKeyPackageArray() {
		this.touch();
		// The target array is sized to keyVector.size(), which is 1, because only the constructor
		// adds to keyVector.
		return (KeyPackageType[])ArrayUtils.toArray(keyVector, new KeyPackageType[keyVector.size()]);
	}

	@Override
	public void saveAttribute(Pair pair) {
		// Names are matched case-sensitively. Any other name, including a null one, matches
		// neither branch and is ignored.
		if("Version".equals(pair.getName())) {
			version = pair.getValue();
		} else if("Id".equals(pair.getName())) {
			id = pair.getValue();
		} 
	}

	@Override
	public Vector getAttributes() {
		Vector answer = new Vector();
		// Both attributes are always emitted, even while they are still empty strings.
		answer.addElement(new Pair("Version", version));
		answer.addElement(new Pair("Id", id));
		
		return answer;
	}

	@Override
	public XmlObject getNewInstance() {
		// The copy keeps the name and namespace, but not version, id or child contents.
		return new KeyContainerType(mName, mNamespace);
	}

	@Override
	public Vector getOrderdChildren() {
		Vector answer = new Vector();

		// The write order is EncryptionKey, MACMethod, KeyPackage; getOptionalChildren returns
		// their Vectors in the same order.
		answer.addElement(ekVector.firstElement());
		answer.addElement(macVector.firstElement());
		answer.addElement(keyVector.firstElement());
		
		return answer;
	}

	@Override
	public Vector getOptionalChildren() {
		Vector answer = new Vector();

		answer.addElement(ekVector);
		answer.addElement(macVector);
		answer.addElement(keyVector);
		
		return answer;
	}

	
}

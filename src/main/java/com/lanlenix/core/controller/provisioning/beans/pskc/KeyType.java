/*
 * Models a single PSKC key. Its two attributes, Algorithm and Id, are held as strings, and its
 * four children are Issuer, AlgorithmParameters, Data and Policy. The constructor creates each
 * child once in its own one-slot Vector, and the getters return those stored instances.
 * saveAttribute and getAttributes map the two strings to and from Pairs, and the child order is
 * Issuer, AlgorithmParameters, Data, Policy.
 */
package com.lanlenix.core.controller.provisioning.beans.pskc;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;
import com.lanlenix.core.controller.provisioning.beans.xs.StringType;

import java.util.Vector;

/**
 * Class KeyType.
 * 
 */
public class KeyType extends XMLBean {
	/**
	 * Both attribute values start empty, so getAttributes emits them as "" until they are set or
	 * parsed.
	 */
	private String mAlgorithm = "";
	private String mKeyId = "";
	private Vector mIssuer = new Vector(1);
	private Vector mData = new Vector(1);
	private Vector mPolicy = new Vector(1);	
	private Vector mAlgorithmParameters = new Vector(1);
	
	public KeyType(String aName) {
		super(aName, NamespaceHelper.PSKC);
		
		mIssuer.addElement(new StringType("Issuer", NamespaceHelper.PSKC));
		mData.addElement(new KeyDataType("Data"));
		mPolicy.addElement(new PolicyType("Policy"));
		mAlgorithmParameters.addElement(new AlgorithmParametersType("AlgorithmParameters"));
	}
	
	public String getAlgorithm() {
		this.touch();
		return mAlgorithm;
	}
	
	public void setAlgorithm(String algorithm) {
		this.touch();
		mAlgorithm = algorithm;
	}
	
	public void setId(String keyId) {
		this.touch();
		mKeyId = keyId;
	}

	public String getId() {
		this.touch();
		return mKeyId;
	}

	public KeyDataType getData() {
		this.touch();
		return (KeyDataType)mData.firstElement();
	}
	
	public AlgorithmParametersType getAlgorithmParameters() {
		this.touch();
		return (AlgorithmParametersType)mAlgorithmParameters.firstElement();
	}
	
	public StringType getIssuer() {
		this.touch();
		return (StringType)mIssuer.firstElement();
	}
	
	public PolicyType getPolicy() {
		this.touch();
		return (PolicyType)mPolicy.firstElement();
	}
	
	@Override
	public void saveAttribute(Pair pair) {
		// Matching is case-sensitive. Any other attribute name is ignored.
		if("Algorithm".equals(pair.getName())) {
			mAlgorithm = pair.getValue();
		}  else if("Id".equals(pair.getName())) {
			mKeyId = pair.getValue();
		} 
	}

	@Override
	public Vector getAttributes() {
		Vector answer = new Vector();
		// Both attributes are always returned, even when they are empty.
		answer.addElement(new Pair("Algorithm", mAlgorithm));
		answer.addElement(new Pair("Id", mKeyId));
		
		return answer;
	}	
	

	@Override
	public Vector getOptionalChildren() {
		Vector answer = new Vector();

		// The order matches getOrderdChildren: Issuer, AlgorithmParameters, Data, Policy.
		answer.addElement(mIssuer);
		answer.addElement(mAlgorithmParameters);
		answer.addElement(mData);
		answer.addElement(mPolicy);
		
		return answer;
	}

	@Override
	public Vector getOrderdChildren() {
		Vector answer = new Vector();

		answer.addElement(mIssuer.firstElement());
		answer.addElement(mAlgorithmParameters.firstElement());
		answer.addElement(mData.firstElement());
		answer.addElement(mPolicy.firstElement());
		
		return answer;
	}

	@Override
	public XmlObject getNewInstance() {
		// The copy keeps only the name. Attribute values and children are not carried over.
		return new KeyType(mName);
	}	
}

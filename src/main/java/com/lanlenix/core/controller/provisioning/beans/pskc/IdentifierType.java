/*
 * Holds one text value that serves both as the identifier property and as the element's text
 * content. The element has no children or attributes of its own.
 */
package com.lanlenix.core.controller.provisioning.beans.pskc;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;

/**
 * Class IdentifierType.
 * 
 */
public class IdentifierType extends XMLBean {
	/**
	 * Starts empty, so getContent returns "" until the value is set or parsed.
	 */
	private String mIdentefierName = "";
	
	public IdentifierType(String aName, Pair namespace) {
		super(aName, namespace);
	}
	
	public void setIdentifier(String identefierName) {
		this.touch();
		mIdentefierName = identefierName;
	}
	
	public String getIdentifier() {
		this.touch();
		return mIdentefierName;
	}
	
	@Override
	public void saveContent(String content) {
		mIdentefierName = content;
	}
	
	@Override
	public String getContent() {
		return mIdentefierName;
	}

	@Override
	public XmlObject getNewInstance() {
		// Keeps the name and namespace but not the identifier text.
		return new IdentifierType(mName, mNamespace);
	}
}

/*
 * Supplies do-nothing defaults for the XmlObject hooks, so a bean overrides only what its element
 * actually has. By default there are no attributes or children, content is null and incoming
 * attributes and content are ignored. getNewInstance stays abstract.
 */
package com.lanlenix.core.controller.provisioning.beans;

import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;

import java.util.Vector;

import nanoxml.kXMLElement;

public abstract class XMLBean extends XmlObject {
	public XMLBean(String name, Pair namespace) {
		super(name, namespace);
	}

	public XMLBean(String name, Pair namespace, boolean localNoName) {
		super(name, namespace, localNoName);
	}

	public void saveAttribute(Pair attribute) {
	}

	public Vector getAttributes() {
		return new Vector();
	}

	public Vector getMandatoryChildren() {
		return new Vector();
	}

	public Vector getOptionalChildren() {
		return new Vector();
	}

	public Vector getOrderdChildren() {
		return new Vector();
	}

	public void saveContent(String content) {
	}

	public String getContent() {
		return null;
	}

	/**
	 * Returning true leaves matching to the tag name and namespace checks alone.
	 */
	public boolean isTypeMatch(kXMLElement elem, NamespaceHelper nh) {
		return true;
	}
}

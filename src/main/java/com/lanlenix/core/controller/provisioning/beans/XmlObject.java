/*
 * Maps nanoxml elements to trees of bean objects and back. encode collects namespaces from touched
 * children, builds the element tree from getOrderdChildren, getAttributes and getContent, and
 * declares those namespaces on the root. parse tests each candidate prototype and fills a fresh
 * copy of the first one whose tag, namespace and type match. Child holders are Vectors that
 * parsing rewrites in place, and only touched objects are written.
 */
package com.lanlenix.core.controller.provisioning.beans;

import com.lanlenix.core.controller.provisioning.beans.dskpp.KeyProvClientHelloPDU;
import com.lanlenix.core.controller.provisioning.beans.dskpp.KeyProvClientNoncePDU;
import com.lanlenix.core.controller.provisioning.beans.dskpp.KeyProvServerFinishedPDU;
import com.lanlenix.core.controller.provisioning.beans.dskpp.KeyProvServerHelloPDU;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;
import com.lanlenix.core.controller.provisioning.beans.help.XMLException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import nanoxml.kXMLElement;

public abstract class XmlObject {

	private static final String XMLNS = "xmlns:";
	/**
	 * Used only to test matches and make copies, because parse fills the result of getNewInstance,
	 * so these shared objects stay blank between calls. Array order decides which one wins when
	 * more than one matches.
	 */
	private static final XmlObject[] baseXmlObjects = { new KeyProvClientHelloPDU(),
			new KeyProvServerHelloPDU(), new KeyProvClientNoncePDU(),
			new KeyProvServerFinishedPDU(), };

	protected boolean mTouched = false; // stores true if object has
										// been modified else otherwise
	protected String mName;
	protected Pair mNamespace;
	protected boolean mLocalNoName; // a flag indicating that the
									// tag is written without its
									// namespace prefix

	public XmlObject(String name, Pair namespace, boolean localNoName) {
		mName = name;
		mNamespace = namespace;
		mLocalNoName = localNoName;
	}

    public XmlObject(String name, Pair namespace) {
	    this(name, namespace, false);
    }

	/**
	 * Namespaces are declared only on the root, as xmlns:<pair value> attributes whose value is
	 * the pair's name.
	 */
	public String encode() throws XMLException {
		// create namespace helper
		NamespaceHelper namespaceHelper = new NamespaceHelper();
		// generate all the namespaces used
		collectNamespace(namespaceHelper);

		kXMLElement xml = createXml();

		Enumeration en = namespaceHelper.enumeration();
		while (en.hasMoreElements()) {
			Pair namespace = (Pair) en.nextElement();
			xml.addProperty(XMLNS + namespace.getValue(), namespace.getName());
		}

		return xml.toString();
	}

	/**
	 * The tag is the namespace pair's value, a colon and mName (value "p" and name "Foo" give
	 * "p:Foo"), or the bare name when mLocalNoName is set. Untouched children are skipped, and
	 * null attribute parts become empty strings.
	 */
	private kXMLElement createXml() {
		kXMLElement currentNode = new kXMLElement(new Hashtable(), false,
				false);
		// set the tag name
		String nameToUse = mNamespace.getValue() + ":" + mName;
		currentNode.setTagName(mLocalNoName ? mName : nameToUse);

		// create children
		Enumeration en = getOrderdChildren().elements();
		while (en.hasMoreElements()) {
			XmlObject xmlo = (XmlObject) en.nextElement();
			if (xmlo.isTouched()) {
				currentNode.addChild(xmlo.createXml());
			}
		}

		// set the attributes
		en = getAttributes().elements();
		while (en.hasMoreElements()) {
			Pair attribute = (Pair) en.nextElement();
			String name = attribute.getName() == null ? "" : attribute.getName(); 
			String value = attribute.getValue() == null ? "" : attribute.getValue();
			currentNode.addProperty(name, value);
		}

		// set the content
		currentNode.setContent(getContent());
		return currentNode;
	}

	public static XmlObject parse(String xml) throws XMLException {
		return parse(xml, null);
	}

	public static XmlObject parse(String xml, XmlObject genericType)
			throws XMLException {
		kXMLElement xmlElement = new kXMLElement(new Hashtable(), false, false);
		xmlElement.parseString(xml);

		// create namespace helper
		NamespaceHelper namespaceHelper = new NamespaceHelper();
		// store all the namespaces used
		namespaceHelper.storeNamespaces(xmlElement);

		// if generic type is set, try to parse the xml into that type
		if ((genericType != null) && genericType.isMe(xmlElement, namespaceHelper)) {
			XmlObject instance = genericType.getNewInstance();
			return instance.create(xmlElement, namespaceHelper);
		}

		// try to parse the xml into one of the base types
		for (int i = 0; i < baseXmlObjects.length; i++) {
			if (baseXmlObjects[i].isMe(xmlElement, namespaceHelper)) {
				XmlObject instance = baseXmlObjects[i].getNewInstance();
				return instance.create(xmlElement, namespaceHelper);
			}
		}

		throw new XMLException("Input message is not DSKPP");
	}

	private boolean isMe(kXMLElement xmlElement, NamespaceHelper nh) {

		String nodeName = xmlElement.getTagName();
		// if the tag name matches the instance's tag name and namespace
		// and the types match then it means that this is "me".
		if ((nodeName != null && nodeName.endsWith(mName)) && isNamespaceMatch(nodeName, nh) && isTypeMatch(xmlElement, nh)) {
			return true;
		}

		return false;
	}

	/**
	 * For each prefix bound to this object's namespace name, the expected tag is built and
	 * compared exactly, and the loop stops at the first hit. An empty prefix gives the bare name,
	 * so prefixes "a" and "" give "a:Foo" and then "Foo". Null entries are skipped.
	 */
	private boolean isNamespaceMatch(String nodeName, NamespaceHelper nh) {
		if (mLocalNoName) {
			return nodeName.equals(mName);
		}
		Vector namespaces = nh.getNamespace(mNamespace.getName());
		Enumeration e = namespaces.elements();
		boolean nsFound = false;
		String expectedName;
		while (!nsFound && e.hasMoreElements()) {
			expectedName = "";
			Pair nsPair = (Pair) e.nextElement();
			if (nsPair == null) {
				continue;
			}
			String nsValue = nsPair.getValue();
			if (nsValue.length() != 0) {
				expectedName += nsValue + ':';
			}
			expectedName += mName;
			nsFound = nodeName.equals(expectedName);
		}
		return nsFound;
	}

	public abstract boolean isTypeMatch(kXMLElement xmlElement,
			NamespaceHelper nh);

	/**
	 * Mandatory children are read first, so a missing one throws before anything else is stored.
	 * Attributes other than xmlns declarations and non-null trimmed content are saved, and each
	 * one touches this object.
	 */
	private XmlObject create(kXMLElement xmlElement, NamespaceHelper nh)
			throws XMLException {
		// read mandatory children
		readChildren(xmlElement, getMandatoryChildren(), true, nh);

		// read optional children
		readChildren(xmlElement, getOptionalChildren(), false, nh);

		// read attributes
		Enumeration en = xmlElement.enumeratePropertyNames();
		while (en.hasMoreElements()) {
			String key = (String) en.nextElement();
			String value = xmlElement.getProperty(key);
			if (key.startsWith(XMLNS) == false && key.equals("xmlns") == false) {
				saveAttribute(new Pair(key, value));
				touch();
			}
		}

		// read content
		String content = xmlElement.getContents();
		if (content != null) {
			saveContent(content.trim());
			touch();
		}

		return this;
	}

	public abstract void saveAttribute(Pair attribute);

	public abstract Vector getAttributes();

	public abstract XmlObject getNewInstance();

	public abstract Vector getMandatoryChildren();

	public abstract Vector getOptionalChildren();

	public abstract Vector getOrderdChildren();

	/**
	 * Each entry of types is a holder Vector whose first element is the child prototype.
	 */
	private static void readChildren(kXMLElement xmlElement, Vector types,
			boolean mandatory, NamespaceHelper nh) throws XMLException {
		Enumeration en = types.elements();
		while (en.hasMoreElements()) {
			Vector childType = (Vector) en.nextElement();
			boolean match = populateXmlObject(childType, xmlElement, nh);
			if (mandatory && (match == false)) {
				throw new XMLException("Mandatory child missing: "
						+ ((XmlObject) childType.firstElement()).mName);
			}
		}
	}

	/**
	 * The holder is emptied, and then each matching child node is parsed into the current object,
	 * appended, and replaced by a fresh instance, so two matches leave two entries. With no match
	 * the prototype is put back, so the holder is never left empty. Each node's namespace
	 * declarations are dropped after it is checked, so they never reach its siblings.
	 */
	private static boolean populateXmlObject(Vector childType,
			kXMLElement xmlElement, NamespaceHelper nh) throws XMLException {
		Enumeration children = xmlElement.getChildren().elements();
		XmlObject child = (XmlObject) childType.firstElement();
		childType.removeAllElements();
		boolean foundMatch = false;
		while (children.hasMoreElements()) {
			kXMLElement node = (kXMLElement) children.nextElement();			
			int initialSize = nh.storeNamespaces(node);
			if (child.isMe(node, nh)) {
				child.create(node, nh);
				child.touch();
				childType.addElement(child);
				child = child.getNewInstance();
				foundMatch = true;
			}
			nh.restoreNamespaces(initialSize);
		}
		// if no match was found, add the child anyway
		if (foundMatch == false) {
			childType.addElement(child);
		}
		return foundMatch;
	}

	/**
	 * Depth first, this collects only touched children, matching what createXml writes, and adds
	 * its own namespace last.
	 */
	public void collectNamespace(NamespaceHelper store) throws XMLException {
		// enumerate the children
		Enumeration e = getOrderdChildren().elements();
		while (e.hasMoreElements()) {
			XmlObject orderedChild = (XmlObject) e.nextElement();
			if (orderedChild.isTouched()) {
				orderedChild.collectNamespace(store);
			}
		}
		store.addNamespace(mNamespace);
	}

	protected void touch() {
		this.mTouched = true;
	}

	public boolean isTouched() {
		return this.mTouched;
	}

	public String getName() {
		return mName;
	}

	public abstract String getContent();

	public abstract void saveContent(String content);

}

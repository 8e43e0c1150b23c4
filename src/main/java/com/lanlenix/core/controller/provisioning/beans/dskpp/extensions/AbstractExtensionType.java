package com.lanlenix.core.controller.provisioning.beans.dskpp.extensions;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.help.AttributeName;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;

import java.util.Enumeration;
import java.util.Vector;

import nanoxml.kXMLElement;

/**
 * The AbstractExtensionType represents the corresponding complex type in the
 * DSKPP.xsd.<br/>
 * This type is used as super class for concrete extension types.
 * 
 *
 */
public abstract class AbstractExtensionType extends XMLBean {

    /**
     * Local type name written after the namespace prefix in xsi:type, for example
     * "dskpp:ClientInfoType".
     */
    private String mTypeName = "";

    /**
     * Defaults to false, so the Critical attribute is always written as "false" until a parsed or
     * set value says otherwise.
     */
    private boolean mCritical = false;

    /**
     * this constructors sets the name of this object and its type.<br/>
     * The type is used to identifies objects from xml-tags.
     * 
     * @param name
     *            the name of this object
     * @param typeName
     *            the type of this object
     */
    public AbstractExtensionType(
            final String name,
            final String typeName) {
        super(name, NamespaceHelper.DSKPP);
        mTypeName = typeName;
    }

    /**
     * Gets the Critical attribute from the object.<br/>
     * The flag touches the object!
     * 
     * @return the value of Critical
     */
    public boolean isSetCritical() {
        super.touch();
        return mCritical;
    }

    /**
     * Checks if the xsi:type of the given element names the type of this
     * object.
     * 
     * @param element
     *            the xml element to check
     * @param namespaces
     *            the namespaces known for the document
     * @return <code>true</code> if the given type matches this object<br/>
     *          <code>false</code> otherwise
     */
    public boolean isTypeMatch(
            final kXMLElement element,
            final NamespaceHelper namespaces) {
        // Namespace pairs hold the URI as name and the prefix as value, so this collects every
        // prefix bound to the XML Schema instance URI.
        Enumeration<Pair> xsiNamespaceNameEnum = namespaces.getNamespace(
                NamespaceHelper.XSI.getName()).elements();
        while (xsiNamespaceNameEnum.hasMoreElements()) {
            final Pair pair = xsiNamespaceNameEnum.nextElement();
            if (pair == null) {
                return false;
            }
            // Builds the prefixed attribute name, for example prefix "xsi" gives "xsi:type".
            String type = element.getProperty(pair.getValue() + ":type");
            // Another prefix bound to the same URI may carry the attribute.
            if (type == null) {
                continue;
            }
            // Matches only the exact string of this object's namespace prefix, a colon and the
            // type name; another prefix bound to the same URI does not match.
            if (type.equals(mNamespace.getValue() + ":" + mTypeName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * internal function to look for the Critical attribute of this object.
     * 
     * @param attr
     *            the searched attribute
     */
    public void saveAttribute(final Pair attr) {
        if (AttributeName.CRITICAL.equals(attr.getName())) {
            // The comparison ignores case, so "TRUE" counts as true; any other value, including
            // "1", resets the flag to false.
            if (attr.getValue().toLowerCase().equals("true")) {
                mCritical = true;
            } else {
                mCritical = false;
            }
        }
    }

    /**
     * Always emits Critical, the xmlns declaration binding the "xsi" prefix, and xsi:type, so a
     * parser can pick the concrete subclass through isTypeMatch.
     */
    public Vector getAttributes() {
        Vector attrs = new Vector();
        attrs.addElement(new Pair(AttributeName.CRITICAL,
                new Boolean(mCritical).toString()));
        attrs.addElement(new Pair("xmlns:" + NamespaceHelper.XSI.getValue(),
                NamespaceHelper.XSI.getName()));
        attrs.addElement(new Pair(NamespaceHelper.XSI.getValue() + ":type",
                mNamespace.getValue() + ":" + mTypeName));
        return attrs;
    }

}

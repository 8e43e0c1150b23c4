package com.lanlenix.core.controller.provisioning.beans.pkcs5;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.AttributeName;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;

import java.util.Vector;

/**
 * The PRFAlgorithmIdentifierType is used to set the Pseudo Random Function in
 * an password based key derivation function.<br/>
 * 
 *
 */
public class PRFAlgorithmIdentifierType extends XMLBean {

    private String mAlgorithm = "";

    /**
     * The class constructor sets the name of this object to the given name in
     * the PKCS #5 namespace.
     * 
     * @param name the name of this object
     */
    public PRFAlgorithmIdentifierType(String name) {
        super(name, NamespaceHelper.PKCS5);
    }

    /**
     * The class constructor sets the name of this element to the given name
     * in the XML-Schema namespace.
     * 
     * @param name the name of this object
     * @param noNS the local name flag passed to the super class
     */
    public PRFAlgorithmIdentifierType(String name, boolean noNS) {
        // The two constructors differ in namespace: this one uses XML Schema and passes the local
        // name flag, the other uses PKCS #5.
        super(name, NamespaceHelper.XS, noNS);
    }

    /**
     * Sets the Algorithm attribute.<br/>
     * The flag touches the object.
     * 
     * @param attr the new value for this attribute.
     */
    public void setAlgorithm(String attr) {
        super.touch();
        mAlgorithm = attr;
    }

    /**
     * Gets the Algorithm attribute.
     * 
     * @return the algorithm attribute
     */
    public String getAlgorithm() {
        // This getter does not touch the object, unlike setAlgorithm.
        return mAlgorithm;
    }

    /**
     * Returns a new instance of this object.
     */
    public XmlObject getNewInstance() {
        // Carries over the local name flag and the namespace, PKCS #5 or XML Schema.
        PRFAlgorithmIdentifierType copy = new PRFAlgorithmIdentifierType(mName, mLocalNoName);
        copy.mNamespace = mNamespace;
        return copy;
    }

    /**
     * Sets the value of the Algorithm attribute.
     * 
     * @param attr a attribute from the document.
     */
    public void saveAttribute(Pair attr) {
        if (AttributeName.ALGORITHM.equals(attr.getName())) {
            // Other attributes are ignored without notice.
            mAlgorithm = attr.getValue();
        }
    }

    public Vector getAttributes() {
        Vector attrs = new Vector();
        // Always emitted, as an empty string when no algorithm has been set.
        attrs.addElement(new Pair(AttributeName.ALGORITHM, mAlgorithm));
        return attrs;
    }

}

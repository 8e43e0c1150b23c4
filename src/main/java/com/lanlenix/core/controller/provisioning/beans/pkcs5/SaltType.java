package com.lanlenix.core.controller.provisioning.beans.pkcs5;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;
import com.lanlenix.core.controller.provisioning.beans.xs.Base64Binary;

import java.util.Vector;

/**
 * This class represents the Salt type of PKCS #5.
 * 
 *
 */
public class SaltType extends XMLBean {

    private Vector mSpecified = new Vector(1);

    /**
     * The class constructor sets the name of this object to the given name.
     * 
     * @param name
     *            the name of this object
     * @param ns
     *            the pair describes the namespace of this object
     * @param noNS
     *            the local name flag, also used for the Specified child
     */
    public SaltType(final String name, final Pair ns, final boolean noNS) {
        super(name, ns, noNS);
        // The Specified child takes the same local name flag as this object.
        mSpecified.addElement(new Base64Binary("Specified", NamespaceHelper.XS,
                noNS));
    }

    /**
     * Gets the Specified child of this object. <br/>
     * The flag touches the object!
     * 
     * @return the value of Specified
     */
    public Base64Binary getSpecified() {
        super.touch();
        return (Base64Binary) mSpecified.firstElement();
    }

    /**
     * Is needed to detect if this object is valid!
     */
    public Vector getMandatoryChildren() {
        Vector result = new Vector();
        // Adds the vector itself rather than its element, unlike getOrderdChildren.
        result.addElement(mSpecified);
        return result;
    }

    public Vector getOrderdChildren() {
        Vector result = new Vector();
        result.addElement(mSpecified.firstElement());
        return result;
    }

    /**
     * Returns a new instance of this object.
     */
    public XmlObject getNewInstance() {
        // Keeps the namespace and the local name flag, so the copy matches how this object was
        // built.
        return new SaltType(mName, mNamespace, mLocalNoName);
    }
}

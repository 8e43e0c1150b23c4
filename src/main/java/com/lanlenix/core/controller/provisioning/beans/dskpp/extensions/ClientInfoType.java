package com.lanlenix.core.controller.provisioning.beans.dskpp.extensions;

import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.xs.Base64Binary;

import java.util.Vector;

/**
 * The ClientInfoType is used of Clients to transmit important information to
 * the server.<br/>
 * <b>The Data object is generally opaque to DSKPP. </b><br/>
 * <br/>
 * The ClientInfoType represents the corresponding complex type in the
 * DSKPP.xsd.<br/>
 * 
 *
 */
public class ClientInfoType extends AbstractExtensionType {

    /**
     * Holds exactly one Base64Binary, created in the constructor; the vector form is what
     * getMandatoryChildren reports.
     */
    private Vector mData = new Vector(1);

    /**
     * The class constructor sets the name of this object to the given name.
     * 
     * @param name
     *            the name of this object
     */
    public ClientInfoType(final String name) {
        super(name, "ClientInfoType");
        // The Data child is created up front, so getData never returns null and firstElement never
        // fails.
        mData.addElement(new Base64Binary("Data", NamespaceHelper.DSKPP));
    }

    /**
     * Gets the Data attribute of the object.<br/>
     * The flag touches the object!
     * 
     * @return the value of Data
     */
    public Base64Binary getData() {
        super.touch();
        return (Base64Binary) mData.firstElement();
    }

    /**
     * Returns a new instance of this object.
     */
    public XmlObject getNewInstance() {
        return new ClientInfoType(mName);
    }

    /**
     * Is needed to detect if this object is valid!
     */
    public Vector getMandatoryChildren() {
        Vector result = new Vector();
        // Adds the vector itself rather than its element, unlike getOrderdChildren.
        result.addElement(mData);
        return result;
    }

    public Vector getOrderdChildren() {
        Vector result = new Vector();
        // Data is the only child, so it is also the only entry in the written order.
        result.addElement(mData.firstElement());
        return result;
    }

}

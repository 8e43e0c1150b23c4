/*
 * Models an element in the XENC namespace whose only child is one CipherValue holding base64 text.
 * The constructor creates that child up front, so getCipherValue always finds an element and
 * callers fill it in place rather than replacing it. getMandatoryChildren gives the base class the
 * child vector itself, while getOrderdChildren gives the child element.
 */
package com.lanlenix.core.controller.provisioning.beans.xenc;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.xs.Base64Binary;

import java.util.Vector;

/**
 * <xs:complexType name="CipherDataType">
 * <xs:sequence>
 * <xs:element name="CipherValue" type="xs:base64Binary" />
 * </xs:sequence>
 * </xs:complexType>
 */
public class CipherDataType extends XMLBean
{
    /**
     * Holds exactly one Base64Binary, because this class never adds or removes entries after
     * construction.
     */
    private Vector mCipherValue;

    /**
     * Constructor for CipherDataType
     * 
     * @param name
     */
    public CipherDataType(String name)
    {
        // The namespace is always XENC, whatever name the caller passes.
        super(name, NamespaceHelper.XENC);
        mCipherValue = new Vector(1);
        mCipherValue.addElement(new Base64Binary("CipherValue",
                NamespaceHelper.XENC));
    }

    /**
     * Returns the cipherValue.
     * 
     * @return Base64Binary
     */
    public Base64Binary getCipherValue()
    {
        super.touch();
        // Returns the stored child itself, so writing to it changes this bean's content.
        return ((Base64Binary) mCipherValue.firstElement());
    }

    /**
     * @see com.lanlenix.core.controller.provisioning.beans.XMLBean#getNewInstance()
     */
    public XmlObject getNewInstance()
    {
        // The new instance keeps only the element name and gets a fresh, empty CipherValue.
        return new CipherDataType(mName);
    }

    /**
     * @see com.lanlenix.core.controller.provisioning.beans.XMLBean#getMandatoryChildren()
     */
    public Vector getMandatoryChildren()
    {
        Vector v = new Vector();
        // The whole vector is added, not its element, so the result is a list of child lists.
        v.addElement(mCipherValue);
        return v;
    }

    /**
     * @see com.lanlenix.core.controller.provisioning.beans.XmlObject#getOrderdChildren()
     */
    public Vector getOrderdChildren()
    {
        Vector result = new Vector();
        result.addElement(mCipherValue.firstElement());
        return result;
    }
}

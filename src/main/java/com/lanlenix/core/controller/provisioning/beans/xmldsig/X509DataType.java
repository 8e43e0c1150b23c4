/*
 * Models an X509Data element in the XML signature namespace that holds a list of base64
 * X509Certificate children. The constructor seeds the list with one empty certificate, so
 * getX509Certificate has an element to return. The list can also be read as an array.
 * getMandatoryChildren gives the base class the vector itself, while getOrderdChildren gives its
 * entries in list order.
 */
package com.lanlenix.core.controller.provisioning.beans.xmldsig;

import com.lanlenix.core.controller.dskpp.encryption.commons.ArrayUtils;
import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.xs.Base64Binary;

import java.util.Vector;

/**
 * <xs:complexType name="X509DataType">
 * <xs:sequence maxOccurs="unbounded">
 * <xs:choice>
 * <xs:element name="X509IssuerSerial" type=" ds:X509IssuerSerialType" />
 * <xs:element name="X509SKI" type="base64Binary" />
 * <xs:element name="X509SubjectName" type="string" />
 * <xs:element name="X509Certificate" type="base64Binary" />
 * <xs:element name="X509CRL" type="base64Binary" />
 * <xs:any namespace="##other" processContents="lax" /></xs:choice></xs:sequence>
 * </xs:complexType>
 */
public class X509DataType extends XMLBean
{
    /**
     * Unlike the fixed single-child vectors in the xenc beans, this one has no preset capacity;
     * this class adds only the one entry from the constructor.
     */
    private Vector mX509Certificate;

    /**
     * Constructor for X509DataType
     * 
     * @param name
     */
    public X509DataType(String name)
    {
        super(name, NamespaceHelper.XMLDSIG);
        mX509Certificate = new Vector();
        // The certificate child uses the signature namespace, the same as this element.
        mX509Certificate.addElement(new Base64Binary("X509Certificate",
                NamespaceHelper.XMLDSIG));
    }

    /**
     * Returns the X509Certificate.
     * 
     * @return Base64Binary
     */
    public Base64Binary getX509Certificate()
    {
        super.touch();
        // Returns the first certificate only; further entries are reachable through
        // getX509CertificateArray.
        return ((Base64Binary) mX509Certificate.firstElement());
    }

    /**
     * Returns the X509CertificateArray.
     * 
     * @return Base64Binary[]
     */
    public Base64Binary[] getX509CertificateArray()
    {
        super.touch();
        // The target array is sized to the current count, so right after construction it has one
        // slot.
        return ((Base64Binary[]) ArrayUtils.toArray(mX509Certificate,
                new Base64Binary[mX509Certificate.size()]));
    }

    /**
     * @see com.lanlenix.core.controller.provisioning.beans.XMLBean#getNewInstance()
     */
    public XmlObject getNewInstance()
    {
        // A copy keeps the name but starts with a single empty certificate; certificate data is
        // not copied.
        return new X509DataType(mName);
    }

    /**
     * @see com.lanlenix.core.controller.provisioning.beans.XmlObject#getOrderdChildren()
     */
    public Vector getOrderdChildren()
    {
        Vector result = new Vector();
        // The certificate entries are added one by one, unlike getMandatoryChildren, which adds
        // the vector itself.
        ArrayUtils.addAll(result, mX509Certificate);
        return result;
    }

    /**
     * @see com.lanlenix.core.controller.provisioning.beans.XMLBean#getMandatoryChildren()
     */
    public Vector getMandatoryChildren()
    {
        Vector v = new Vector();
        // The vector itself is added, so the result is a list of child lists.
        v.addElement(mX509Certificate);
        return v;
    }

}

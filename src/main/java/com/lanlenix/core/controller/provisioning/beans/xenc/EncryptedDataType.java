/*
 * Models an EncryptedData element built from two fixed children, an EncryptionMethod and a
 * CipherData, both created in the constructor. The getters return those stored children, so
 * callers set the algorithm and cipher value on them directly. getMandatoryChildren lists both
 * child vectors, and getOrderdChildren returns the two elements themselves in schema sequence
 * order.
 */
package com.lanlenix.core.controller.provisioning.beans.xenc;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;

import java.util.Vector;

/**
 * <xs:complexType name="EncryptedDataType">
 * <xs:sequence>
 * <xs:element name="EncryptionMethod" type="xenc:EncryptionMethodType"
 * minOccurs="0">
 * <xs:element ref="ds:KeyInfo" minOccurs="0"/>
 * <xs:element ref="xenc:CipherData"/>
 * <xs:element ref="xenc:EncryptionProperties" minOccurs="0"/>
 * </xs:sequence>
 * </xs:complexType>
 */
public class EncryptedDataType extends XMLBean
{

    /**
     * Holds one EncryptionMethodType, created in the constructor and never replaced here.
     */
    private Vector mEncryptionMethod;
    /**
     * Holds one CipherDataType, created in the constructor and never replaced here.
     */
    private Vector mCipherData;

    /**
     * Constructor for EncryptedDataType
     * 
     * @param name
     * @param namespace
     */
    public EncryptedDataType(String name, Pair namespace)
    {
        // Only this outer element takes the caller's namespace; both children use the namespace
        // fixed by their own constructors.
        super(name, namespace);
        mCipherData = new Vector(1);
        // The child is always named CipherData, so the caller's name affects only this element.
        mCipherData.addElement(new CipherDataType("CipherData"));
        mEncryptionMethod = new Vector(1);
        mEncryptionMethod
                .addElement(new EncryptionMethodType("EncryptionMethod"));
    }

    /**
     * Returns the encryptionMethod.
     * 
     * @return EncryptionMethodType
     */
    public EncryptionMethodType getEncryptionMethod()
    {
        super.touch();
        return ((EncryptionMethodType) mEncryptionMethod.firstElement());
    }

    /**
     * Returns the cipherData.
     * 
     * @return CipherDataType
     */
    public CipherDataType getCipherData()
    {
        super.touch();
        return ((CipherDataType) mCipherData.firstElement());
    }

    /**
     * @see com.lanlenix.core.controller.provisioning.beans.XMLBean#getNewInstance()
     */
    public XmlObject getNewInstance()
    {
        // A copy keeps the name and namespace, but its children are new and empty; no content is
        // carried over.
        return new EncryptedDataType(mName, mNamespace);
    }

    /**
     * @see com.lanlenix.core.controller.provisioning.beans.XMLBean#getMandatoryChildren()
     */
    public Vector getMandatoryChildren()
    {
        Vector v = new Vector();
        v.addElement(mEncryptionMethod);
        // Both vectors are listed here, so EncryptionMethod is treated as mandatory alongside
        // CipherData.
        v.addElement(mCipherData);
        return v;
    }

    /**
     * @see com.lanlenix.core.controller.provisioning.beans.XmlObject#getOrderdChildren()
     */
    public Vector getOrderdChildren()
    {
        Vector result = new Vector();
        // EncryptionMethod comes before CipherData, matching the sequence in the class comment.
        result.addElement(mEncryptionMethod.firstElement());
        result.addElement(mCipherData.firstElement());
        return result;
    }
}

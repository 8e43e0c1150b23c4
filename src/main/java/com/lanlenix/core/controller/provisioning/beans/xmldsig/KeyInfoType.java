package com.lanlenix.core.controller.provisioning.beans.xmldsig;

import com.lanlenix.core.controller.dskpp.encryption.commons.ArrayUtils;
import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.dkey.DerivedKeyType;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;

import java.util.Vector;

/**
 * <xs:complexType name="KeyInfoType" mixed="true">
 * <xs:choice maxOccurs="unbounded">
 * <xs:element ref="ds:KeyName" />
 * <xs:element ref="ds:KeyValue" />
 * <xs:element ref="ds:RetrievalMethod" />
 * <xs:element ref="ds:X509Data" />
 * <xs:element ref="ds:PGPData" />
 * <xs:element ref="ds:SPKIData" />
 * <xs:element ref="ds:MgmtData" />
 * <xs:any processContents="lax" namespace="##other" />
 * <!-- (1,1) elements from (0,unbounded) namespaces --></xs:choice>
 * <xs:attribute name="Id" type="xs:ID" use="optional" /></xs:complexType>
 */
public class KeyInfoType extends XMLBean
{
    /**
     * Each Vector starts with one default child; the setters replace the whole list.
     */
    private Vector mKeyName;

    private Vector mDerivedKey;

    private Vector mX509Data;

    /**
     * Constructor for KeyInfoType
     * 
     * @param name
     * @param namespace
     */
    public KeyInfoType(String name, Pair namespace)
    {
        super(name, namespace);
        // The DerivedKey child is placed in the XENC11 namespace, not the namespace of this
        // element.
        mDerivedKey = new Vector(2);
        mDerivedKey.addElement(new DerivedKeyType("DerivedKey",
                NamespaceHelper.XENC11));

        mKeyName = new Vector(2);
        mKeyName.addElement(new KeyNameType("KeyName"));

        mX509Data = new Vector(2);
        mX509Data.addElement(new X509DataType("X509Data"));
    }

    /**
     * Sets the x509DataArray
     * 
     * @param x509DataArray
     *            The x509DataArray to set
     */
    public void setX509DataArray(X509DataType[] x509DataArray)
    {
        super.touch();
        // Clears the list before copying, so the array replaces earlier entries instead of adding
        // to them. An empty array leaves the list empty, and then getX509Data throws.
        mX509Data.removeAllElements();
        ArrayUtils.addAll(mX509Data, x509DataArray);
    }

    /**
     * Sets the keyNameArray
     * 
     * @param keyNameArray
     *            The keyNameArray to set
     */
    public void setKeyNameArray(KeyNameType[] keyNameArray)
    {
        super.touch();
        mKeyName.removeAllElements();
        ArrayUtils.addAll(mKeyName, keyNameArray);
    }

    /**
     * Sets the derivedKey
     * 
     * @param derivedKey
     *            The derivedKey to set
     */
    public void setDerivedKey(DerivedKeyType[] derivedKey)
    {
        super.touch();
        mDerivedKey.removeAllElements();
        ArrayUtils.addAll(mDerivedKey, derivedKey);
    }

    /**
     * Returns the derivedKeyArray.
     * 
     * @return DerivedKeyType[]
     */
    public DerivedKeyType[] getDerivedKeyArray()
    {
        super.touch();
        // The target array is sized from the current count, so it matches the list exactly.
        return ((DerivedKeyType[]) ArrayUtils.toArray(mDerivedKey,
                new DerivedKeyType[mDerivedKey.size()]));
    }

    /**
     * Returns the x509DataArray.
     * 
     * @return X509DataType[]
     */
    public X509DataType[] getX509DataArray()
    {
        super.touch();
        return ((X509DataType[]) ArrayUtils.toArray(mX509Data,
                new X509DataType[mX509Data.size()]));
    }

    /**
     * Returns the keyNameArray.
     * 
     * @return KeyNameType[]
     */
    public KeyNameType[] getKeyNameArray()
    {
        super.touch();
        return ((KeyNameType[]) ArrayUtils.toArray(mKeyName,
                new KeyNameType[mKeyName.size()]));
    }

    /**
     * Returns the x509Data.
     * 
     * @return X509DataType
     */
    public X509DataType getX509Data()
    {
        super.touch();
        // firstElement throws NoSuchElementException if an empty array was set earlier.
        return ((X509DataType) mX509Data.firstElement());
    }

    /**
     * Returns the keyName.
     * 
     * @return KeyNameType
     */
    public KeyNameType getKeyName()
    {
        super.touch();
        // Returns the seeded default KeyName until a setter replaces the list; addKeyName appends
        // after that default.
        return ((KeyNameType) mKeyName.firstElement());
    }

    /**
     * Returns the derivedKey.
     * 
     * @return DerivedKeyType
     */
    public DerivedKeyType getDerivedKey()
    {
        super.touch();
        return ((DerivedKeyType) mDerivedKey.firstElement());
    }

    /**
     * Adds a <KeyName> element
     * 
     * @param keyName
     *            The KeyName content
     */
    public void addKeyName(String keyName)
    {
        super.touch();
        KeyNameType keyNameType = new KeyNameType("KeyName");
        keyNameType.setKeyName(keyName);
        // Appends, so the default empty KeyName from the constructor stays first unless
        // setKeyNameArray cleared it.
        mKeyName.addElement(keyNameType);
    }

    /**
     * @see com.lanlenix.core.controller.provisioning.beans.XMLBean#getNewInstance()
     */
    public XmlObject getNewInstance()
    {
        // Copies only name and namespace; the new instance is reseeded with default children.
        return new KeyInfoType(mName, mNamespace);
    }

    /**
     * @see com.lanlenix.core.controller.provisioning.beans.XMLBean#getOptionalChildren()
     */
    public Vector getOptionalChildren()
    {
        // All three lists are optional, in line with the schema choice above.
        Vector v = new Vector();
        v.addElement(mKeyName);
        v.addElement(mDerivedKey);
        v.addElement(mX509Data);
        return v;
    }

    /**
     * @see com.lanlenix.core.controller.provisioning.beans.XmlObject#getOrderdChildren()
     */
    public Vector getOrderdChildren()
    {
        Vector result = new Vector();
        // Output order is fixed: every KeyName, then every DerivedKey, then every X509Data.
        ArrayUtils.addAll(result, mKeyName);
        ArrayUtils.addAll(result, mDerivedKey);
        ArrayUtils.addAll(result, mX509Data);
        return result;
    }
}

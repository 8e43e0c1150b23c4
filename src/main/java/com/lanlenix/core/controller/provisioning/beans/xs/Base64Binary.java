package com.lanlenix.core.controller.provisioning.beans.xs;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;
import com.lanlenix.core.util.crypt.coder.Base64;

/**
 * <xs:simpleType name="base64Binary">
 * <xs:restriction base="xs:base64Binary">
 * <xs:whiteSpace value="collapse" />
 * <xs:pattern value="[A-Za-z0-9+/]*" />
 * </xs:restriction>
 * </xs:simpleType>
 */
public class Base64Binary extends XMLBean
{
    /**
     * Holds the Base64 text, not the decoded bytes; starts empty.
     */
    private String mData;

    /**
     * Constructor for Base64Binary
     * 
     * @param name
     * @param namespace
     */
    public Base64Binary(String name, Pair namespace)
    {
        super(name, namespace);
        mData="";
    }

    /**
     * Constructor for Base64Binary
     * 
     * @param name
     * @param namespace
     * @param localNoName
     */
    public Base64Binary(String name, Pair namespace, boolean localNoName)
    {
        super(name, namespace, localNoName);
        mData="";
    }

    /**
     * Sets the byte value
     * 
     * @param data
     *            The data to set
     */
    public void setByteArrayValue(byte[] data)
    {
        super.touch();
        // Stores the encoded form; the bytes are decoded again on each read.
        mData = Base64.encode(data);
    }

    /**
     * Returns the byte value.
     * 
     * @return byte[]
     */
    public byte[] getByteArrayValue()
    {
        super.touch();
        // Decodes on every call, so the caller gets new bytes each time.
        return Base64.decode(mData);
    }

    /**
     * @see com.lanlenix.core.controller.provisioning.beans.XMLBean#getNewInstance()
     */
    public XmlObject getNewInstance()
    {
        // The copy keeps the original's namespace and local name flag.
        return new Base64Binary(mName, mNamespace, mLocalNoName);
    }

    /**
     * @see com.lanlenix.core.controller.provisioning.beans.XMLBean#getContent()
     */
    public String getContent()
    {
        return mData;
    }

    /**
     * @see com.lanlenix.core.controller.provisioning.beans.XMLBean#saveContent(String)
     */
    public void saveContent(String content)
    {
        // Stored without a touch call and without checking the Base64 text.
        mData = content;
    }
}

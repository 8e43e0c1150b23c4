package com.lanlenix.core.controller.provisioning.beans.xs;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;

/**
 * <xs:simpleType name="string">
 * <xs:restriction base="xs:string">
 * <xs:pattern value="[\r\n\t\S]*" />
 * </xs:restriction>
 * </xs:simpleType>
 */
public class StringType extends XMLBean
{
    /**
     * Package-private, so classes in this package can reach it directly without touch.
     */
    String string;

    /**
     * Constructor for StringType
     * 
     * @param name
     * @param namespace
     */
    public StringType(String name, Pair namespace)
    {
        super(name, namespace);
        // Starts empty rather than null, so getContent returns text on a new bean.
        string="";
    }

    /**
     * Sets the string
     * 
     * @param string
     *            The string to set
     */
    public void setString(String string)
    {
        super.touch();
        this.string = string;
    }

    /**
     * Returns the string.
     * 
     * @return String
     */
    public String getString()
    {
        super.touch();
        return string;
    }

    /**
     * @see com.lanlenix.core.controller.provisioning.beans.XMLBean#getNewInstance()
     */
    public XmlObject getNewInstance()
    {
        // Copies only name and namespace; the string value is not carried over.
        return new StringType(mName, mNamespace);
    }

    /**
     * @see com.lanlenix.core.controller.provisioning.beans.XMLBean#getContent()
     */
    public String getContent()
    {
        return getString();
    }

    /**
     * @see com.lanlenix.core.controller.provisioning.beans.XMLBean#saveContent(String)
     */
    public void saveContent(String content)
    {
        // Goes through setString, so parsed content also calls touch.
        setString(content);
    }

}

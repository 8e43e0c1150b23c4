package com.lanlenix.core.controller.provisioning.beans.xs;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;

/**
 * XML bean holding an int value.
 */
public class IntType extends XMLBean
{
    /**
     * Defaults to 0 until it is set or parsed.
     */
    private int mValue;
    
    /**
     * Constructor for IntType
     * 
     * @param name
     * @param namespace
     */
    public IntType(String name, Pair namespace)
    {
        super(name, namespace);
    }

    /**
     * Constructor for IntType
     * 
     * @param name
     * @param namespace
     * @param localNoName
     */
    public IntType(String name, Pair namespace, boolean localNoName)
    {
        super(name, namespace, localNoName);
    }

    /**
     * Returns the value.
     * 
     * @return int
     */
    public int getValue()
    {
        super.touch();
        return mValue;
    }

    /**
     * Sets the value.
     * 
     * @param value
     *            The value to set
     */
    public void setValue(int value)
    {
        super.touch();
        mValue = value;
    }

    /**
     * @see com.lanlenix.core.controller.provisioning.beans.XMLBean#saveContent(String)
     */
    public void saveContent(String content)
    {
        // Throws NumberFormatException for empty, non-numeric or out-of-range text, such as
        // "2147483648". This setter does not call touch.
        mValue = Integer.parseInt(content);
    }
    
    /**
     * @see com.lanlenix.core.controller.provisioning.beans.XMLBean#getContent()
     */
    public String getContent()
    {
        // Gives the decimal form, for example -5 becomes "-5".
        return new Integer(mValue).toString();
    }

    /**
     * @see com.lanlenix.core.controller.provisioning.beans.XMLBean#getNewInstance()
     */
    public XmlObject getNewInstance()
    {
        return new IntType(mName, mNamespace, mLocalNoName);
    }
}

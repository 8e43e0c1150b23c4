package com.lanlenix.core.controller.provisioning.beans.xs;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;

/**
 * XML bean holding a long value.
 */
public class LongType extends XMLBean
{

    /**
     * Defaults to 0 until it is set or parsed.
     */
    private long mValue;
    
    /**
     * Constructor for LongType
     * 
     * @param name
     * @param namespace
     */
    public LongType(String name, Pair namespace)
    {
        super(name, namespace);
    }

    /**
     * Constructor for LongType
     * 
     * @param name
     * @param namespace
     * @param localNoName
     */
    public LongType(String name, Pair namespace, boolean localNoName)
    {
        super(name, namespace, localNoName);
    }

    /**
     * Returns the value.
     * 
     * @return long
     */
    public long getValue()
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
    public void setValue(long value)
    {
        super.touch();
        mValue = value;
    }

    /**
     * @see com.lanlenix.core.controller.provisioning.beans.XMLBean#saveContent(String)
     */
    public void saveContent(String content)
    {
        // Throws NumberFormatException for empty, non-numeric or out-of-range text. This setter
        // does not call touch.
        mValue=Long.parseLong(content);
    }
    
    /**
     * @see com.lanlenix.core.controller.provisioning.beans.XMLBean#getContent()
     */
    public String getContent()
    {
        // Gives the decimal form, for example 42 becomes "42".
        return new Long(mValue).toString();
    }

    /**
     * @see com.lanlenix.core.controller.provisioning.beans.XMLBean#getNewInstance()
     */
    public XmlObject getNewInstance()
    {
        return new LongType(mName, mNamespace, mLocalNoName);
    }
}

package com.lanlenix.core.controller.provisioning.beans.xmldsig;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;

/**
 * <xs:element name="KeyName" type="xs:string" />
 */
public class KeyNameType extends XMLBean
{
    private String mKeyName;

    /**
     * Constructor for KeyNameType
     * 
     * @param name
     */
    public KeyNameType(String name)
    {
        super(name, NamespaceHelper.XMLDSIG);
        // Starts empty rather than null, so getContent always returns a string on a new bean.
        mKeyName="";
    }

    /**
     * Sets the keyName.
     * 
     * @param keyName
     *            The keyName to set
     */
    public void setKeyName(String keyName)
    {
        super.touch();
        // Null is stored as given; no check is made.
        mKeyName = keyName;
    }

    /**
     * Returns the keyName.
     * 
     * @return String
     */
    public String getKeyName()
    {
        // Reading also calls touch, as in the other getters.
        super.touch();
        return mKeyName;
    }

    /**
     * @see com.lanlenix.core.controller.provisioning.beans.XMLBean#getNewInstance()
     */
    public XmlObject getNewInstance()
    {
        return new KeyNameType(mName);
    }

    /**
     * @see com.lanlenix.core.controller.provisioning.beans.XMLBean#saveContent(String)
     */
    public void saveContent(String content)
    {
        // Parsed text content goes through the setter and so also calls touch.
        setKeyName(content);
    }
    
    /**
     * @see com.lanlenix.core.controller.provisioning.beans.XMLBean#getContent()
     */
    public String getContent()
    {
       return getKeyName();
    }

}

package com.lanlenix.core.controller.provisioning.beans.xs;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;

/**
 * <xs:simpleType name="dateTime">
 * <xs:union memberTypes="xs:dateTime" />
 * </xs:simpleType>
 */
public class DateTimeType extends XMLBean
{
    /**
     * Kept as raw text; no dateTime parsing or check is done.
     */
    private String date;

    /**
     * Constructor for DateTimeType
     * 
     * @param name
     * @param namespace
     */
    public DateTimeType(String name, Pair namespace)
    {
        super(name, namespace);
        // Starts empty rather than null, so getContent returns text on a new bean.
        date="";
    }

    /**
     * Sets the date.
     * 
     * @param date
     *            The date to set
     */
    public void setDate(String date)
    {
        super.touch();
        this.date = date;
    }

    /**
     * Returns the date.
     * 
     * @return String
     */
    public String getDate()
    {
        super.touch();
        return date;
    }

    /**
     * @see com.lanlenix.core.controller.provisioning.beans.XMLBean#getNewInstance()
     */
    public XmlObject getNewInstance()
    {
        return new DateTimeType(mName, mNamespace);
    }

    /**
     * @see com.lanlenix.core.controller.provisioning.beans.XMLBean#getContent()
     */
    public String getContent()
    {
        return getDate();
    }

    /**
     * @see com.lanlenix.core.controller.provisioning.beans.XMLBean#saveContent(String)
     */
    public void saveContent(String content)
    {
        // Goes through setDate, so parsed content also calls touch.
        setDate(content);
    }

}

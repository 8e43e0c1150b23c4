package com.lanlenix.core.controller.provisioning.beans.xenc;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;

import java.util.Vector;

/**
 * <xs:complexType name="EncryptionMethodType" mixed="true">
 * <xs:sequence>
 * <xs:element name="KeySize" minOccurs="0" type="xenc:KeySizeType" />
 * <xs:element name="OAEPparams" minOccurs="0" type="base64Binary" />
 * <xs:any namespace="##other" minOccurs="0" maxOccurs="unbounded" />
 * </xs:sequence>
 * <xs:attribute name="Algorithm" type="anyURI" use="required" />
 * </xs:complexType>
 */
public class EncryptionMethodType extends XMLBean
{
    /**
     * Defaults to an empty string, so getAttributes never returns a null value.
     */
    private String algorithm = "";

    /**
     * Constructor for EncryptionMethodType
     * 
     * @param name
     */
    public EncryptionMethodType(String name)
    {
        super(name, NamespaceHelper.XENC);
    }

    /**
     * Sets the algorithm
     * 
     * @param algorithm
     *            The algorithm to set
     */
    public void setAlgorithm(String algorithm)
    {
        // Only setAlgorithm calls touch; saveAttribute and getAlgorithm do not.
        super.touch();
        this.algorithm = algorithm;
    }

    /**
     * Returns the algorithm.
     * 
     * @return String
     */
    public String getAlgorithm()
    {
        return algorithm;
    }

    /**
     * @see com.lanlenix.core.controller.provisioning.beans.XMLBean#getNewInstance()
     */
    public XmlObject getNewInstance()
    {
        return new EncryptionMethodType(mName);
    }


    /**
     * @see com.lanlenix.core.controller.provisioning.beans.XMLBean#saveAttribute(com.lanlenix.core.controller.provisioning.beans.help.Pair)
     */
    public void saveAttribute(Pair attribute)
    {
        // The attribute name is matched ignoring case, so "algorithm" is also accepted; other
        // attributes are ignored.
        if ("Algorithm".equalsIgnoreCase(attribute.getName()))
        {
            algorithm = attribute.getValue();
        }

    }
    
    /**
     * @see com.lanlenix.core.controller.provisioning.beans.XMLBean#getAttributes()
     */
    public Vector getAttributes()
    {
        Vector result = new Vector();
        // Algorithm is always written, even when it is still the empty default.
        result.addElement(new Pair("Algorithm", algorithm));
        return result;
    }
}

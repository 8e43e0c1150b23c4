/*
 * Holds one key-usage string as the element's text content in the PSKC namespace. The element has
 * no children or attributes. saveContent and getContent read and write the same field that
 * setKeyUsage and getKeyUsage use.
 */
package com.lanlenix.core.controller.provisioning.beans.pskc;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;

/**
 * Class KeyUsageType.
 * 
 */
public class KeyUsageType extends XMLBean {

	/**
	 * A value that callers can pass to setKeyUsage.
	 */
	public static final String OTP = "OTP";
	
    /**
     * Starts as null, unlike the "" defaults elsewhere in this package, so getContent returns null
     * until a value is set or parsed.
     */
    private String mKeyUsage;

    public KeyUsageType(String aName) {
        super(aName, NamespaceHelper.PSKC);
    }

    public String getKeyUsage() {
        this.touch();
        return mKeyUsage;
    }

    public void setKeyUsage(String keyUsage) {
        this.touch();
        mKeyUsage = keyUsage;
    }
	
	@Override
	public void saveContent(String content) {
		mKeyUsage = content;
	}

	@Override
	public String getContent() {
		// Goes through getKeyUsage, so reading the content also calls touch(); saveContent writes
		// the field directly.
		return getKeyUsage();
	}

	@Override
	public XmlObject getNewInstance() {
		return new KeyUsageType(mName);
	}
}

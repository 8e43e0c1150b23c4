package com.lanlenix.core.controller.provisioning.beans.dskpp.extensions;

import com.lanlenix.core.controller.provisioning.beans.XmlObject;

/**
 * The PasswordType captures the key type to be generated.<br/>
 * The following values for PasswordType are defined: <br/>
 * OTP one-time password.<br/>
 * PASSWORD user selectable password.<br/>
 * <br/>
 * The PasswordType represents the corresponding complex type in the
 * DSKPP.xsd.
 * 
 *
 */
public class PasswordType extends AbstractExtensionType {

    public static final int OTP = 0;
    public static final int PASSWORD = 1;

    /**
     * Holds OTP or PASSWORD; setPasswordType and saveContent accept any int without checking.
     */
    private int mPasswordType = OTP;

    /**
     * The class constructor sets the name of this object to the given name.
     * 
     * @param name
     *            the name of this object
     */
    public PasswordType(final String name) {
        super(name, "PasswordType");
    }

    /**
     * Gets the password type of this object.<br/>
     * The flag touches the object!
     * 
     * @return the password type
     */
    public int getPasswordType() {
        super.touch();
        return mPasswordType;
    }

    /**
     * Sets the password type of this object.<br/>
     * The flag touches the object!
     * 
     * @param value
     *            the new password type
     */
    public void setPasswordType(final int value) {
        super.touch();
        mPasswordType = value;
    }

    public String getContent() {
        // Written as the decimal number, for example PASSWORD gives "1".
        return new Integer(mPasswordType).toString();
    }

    public void saveContent(final String content) {
        // Content that is not a decimal integer throws NumberFormatException, and the previous
        // value is kept.
        mPasswordType = Integer.parseInt(content);
    }

    /**
     * Returns a new instance of this object.
     */
    public XmlObject getNewInstance() {
        return new PasswordType(mName);
    }

}

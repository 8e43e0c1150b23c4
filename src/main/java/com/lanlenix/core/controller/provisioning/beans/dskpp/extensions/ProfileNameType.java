package com.lanlenix.core.controller.provisioning.beans.dskpp.extensions;

import com.lanlenix.core.controller.dskpp.encryption.commons.ArrayUtils;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.AttributeName;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;

import java.util.Vector;

/**
 * The ProfileNameType captures the profile to be used in the synchronization
 * process.<br/>
 * <br/>
 * The following values for method are defined: <br/>
 * 0: Challenge/Response Method<br/>
 * 1: Synchronization Method<br/>
 * <br/>
 * The ProfileNameType represents the corresponding complex type in the
 * DSKPP.xsd.<br/>
 * 
 *
 */
public class ProfileNameType extends AbstractExtensionType {

    public static final int CHALLENGE = 0;
    public static final int SYNCHRONIZED = 1;

    private String mProfileName = "";
    /**
     * Holds CHALLENGE or SYNCHRONIZED; setMethod and saveAttribute accept any int.
     */
    private int mMethod = CHALLENGE;

    /**
     * The class constructor sets the name of this object to the given name.
     * 
     * @param name
     *            the name of this object
     */
    public ProfileNameType(final String name) {
        super(name, "ProfileNameType");
    }

    /**
     * Gets the ProfileName attribute of this object.<br/>
     * The flag touches the object!
     * 
     * @return the value of profileName
     */
    public String getProfileName() {
        super.touch();
        return mProfileName;
    }

    /**
     * Sets the ProfileName attribute of this object.<br/>
     * The flag touches the object!
     * 
     * @param profileName
     *            the new profile name
     */
    public void setProfileName(final String profileName) {
        super.touch();
        mProfileName = profileName;
    }

    /**
     * Gets the Method attribute of this object.<br/>
     * The flag touches the object!
     * 
     * @return the value of method
     */
    public int getMethod() {
        super.touch();
        return mMethod;
    }

    /**
     * Sets the Method attribute of this object.<br/>
     * The flag touches the object!
     * 
     * @param value
     *            the value from the Method
     */
    public void setMethod(final int value) {
        super.touch();
        mMethod = value;
    }

    /**
     * Returns an vector with all Attributes of this object.
     * 
     * @return all attributes for this object
     */
    public Vector getAttributes() {
        // ProfileName and Method come first, followed by the inherited Critical, xmlns:xsi and
        // xsi:type attributes.
        Vector attrs = new Vector();
        attrs.addElement(new Pair(AttributeName.PROFILE_NAME, mProfileName));
        attrs.addElement(new Pair(AttributeName.METHOD,
                new Integer(mMethod).toString()));
        ArrayUtils.addAll(attrs, super.getAttributes());
        return attrs;
    }

    /**
     * Sets all Attributes of this object.
     * 
     * @param attr a attribute from the xml
     */
    public void saveAttribute(final Pair attr) {
        if (AttributeName.PROFILE_NAME.equals(attr.getName())) {
            mProfileName = attr.getValue();
        } else if (AttributeName.METHOD.equals(attr.getName())) {
            // A Method value that is not an integer throws NumberFormatException and leaves
            // mMethod unchanged.
            mMethod = Integer.parseInt(attr.getValue());
        } else {
            // Any other attribute is passed on, so Critical is still recognised for this type.
            super.saveAttribute(attr);
        }
    }

    /**
     * Returns a new instance of this object.
     */
    public XmlObject getNewInstance() {
        return new ProfileNameType(mName);
    }

}

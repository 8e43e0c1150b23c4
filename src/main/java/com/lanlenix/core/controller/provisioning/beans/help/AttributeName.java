/*
 * Holds the XML attribute names as constants; beans match incoming names against them with equals
 * in saveAttribute and pair them with values in getAttributes, as with Critical, Method and
 * ProfileName.
 */
package com.lanlenix.core.controller.provisioning.beans.help;

/**
 * This class defines all possible names of attributes.
 * 
 *
 */
public class AttributeName {

    public static final String CRITICAL = "Critical";
    public static final String ID = "Id";
    public static final String VERSION = "Version";
    public static final String SESSION_ID = "SessionID";
    public static final String METHOD = "Method";
    public static final String PROFILE_NAME = "ProfileName";
    public static final String MAC_ALGORITHM = "MacAlgorithm";
    public static final String STATUS = "Status";
    /**
     * Same text as ID, so a name check against either constant matches the same attribute.
     */
    public static final String KEYID = "Id";
    public static final String ALGORITHM = "Algorithm";
    public static final String LENGTH = "Length";
    public static final String ENCODING = "Encoding";
}

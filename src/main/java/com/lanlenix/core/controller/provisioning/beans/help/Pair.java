package com.lanlenix.core.controller.provisioning.beans.help;

/**
 * A name with a value: a namespace (URI as name, prefix as value) or an attribute.
 * 
 *
 */
public class Pair {

    private final String mName;

    private final String mValue;

    /**
     * Both parts are kept as given and never checked; a null part prints as "null" in toString.
     */
    public Pair(final String name, final String value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }

    public String toString() {
        return mName + "=" + mValue;
    }
}

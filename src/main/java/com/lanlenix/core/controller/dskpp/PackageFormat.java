/*
 * Lists key package formats as fixed instances. Each instance pairs an identifier URN, the
 * KeyPackageFormat that packs keys and an integer type code. Only the PSKC key container is
 * defined, and the private constructor allows no others.
 */
package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.controller.pskc.PSKCKeyContainer;

public class PackageFormat {
    public static final int PSKC = 0;

    public static final PackageFormat PSKC_INSTANCE = new PackageFormat("urn:ietf:params:xml:ns:keyprov:dskpp:pskc-key-container", new PSKCKeyContainer(), PSKC);

    /**
     * Lists every defined format, which today is the single PSKC instance.
     */
    public static PackageFormat values[] = {PSKC_INSTANCE};

    private String mIdentifier;
    private KeyPackageFormat mPacker;
    private int mType;

    private PackageFormat(final String identifier, final KeyPackageFormat packer, final int type) {
        this.mIdentifier = identifier;
        mPacker = packer;
        mType = type;
    }

    public String getIdentifier(){
        return mIdentifier;
    }

    public KeyPackageFormat getKeyPackageFormat() {
        return mPacker;
    }

    /**
     * Builds a new KeyPackage from this format's identifier on each call.
     */
    public KeyPackage getPackage() {
    	return new KeyPackage(getIdentifier());
    }

    public int getType() {
        return mType;
    }
}

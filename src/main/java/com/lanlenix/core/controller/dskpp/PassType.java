/*
 * Defines the two-pass and four-pass protocol variants, each with a display name and an integer
 * type; the private constructor leaves these two instances as the only ones.
 */
package com.lanlenix.core.controller.dskpp;

public class PassType {
	public static final int TWO_PASS = 0;
	public static final int FOUR_PASS = 1;
	
	public static final PassType TWO_PASS_INSTANCE = new PassType("Two pass", TWO_PASS);
	public static final PassType FOUR_PASS_INSTANCE = new PassType("Four pass", FOUR_PASS);
	
	private String mPrettyPrint;
	private int mType;

    private PassType(final String prettyPrint, final int type) {
    	this.mPrettyPrint = prettyPrint;
    	this.mType = type;
    }
    
    @Override
    public String toString() {
    	return mPrettyPrint;
    }
    
    /**
     * Creates a new ProtocolVariant for this pass type on each call.
     */
    public ProtocolVariant getVariant() {
    	return new ProtocolVariant(this);
    }

	public int getType() {
		return mType;
	}
}

/*
 * Holds the PIN policy of a PSKC key as six optional attributes: three integer limits, a key id, a
 * usage mode and a PIN encoding. saveAttribute fills the fields from name/value pairs and
 * getAttributes turns them back into pairs, so set values survive a round trip and unset ones are
 * written as empty strings. Each getter and setter calls touch() on the base before using its
 * field.
 */
package com.lanlenix.core.controller.provisioning.beans.pskc;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;

import java.util.Vector;

public class PinPolicyType extends XMLBean {

	/**
	 * These attribute names are shared by saveAttribute and getAttributes, so renaming one changes
	 * both the parsed and the written name.
	 */
	private final String minLengthAttributeName = "MinLength";
	private final String maxLengthAttributeName = "MaxLength";
	private final String maxFaildAttemptsAttribute = "MaxFailedAttempts";
	private final String pinKeyId = "PINKeyId";
	private final String pinUsageMode = "PINUsageMode";
	private final String pinEncoding = "PINEncoding";
	
	// -1, "" and null mean the attribute is not set
	private int mMaxLength = -1;
	private int mMinLength = -1;
	private int mMaxFaildAttempts = -1;
	private String mKeyId = "";
	private String mPinUsageMode = "";
	private ValueFormatType mPinEncoding = null;

	public PinPolicyType(String name) {
		super(name, NamespaceHelper.PSKC);
	}

	@Override
	public XmlObject getNewInstance() {
		return new PinPolicyType(mName);
	}

	@Override
	public Vector getAttributes() {
		Vector v = new Vector();
		// Maps the -1 sentinel to an empty value: a MinLength of 4 is written as "4" and an unset
		// one as "". A -1 passed to a setter is also written empty.
		v.addElement(new Pair(minLengthAttributeName, mMinLength == -1 ? "" : Integer.toString(mMinLength)));
		v.addElement(new Pair(maxLengthAttributeName, mMaxLength == -1 ? "" : Integer.toString(mMaxLength)));
		v.addElement(new Pair(maxFaildAttemptsAttribute, mMaxFaildAttempts == -1 ? "" : Integer.toString(mMaxFaildAttempts)));
		v.addElement(new Pair(pinKeyId, mKeyId));
		v.addElement(new Pair(pinUsageMode, mPinUsageMode));
		// A null encoding, whether unset or from an unrecognised PINEncoding string, is written
		// empty; otherwise the constant's name is written, such as DECIMAL.
		v.addElement(new Pair(pinEncoding, mPinEncoding == null ? "" : mPinEncoding.getName()));
		return v;
	}

	@Override
	public void saveAttribute(Pair att) {
		// Each name is tested on its own, so an attribute with an unknown name changes nothing.
		if (minLengthAttributeName.equals(att.getName())) {
			try {
				mMinLength = Integer.parseInt(att.getValue());
			} catch (NumberFormatException e) {				
				mMinLength = -1;
			}
		}
		if (maxLengthAttributeName.equals(att.getName())) {
			try {
				mMaxLength = Integer.parseInt(att.getValue());
			} catch (NumberFormatException e) {
				mMaxLength = -1;
			}
		}
		if (maxFaildAttemptsAttribute.equals(att.getName())) {
			try {
				mMaxFaildAttempts = Integer.parseInt(att.getValue());
			} catch (NumberFormatException e) {				
				mMaxFaildAttempts = -1;
			}
		}
		if (pinKeyId.equals(att.getName())) {
			this.mKeyId = att.getValue();
		}
		if (pinUsageMode.equals(att.getName())) {
			this.mPinUsageMode = att.getValue();
		}
		if (pinEncoding.equals(att.getName())) {
			// pars returns null for a name it does not know, which leaves the encoding unset.
			this.mPinEncoding = ValueFormatType.pars(att.getValue());
		}
		
	}

	public void setMaxLength(int maxLength) {
		super.touch();
		this.mMaxLength = maxLength;
	}

	public int getMaxLength() {
		super.touch();
		return mMaxLength;
	}

	public void setMinLength(int minLength) {
		super.touch();
		this.mMinLength = minLength;
	}

	public int getMinLength() {
		super.touch();
		return mMinLength;
	}

	public void setMaxFaildAttempts(int maxFaildAttempts) {
		super.touch();
		this.mMaxFaildAttempts = maxFaildAttempts;
	}

	public int getMaxFaildAttempts() {
		super.touch();
		return mMaxFaildAttempts;
	}

	public void setKeyId(String keyId) {
		super.touch();
		this.mKeyId = keyId;
	}

	public String getKeyId() {
		super.touch();
		return mKeyId;
	}

	public void setPinUsageMode(String pinUsageMode) {
		super.touch();
		this.mPinUsageMode = pinUsageMode;
	}

	public String getPinUsageMode() {
		super.touch();
		return mPinUsageMode;
	}
	
	public void setPinEncoding(ValueFormatType pinEncoding) {
		super.touch();
		this.mPinEncoding = pinEncoding;
	}

	public ValueFormatType getPinEncoding() {
		super.touch();
		return mPinEncoding;
	}
}

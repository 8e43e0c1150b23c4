/*
 * Describes an expected response format through Encoding and Length attributes. The encoding
 * defaults to ALPHANUMERIC and the length to 0 until they are set or parsed.
 */
package com.lanlenix.core.controller.provisioning.beans.pskc;

import com.lanlenix.core.controller.provisioning.beans.XMLBean;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.help.Pair;

import java.util.Vector;

public class ResponseFormatType extends XMLBean {

	private ValueFormatType mEncoding = ValueFormatType.ALPHANUMERIC;
	/**
	 * Defaults to 0, which getAttributes writes as "0" rather than leaving it empty.
	 */
	private int mLength;
	
	public ResponseFormatType(String name) {
		super(name,NamespaceHelper.PSKC);
	}

	public ValueFormatType getEncoding() {
		super.touch();
		return mEncoding;
	}
	
	public void setEncoding(ValueFormatType encoding) {
		super.touch();
		mEncoding = encoding;
	}

	public int getLength() {
		return mLength;
	}

	public void setLength(int length) {
		mLength = length;
	}

	@Override
	public XmlObject getNewInstance() {
		return new ResponseFormatType(mName);
	}

	@Override
	public void saveAttribute(Pair p) {
		// The value must match a ValueFormatType name exactly, for example DECIMAL; any other text
		// stores null.
		if("Encoding".equals(p.getName())) {
			mEncoding = ValueFormatType.pars(p.getValue());
		}else if("Length".equals(p.getName())) {
			// Unlike in PinPolicyType, a non-numeric Length is not caught here, so the
			// NumberFormatException from parseInt reaches the caller.
			mLength = Integer.parseInt(p.getValue());
		}
	}

	@Override
	public Vector getAttributes() {
		Vector v = new Vector();
		// A null encoding, from an unknown Encoding value or setEncoding(null), is written empty,
		// as PinPolicyType does.
		v.addElement(new Pair("Encoding", mEncoding == null ? "" : mEncoding.getName()));
		v.addElement(new Pair("Length", new Integer(mLength).toString()));
		return v;
	}
}

/*
 * An identifier for a key package whose format is fixed to the PSKC instance; equality and hashing
 * extend Identifier's with that format.
 */
package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.controller.dskpp.identifier.Identifier;

public class KeyPackage extends Identifier
{
	private final PackageFormat mPackageFormat = PackageFormat.PSKC_INSTANCE;

	@Override
	public int hashCode()
	{
		final int prime = 31;
		// Example: a parent hash of 2 and a format hash of 5 give 2*31+5 = 67.
		int result = super.hashCode() * prime;
		result = result + ((mPackageFormat == null) ? 0 : mPackageFormat.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (!super.equals(obj)) return false;
		if (getClass() != obj.getClass()) return false;
		final KeyPackage other = (KeyPackage) obj;
		// Compared by reference; the final field always holds PSKC_INSTANCE.
		if (mPackageFormat != other.mPackageFormat) return false;
		return true;
	}

	protected KeyPackage(String id)
	{
		super(id);
	}

	public KeyPackage(String i, boolean isID)
	{
		super(i, isID);
	}
	
	public PackageFormat getPackageFormat()
	{
		return mPackageFormat;
	}
}

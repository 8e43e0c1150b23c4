/*
 * Base for key package formats. unPack extracts a seed from a received package's key container,
 * and pack fills an outgoing package's container; both hand the container to subclass methods and
 * return the seed those give back.
 */
package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.controller.dskpp.encryption.KeyAlgorithmEncodingException;
import com.lanlenix.core.controller.dskpp.seed.ISeed;
import com.lanlenix.core.controller.provisioning.beans.dskpp.KeyPackageType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;
import com.lanlenix.core.controller.provisioning.beans.pskc.KeyContainerType;

public abstract class KeyPackageFormat
	{
	public ISeed unPack(Session session,IConfiguration configuration,KeyPackageType pkg) throws DSKPPException, KeyAlgorithmEncodingException
		{
		// A missing package becomes a non-fatal ABORT before the subclass is called.
		if (pkg == null) throw new DSKPPException(StatusCode.ABORT, "Missing key package");
		else return unpack(session,configuration,pkg.getKeyContainer());
		}
	
	/**
	 * Called by unPack only with the container of a non-null package.
	 */
	protected abstract ISeed unpack(Session session,IConfiguration configuration, KeyContainerType container) throws DSKPPException, KeyAlgorithmEncodingException;

	public ISeed pack(Session session,IConfiguration configuration,KeyPackageType pkg) throws DSKPPException, KeyAlgorithmEncodingException
		{
		// pkg must be non-null here, since its container is read directly.
		return createKeyContainer(session,configuration,pkg.getKeyContainer());
		}

	protected abstract ISeed createKeyContainer(Session session,IConfiguration configuration,KeyContainerType container) throws DSKPPException, KeyAlgorithmEncodingException;

	}

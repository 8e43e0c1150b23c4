package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;

/**
 * DSKPPException defines DSKPP-specific exceptions that carry a DSKPP status code.
 */
public class DSKPPException extends Exception
{

	private static final long serialVersionUID = -4055223304753221977L;
	private StatusCode mCode;
	/**
	 * A fatal exception stops any status response from being produced in handleOnProcessException.
	 */
	private boolean fatal;
	
	public DSKPPException(StatusCode code, String message)
	{
		super(message);
		mCode = code;
		fatal = false;
	}
	
	public DSKPPException(StatusCode code, String message, boolean isFatal)
	{
		super(message);
		mCode = code;
		fatal = isFatal;
	}
	
	/**
	 * Retrieves the associated DSKPP status code.
	 * 
	 * @return
	 *        the status code of this exception.
	 */
	public StatusCode getStatusCode()
	{
		return mCode;
	}
	
	public boolean isFatal()
	{
		return fatal;
	}
}

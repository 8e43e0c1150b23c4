package com.lanlenix.core.controller.dskpp.clientImplementation;

/**
 * Transmit data to the server 
 *
 */
public interface IConnection {

	/**
	 * Returns 0 on success and writes the server reply into aRespnse.
	 */
	public int transmit(String aUrl, String aData , StringBuffer aRespnse);
}

/*
 * Lets a configuration check each incoming extension and supply extra extensions for outgoing
 * messages.
 */
package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.AbstractExtensionType;

import java.util.Vector;

public interface IExtensionSupport
{
	public static class ExtensionResult
	{
		public static final int EXTENSION_OK = 0;
		public static final int EXTENSION_UNKNOWN = 1;
		public static final int EXTENSION_REJECTED = 2;
	}

	/**
	 * Returns an ExtensionResult code; UNKNOWN and REJECTED stop processing only for critical
	 * extensions.
	 */
	int handleIncomingExtension(AbstractExtensionType extension, Session session);
	
	Vector getOutgoingExtensions(Session session);
}

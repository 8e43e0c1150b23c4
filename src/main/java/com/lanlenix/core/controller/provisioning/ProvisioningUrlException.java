/*
 * Checked exception carrying the reason a provisioning URL was rejected.
 */
package com.lanlenix.core.controller.provisioning;

public class ProvisioningUrlException extends Exception {

	private static final long serialVersionUID = 8263551349769755569L;

	public ProvisioningUrlException(String message) {
		super(message);
	}
}

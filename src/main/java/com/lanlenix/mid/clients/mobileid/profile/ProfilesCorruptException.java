/*
 * Checked exception carrying a message, thrown when profile storage cannot be read or written.
 */
package com.lanlenix.mid.clients.mobileid.profile;

public class ProfilesCorruptException extends Exception
{
	private static final long serialVersionUID = -1123690451143944765L;

	public ProfilesCorruptException(String string) {
		super(string);
	}
}

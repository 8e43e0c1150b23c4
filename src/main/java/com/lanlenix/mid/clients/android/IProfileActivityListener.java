/*
 * Callbacks for deleting a profile by its seed handler, or creating one.
 */
package com.lanlenix.mid.clients.android;

import com.lanlenix.mid.clients.mobileid.ISeedHandler;

public interface IProfileActivityListener {

	public void deleteProfile(ISeedHandler seedHandler);

	public void createNewProfile();

}

/*
 * Holds at most one session: the no-argument createSession replaces it with a new Session under a
 * fixed id, and getSession returns it whatever id is asked.
 */
package com.lanlenix.core.controller.dskpp.clientImplementation;

import com.lanlenix.core.controller.dskpp.ISessionManager;
import com.lanlenix.core.controller.dskpp.Session;

public class SessionManager implements ISessionManager {

	private Session mSession;
	
	public void addSession(Session aSession) {

	}

	public Session createSession(String aSessionID) {
		return null;
	}

	public void deleteSession(Session aSession) {

	}

	public Session getSession(String aSessionId) {
		return mSession;
	}

	public Session createSession() {
		mSession = new Session("1234567");
		return mSession;
	}

}

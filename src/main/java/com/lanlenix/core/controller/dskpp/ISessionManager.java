/*
 * Creates, registers, removes and looks up DSKPP sessions, the last by id.
 */
package com.lanlenix.core.controller.dskpp;

public interface ISessionManager
	{
	Session createSession();
	
	Session createSession(String id);

	void addSession(Session s);

	void deleteSession(Session s);
	
	Session getSession(String id);
	}

/*
 * Supplies key identifier strings through newId.
 */
package com.lanlenix.core.controller.dskpp;

public interface IKeyIdGenerator
	{
	String newId();
	}

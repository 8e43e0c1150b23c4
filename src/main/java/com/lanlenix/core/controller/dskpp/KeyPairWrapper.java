/*
 * Adapts a JCA KeyPair to the IKeyPair interface by returning the wrapped pair's public and
 * private keys.
 */
package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.controller.dskpp.encryption.IKeyPair;

import java.security.Key;
import java.security.KeyPair;

public class KeyPairWrapper implements IKeyPair
	{
	KeyPair keyPair;
	
	@Override
	public Key getPublic()
		{
		return keyPair.getPublic();
		}

	@Override
	public Key getPrivate()
		{
		return keyPair.getPrivate();
		}
	
	public KeyPairWrapper(KeyPair kp)
		{
		keyPair = kp;
		}
	
	/**
	 * Static alternative to the constructor; the given pair is stored as is.
	 */
	public static KeyPairWrapper convert(KeyPair kp)
		{
		return new KeyPairWrapper(kp);
		}
	}

package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.controller.dskpp.authentication.IUser;
import com.lanlenix.core.controller.dskpp.encryption.EncryptionAlgorithm;
import com.lanlenix.core.controller.dskpp.encryption.KeyType;
import com.lanlenix.core.controller.dskpp.encryption.MacAlgorithm;
import com.lanlenix.core.controller.dskpp.encryption.Prf;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.ClientInfoType;
import com.lanlenix.core.controller.provisioning.beans.pskc.DeviceInfoType;

import java.security.Key;
import java.util.Vector;

/**
 *  Class that stores session specific data
 */
public class Session
{
	/** the prefix used for all client session IDs */
	public static final String CLIENT_SESSION_ID_PREFIX = "ClientSession:";

	//member fields

	/** The algorithm that can be used to encrypt data */
	private EncryptionAlgorithm encryptionAlgorithm = null;

	/** SessionID */
	private String sessionId;

	/**
	 * Kept apart from sessionId; this class never derives one from the other.
	 */
	private String serverSessionId;

	/** The session encryption key */
	private Key encryptionKey;

	/** The key package identifier used by the session */
	private KeyPackage keyPackage = null;

	/** The type of key being used by the session */
	private KeyType keyType = null;

	/** The Mac algorithm used by the session */
	private MacAlgorithm macAlgorithm = null;

	/** The device specific key in byte format */
	private byte[] rawKey = null;

	/** Note this is the decryption key as the client uses a different key */
	private Key decryptionKey = null;

	/** The user for the session */
	private IUser user = null;

	/** Nonce sent by the server */
	private byte[] serverNonce = null;

	/** Nonce sent by the client */
	private byte[] clientNonce = null;

	/** The protocol already agreed for the sesssion */
	private ProtocolVariant protocolVariant = null;

	/** The messages sent in the session */
	private final Vector messages = new Vector();
	
	/** The extelnsions that should be echoed back in sessions */
	private final Vector echoExtensions = new Vector();

	/** The mac key used by the session */
	private byte[] k_mac;

	/**
	 * Used as the PBKDF2 pseudo random function; see setPbkdf2Prf and getPbkdf2Prf.
	 */
	private Prf prf;

	/** The id of the key being used */
	private String keyId;

	/**
	 * Holds a client info object, not a string, despite the Id in its name.
	 */
	private ClientInfoType cSessionId;

	private DeviceInfoType deviceId;

	private byte[] kSalt;

	/**
	 * Boxed so that null can mean the count has not been set yet, unlike the int counter below.
	 */
	private Integer kIterationCount;

	/**
	 * Defaults to 0 until set; the setter takes a value named stepSize and stores it unchanged.
	 */
	private int synchronizedCounter;

	public Session(final String session)
	{
		// A session must always have an id, since toString and lookups by id rely on it.
		if (session == null)
		{
			throw new RuntimeException("session is unassigned!");
		}
		this.sessionId = session;
	}

	/**
	 * Retrieves the raw key associated with the client cipher session.
	 * 
	 * @return the raw key
	 */
	public byte[] getRawKey()
	{
		// The array is returned as stored, so changes made by the caller change the session's key.
		return rawKey;
	}

	/**
	 * Sets the raw key associated with the client cipher session.
	 * 
	 * @param rawKey
	 *            the raw key
	 */
	public void setRawKey(final byte[] rawKey)
	{
		// The caller's array is kept, not copied; later changes to it affect this session.
		this.rawKey = rawKey;
	}

	/**
	 * Retrieves the session decryption key used in transport encryption
	 * 
	 * @return Key the decryption key
	 */
	public Key getDecryptionKey()
	{
		return decryptionKey;
	}

	/**
	 * Stores the session decryption key used in transport encryption
	 * 
	 * @param key
	 *            the decryption key
	 */
	public void setDecryptionKey(final Key key)
	{
		this.decryptionKey = key;
	}

	/**
	 * Encryption and decryption keys are held separately because each side uses a different key in
	 * each direction.
	 */
	public Key getEncryptionKey()
	{
		return this.encryptionKey;
	}

	/**
	 * Stores the session encryption key.
	 * 
	 * @param key
	 *            the encryption key
	 */
	public void setEncryptionKey(final Key key)
	{
		this.encryptionKey = key;
	}

	/**
	 * Returns the session id assocaited with the session
	 * 
	 * @return Returns the session id for this session.
	 */
	public String getSessionId()
	{
		return this.sessionId;
	}

	/**
	 * Sets the encryption algorithm to use in transport encryption
	 * 
	 * @param algorithm
	 *            Sets the encryption algorithm to use.
	 */
	public void setEncryptionAlgorithm(final EncryptionAlgorithm algorithm)
	{
		this.encryptionAlgorithm = algorithm;
	}

	/**
	 * Returns the encryption algorithm being used (must be one of the DSKPPs
	 * allowed encryption algorithms)
	 * 
	 * @return EncryptionAlgorithm - Returns the encryption algorithm to use.
	 */
	public EncryptionAlgorithm getEncryptionAlgorithm()
	{
		return this.encryptionAlgorithm;
	}

	/**
	 * Stores the key package for this session when it is known.
	 * 
	 * @param keyPackage
	 *            - the key package
	 */
	public void setKeyPackage(final KeyPackage keyPackage)
	{
		this.keyPackage = keyPackage;
	}

	/**
	 * Retrieves the key package for this session.
	 * 
	 * @return the key package
	 */
	public KeyPackage getKeyPackage()
	{
		return this.keyPackage;
	}

	/**
	 * Stores the key type for this session when it is known.
	 * 
	 * @param keyType
	 *            - the key type
	 */
	public void setKeyType(final KeyType keyType)
	{
		this.keyType = keyType;
	}

	/**
	 * Retrieves the key type for this session.
	 * 
	 * @return the key type
	 */
	public KeyType getKeyType()
	{
		return this.keyType;
	}

	/**
	 * Sets the mac algorithm that has been agreed for this session.
	 * 
	 * @param macAlgorithm
	 *            - the mac algorithm
	 */
	public void setMacAlgorithm(final MacAlgorithm macAlgorithm)
	{
		this.macAlgorithm = macAlgorithm;
	}

	/**
	 * Retrieves the mac algorithm stored for the session.
	 * 
	 * @return the mac algorithm stored on the session
	 */
	public MacAlgorithm getMacAlgorithm()
	{
		return (this.macAlgorithm);
	}

	/**
	 * Adds an message to the messages stored for the session
	 * 
	 * @param message
	 *            - to be added
	 */
	public void addMessage(final String message)
	{
		this.messages.addElement(message);
	}

	/**
	 * Gets the list of messages stored for the session
	 * 
	 * @return the messages
	 */
	public Vector getMessages()
	{
		// The live Vector is returned, so messages can be read or added here as well as through
		// addMessage.
		return this.messages;
	}

	/**
	 * Gets the User that is stored for this session
	 * 
	 * @return the user
	 */
	public IUser getUser()
	{
		return this.user;
	}

	/**
	 * Sets the user for this session
	 * 
	 * @param user
	 *            - the user
	 */
	public void setUser(final IUser user)
	{
		this.user = user;
	}

	/**
	 * Sets the protocol variant
	 * 
	 * @param protocol
	 *            - the protocol variant for this session.
	 */
	public void setProtocolVariant(final ProtocolVariant protocol)
	{
		this.protocolVariant = protocol;
	}

	/**
	 * gets the protocol variant
	 * 
	 * @return ProtocolVariant - the protocol variant for this session
	 */
	public ProtocolVariant getProtocolVariant()
	{
		return this.protocolVariant;
	}

	/**
	 * Sets the server nonce that is stored for this session.
	 * 
	 * @param serverNonce
	 *            - the server nonce
	 */
	public void setServerNonce(final byte[] serverNonce)
	{
		this.serverNonce = serverNonce;
	}

	/**
	 * Retreives the server nonce stored for this session
	 * 
	 * @return the server nonce
	 */
	public byte[] getServerNonce()
	{
		return this.serverNonce;
	}

	/**
	 * Sets the client nonce that is stored for this session.
	 * 
	 * @param clientNonce
	 *            - the client nonce
	 */
	public void setClientNonce(final byte[] clientNonce)
	{
		this.clientNonce = clientNonce;
	}

	/**
	 * Retreives the client nonce stored for this session
	 * 
	 * @return the client nonce
	 */
	public byte[] getClientNonce()
	{
		return this.clientNonce;
	}

	/**
	 * Retrieves the mac key that is currently stored for the session.
	 * 
	 * @return the mac key stored on the session
	 */
	public byte[] getK_MAC()
	{
		return this.k_mac;
	}

	/**
	 * Sets the mac key the has been agreed for the session
	 * 
	 * @param k_mac
	 *            - the mac key
	 */
	public void setK_MAC(final byte[] k_mac)
	{
		this.k_mac = k_mac;
	}

	/**
	 * Retrieves the Key Id that is stored on the session
	 * 
	 * @return the key id
	 */
	public String getKeyId()
	{
		return this.keyId;
	}

	/**
	 * Sets the key id for the session
	 * 
	 * @param keyId
	 *            - the key id
	 */
	public void setKeyId(final String keyId)
	{
		this.keyId = keyId;
	}

	/**
	 * Gets the constructed Client Session Id that is stored for this session
	 * 
	 * @return the client session id
	 */
	public ClientInfoType getCSessionId()
	{
		return cSessionId;
	}

	/**
	 * Sets the client session id that is maintained by this session .
	 * 
	 * @param sessionId
	 *            - the client session id
	 */
	public void setCSessionId(final ClientInfoType sessionId)
	{
		cSessionId = sessionId;
	}

	/**
	 * Gets the DeviceID that is stored for this session
	 * 
	 * @return the device id
	 */
	public DeviceInfoType getDeviceId()
	{
		return deviceId;
	}

	/**
	 * Sets the Device Id for this session
	 * 
	 * @param deviceId
	 *            - the device id
	 */
	public void setDeviceId(final DeviceInfoType deviceId)
	{
		this.deviceId = deviceId;
	}

	/**
	 * Sets the session id
	 * 
	 * @param session
	 *            - the session id
	 */
	public void setSessionId(final String session)
	{
		// No null check here, unlike the constructor; a null id can be set afterwards.
		this.sessionId = session;
	}

	/**
	 * Gets all extensions of the session that should be echoed if
	 * not overwritten.
	 * 
	 * @return the extensions to echo
	 */
	public Vector getEchoExtensions() 
	{
		// The live Vector is returned; callers fill it with the extensions to echo.
		return this.echoExtensions;
	}

	public void setServerSessionId(final String serverSessionId)
	{
		this.serverSessionId = serverSessionId;
	}

	public String getServerSessionId()
	{
		return this.serverSessionId;
	}

	public void setPbkdf2Prf(final Prf pbkdf2Prf)
	{
		this.prf = pbkdf2Prf;
	}

	public Prf getPbkdf2Prf()
	{
		return this.prf;
	}

	public void setKSalt(final byte[] kSalt)
	{
		this.kSalt = kSalt;
	}

	public void setKIterationCount(final Integer kIterCount)
	{
		this.kIterationCount = kIterCount;
	}

	public Integer getKIterationCount()
	{
		return kIterationCount;
	}

	public byte[] getKSalt()
	{
		return kSalt;
	}

	public int getSynchronizedCounter()
	{
		return synchronizedCounter;
	}

	public void setSynchronizedCounter(final int stepSize)
	{
		// Stores the step size given by the caller as the counter value.
		synchronizedCounter = stepSize;
	}
	//////////////////////////////////////////////////////////////////////////

	/**
	 * Helper to display the important information in this object
	 * 
	 * @return a String representation
	 */
	public String toString()
	{
		// Shows only identifiers; keys, nonces and passwords are left out of the text.
		return "Session: SessionId(" + getSessionId() + "), ClientSessionId: ("
				+ getCSessionId() + ")";
	}
}

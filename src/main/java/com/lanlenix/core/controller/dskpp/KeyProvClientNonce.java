/*
 * Carries the DSKPP ClientNonce message, in which the client sends its nonce encrypted under the
 * negotiated key together with authentication data. On the sending side, onInit generates the
 * nonce, encrypts it and fills the PDU, including the server's session ID. On the receiving side,
 * getSessionForIncomingMessage finds the session by that ID, and onProcess authenticates the user,
 * derives the passphrase key when needed, decrypts the nonce onto the session and answers with a
 * ServerFinished. Both sides expect the session to already hold the MAC and encryption algorithms,
 * keys and server nonce set by earlier steps.
 */
package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.controller.dskpp.authentication.AuthenticationDataHelper;
import com.lanlenix.core.controller.dskpp.authentication.IUser;
import com.lanlenix.core.controller.dskpp.encryption.DSKPPCiphers;
import com.lanlenix.core.controller.dskpp.encryption.EncryptionAlgorihtmId;
import com.lanlenix.core.controller.dskpp.encryption.EncryptionAlgorithm;
import com.lanlenix.core.controller.dskpp.encryption.MacAlgorithmId;
import com.lanlenix.core.controller.dskpp.identifier.KeyProtectionType;
import com.lanlenix.core.controller.dskpp.logging.Logger;
import com.lanlenix.core.controller.provisioning.beans.dskpp.AuthenticationDataType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.ExtensionsType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.KeyProvClientNoncePDU;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;
import com.lanlenix.core.controller.provisioning.beans.help.XMLException;

import java.security.Key;

public class KeyProvClientNonce extends DSKPPClientRequest
{
  private final Logger logger = Logger.getInstance();
  private final KeyProvClientNoncePDU nonce;

  public KeyProvClientNonce()
  {
    this.nonce = new KeyProvClientNoncePDU();
  }

  public KeyProvClientNonce(KeyProvClientNoncePDU nonce) {
    this.nonce = nonce;
  }

  @Override
  public String getVersion()
  {
    return this.nonce.getVersion();
  }

  /**
   * Aborts unless a server nonce is on the session. The client nonce is as long as the negotiated
   * MAC's block length: for example, a block length of 20 gives a 20-byte random nonce.
   */
  protected void onInit(Session session, IConfiguration configuration)
    throws DSKPPException
  {
    this.logger.debug.info("Creating client nonce", session.getSessionId());

    DSKPPValidator.validateNotNull(session.getServerNonce(), "No Server Nonce found on session!", StatusCode.ABORT, session, true);

    byte[] clientNonce = new byte[MacAlgorithmId.parse(session.getMacAlgorithm().getIdentifier()).getBlockLength()];
    configuration.getNonceGenerator().generateNonce(clientNonce);
    // The plain nonce is put on the session before the authentication data is built from that
    // session.
    session.setClientNonce(clientNonce);

    EncryptionAlgorithm enc = session.getEncryptionAlgorithm();

    DSKPPValidator.validateNotNull(enc, "No Encryption Algorithm found on session!", StatusCode.ABORT, session, true);

    byte[] encClientNonce = enc.encrypt(session.getEncryptionKey(), clientNonce, configuration);

    AuthenticationDataType authenticationData = AuthenticationDataHelper.createAuthenticationData(session, configuration);

    this.nonce.setAuthenticationData(authenticationData);
    this.nonce.getEncryptedNonce().setByteArrayValue(encClientNonce);
    this.nonce.setVersion(DSKPP_VERSION);
    // The server's session ID is sent, not the local one, so that the receiver's
    // getSessionForIncomingMessage can find its own session.
    this.nonce.setSessionID(session.getServerSessionId());

    this.logger.system.info("Client nonce created", session.getSessionId());
  }

  /**
   * Steps run in a fixed order: the user is looked up and put on the session, the passphrase key
   * is derived if needed, authenticate checks the MAC, and only then is the nonce decrypted. A
   * failure at any step throws a DSKPPException with its own status code.
   */
  protected AbstractDSKPP onProcess(Session session, IConfiguration configuration)
    throws DSKPPException
  {
    this.logger.debug.info("Processing client nonce", session.getSessionId());

    if (this.nonce.getAuthenticationData() == null)
    {
      this.logger.audit.warning("Missing Authentication Data", session.getSessionId());
      throw new DSKPPException(StatusCode.AUTHENTICATION_DATA_MISSING, "Missing Authentication Data");
    }

    IUser user = configuration.getAuthentication().lookup(this.nonce.getAuthenticationData());

    if (user == null)
    {
      this.logger.audit.warning("User not found", session.getSessionId());
      throw new DSKPPException(StatusCode.AUTHENTICATION_DATA_INVALID, "User not found");
    }
    session.setUser(user);

    ProtocolVariant protocolVariant = session.getProtocolVariant();

    DSKPPValidator.validateNotNull(protocolVariant, "No Protocol Variant found on session!", StatusCode.ABORT, session, true);

    // Key transport and key wrap rely on keys already on the session. Only passphrase protection
    // derives its key here, and that must happen before authenticate checks the MAC.
    switch (protocolVariant.getKeyProtectionMethod().getProtectionType().getType())
    {
    case KeyProtectionType.KEY_TRANSPORT:
      break;
    case KeyProtectionType.KEY_WRAP:
      break;
    case KeyProtectionType.PASSPHRASE_KEY_WRAP:
      this.logger.debug.info("Creating K for passphrase", session.getSessionId());
      EncryptionAlgorithm encAlgorithm = session.getEncryptionAlgorithm();

      DSKPPValidator.validateNotNull(encAlgorithm, "No Encryption Algorithm found on session!", StatusCode.ABORT, session, true);

      EncryptionAlgorihtmId id = EncryptionAlgorihtmId.parse(encAlgorithm.getIdentifier());

      byte[] kSalt = session.getKSalt();

      DSKPPValidator.validateNotNull(kSalt, "No K Salt found on session!", StatusCode.ABORT, session, true);

      Integer kIterationCount = session.getKIterationCount();
      DSKPPValidator.validateNotNull(kIterationCount, "No Iteration Count found on session!", StatusCode.ABORT, session, true);

      // Exactly one password is accepted, because PBKDF2 below takes a single passphrase; zero or
      // several abort with ABORT.
      String[] password = session.getUser().getPassword();
      if (password.length != 1)
      {
        this.logger.system.warning("User had unexpected number of passwords i.e. " + password.length + ", one was expected", session.getSessionId());
        throw new DSKPPException(StatusCode.ABORT, "User had unexpected number of passwords i.e. " + password.length + ", one was expected");
      }

      // The derived length is the encryption algorithm's key length, and the same raw key becomes
      // both the encryption key and the decryption key.
      byte[] rawKey = DSKPPCiphers.PBKDF2(session.getPbkdf2Prf(), id, password[0], kSalt, kIterationCount.intValue(), id.getKeyLength());
      session.setRawKey(rawKey);
      session.setDecryptionKey(id.getKey(rawKey));
      session.setEncryptionKey(id.getKey(rawKey));
      break;
    default:
      this.logger.system.warning("Unknown key protection method", session.getSessionId());
      throw new DSKPPException(StatusCode.ABORT, "Unknown key protection method");
    }

    boolean isAuthenticated = AuthenticationDataHelper.authenticate(configuration, session, this.nonce.getAuthenticationData());

    if (!isAuthenticated)
    {
      this.logger.audit.warning("User MAC did not match", session.getSessionId());
      throw new DSKPPException(StatusCode.AUTHENTICATION_DATA_INVALID, "User MAC did not match");
    }

    if (this.nonce.getEncryptedNonce() == null)
    {
      this.logger.system.warning("Missing nonce", session.getSessionId());
      throw new DSKPPException(StatusCode.MALFORMED_REQUEST, "Missing nonce");
    }

    byte[] encryptedClientNonce = this.nonce.getEncryptedNonce().getByteArrayValue();

    EncryptionAlgorithm enc = session.getEncryptionAlgorithm();

    DSKPPValidator.validateNotNull(enc, "No Encryption Algorithm found on session!", StatusCode.ABORT, session, true);

    Key decryptKey = session.getDecryptionKey();

    DSKPPValidator.validateNotNull(decryptKey, "No Decryption Key found on session!", StatusCode.ABORT, session, true);

    // The decrypted nonce overwrites any client nonce already on the session.
    byte[] clientNonce = enc.decrypt(decryptKey, encryptedClientNonce, configuration);
    session.setClientNonce(clientNonce);

    this.logger.system.info("Client nonce processed", session.getSessionId());
    return new KeyProvServerFinished();
  }

  /**
   * Every processing failure ends the exchange with a ServerFinished carrying the exception's
   * status code.
   */
  protected AbstractDSKPP onHandleOnProcessException(Session session, DSKPPException ex)
    throws DSKPPException
  {
    return new KeyProvServerFinished(session, ex.getStatusCode());
  }

  public StatusCode getStatus()
  {
    return StatusCode.CONTINUE;
  }

  protected ExtensionsType getExtensionsType()
  {
    return this.nonce.getExtensions();
  }

  /**
   * Finds the existing session by the ID carried in the message; a null or empty ID returns null
   * without asking the session manager.
   */
  protected Session getSessionForIncomingMessage(IConfiguration configuration)
  {
    Session session = null;

    String sessionID = this.nonce.getSessionID();

    if ((sessionID != null) && (sessionID.length() != 0)) {
      session = configuration.getSessionManager().getSession(sessionID);
    }
    return session;
  }

  public String getSessionId() {
    return this.nonce.getSessionID();
  }

  /**
   * Returns null when serialization fails; the XML error is only logged.
   */
  public String encode() {
    String output = null;
    try {
      output = this.nonce.encode();
    } catch (XMLException e) {
      this.logger.system.warning("Invalid xml: " + e.getMessage(), "");
    }

    return output;
  }

  public String toString() {
    return "KeyProvClientNonce";
  }
}

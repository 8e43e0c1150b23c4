/*
 * Carries the DSKPP ClientHello message in both directions around one KeyProvClientHelloPDU. On
 * the sending side, the (user, device) constructor and onInit copy the configuration's supported
 * MAC, key type, key package, encryption and protocol-variant lists into the PDU and attach the
 * device ID; encode then turns the PDU into XML. On the receiving side, the PDU constructor and
 * onProcess negotiate each parameter against the local configuration, store the choices on the
 * session and answer with a ServerHello. onHandleOnProcessException turns a negotiation failure
 * into a ServerHello or ServerFinished reply. Both constructors force the version to
 * DSKPP_VERSION.
 */
package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.controller.dskpp.authentication.AuthenticationDataHelper;
import com.lanlenix.core.controller.dskpp.authentication.IAuthentication;
import com.lanlenix.core.controller.dskpp.authentication.IUser;
import com.lanlenix.core.controller.dskpp.encryption.EncryptionAlgorithm;
import com.lanlenix.core.controller.dskpp.encryption.KeyType;
import com.lanlenix.core.controller.dskpp.encryption.MacAlgorithm;
import com.lanlenix.core.controller.dskpp.encryption.commons.ArrayUtils;
import com.lanlenix.core.controller.dskpp.identifier.IdentifierSet;
import com.lanlenix.core.controller.dskpp.identifier.KeyProtectionMethod;
import com.lanlenix.core.controller.dskpp.logging.Logger;
import com.lanlenix.core.controller.provisioning.beans.dskpp.AuthenticationDataType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.DeviceIdentifierDataType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.ExtensionsType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.KeyProtectionDataType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.KeyProvClientHelloPDU;
import com.lanlenix.core.controller.provisioning.beans.dskpp.ProtocolVariantsType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;
import com.lanlenix.core.controller.provisioning.beans.help.XMLException;
import com.lanlenix.core.controller.provisioning.beans.pskc.DeviceInfoType;

import java.util.Vector;

public class KeyProvClientHello extends DSKPPClientRequest
{
  /**
   * Only the sending-side constructor sets user and device; the PDU constructor leaves them null,
   * and onInit dereferences this.user, so onInit needs the (user, device) constructor.
   */
  private IUser user = null;
  private DeviceInfoType device = null;
  private final Logger logger = Logger.getInstance();
  /**
   * Holds the wire form: every getter and setter below reads from or writes into this PDU instead
   * of keeping separate fields.
   */
  private final KeyProvClientHelloPDU hello;

  public KeyProvClientHello(IUser user, DeviceInfoType device)
  {
    this.hello = new KeyProvClientHelloPDU();
    this.hello.setVersion(DSKPP_VERSION);
    this.user = user;
    this.device = device;
  }

  /**
   * Wraps a received PDU for the server side; the version is overwritten with DSKPP_VERSION, so
   * getVersion reports the local version rather than the one the client sent.
   */
  public KeyProvClientHello(KeyProvClientHelloPDU hello)
  {
    this.hello = hello;
    this.hello.setVersion(DSKPP_VERSION);
  }

  @Override
  public String getVersion()
  {
    return this.hello.getVersion();
  }

  private AuthenticationDataType getAuthenticationData()
  {
    return this.hello.getAuthenticationData();
  }

  /**
   * Rebuilds the client's list as an IdentifierSet in PDU order; an absent element yields an empty
   * set instead of null, so callers can intersect or match against it without a null check.
   */
  private IdentifierSet getSupportedEncryptionAlgorithms() {
    IdentifierSet set = new IdentifierSet();
    if (null != this.hello.getSupportedEncryptionAlgorithms()) {
      for (int i = 0; i < this.hello.getSupportedEncryptionAlgorithms().getAlgorithmArray().length; i++) {
        String algHelper = this.hello.getSupportedEncryptionAlgorithms().getAlgorithmArray()[i].getString();
        EncryptionAlgorithm alg = new EncryptionAlgorithm(algHelper, false);
        set.addIdentifier(alg);
      }
    }

    return set;
  }

  /**
   * A null set leaves the PDU untouched; otherwise the PDU's algorithm array is replaced, not
   * appended to.
   */
  private void setSupportedEncryptionAlgorithms(IdentifierSet set)
  {
    if (set != null)
      this.hello.getSupportedEncryptionAlgorithms().setAlgorithmArray(set.getIdentifierArray());
  }

  /**
   * Same pattern as the encryption list, wrapping each string in a KeyType.
   */
  private IdentifierSet getSupportedKeyTypes()
  {
    IdentifierSet set = new IdentifierSet();
    if (null != this.hello.getSupportedKeyTypes()) {
      for (int i = 0; i < this.hello.getSupportedKeyTypes().getAlgorithmArray().length; i++) {
        String algHelper = this.hello.getSupportedKeyTypes().getAlgorithmArray()[i].getString();
        KeyType kt = new KeyType(algHelper, false);
        set.addIdentifier(kt);
      }
    }
    return set;
  }

  private void setSupportedKeyTypes(IdentifierSet set) {
    if (set != null)
      this.hello.getSupportedKeyTypes().setAlgorithmArray(set.getIdentifierArray());
  }

  /**
   * Same pattern, reading key package format strings into KeyPackage identifiers.
   */
  private IdentifierSet getSupportedKeyPackages()
  {
    IdentifierSet set = new IdentifierSet();

    if (null != this.hello.getSupportedKeyPackages()) {
      for (int i = 0; i < this.hello.getSupportedKeyPackages().getKeyPackageFormatArray().length; i++) {
        String algHelper = this.hello.getSupportedKeyPackages().getKeyPackageFormatArray()[i].getString();
        KeyPackage alg = new KeyPackage(algHelper, false);
        set.addIdentifier(alg);
      }
    }
    return set;
  }

  private void setSupportedKeyPackages(IdentifierSet set) {
    if (set != null)
      this.hello.getSupportedKeyPackages().setKeyPackageFormatArray(set.getIdentifierArray());
  }

  /**
   * Same pattern, wrapping each string in a MacAlgorithm.
   */
  private IdentifierSet getSupportedMacAlgorithms()
  {
    IdentifierSet set = new IdentifierSet();

    if (null != this.hello.getSupportedMacAlgorithms()) {
      for (int i = 0; i < this.hello.getSupportedMacAlgorithms().getAlgorithmArray().length; i++) {
        String algHelper = this.hello.getSupportedMacAlgorithms().getAlgorithmArray()[i].getString();
        MacAlgorithm alg = new MacAlgorithm(algHelper, false);
        set.addIdentifier(alg);
      }
    }

    return set;
  }

  private void setSupportedMacAlgorithms(IdentifierSet set) {
    if (set != null)
      this.hello.getSupportedMacAlgorithms().setAlgorithmArray(set.getIdentifierArray());
  }

  private byte[] getClientNonce()
  {
    return this.hello.getClientNonce();
  }

  /**
   * The session user's name is written into the device info's user ID before it is attached, so
   * this.user must be non-null whenever a device is given; a null device is only logged and the
   * PDU carries no device ID.
   */
  private void setDeviceId(DeviceInfoType device)
    throws DSKPPException
  {
    if (device != null) {
      device.getUserId().setString(this.user.getUserName());
      this.hello.getDeviceIdentifierData().setDeviceId(device);
    } else {
      this.logger.system.warning("No device ID found.", null);
    }
  }

  /**
   * A TWO_PASS variant fills the two-pass slot and any other pass type fills the four-pass slot;
   * the slot's key protection method array is replaced by the variant's methods.
   */
  private void addProtocolVariant(ProtocolVariant variant) {
    if (variant != null) {
      ProtocolVariantsType type = this.hello.getSupportedProtocolVariants();
      KeyProtectionDataType protection = null;
      if (variant.getPassType().getType() == PassType.TWO_PASS)
        protection = type.getTwoPass();
      else {
        protection = type.getFourPass();
      }
      protection.setSupportedKeyProtectionMethodArray(variant.getSupportedKeyProtectionMethods().getIdentifierArray());
    }
  }

  /**
   * Reads back what the client offered for one pass type as a ProtocolVariant holding the client's
   * key protection methods; returns null when the PDU has no variants element or the pass type is
   * neither TWO_PASS nor FOUR_PASS.
   */
  private ProtocolVariant getProtocolVariant(PassType pt)
  {
    ProtocolVariantsType type = this.hello.getSupportedProtocolVariants();
    ProtocolVariant variant = null;
    if (type != null) {
      KeyProtectionDataType protection = null;
      switch (pt.getType()) {
      case PassType.TWO_PASS:
        protection = this.hello.getSupportedProtocolVariants().getTwoPass();
        break;
      case PassType.FOUR_PASS:
        protection = this.hello.getSupportedProtocolVariants().getFourPass();
        break;
      default:
        return null;
      }

      variant = new ProtocolVariant(pt);

      for (int i = 0; i < protection.getSupportedKeyProtectionMethodArray().length; i++) {
        String algHelper = protection.getSupportedKeyProtectionMethodArray()[i].getString();
        KeyProtectionMethod method = new KeyProtectionMethod(algHelper);
        variant.addSupportedKeyProtectionMethod(method);
      }
    }
    return variant;
  }

  /**
   * Sending-side setup: a null session or configuration fails with a RuntimeException before
   * anything is written, then the session gets this.user and the PDU is filled from the
   * configuration's support lists before the device ID is attached.
   */
  protected void onInit(Session session, IConfiguration configuration)
    throws DSKPPException
  {
    if (session == null)
      throw new RuntimeException("session unassigned!");
    if (configuration == null) {
      throw new RuntimeException("configuration unassigned!");
    }
    session.setUser(this.user);
    setSupportedMacAlgorithms(configuration.getMacSupport());
    setSupportedKeyTypes(configuration.getKeyTypeSupport());
    setSupportedKeyPackages(configuration.getKeyPackageSupport());
    setSupportedEncryptionAlgorithms(configuration.getEncryptionSupport());
    // Each element is cast to ProtocolVariant, so the configuration's vector must hold only that
    // type; each variant fills the slot for its pass type.
    Vector protocolVariants = configuration.getProtocolVariantSupport();
    for (int i = 0; i < protocolVariants.size(); i++) {
      ProtocolVariant aux = (ProtocolVariant)protocolVariants.elementAt(i);
      addProtocolVariant(aux);
    }
    setDeviceId(this.device);

    this.logger.system.info("User " + this.user.getUserName() + " created a ClientHello.", session.getSessionId());
  }

  /**
   * Receiving-side negotiation. The MAC is chosen first, and selectEncryptionAlgorithm must run
   * after selectProtocolVariant because it reads the key protection method that
   * selectProtocolVariant leaves on the session; any select step that finds no match throws and
   * stops the rest.
   */
  protected AbstractDSKPP onProcess(Session session, IConfiguration configuration)
    throws DSKPPException
  {
    DeviceIdentifierDataType data = this.hello.getDeviceIdentifierData();
    // A missing device ID is only logged here and leaves none on the session; the pre-shared key
    // wrap, which needs one, aborts on that later.
    if ((data == null) || (data.getDeviceId() == null)) {
      this.logger.system.warning("Found no device ID. ", session.getSessionId());
    }

    session.setDeviceId(data == null ? null : data.getDeviceId());

    selectMacAlgorithm(configuration, session);
    // The return value is true when the client stayed anonymous, not when it was authenticated.
    boolean anonymous = verifyAuthenticationData(configuration, session);
    selectProtocolVariant(configuration, session, anonymous);
    selectKeyType(configuration, session);
    selectKeyPackage(configuration, session);
    selectEncryptionAlgorithm(configuration, session);

    // Only the four-pass variant is implemented
    if (PassType.FOUR_PASS != session.getProtocolVariant().getPassType().getType()) {
      this.logger.system.warning("Client sent a ClientHello with TWO_PASS protocol variant. This is not supported.", session.getSessionId());
      throw new DSKPPException(StatusCode.ABORT, session.getProtocolVariant().getPassType() + " Not implemented. ");
    }

    // The negotiated values live on the session; the response object itself is built with only the
    // CONTINUE status.
    KeyProvServerHello helloResponse = new KeyProvServerHello(StatusCode.CONTINUE);

    this.logger.debug.info("Processed ClientHello and created ServerHello", session.getSessionId());
    return helloResponse;
  }

  /**
   * Once a four-pass variant is on the session, the error is returned in a ServerHello. If
   * negotiation failed before a variant was stored, or the stored variant is not four-pass, the
   * exchange ends with a ServerFinished carrying the exception's status code.
   */
  protected AbstractDSKPP onHandleOnProcessException(Session session, DSKPPException ex)
    throws DSKPPException
  {
    AbstractDSKPP response = null;

    ProtocolVariant variant = session.getProtocolVariant();

    if ((variant == null) || (PassType.FOUR_PASS != variant.getPassType().getType())) {
      response = new KeyProvServerFinished(session, ex.getStatusCode());
    } else {
      response = new KeyProvServerHello(session, ex.getStatusCode());
    }

    return response;
  }

  /**
   * selectProtocolVariant has narrowed the client's method set to one entry, so the first
   * identifier is the negotiated key protection method, and the encryption algorithms configured
   * for its type are intersected with the client's list. With an empty method set, the client's
   * whole list is used. The configuration's encryption support then picks its preferred entry, and
   * a null result aborts with NO_SUPPORTED_ENCRYPTION_ALGORITHMS.
   */
  private void selectEncryptionAlgorithm(IConfiguration configuration, Session session) throws DSKPPException {
    IdentifierSet localEnc = null;
    if (!session.getProtocolVariant().getSupportedKeyProtectionMethods().isEmpty()) {
      localEnc = configuration.getKeyProtectionMethodEncryptionAlgorithm(((KeyProtectionMethod)session.getProtocolVariant().getSupportedKeyProtectionMethods().getFirstIdentifier()).getProtectionType())
          .intersection(getSupportedEncryptionAlgorithms());
    } else {
      localEnc = getSupportedEncryptionAlgorithms();
    }
    EncryptionAlgorithm alg = (EncryptionAlgorithm)configuration.getEncryptionSupport().getPreferredIdentifier(localEnc);
    if (alg == null) {
      this.logger.system.warning("No supported Encryption Algorithms Found.", session.getSessionId());
      throw new DSKPPException(StatusCode.NO_SUPPORTED_ENCRYPTION_ALGORITHMS, "No supported Encryption Algorithms Found.");
    }
    session.setEncryptionAlgorithm(alg);
  }

  /**
   * The configured key package set picks its preferred entry from the client's list; a null result
   * ends negotiation with NO_SUPPORTED_KEY_PACKAGES.
   */
  private void selectKeyPackage(IConfiguration configuration, Session session) throws DSKPPException {
    IdentifierSet clientSet = getSupportedKeyPackages();

    KeyPackage kp = (KeyPackage)configuration.getKeyPackageSupport().getPreferredIdentifier(clientSet);

    if (kp == null) {
      this.logger.system.warning("No supported Key Package Found.", session.getSessionId());
      throw new DSKPPException(StatusCode.NO_SUPPORTED_KEY_PACKAGES, "No supported Key Package Found.");
    }
    session.setKeyPackage(kp);
  }

  /**
   * Same selection rule as for key packages, failing with NO_SUPPORTED_KEY_TYPES.
   */
  private void selectKeyType(IConfiguration configuration, Session session) throws DSKPPException {
    IdentifierSet clientSet = getSupportedKeyTypes();
    KeyType kt = (KeyType)configuration.getKeyTypeSupport().getPreferredIdentifier(clientSet);

    if (kt == null) {
      this.logger.system.warning("No supported Key Type Found.", session.getSessionId());
      throw new DSKPPException(StatusCode.NO_SUPPORTED_KEY_TYPES, "No supported Key Type Found.");
    }
    session.setKeyType(kt);
  }

  /**
   * Same selection rule, failing with NO_SUPPORTED_MAC_ALGORITHMS; it runs first in onProcess, so
   * a MAC mismatch is reported before any authentication.
   */
  private void selectMacAlgorithm(IConfiguration configuration, Session session) throws DSKPPException {
    IdentifierSet clientSet = getSupportedMacAlgorithms();
    MacAlgorithm mac = (MacAlgorithm)configuration.getMacSupport().getPreferredIdentifier(clientSet);

    if (mac == null) {
      this.logger.system.warning("No supported Mac Algorithm Found.", session.getSessionId());
      throw new DSKPPException(StatusCode.NO_SUPPORTED_MAC_ALGORITHMS, "No supported Mac Algorithm Found.");
    }
    session.setMacAlgorithm(mac);
  }

  /**
   * Returns true (anonymous) without throwing when no authentication is configured, when the
   * authentication data is not touched, or when lookup finds no user. A found user whose data
   * fails authenticate aborts with AUTHENTICATION_DATA_INVALID. Only a successful authentication
   * stores the client's nonce on the session and returns false.
   */
  private boolean verifyAuthenticationData(IConfiguration configuration, Session session) throws DSKPPException {
    boolean isAnonymous = true;
    IAuthentication authentication = configuration.getAuthentication();
    if (authentication != null) {
      AuthenticationDataType authData = getAuthenticationData();
      if (authData.isTouched()) {
        IUser user = authentication.lookup(authData);
        if (user != null) {
          // The looked-up user is placed on the session before authenticate is called, because
          // authenticate receives that session.
          session.setUser(user);
          if (!AuthenticationDataHelper.authenticate(configuration, session, authData)) {
            throw new DSKPPException(StatusCode.AUTHENTICATION_DATA_INVALID, "User with ClientID [" + authData.getClientID() + "] could not be authenticated.");
          }

          session.setUser(user);
          byte[] nonce = getClientNonce();
          session.setClientNonce(nonce);
          isAnonymous = false;
        }
      }
    }

    return isAnonymous;
  }

  /**
   * Walks the configured variants in order, skipping two-pass ones. Each one is matched with the
   * client's offer for the same pass type, and the first variant whose local methods have a
   * preferred match in the client's methods wins. Example: local four-pass lists KEY_WRAP and
   * PASSPHRASE_KEY_WRAP, and the client's four-pass offers only PASSPHRASE_KEY_WRAP, so the
   * session gets the client's four-pass variant holding just PASSPHRASE_KEY_WRAP.
   */
  private void selectProtocolVariant(IConfiguration configuration, Session session, boolean anonymous) throws DSKPPException {
    ProtocolVariant variant = null;
    Vector supported = configuration.getProtocolVariantSupport();
    ProtocolVariant[] variants = (ProtocolVariant[])ArrayUtils.toArray(supported, new ProtocolVariant[supported.size()]);
    // An empty local configuration is reported as NO_PROTOCOL_VARIANTS before the client's offer
    // is examined.
    if ((variants == null) || (variants.length == 0)) {
      throw new DSKPPException(StatusCode.NO_PROTOCOL_VARIANTS, "No local Protocol Variant Found.");
    }

    for (int i = 0; variants.length > i; i++) {
      ProtocolVariant aux = variants[i];
      if (PassType.TWO_PASS != aux.getPassType().getType()) {
        variant = getProtocolVariant(aux.getPassType());
        if (variant != null) {
          IdentifierSet clientProtVar = variant.getSupportedKeyProtectionMethods();
          IdentifierSet localProtVar = aux.getSupportedKeyProtectionMethods();
          KeyProtectionMethod protectionMethod = null;

          KeyProtectionMethod intersection = (KeyProtectionMethod)localProtVar.getPreferredIdentifier(clientProtVar);
          if (intersection == null)
          {
            // Reset so that a variant with no common method cannot survive as the result if the
            // loop finishes without a match.
            variant = null;
          }
          else
          {
            protectionMethod = intersection;
            // The client's set is cut down to the single chosen method; selectEncryptionAlgorithm
            // depends on this when it takes the first identifier.
            clientProtVar.clearIdentifiers();
            clientProtVar.addIdentifier(protectionMethod);
            break;
          }
        }
      }
    }
    if (variant == null) {
      throw new DSKPPException(StatusCode.NO_PROTOCOL_VARIANTS, "No supported Protocol Variant Found.");
    }

    if (PassType.FOUR_PASS != variant.getPassType().getType()) {
      throw new DSKPPException(StatusCode.NO_PROTOCOL_VARIANTS, variant.getPassType() + " is not supported. ");
    }

    session.setProtocolVariant(variant);
  }

  public StatusCode getStatus()
  {
    return StatusCode.CONTINUE;
  }

  protected ExtensionsType getExtensionsType()
  {
    return this.hello.getExtensions();
  }

  /**
   * Each incoming ClientHello gets a freshly created session; no session ID is read from the
   * message.
   */
  protected Session getSessionForIncomingMessage(IConfiguration configuration) {
    return configuration.getSessionManager().createSession();
  }

  /**
   * Returns null instead of throwing when the PDU cannot be serialized; the XML error is only
   * logged.
   */
  public String encode() {
    String output = null;
    try {
      output = this.hello.encode();
    } catch (XMLException e) {
      this.logger.system.warning("Invalid xml: " + e.getMessage(), "");
    }

    return output;
  }

  public String toString() {
    return "KeyProvClientHello";
  }
}

/*
 * Builds, fills and checks the DSKPP server hello message. The wrapped PDU is the only state, and
 * every accessor reads or writes it. When a hello is produced, onInit first makes a server nonce
 * sized from the session's key type. It then fills the encryption key element according to the
 * session's key protection method and copies the negotiated identifiers into the PDU. When a
 * received hello is handled, onProcess checks status, session ID and each identifier against the
 * configuration, then stores them and the nonce on the session. It then picks a key protection
 * branch from how the encryption key is packaged, loads key material into the session and returns
 * a KeyProvClientNonce as the next message.
 */
package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.controller.dskpp.encryption.DSKPPCiphers;
import com.lanlenix.core.controller.dskpp.encryption.EncryptionAlgorihtmId;
import com.lanlenix.core.controller.dskpp.encryption.EncryptionAlgorithm;
import com.lanlenix.core.controller.dskpp.encryption.IKeyPair;
import com.lanlenix.core.controller.dskpp.encryption.KeyType;
import com.lanlenix.core.controller.dskpp.encryption.MacAlgorithm;
import com.lanlenix.core.controller.dskpp.encryption.Prf;
import com.lanlenix.core.controller.dskpp.identifier.IdentifierSet;
import com.lanlenix.core.controller.dskpp.identifier.KeyProtectionMethod;
import com.lanlenix.core.controller.dskpp.identifier.KeyProtectionType;
import com.lanlenix.core.controller.dskpp.logging.Logger;
import com.lanlenix.core.controller.provisioning.beans.dkey.KeyDerivationMethodType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.ExtensionsType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.KeyProvServerHelloPDU;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;
import com.lanlenix.core.controller.provisioning.beans.help.XMLException;
import com.lanlenix.core.controller.provisioning.beans.xmldsig.KeyInfoType;
import com.lanlenix.core.controller.provisioning.beans.xmldsig.X509DataType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.X509CertificateStructure;

public class KeyProvServerHello extends DSKPPServerResponse {

	private final Logger logger = Logger.getInstance();

	/**
	 * Holds every field of the message; the constructors create or adopt it, onInit fills it,
	 * onProcess reads it, and encode serializes it.
	 */
	private final KeyProvServerHelloPDU mServerHello;

	/**
	 * Builds a hello with the given status; with a non-null session it also copies the session ID
	 * and passes this PDU's extension block, obtained through getExtensionsType, to
	 * addEchoExtensionsToMessage.
	 */
	public KeyProvServerHello(final Session session, final StatusCode status) {
		mServerHello = new KeyProvServerHelloPDU();
		mServerHello.setVersion(DSKPP_VERSION);
		mServerHello.setStatus(status);
		if (session != null) {
			mServerHello.setSessionID(session.getSessionId());
			addEchoExtensionsToMessage(session, getExtensionsType());
		}
	}

	/**
	 * Adopts a PDU as given, with its version and status left untouched; nothing in it is
	 * validated until onProcess runs.
	 */
	public KeyProvServerHello(final KeyProvServerHelloPDU hello) {
		this.mServerHello = hello;
	}

	/**
	 * Sessionless form: only version and status are set, so getSessionId returns whatever the new
	 * PDU holds for its session ID.
	 */
	public KeyProvServerHello(final StatusCode status) {
		mServerHello = new KeyProvServerHelloPDU();
		mServerHello.setVersion(DSKPP_VERSION);
		mServerHello.setStatus(status);
	}

	/**
	 * Fills the outgoing hello from the session. The key type is checked first because the nonce
	 * length depends on it. The protection-specific branch then puts keys or PBKDF2 parameters on
	 * the session before the algorithm identifiers are copied into the PDU.
	 */
	@Override
	protected void onInit(final Session session, final IConfiguration configuration) throws DSKPPException {
		logger.debug.info("Creating server hello", session.getSessionId());
		DSKPPValidator.validateNotNull(session.getKeyType(), "Key type missing on session", StatusCode.ABORT, session, true);
		// Nonce length is twice the key algorithm's token size; a token size of 16 gives a 32-byte
		// nonce, which is stored on the session here and written to the payload further down.
		final byte[] nonce = new byte[session.getKeyType().getKeyAlgorithm().getTokenSize() * 2];
		configuration.getNonceGenerator().generateNonce(nonce);
		session.setServerNonce(nonce);

		// Fetched from the PDU so that the chosen branch fills the encryption key element in place
		// instead of building a new one.
		final KeyInfoType encryptionKey = mServerHello.getEncryptionKey();

		// The protection type selects the branch below; any other type aborts the exchange.
		int kpm = session.getProtocolVariant().getKeyProtectionMethod().getProtectionType().getType();

		switch (kpm) {
			case KeyProtectionType.KEY_TRANSPORT:
				onInitTransport(session, configuration, encryptionKey);
				break;

			case KeyProtectionType.PASSPHRASE_KEY_WRAP:
				onInitPassphaseKeyWrap(session, configuration, encryptionKey);
				break;

			case KeyProtectionType.KEY_WRAP:
				onInitKeyWrap(session, configuration, encryptionKey);
				break;

			default:
				logger.system.warning("Unknown key protection method", session.getSessionId());
				throw new DSKPPException(StatusCode.ABORT, "Unknown key protection method");
		}

		// These checks run only after the protection branch, and they guard the identifier copies
		// into the PDU that follow.
		DSKPPValidator.validateNotNull(session.getEncryptionAlgorithm(), "Encryption algorithm missing on session", StatusCode.ABORT,
				session, true);
		DSKPPValidator.validateNotNull(session.getMacAlgorithm(), "Mac algorithm missing on session", StatusCode.ABORT, session, true);
		mServerHello.getKeyType().setString(session.getKeyType().getIdentifier());
		mServerHello.getPayload().getNonce().setByteArrayValue(session.getServerNonce());
		mServerHello.getEncryptionAlgorithm().setString(session.getEncryptionAlgorithm().getIdentifier());
		mServerHello.getMacAlgorithm().setString(session.getMacAlgorithm().getIdentifier());
		mServerHello.getKeyPackageFormat().setString(session.getKeyPackage().getPackageFormat().getIdentifier());
		logger.system.info("Server hello created", session.getSessionId());
	}

	/**
	 * Key transport: sends the configured server certificate as a single X509Data entry. The
	 * configured key pair is stored on the session: the public key's encoding as raw key, the
	 * public key for encryption and the private key for decryption. An IOException inside this
	 * block becomes an ABORT.
	 */
	private void onInitTransport(final Session session, final IConfiguration configuration, final KeyInfoType encryptionKey)
			throws DSKPPException {
		logger.debug.info("Key wrap transport", session.getSessionId());
		try {
			final X509DataType x509Data = new X509DataType("X509Data");
			x509Data.getX509Certificate().setByteArrayValue(configuration.getServerCertificate().getEncoded());
			final IKeyPair keyPair = configuration.getKeyPair();

			session.setRawKey(keyPair.getPublic().getEncoded());
			session.setEncryptionKey(keyPair.getPublic());
			session.setDecryptionKey(keyPair.getPrivate());
			encryptionKey.setX509DataArray(new X509DataType[] { x509Data });
		} catch (final IOException e) {
			throw new DSKPPException(StatusCode.ABORT, "Reading server certificate failed", true);
		}
	}

	/**
	 * Passphrase wrap: writes PBKDF2 settings into the first derived key's derivation method and
	 * mirrors the PRF, iteration count and salt on the session. This needs at least one derived
	 * key already present in the PDU and an encryption algorithm already set on the session.
	 */
	private void onInitPassphaseKeyWrap(final Session session, final IConfiguration configuration, final KeyInfoType encryptionKey) {
		logger.debug.info("Key wrap passphrase", session.getSessionId());

		final KeyDerivationMethodType keyDerivationMethodType = encryptionKey.getDerivedKeyArray()[0].getKeyDerivationMethod();
		final Integer iterations = configuration.getPBKDFIterationCount();
		final EncryptionAlgorihtmId algorithm = EncryptionAlgorihtmId.parse(session.getEncryptionAlgorithm().getIdentifier());
		final Prf prf = configuration.getPbkdf2Prf();
		// Salt length equals the algorithm's key length, so a 16-byte key length yields 16 random
		// bytes from the nonce generator.
		final byte[] salt = new byte[algorithm.getKeyLength()];
		configuration.getNonceGenerator().generateNonce(salt);

		// The iteration count, algorithm URI, key length, PRF URI and salt written here are the
		// same values recorded on the session below.
		keyDerivationMethodType.getPBKDF2Params().getIterationCount().setValue(iterations);
		keyDerivationMethodType.setAlgorithm(algorithm.getAlgorithmUri());
		keyDerivationMethodType.getPBKDF2Params().getKeyLength().setValue(algorithm.getKeyLength());
		keyDerivationMethodType.getPBKDF2Params().getPRF().setAlgorithm(prf.getUri());
		keyDerivationMethodType.getPBKDF2Params().getSalt().getSpecified().setByteArrayValue(salt);

		session.setPbkdf2Prf(prf);
		session.setKIterationCount(iterations);
		session.setKSalt(salt);
	}

	/**
	 * Pre-shared key wrap: the device ID looks up the key in the configured key store. The one
	 * symmetric key becomes raw key, encryption key and decryption key, and only its name goes
	 * into the hello.
	 */
	private void onInitKeyWrap(final Session session, final IConfiguration configuration, final KeyInfoType encryptionKey)
			throws DSKPPException {
		logger.debug.info("Key wrap pre shared key", session.getSessionId());
		// Checked before the lookup because the device ID is the key store lookup key.
		if (session.getDeviceId() == null) {
			logger.system.warning("Cannot run pre-shared key without a DeviceID to use for lookup", session.getSessionId());
			throw new DSKPPException(StatusCode.ABORT, "Cannot run pre-shared key without a DeviceID to use for lookup");
		}
		// A null result from the store is turned into an ABORT just below.
		final PreSharedKey sharedKey = configuration.getKeyStore().getKey(session.getDeviceId());
		if (sharedKey == null) {
			logger.system.warning("No pre-shared key stored for the DeviceID", session.getSessionId());
			throw new DSKPPException(StatusCode.ABORT, "No pre-shared key stored for the DeviceID");
		}

		session.setRawKey(sharedKey.getKey().getEncoded());
		session.setDecryptionKey(sharedKey.getKey());
		session.setEncryptionKey(sharedKey.getKey());
		encryptionKey.addKeyName(sharedKey.getKeyName());
	}

	/**
	 * Validates a received hello and moves its negotiated values into the session. Each identifier
	 * is checked against the configured support before it is stored, and the nonce must be present
	 * before any key protection branch runs. A non-CONTINUE status is rethrown with that same
	 * status; other failures use ABORT or MALFORMED_REQUEST.
	 */
	@Override
	protected AbstractDSKPP onProcess(final Session session, final IConfiguration configuration) throws DSKPPException {
		logger.debug.info("Processing server hello", session.getSessionId());
		if (mServerHello.getStatus() != StatusCode.CONTINUE) {
			logger.system.warning("Status was not CONTINUE.", session.getSessionId());
			throw new DSKPPException(mServerHello.getStatus(), "Status was not CONTINUE.");
		}
		if (mServerHello.getSessionID() == null) {
			logger.system.warning("Missing server SessionID", session.getSessionId());
			throw new DSKPPException(StatusCode.MALFORMED_REQUEST, "Missing server SessionID");
		}
		// The server's session ID is kept separately from the local session ID, which is still the
		// one used in the log calls.
		session.setServerSessionId(mServerHello.getSessionID());

		checkMacAlgorithm(configuration, session);
		session.setMacAlgorithm(new MacAlgorithm(mServerHello.getMacAlgorithm().getString()));

		checkKeyType(configuration, session);
		session.setKeyType(new KeyType(mServerHello.getKeyType().getString()));

		checkEncryptionAlgorithm(configuration, session);
		session.setEncryptionAlgorithm(new EncryptionAlgorithm(mServerHello.getEncryptionAlgorithm().getString()));

		checkKeyPackageFormat(configuration, session);
		session.setKeyPackage(new KeyPackage(mServerHello.getKeyPackageFormat().getString(), true));

		// The nonce is rejected if the payload or nonce element was never set, or if its bytes are
		// null or zero-length.
		if (!mServerHello.getPayload().isTouched() || !mServerHello.getPayload().getNonce().isTouched()
				|| mServerHello.getPayload().getNonce().getByteArrayValue() == null
				|| mServerHello.getPayload().getNonce().getByteArrayValue().length == 0) {
			logger.system.warning("Server nonce is missing", session.getSessionId());
			throw new DSKPPException(StatusCode.MALFORMED_REQUEST, "Server nonce is missing");
		}
		session.setServerNonce(mServerHello.getPayload().getNonce().getByteArrayValue());

		final KeyProtectionMethod kpm;

		// Branch order decides the method when several forms are present: a touched derivation
		// method wins over an X509 certificate, which wins over a key name. If none of them is
		// usable, the hello is aborted as unsupported packaging.
		if (!mServerHello.getEncryptionKey().isTouched()) {
			logger.system.warning("Missing encryption key", session.getSessionId());
			throw new DSKPPException(StatusCode.ABORT, "Missing encryption key");
		} else if (mServerHello.getEncryptionKey().getDerivedKeyArray().length != 0
				&& mServerHello.getEncryptionKey().getDerivedKey().getKeyDerivationMethod().isTouched()) {
			kpm = onProcessPassphraseWrap(session);
		} else if (mServerHello.getEncryptionKey().getX509DataArray().length != 0
				&& mServerHello.getEncryptionKey().getX509DataArray()[0].isTouched()) {
			kpm = onProcessTransport(session, null);
		} else if (mServerHello.getEncryptionKey().getKeyNameArray().length != 0 && mServerHello.getEncryptionKey().getKeyNameArray()[0].isTouched()) {
			kpm = onProcessKeyWrap(session, configuration);
		} else {
			logger.system.warning("Unsupported packaging of K", session.getSessionId());
			throw new DSKPPException(StatusCode.ABORT, "Unsupported packaging of K");
		}
		
		// The outcome is recorded as a four-pass variant carrying the key protection method chosen
		// above, replacing any earlier variant on the session.
		final ProtocolVariant protocolVariant = new ProtocolVariant(PassType.FOUR_PASS_INSTANCE);
		protocolVariant.addSupportedKeyProtectionMethod(kpm);
		session.setProtocolVariant(protocolVariant);
		
		logger.system.info("Server hello processed", session.getSessionId());
		return new KeyProvClientNonce();
	}

	/**
	 * Tries the key names in order and uses the first one found in the key store. With names a and
	 * b where only b is stored, the loop skips a and resolves to b. The symmetric key fills raw,
	 * encryption and decryption key.
	 */
	private KeyProtectionMethod onProcessKeyWrap(final Session session, final IConfiguration configuration) throws DSKPPException {
		logger.debug.info("Packet included key name looking for pre-shared key", session.getSessionId());

		PreSharedKey sharedKey = null;
		for (int i = 0; i < mServerHello.getEncryptionKey().getKeyNameArray().length; i++) {
			final String keyName = mServerHello.getEncryptionKey().getKeyNameArray()[i].getKeyName();
			sharedKey = configuration.getKeyStore().getKey(keyName);
			if (sharedKey != null)
				break;
		}
		if (sharedKey == null) {
			logger.system.warning("Shared key not found", session.getSessionId());
			throw new DSKPPException(StatusCode.ABORT, "Shared key not found");
		}
		session.setRawKey(sharedKey.getKey().getEncoded());
		session.setDecryptionKey(sharedKey.getKey());
		session.setEncryptionKey(sharedKey.getKey());
		return new KeyProtectionMethod(KeyProtectionType.KEY_WRAP_INSTANCE.getIdentifier());
	}

	/**
	 * Scans every certificate of every X509Data entry and keeps the last non-empty one; with two
	 * filled certificates, the second is used. The certificate is parsed as ASN.1 to reach its
	 * SubjectPublicKeyInfo. Those DER bytes become the raw key and, through a KeyFactory named
	 * after the key's algorithm OID, the session's encryption key. Decode, algorithm and key-spec
	 * errors become ABORT.
	 */
	private KeyProtectionMethod onProcessTransport(final Session session, KeyProtectionMethod kpm) throws DSKPPException {
		logger.debug.info("Packet included X509 certificate using it", session.getSessionId());

		byte[] bytes = null;
		try {
			for (int j = 0; j < mServerHello.getEncryptionKey().getX509DataArray().length; j++) {
				final X509DataType x509Data = mServerHello.getEncryptionKey().getX509DataArray()[j];
				for (int i = 0; i < x509Data.getX509CertificateArray().length; i++) {
					final byte[] certificate = x509Data.getX509CertificateArray()[i].getByteArrayValue();
					if (certificate != null && certificate.length != 0) {
						bytes = certificate;
					}
				}
			}
			if (bytes == null) {
				logger.system.warning("X509certificate is missing", session.getSessionId());
				throw new DSKPPException(StatusCode.MALFORMED_REQUEST, "X509certificate is missing");
			}
			final ByteArrayInputStream is = new ByteArrayInputStream(bytes);
			final ASN1Sequence sequence = (ASN1Sequence) new ASN1InputStream(is).readObject();
			final X509CertificateStructure cert = new X509CertificateStructure(sequence);
			// The SubjectPublicKeyInfo encoding is exactly the format X509EncodedKeySpec expects,
			// so the same bytes serve as raw key and key spec.
			final byte[] publicKeyBytes = cert.getSubjectPublicKeyInfo().getEncoded();
			session.setRawKey(publicKeyBytes);

			kpm = new KeyProtectionMethod(KeyProtectionType.KEY_TRANSPORT_INSTANCE.getIdentifier());
			session.setEncryptionKey(KeyFactory.getInstance(EncryptionAlgorihtmId.getByDERObjectId(cert.getSubjectPublicKeyInfo().getAlgorithmId().getObjectId().getId())
					.getKeyAlgorithm()).generatePublic(new X509EncodedKeySpec(publicKeyBytes)));
			return kpm;
		} catch (final IOException e) {
			logger.system.warning("Failed to decode certificate: " + e.getMessage(), session.getSessionId());
			throw new DSKPPException(StatusCode.ABORT, "Failed to decode certificate: " + e.getMessage());
		} catch (final NoSuchAlgorithmException e) {
			logger.system.warning("Failed to decode certificate, unsupported algorithm: " + e.getMessage(), session.getSessionId());
			throw new DSKPPException(StatusCode.ABORT, "Failed to decode certificate, unsupported algorithm: " + e.getMessage());
		} catch (final InvalidKeySpecException e) {
			logger.system.warning("Failed to decode certificate, invalid key specification: " + e.getMessage(), session.getSessionId());
			throw new DSKPPException(StatusCode.ABORT, "Failed to decode certificate, invalid key specification: " + e.getMessage());
		}
	}

	/**
	 * Takes the first derived key whose method passes checkKeyDerevationMethod. It then runs
	 * PBKDF2 over the user's single password with the received salt, iteration count and PRF,
	 * producing the algorithm's key length. The packet's algorithm must match the session's
	 * encryption algorithm.
	 */
	private KeyProtectionMethod onProcessPassphraseWrap(final Session session) throws DSKPPException {
		logger.debug.info("Packet included key derivation method using it", session.getSessionId());

		KeyDerivationMethodType derivationMethod = null;
		for (int i = 0; i < mServerHello.getEncryptionKey().getDerivedKeyArray().length; i++) {
			derivationMethod = mServerHello.getEncryptionKey().getDerivedKeyArray()[i].getKeyDerivationMethod();
			if (checkKeyDerevationMethod(derivationMethod))
				break;
			// Reset so that when the last candidate is rejected the variable ends as null and the
			// error below fires.
			derivationMethod = null;
		}
		if (derivationMethod == null) {
			logger.system.warning("No correctly formatted key derevation methods", session.getSessionId());
			throw new DSKPPException(StatusCode.MALFORMED_REQUEST, "No correctly formatted key derevation methods");
		}

		final byte[] salt = derivationMethod.getPBKDF2Params().getSalt().getSpecified().getByteArrayValue();
		final EncryptionAlgorihtmId algorithm = EncryptionAlgorihtmId.parse(derivationMethod.getAlgorithm());
		final Integer iterations = new Integer(derivationMethod.getPBKDF2Params().getIterationCount().getValue());
		final Prf prf = Prf.parse(derivationMethod.getPBKDF2Params().getPRF().getAlgorithm());

		DSKPPValidator.validateNotNull(session.getEncryptionAlgorithm(), "Encryption algorithm missing on session", StatusCode.ABORT,
				session, true);
		// Compared in lower case, so URIs that differ only in letter case are accepted as a match.
		if (!session.getEncryptionAlgorithm().getIdentifier().toLowerCase().equals(algorithm.getAlgorithmUri().toLowerCase())) {
			logger.system.warning("Encryption algorithm missmatch in packet", session.getSessionId());
			throw new DSKPPException(StatusCode.ABORT, "Encryption algorithm missmatch in packet ");
		}
		DSKPPValidator.validateNotNull(session.getUser(), "User is missing on session", StatusCode.ABORT, session, true);
		final String[] password = session.getUser().getPassword();
		// Exactly one password is accepted; a user with zero or two passwords aborts here.
		if (password.length != 1) {
			logger.system.warning("User had unexpected number of passwords i.e. " + password.length + ", one was expected", session.getSessionId());
			throw new DSKPPException(StatusCode.ABORT, "User had unexpected number of passwords i.e. " + password.length
					+ ", one was expected");
		}
		// The derived bytes are kept as raw key and, through algorithm.getKey, become both the
		// encryption and the decryption key.
		final byte[] passphraseKey = DSKPPCiphers.PBKDF2(prf, algorithm, password[0], salt, iterations, algorithm.getKeyLength());
		KeyProtectionMethod kpm = new KeyProtectionMethod(KeyProtectionType.PASSPHRASE_KEY_WRAP_INSTANCE.getIdentifier());
		session.setRawKey(passphraseKey);
		session.setDecryptionKey(algorithm.getKey(passphraseKey));
		session.setEncryptionKey(algorithm.getKey(passphraseKey));
		session.setPbkdf2Prf(prf);
		session.setKIterationCount(iterations);
		session.setKSalt(salt);
		return kpm;
	}

	/**
	 * True only when the method exists and has touched PBKDF2 parameters, a touched salt with
	 * non-null specified bytes, a non-empty algorithm, a touched iteration count and a touched PRF
	 * with a non-empty algorithm. The conditions short-circuit in this order.
	 */
	private boolean checkKeyDerevationMethod(final KeyDerivationMethodType derivationMethod) {
		return (derivationMethod != null) && derivationMethod.getPBKDF2Params().isTouched()
				&& derivationMethod.getPBKDF2Params().getSalt().isTouched()
				&& derivationMethod.getPBKDF2Params().getSalt().getSpecified().isTouched()
				&& derivationMethod.getPBKDF2Params().getSalt().getSpecified().getByteArrayValue() != null
				&& derivationMethod.getAlgorithm().length() != 0 && derivationMethod.getPBKDF2Params().getIterationCount().isTouched()
				&& derivationMethod.getPBKDF2Params().getPRF().isTouched()
				&& derivationMethod.getPBKDF2Params().getPRF().getAlgorithm().length() != 0;
	}

	/**
	 * Rejects a missing or empty identifier. Otherwise it wraps the identifier in a one-element
	 * IdentifierSet and intersects it with the configured encryption support, and a null or empty
	 * intersection aborts.
	 */
	private void checkEncryptionAlgorithm(final IConfiguration configuration, final Session session) throws DSKPPException {
		if (mServerHello.getEncryptionAlgorithm() == null || mServerHello.getEncryptionAlgorithm().getString() == null
				|| mServerHello.getEncryptionAlgorithm().getString().length() == 0) {
			logger.system.warning("No encryption algorithm.", session.getSessionId());
			throw new DSKPPException(StatusCode.ABORT, "No encryption algorithm.");
		}
		final IdentifierSet encryptionAlgorithm = new IdentifierSet();
		encryptionAlgorithm.addIdentifier(new EncryptionAlgorithm(mServerHello.getEncryptionAlgorithm().getString()));
		final IdentifierSet intersection = configuration.getEncryptionSupport().intersection(encryptionAlgorithm);
		if (intersection == null || intersection.isEmpty()) {
			logger.system.warning("Encryption Algorithm is not one of the requested.", session.getSessionId());
			throw new DSKPPException(StatusCode.ABORT, "Encryption Algorithm is not one of the requested.");
		}
	}

	/**
	 * Unlike the other checks, this compares the raw identifier with case-sensitive equals against
	 * each configured package format, returning on the first match.
	 */
	private void checkKeyPackageFormat(final IConfiguration configuration, final Session session) throws DSKPPException {
		if (mServerHello.getKeyPackageFormat() == null || mServerHello.getKeyPackageFormat().getString() == null
				|| mServerHello.getKeyPackageFormat().getString().length() == 0) {
			logger.system.warning("No KeyPackageFormat.", session.getSessionId());
			throw new DSKPPException(StatusCode.ABORT, "No KeyPackageFormat.");
		}
		final String[] keyPackageFormats = configuration.getKeyPackageSupport().getIdentifierArray();
		for (int i = 0; i < keyPackageFormats.length; i++) {
			if (keyPackageFormats[i].equals(mServerHello.getKeyPackageFormat().getString())) {
				return;
			}
		}
		logger.system.warning("KeyPackageFormat is not one of the requested.", session.getSessionId());
		throw new DSKPPException(StatusCode.ABORT, "KeyPackageFormat is not one of the requested. ");
	}

	/**
	 * Same pattern as the encryption algorithm check, applied to the configured MAC support set.
	 */
	private void checkMacAlgorithm(final IConfiguration configuration, final Session session) throws DSKPPException {
		if (mServerHello.getMacAlgorithm() == null || mServerHello.getMacAlgorithm().getString() == null
				|| mServerHello.getMacAlgorithm().getString().length() == 0) {
			logger.system.warning("No Mac algorithm.", session.getSessionId());
			throw new DSKPPException(StatusCode.ABORT, "No Mac algorithm.");
		}
		final IdentifierSet macAlgorithm = new IdentifierSet();
		macAlgorithm.addIdentifier(new MacAlgorithm(mServerHello.getMacAlgorithm().getString()));
		final IdentifierSet intersection = configuration.getMacSupport().intersection(macAlgorithm);
		if (intersection == null || intersection.isEmpty()) {
			logger.system.warning("Mac Algorithm is not one of the requested.", session.getSessionId());
			throw new DSKPPException(StatusCode.ABORT, "Mac Algorithm is not one of the requested. ");
		}
	}

	/**
	 * Same pattern again, applied to the configured key type support set.
	 */
	private void checkKeyType(final IConfiguration configuration, final Session session) throws DSKPPException {
		if (mServerHello.getKeyType() == null || mServerHello.getKeyType().getString() == null
				|| mServerHello.getKeyType().getString().length() == 0) {
			logger.system.warning("No Key Type.", session.getSessionId());
			throw new DSKPPException(StatusCode.ABORT, "No Key Type.");
		}
		final IdentifierSet keyType = new IdentifierSet();
		keyType.addIdentifier(new KeyType(mServerHello.getKeyType().getString()));
		final IdentifierSet intersection = configuration.getKeyTypeSupport().intersection(keyType);
		if (intersection == null || intersection.isEmpty()) {
			logger.system.warning("Key Type is not one of the requested.", session.getSessionId());
			throw new DSKPPException(StatusCode.ABORT, "Key Type is not one of the requested. ");
		}
	}

	@Override
	public String getVersion() {
		return mServerHello.getVersion();
	}

	@Override
	public StatusCode getStatus() {
		return mServerHello.getStatus();
	}

	@Override
	protected ExtensionsType getExtensionsType() {
		return mServerHello.getExtensions();
	}

	/**
	 * Returns the session ID held in the PDU, which stays unset for a hello built without a
	 * session.
	 */
	public String getSessionId() {
		return mServerHello.getSessionID();
	}

	/**
	 * Overwrites the PDU's session ID with that of the given session.
	 */
	@Override
	protected void setSessionForOutgoingMessage(Session s) {
		mServerHello.setSessionID(s.getSessionId());
	}

	/**
	 * Returns null instead of throwing when XML serialization fails; the warning is logged with an
	 * empty session ID.
	 */
	@Override
	public String encode() {
		try {
			return mServerHello.encode();
		} catch (final XMLException e) {
			logger.system.warning("Invalid xml: " + e.getMessage(), "");
			return null;
		}
	}

	@Override
	public String toString() {
		return "KeyProvServerHello";
	}
}

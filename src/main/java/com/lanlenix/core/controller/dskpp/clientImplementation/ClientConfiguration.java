/*
 * Supplies the client-side DSKPP settings the engine reads: RSA1_5 encryption, PSKC key packages,
 * the HOTP key type, two MAC algorithms and a four-pass protocol variant using key transport. Each
 * support getter builds a new IdentifierSet or Vector on every call, so a caller can change the
 * result without affecting later calls. The nonce generator, extension handler and session manager
 * are made once per configuration and the same instance is returned each time. Certificate, key
 * store, key pair, server id, URL and key id generator getters return null.
 */
package com.lanlenix.core.controller.dskpp.clientImplementation;

import com.lanlenix.core.controller.dskpp.IConfiguration;
import com.lanlenix.core.controller.dskpp.IExtensionSupport;
import com.lanlenix.core.controller.dskpp.IKeyIdGenerator;
import com.lanlenix.core.controller.dskpp.IKeyStore;
import com.lanlenix.core.controller.dskpp.INonceGenerator;
import com.lanlenix.core.controller.dskpp.ISessionManager;
import com.lanlenix.core.controller.dskpp.KeyPackage;
import com.lanlenix.core.controller.dskpp.PackageFormat;
import com.lanlenix.core.controller.dskpp.PassType;
import com.lanlenix.core.controller.dskpp.ProtocolVariant;
import com.lanlenix.core.controller.dskpp.authentication.IAuthentication;
import com.lanlenix.core.controller.dskpp.encryption.EncryptionAlgorihtmId;
import com.lanlenix.core.controller.dskpp.encryption.EncryptionAlgorithm;
import com.lanlenix.core.controller.dskpp.encryption.IKeyPair;
import com.lanlenix.core.controller.dskpp.encryption.KeyAlgorithm;
import com.lanlenix.core.controller.dskpp.encryption.KeyType;
import com.lanlenix.core.controller.dskpp.encryption.MacAlgorithm;
import com.lanlenix.core.controller.dskpp.encryption.MacAlgorithmId;
import com.lanlenix.core.controller.dskpp.encryption.Prf;
import com.lanlenix.core.controller.dskpp.identifier.IdentifierSet;
import com.lanlenix.core.controller.dskpp.identifier.KeyProtectionMethod;
import com.lanlenix.core.controller.dskpp.identifier.KeyProtectionType;
import com.lanlenix.core.controller.dskpp.seed.OTPType;
import com.lanlenix.core.controller.pskc.KeyAlgorithmParameters;

import java.util.Vector;

import org.bouncycastle.asn1.x509.X509CertificateStructure;

public class ClientConfiguration implements IConfiguration {

	/**
	 * A single SecureRandom-backed generator per configuration, returned by every
	 * getNonceGenerator call.
	 */
	private INonceGenerator mNonceGenerator = new NonceGenerator();
    /**
     * Replaced through setExtentsionSupport; DskppClient passes in its own handler so it can later
     * read the server's extensions from that same object.
     */
    private IExtensionSupport mExtentionHandler = new ExtentionSupport();
    private ISessionManager mSessionManager = new SessionManager();
    
	/**
	 * Stays null until setAuthnetication is called, so getAuthentication returns null before then.
	 */
	private IAuthentication mAuthentication;
	
	/**
	 * @return the authentication
	 */
	public IAuthentication getAuthentication() {
		return mAuthentication;
	}

	/**
	 * @param authentication the authentication to set
	 */
	public void setAuthnetication(Authentication authentication) {
		this.mAuthentication = authentication;
	}

	public IdentifierSet getEncryptionSupport() {
		IdentifierSet res = new IdentifierSet();
		res.addIdentifier(new EncryptionAlgorithm(EncryptionAlgorihtmId.RSA1_5_INSTANCE.getAlgorithmUri()));
		return res;
	}

	public IKeyIdGenerator getKeyIdGenerator() {
		return null;
	}

	public IdentifierSet getKeyProtectionMethodEncryptionAlgorithm(
			KeyProtectionType aType) {
		return null;
	}

	public IdentifierSet getKeyPackageSupport() {
		IdentifierSet res = new IdentifierSet();
		res.addIdentifier(new KeyPackage(PackageFormat.PSKC_INSTANCE.getIdentifier(), true));
		return res;
	}

	public IdentifierSet getKeyTypeSupport() {
		IdentifierSet res = new IdentifierSet();
		res.addIdentifier(new KeyType(KeyAlgorithm.HOTP_INSTANCE.getIdentifier()));
		return res;
	}

	public int getMaxKeyDerivationTime() {
		return 30;
	}

	public IdentifierSet getMacSupport() {
		IdentifierSet res = new IdentifierSet();
		res.addIdentifier(new MacAlgorithm(MacAlgorithmId.DSKPP_AES_INSTANCE.getIdentifier()));
		// Both the AES-based and SHA-256-based DSKPP MACs are advertised, AES first.
		res.addIdentifier(new MacAlgorithm(MacAlgorithmId.DSKPP_SHA256_INSTANCE.getIdentifier()));
		return res;
	}

	public Integer getPBKDFIterationCount() {
		return null;
	}

	public Prf getPbkdf2Prf() {
		return null;
	}

	/**
	 * Returns a raw Vector holding exactly one ProtocolVariant.
	 */
	public Vector getProtocolVariantSupport() {
		Vector res = new Vector();
		
		ProtocolVariant pv = new ProtocolVariant(PassType.FOUR_PASS_INSTANCE);
		// The four-pass variant lists key transport as its only supported key protection method.
		pv.addSupportedKeyProtectionMethod(
				new KeyProtectionMethod(KeyProtectionType.KEY_TRANSPORT_INSTANCE.getIdentifier()));
		
		res.addElement(pv);
		return res;
	}

	public X509CertificateStructure getServerCertificate() {
		return null;
	}

	public String getServerId() {
		return null;
	}

	public IKeyStore getKeyStore() {
		return null;
	}

	public IKeyPair getKeyPair() {
		return null;
	}

	/**
	 * Marks this configuration as the client side of the protocol.
	 */
	public boolean isClient() {
		return true;
	}

	public KeyAlgorithmParameters getKeyAlgorithmParameters() {
		// A new parameter object is built on each call, with the alphanumeric OTP type.
		return new KeyAlgorithmParameters(OTPType.ALPHANUMERIC_INSTANCE, 6);		
	}

	public IExtensionSupport getExtensionSupport() {
		return mExtentionHandler;
	}

	
	/**
	 * @param aExtentionHandler the extension handler to set
	 */
	public void setExtentsionSupport(IExtensionSupport aExtentionHandler) {
		this.mExtentionHandler = aExtentionHandler;
	}
	
	
	public ISessionManager getSessionManager() {
		return mSessionManager;
	}
	
	public INonceGenerator getNonceGenerator() {
		return mNonceGenerator;
	}

	@Override
	public String getURL_S() {
		return null;
	}
}

/*
 * Supplies the settings and collaborators a DSKPP endpoint uses: its role, extension handling,
 * sessions, keys and certificates, nonce and key id generators, and sets of supported algorithms
 * and formats.
 */
package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.controller.dskpp.authentication.IAuthentication;
import com.lanlenix.core.controller.dskpp.encryption.IKeyPair;
import com.lanlenix.core.controller.dskpp.encryption.Prf;
import com.lanlenix.core.controller.dskpp.identifier.IdentifierSet;
import com.lanlenix.core.controller.dskpp.identifier.KeyProtectionType;
import com.lanlenix.core.controller.pskc.KeyAlgorithmParameters;

import java.util.Vector;

import org.bouncycastle.asn1.x509.X509CertificateStructure;

public interface IConfiguration
{
	Vector getProtocolVariantSupport();
	
	IdentifierSet getKeyPackageSupport();
	
	IdentifierSet getKeyTypeSupport();

	IAuthentication getAuthentication();

	/**
	 * May return null; incoming extensions, even critical ones, then go unchecked, and only echoes
	 * are added to outgoing messages.
	 */
	IExtensionSupport getExtensionSupport();

	/**
	 * process accepts only messages whose direction differs from this; true means only server
	 * messages are accepted.
	 */
	boolean isClient();

	IKeyStore getKeyStore();
	
	IKeyPair getKeyPair();

	X509CertificateStructure getServerCertificate();	

	KeyAlgorithmParameters getKeyAlgorithmParameters();
	
	Integer getPBKDFIterationCount();
	
	IdentifierSet getMacSupport();
	
	IdentifierSet getEncryptionSupport();
	
	IdentifierSet getKeyProtectionMethodEncryptionAlgorithm(KeyProtectionType keyProtectionMethod);
	
	int getMaxKeyDerivationTime();
	
	Prf getPbkdf2Prf();
	
	INonceGenerator getNonceGenerator();
	
	String getURL_S();

	/**
	 * DSKPPServerResponse uses this to find the session named in an echoed ClientInfo extension.
	 */
	ISessionManager getSessionManager();
	
	IKeyIdGenerator getKeyIdGenerator();

	String getServerId();
}

/*
 * Configures the project's DSKPP engine as a server: four-pass key transport, fixed algorithms,
 * and users, sessions and key ids held in memory.
 */
package stubs.dskpp;

import com.lanlenix.core.controller.dskpp.CertificateWrapper;
import com.lanlenix.core.controller.dskpp.IConfiguration;
import com.lanlenix.core.controller.dskpp.IExtensionSupport;
import com.lanlenix.core.controller.dskpp.IKeyIdGenerator;
import com.lanlenix.core.controller.dskpp.IKeyStore;
import com.lanlenix.core.controller.dskpp.INonceGenerator;
import com.lanlenix.core.controller.dskpp.ISessionManager;
import com.lanlenix.core.controller.dskpp.KeyPairWrapper;
import com.lanlenix.core.controller.dskpp.PackageFormat;
import com.lanlenix.core.controller.dskpp.PassType;
import com.lanlenix.core.controller.dskpp.ProtocolVariant;
import com.lanlenix.core.controller.dskpp.Session;
import com.lanlenix.core.controller.dskpp.authentication.IAuthentication;
import com.lanlenix.core.controller.dskpp.authentication.IUser;
import com.lanlenix.core.controller.dskpp.clientImplementation.NonceGenerator;
import com.lanlenix.core.controller.dskpp.encryption.EncryptionAlgorihtmId;
import com.lanlenix.core.controller.dskpp.encryption.EncryptionAlgorithm;
import com.lanlenix.core.controller.dskpp.encryption.IKeyPair;
import com.lanlenix.core.controller.dskpp.encryption.KeyAlgorithm;
import com.lanlenix.core.controller.dskpp.encryption.MacAlgorithm;
import com.lanlenix.core.controller.dskpp.encryption.MacAlgorithmId;
import com.lanlenix.core.controller.dskpp.encryption.Prf;
import com.lanlenix.core.controller.dskpp.identifier.IdentifierSet;
import com.lanlenix.core.controller.dskpp.identifier.KeyProtectionMethod;
import com.lanlenix.core.controller.dskpp.identifier.KeyProtectionType;
import com.lanlenix.core.controller.dskpp.seed.OTPType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.AuthenticationDataType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.AbstractExtensionType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.PasswordType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.ProfileNameType;
import com.lanlenix.core.controller.pskc.KeyAlgorithmParameters;

import java.security.KeyPair;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.bouncycastle.asn1.x509.X509CertificateStructure;

/**
 * Part of the stand-in DSKPP provisioning server (not of the app): the server-role IConfiguration
 * that the project's engine runs with. Four-pass DSKPP with key transport under the server's RSA
 * key (RSA 1.5), both DSKPP MACs, HOTP keys in PSKC key packages; users from the start arguments
 * behind IAuthentication, sessions by random id, and the PasswordType and ProfileNameType
 * extensions of each user.
 */
public class ServerConfiguration implements IConfiguration {

    private final Map<String, ServerUser> users = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger keyIds = new AtomicInteger();
    private final SecureRandom random = new SecureRandom();
    private final INonceGenerator nonceGenerator = new NonceGenerator();
    private final IKeyPair keyPair;
    private final X509CertificateStructure certificate;
    private final int defaultPasswordType;

    /**
     * @param defaultPasswordType the PasswordType sent to a client hello that names no known user
     */
    public ServerConfiguration(KeyPair keyPair, X509Certificate certificate, int defaultPasswordType, ServerUser[] users)
            throws Exception {
        this.keyPair = new KeyPairWrapper(keyPair);
        this.certificate = CertificateWrapper.convert(certificate);
        this.defaultPasswordType = defaultPasswordType;
        for (ServerUser user : users) {
            this.users.put(user.getUserName(), user);
        }
    }

    public ServerUser getUser(String name) {
        return users.get(name);
    }

    public Vector getProtocolVariantSupport() {
        ProtocolVariant fourPass = new ProtocolVariant(PassType.FOUR_PASS_INSTANCE);
        fourPass.addSupportedKeyProtectionMethod(new KeyProtectionMethod(KeyProtectionType.KEY_TRANSPORT_INSTANCE.getIdentifier()));
        Vector variants = new Vector();
        variants.addElement(fourPass);
        return variants;
    }

    public IdentifierSet getKeyPackageSupport() {
        IdentifierSet set = new IdentifierSet();
        set.addIdentifier(PackageFormat.PSKC_INSTANCE.getPackage());
        return set;
    }

    public IdentifierSet getKeyTypeSupport() {
        IdentifierSet set = new IdentifierSet();
        set.addIdentifier(KeyAlgorithm.HOTP_INSTANCE.getKeyType());
        return set;
    }

    public IAuthentication getAuthentication() {
        return new IAuthentication() {
            public IUser lookup(AuthenticationDataType authenticationData) {
                return users.get(authenticationData.getClientID().getIdentifier());
            }
        };
    }

    public IExtensionSupport getExtensionSupport() {
        return new IExtensionSupport() {
            public int handleIncomingExtension(AbstractExtensionType extension, Session session) {
                return ExtensionResult.EXTENSION_UNKNOWN;
            }

            /**
             * PasswordType for every reply; ProfileNameType once the user is known.
             */
            public Vector getOutgoingExtensions(Session session) {
                ServerUser user = (ServerUser) session.getUser();
                if (user == null && session.getDeviceId() != null) {
                    user = users.get(session.getDeviceId().getUserId().getString());
                }
                Vector extensions = new Vector();
                PasswordType passwordType = new PasswordType("Extension");
                passwordType.setPasswordType(user == null ? defaultPasswordType : user.getPasswordType());
                extensions.addElement(passwordType);
                if (user != null) {
                    ProfileNameType profileName = new ProfileNameType("Extension");
                    profileName.setProfileName(user.getProfileName());
                    profileName.setMethod(user.getMethod());
                    extensions.addElement(profileName);
                }
                return extensions;
            }
        };
    }

    public boolean isClient() {
        return false;
    }

    public IKeyStore getKeyStore() {
        return null;
    }

    public IKeyPair getKeyPair() {
        return keyPair;
    }

    public X509CertificateStructure getServerCertificate() {
        return certificate;
    }

    public KeyAlgorithmParameters getKeyAlgorithmParameters() {
        return new KeyAlgorithmParameters(OTPType.DECIMAL_INSTANCE, 6);
    }

    public Integer getPBKDFIterationCount() {
        return null;
    }

    public IdentifierSet getMacSupport() {
        IdentifierSet set = new IdentifierSet();
        set.addIdentifier(new MacAlgorithm(MacAlgorithmId.DSKPP_SHA256_INSTANCE.getIdentifier()));
        set.addIdentifier(new MacAlgorithm(MacAlgorithmId.DSKPP_AES_INSTANCE.getIdentifier()));
        return set;
    }

    public IdentifierSet getEncryptionSupport() {
        return getKeyProtectionMethodEncryptionAlgorithm(KeyProtectionType.KEY_TRANSPORT_INSTANCE);
    }

    public IdentifierSet getKeyProtectionMethodEncryptionAlgorithm(KeyProtectionType keyProtectionMethod) {
        IdentifierSet set = new IdentifierSet();
        if (keyProtectionMethod == KeyProtectionType.KEY_TRANSPORT_INSTANCE) {
            set.addIdentifier(new EncryptionAlgorithm(EncryptionAlgorihtmId.RSA1_5_INSTANCE.getAlgorithmUri()));
        }
        return set;
    }

    public int getMaxKeyDerivationTime() {
        return 30;
    }

    public Prf getPbkdf2Prf() {
        return null;
    }

    public INonceGenerator getNonceGenerator() {
        return nonceGenerator;
    }

    public String getURL_S() {
        return null;
    }

    public ISessionManager getSessionManager() {
        return new ISessionManager() {
            public Session createSession() {
                byte[] id = new byte[16];
                random.nextBytes(id);
                return createSession(new java.math.BigInteger(1, id).toString(16));
            }

            public Session createSession(String id) {
                Session session = new Session(id);
                sessions.put(id, session);
                return session;
            }

            public void addSession(Session s) {
                sessions.put(s.getSessionId(), s);
            }

            public void deleteSession(Session s) {
                sessions.remove(s.getSessionId());
            }

            public Session getSession(String id) {
                return sessions.get(id);
            }
        };
    }

    public IKeyIdGenerator getKeyIdGenerator() {
        return new IKeyIdGenerator() {
            public String newId() {
                return "key-" + keyIds.incrementAndGet();
            }
        };
    }

    public String getServerId() {
        return "urn:stand-in:dskpp-server";
    }
}

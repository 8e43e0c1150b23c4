package stubs.dskpp;

import com.lanlenix.core.controller.dskpp.authentication.IUser;
import com.lanlenix.core.controller.dskpp.seed.ISeed;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.ProfileNameType;

import org.bouncycastle.asn1.x509.X509CertificateStructure;

/**
 * Part of the stand-in DSKPP provisioning server (not of the app): one user of the server, with
 * the password it authenticates with, the PasswordType and ProfileNameType extensions the server
 * sends for it, and the seed the server provisioned for it.
 */
public class ServerUser implements IUser {

    private final String name;
    private final String password;
    private final int passwordType;
    private final String profileName;
    private final int method;
    private ISeed seed;

    /**
     * @param spec name:password:passwordType:profileName:method, passwordType "otp" or "password",
     *        method "challenge" or "synchronized"
     */
    public static ServerUser parse(String spec) {
        String[] parts = spec.split(":");
        if (parts.length != 5) {
            throw new IllegalArgumentException("user must be name:password:otp|password:profile:challenge|synchronized, got " + spec);
        }
        return new ServerUser(parts[0], parts[1], DskppServer.parsePasswordType(parts[2]), parts[3],
                "challenge".equals(parts[4]) ? ProfileNameType.CHALLENGE : ProfileNameType.SYNCHRONIZED);
    }

    public ServerUser(String name, String password, int passwordType, String profileName, int method) {
        this.name = name;
        this.password = password;
        this.passwordType = passwordType;
        this.profileName = profileName;
        this.method = method;
    }

    public String getUserName() {
        return name;
    }

    public String[] getPassword() {
        return new String[] {password};
    }

    public void correctPassword(String password) {
    }

    public byte[] getEncryptionKey() {
        return null;
    }

    public X509CertificateStructure getCertificate() {
        return null;
    }

    public synchronized void store(ISeed seed) {
        this.seed = seed;
    }

    /**
     * The seed last provisioned for this user, or null.
     */
    public synchronized ISeed getStoredSeed() {
        return seed;
    }

    public int getPasswordType() {
        return passwordType;
    }

    public String getProfileName() {
        return profileName;
    }

    public int getMethod() {
        return method;
    }
}

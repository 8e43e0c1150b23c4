/*
 * Drives the DSKPP engine in the server role against the app's client, either through a shared
 * Exchange run or through ClientConfiguration and ServerConfiguration subclasses that override
 * single support lists. Each test builds its own configurations and Engine instances, so no state
 * passes between tests. Server answers are encoded and then parsed again before their status is
 * read, so each check sees the XML the client would receive. The last test calls the RSA
 * encryption algorithm directly, outside any exchange.
 */
package com.lanlenix.core.controller.dskpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.lanlenix.core.controller.dskpp.clientImplementation.ClientConfiguration;
import com.lanlenix.core.controller.dskpp.clientImplementation.User;
import com.lanlenix.core.controller.dskpp.encryption.EncryptionAlgorihtmId;
import com.lanlenix.core.controller.dskpp.encryption.EncryptionAlgorithm;
import com.lanlenix.core.controller.dskpp.encryption.MacAlgorithm;
import com.lanlenix.core.controller.dskpp.encryption.MacAlgorithmId;
import com.lanlenix.core.controller.dskpp.engine.Engine;
import com.lanlenix.core.controller.dskpp.identifier.IdentifierSet;
import com.lanlenix.core.controller.dskpp.identifier.KeyProtectionMethod;
import com.lanlenix.core.controller.dskpp.identifier.KeyProtectionType;
import com.lanlenix.core.controller.provisioning.beans.XmlObject;
import com.lanlenix.core.controller.provisioning.beans.dskpp.KeyProvServerHelloPDU;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.PasswordType;
import com.lanlenix.core.controller.provisioning.beans.pskc.DeviceInfoType;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.util.crypt.coder.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import stubs.dskpp.ServerConfiguration;
import stubs.dskpp.ServerUser;

/**
 * The DSKPP engine in the server role, and the rules both roles rest on.
 */
public class EngineTest {

    @Test
    public void serverRoleProvisionsTheSeedTheClientReceives() throws Exception {
        // run() stops before the client has read KeyProvServerFinished, so feeding it here
        // completes the run. The null return asserts that the client sends nothing after the
        // fourth pass.
        Exchange run = new Exchange().run();
        assertNull(run.client.getNextMessage(run.serverFinished));

        // Compares the seed the server stored for alice with the seed the client put on its User
        // after processing the finished message, byte for byte.
        assertArrayEquals(run.server.getUser("alice").getStoredSeed().getSeed(), run.user.getUserSeed().getSeed());
        // the client offers AES first; the server's own order ranks
        KeyProvServerHelloPDU hello = (KeyProvServerHelloPDU) XmlObject.parse(run.serverHello);
        // The raw ServerHello text is parsed instead of asking the engine, so the MAC choice is
        // checked as it went over the wire.
        assertEquals(MacAlgorithmId.DSKPP_SHA256_INSTANCE.getIdentifier(), hello.getMacAlgorithm().getString());
    }

    @Test
    public void helloWithoutASupportedMacGetsNoSupportedMacAlgorithms() throws Exception {
        // Only the MAC list is overridden; everything else in the hello keeps
        // ClientConfiguration's defaults. Its one entry is an identifier that the assertion below
        // shows the server does not support.
        ClientConfiguration unknownMac = new ClientConfiguration() {
            public IdentifierSet getMacSupport() {
                IdentifierSet set = new IdentifierSet();
                set.addIdentifier(new MacAlgorithm("urn:ietf:params:xml:ns:keyprov:dskpp:prf-md5"));
                return set;
            }
        };
        User user = new User();
        user.setUserName("alice");
        // Engine is used directly instead of DskppClient, so the hand-made configuration shapes
        // the hello rather than the client's defaults.
        String hello = new Engine(unknownMac).createClientHello(user, new DeviceInfoType("DeviceId", NamespaceHelper.DSKPP));

        // A fresh Exchange is built only for its server configuration. run() is never called, so
        // this hello is the first message this server engine sees.
        AbstractDSKPP answer = new Engine(new Exchange().server).processMessage(hello);
        // The status is read after an encode and parse round trip, so the refusal has to reach the
        // XML and not just the answer object.
        assertEquals(StatusCode.NO_SUPPORTED_MAC_ALGORITHMS, AbstractDSKPP.parse(answer.encode()).getStatus());
    }

    /** Four-pass key wrap under a pre-shared AES key, offered by both sides. */
    private static Vector keyWrapVariant() {
        // Only a four-pass variant is listed. Both sides call this helper, so their variant lists
        // are identical and the variant can't be what fails.
        ProtocolVariant fourPass = new ProtocolVariant(PassType.FOUR_PASS_INSTANCE);
        fourPass.addSupportedKeyProtectionMethod(new KeyProtectionMethod(KeyProtectionType.KEY_WRAP_INSTANCE.getIdentifier()));
        Vector variants = new Vector();
        variants.addElement(fourPass);
        return variants;
    }

    /**
     * Client, server and the key protection lookup all get this same single AES-128-CBC entry, so
     * the algorithm choice can't be what fails either.
     */
    private static IdentifierSet aes128() {
        IdentifierSet set = new IdentifierSet();
        set.addIdentifier(new EncryptionAlgorithm(EncryptionAlgorihtmId.AES_128_CBC_INSTANCE.getAlgorithmUri()));
        return set;
    }

    /** Pre-shared key wrap for a device whose key is not stored ends in ABORT. */
    @Test
    public void keyWrapForADeviceWithoutStoredKeyAborts() throws Exception {
        ClientConfiguration wrapClient = new ClientConfiguration() {
            public Vector getProtocolVariantSupport() {
                return keyWrapVariant();
            }

            public IdentifierSet getEncryptionSupport() {
                return aes128();
            }
        };
        // key wrap uses neither the server's key pair nor its certificate
        ServerConfiguration wrapServer = new ServerConfiguration(null, null, PasswordType.OTP, new ServerUser[0]) {
            public Vector getProtocolVariantSupport() {
                return keyWrapVariant();
            }

            public IdentifierSet getEncryptionSupport() {
                return aes128();
            }

            // Returns AES-128 whatever protection type is asked for, so the server always finds a
            // wrap algorithm.
            public IdentifierSet getKeyProtectionMethodEncryptionAlgorithm(KeyProtectionType keyProtectionMethod) {
                return aes128();
            }

            // Both getKey overloads return null, by ID and by device info, so no pre-shared key is
            // found whichever lookup the server uses. The expected ABORT rests on this missing
            // key.
            public IKeyStore getKeyStore() {
                return new IKeyStore() {
                    public PreSharedKey getKey(String id) {
                        return null;
                    }

                    public PreSharedKey getKey(DeviceInfoType deviceInfo) {
                        return null;
                    }
                };
            }
        };
        DeviceInfoType device = new DeviceInfoType("DeviceId", NamespaceHelper.DSKPP);
        // A serial number is set so the device carries an identifier that a key store lookup could
        // use.
        device.getSerialNo().setString("device-2");
        User user = new User();
        user.setUserName("alice");
        String wrapHello = new Engine(wrapClient).createClientHello(user, device);
        // Uses the same encode-then-parse path as the MAC test, reading the status that the client
        // would see.
        assertEquals(StatusCode.ABORT, AbstractDSKPP.parse(new Engine(wrapServer).processMessage(wrapHello).encode()).getStatus());
    }

    @Test
    public void clientRefusesATamperedServerMac() throws Exception {
        Exchange run = new Exchange().run();
        // Group 1 is the opening Mac tag with any attributes, group 2 its Base64 text, and group 3
        // the '<' of the closing tag, so replaceFirst swaps only the value.
        Matcher mac = Pattern.compile("(<dskpp:Mac[^>]*>)([^<]+)(<)").matcher(run.serverFinished);
        if (!mac.find()) {
            fail(run.serverFinished);
        }
        // Flipping the lowest bit of the first byte changes the MAC but keeps its length and a
        // valid Base64 form, so only the MAC check can reject it.
        byte[] value = Base64.decode(mac.group(2));
        value[0] ^= 1;
        // $1 and $3 put back the tag and the closing '<'. quoteReplacement keeps any '$' or
        // backslash in the new text from being read as a group reference.
        String tampered = mac.replaceFirst("$1" + Matcher.quoteReplacement(Base64.encode(value)) + "$3");
        try {
            // The client must throw DSKPPException with ABORT rather than accept the message.
            run.client.getNextMessage(tampered);
            fail("tampered MAC accepted");
        } catch (DSKPPException e) {
            assertEquals(StatusCode.ABORT, e.getStatusCode());
        }
        // After a failed MAC check, no seed may have reached the User.
        assertNull(run.user.getUserSeed());
    }

    /** The RSA key transport of the client nonce keeps every byte, trailing zero bytes included. */
    @Test
    public void keyTransportKeepsTrailingZeroBytes() throws Exception {
        // A 2048-bit key gives 256-byte RSA blocks, far longer than the six-byte nonce, so the
        // nonce fits in one block.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        EncryptionAlgorithm rsa = new EncryptionAlgorithm(EncryptionAlgorihtmId.RSA1_5_INSTANCE.getAlgorithmUri());
        // The nonce has a zero byte inside it and ends in two zero bytes. A decrypt that trimmed
        // zeros or returned a fixed-length block would fail the array compare.
        byte[] nonce = {7, 1, 0, 9, 0, 0};

        byte[] sent = rsa.encrypt(keys.getPublic(), nonce, new ClientConfiguration());
        assertArrayEquals(nonce, rsa.decrypt(keys.getPrivate(), sent, new ClientConfiguration()));
    }
}

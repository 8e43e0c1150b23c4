/*
 * Checks the XML beans through a real Exchange run: each of the four PDUs is parsed back from the
 * text the engine produced, and its fields are compared with the configuration and with the other
 * messages. Further tests edit messages, either as text with a regex or through bean setters
 * followed by encode, to check repeated children. Incomplete XML is fed to AbstractDSKPP.parse to
 * check the status it fails with. Two helpers flatten StringType arrays and extension lists into
 * plain strings, so a whole list compares in one assert.
 */
package com.lanlenix.core.controller.provisioning.beans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanlenix.core.controller.dskpp.AbstractDSKPP;
import com.lanlenix.core.controller.dskpp.DSKPPException;
import com.lanlenix.core.controller.dskpp.Exchange;
import com.lanlenix.core.controller.dskpp.PackageFormat;
import com.lanlenix.core.controller.dskpp.encryption.EncryptionAlgorihtmId;
import com.lanlenix.core.controller.dskpp.encryption.KeyAlgorithm;
import com.lanlenix.core.controller.dskpp.encryption.MacAlgorithmId;
import com.lanlenix.core.controller.dskpp.encryption.Prf;
import com.lanlenix.core.controller.dskpp.identifier.KeyProtectionType;
import com.lanlenix.core.controller.provisioning.beans.dkey.DerivedKeyType;
import com.lanlenix.core.controller.provisioning.beans.dkey.KeyDerivationMethodType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.ExtensionsType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.KeyProvClientHelloPDU;
import com.lanlenix.core.controller.provisioning.beans.dskpp.KeyProvClientNoncePDU;
import com.lanlenix.core.controller.provisioning.beans.dskpp.KeyProvServerFinishedPDU;
import com.lanlenix.core.controller.provisioning.beans.dskpp.KeyProvServerHelloPDU;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.AbstractExtensionType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.ClientInfoType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.PasswordType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.ProfileNameType;
import com.lanlenix.core.controller.provisioning.beans.help.NamespaceHelper;
import com.lanlenix.core.controller.provisioning.beans.xs.Base64Binary;
import com.lanlenix.core.controller.provisioning.beans.xs.StringType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The XML beans: each PDU as the engine fills and encodes it comes back from XmlObject.parse with
 * its values, extensions told apart by xsi:type.
 */
public class XmlObjectTest {

    /**
     * Copies each StringType's text in order, so array order is part of every compare.
     */
    private static String[] strings(StringType[] types) {
        String[] strings = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            strings[i] = types[i].getString();
        }
        return strings;
    }

    /** The touched extensions, as "Type" or "Type=value". */
    private static List<String> extensions(ExtensionsType extensions) {
        // Extensions whose isTouched is false are skipped. Subclasses without a case here appear
        // by their simple class name, so an unexpected extension still fails the compare.
        List<String> found = new ArrayList<>();
        for (AbstractExtensionType extension : extensions.getExtensionArray()) {
            if (!extension.isTouched()) {
                continue;
            }
            if (extension instanceof ClientInfoType) {
                // The ClientInfo data bytes are turned into a String with the platform's default
                // charset.
                found.add("ClientInfo=" + new String(((ClientInfoType) extension).getData().getByteArrayValue()));
            } else if (extension instanceof PasswordType) {
                found.add("Password=" + ((PasswordType) extension).getPasswordType());
            } else if (extension instanceof ProfileNameType) {
                found.add("ProfileName=" + ((ProfileNameType) extension).getProfileName() + "/" + ((ProfileNameType) extension).getMethod());
            } else {
                found.add(extension.getClass().getSimpleName());
            }
        }
        return found;
    }

    @Test
    public void theFourPdusComeBackFromParse() throws Exception {
        // One run provides all four messages, and each is parsed on its own.
        Exchange run = new Exchange().run();

        KeyProvClientHelloPDU hello = (KeyProvClientHelloPDU) XmlObject.parse(run.clientHello);
        assertEquals("1.0", hello.getVersion());
        // Each support list is compared in full, so an extra or missing entry fails. The MAC list
        // must hold AES before SHA-256.
        assertArrayEquals(new String[] {KeyAlgorithm.HOTP_INSTANCE.getIdentifier()}, strings(hello.getSupportedKeyTypes().getAlgorithmArray()));
        assertArrayEquals(new String[] {EncryptionAlgorihtmId.RSA1_5_INSTANCE.getAlgorithmUri()},
                strings(hello.getSupportedEncryptionAlgorithms().getAlgorithmArray()));
        assertArrayEquals(new String[] {MacAlgorithmId.DSKPP_AES_INSTANCE.getIdentifier(), MacAlgorithmId.DSKPP_SHA256_INSTANCE.getIdentifier()},
                strings(hello.getSupportedMacAlgorithms().getAlgorithmArray()));
        assertArrayEquals(new String[] {PackageFormat.PSKC_INSTANCE.getIdentifier()}, strings(hello.getSupportedKeyPackages().getKeyPackageFormatArray()));
        assertArrayEquals(new String[] {KeyProtectionType.KEY_TRANSPORT_INSTANCE.getIdentifier()},
                strings(hello.getSupportedProtocolVariants().getFourPass().getSupportedKeyProtectionMethodArray()));
        // The two-pass element parses back, but with no protection methods.
        assertEquals(0, hello.getSupportedProtocolVariants().getTwoPass().getSupportedKeyProtectionMethodArray().length);
        assertEquals("device-1", hello.getDeviceIdentifierData().getDeviceId().getSerialNo().getString());
        assertEquals("alice", hello.getDeviceIdentifierData().getDeviceId().getUserId().getString());
        // The hello carries no authentication data; alice's authentication data is checked on the
        // ClientNonce below.
        assertEquals(false, hello.getAuthenticationData().isTouched());
        assertEquals(List.of("ClientInfo=ClientSession:1234567"), extensions(hello.getExtensions()));

        KeyProvServerHelloPDU serverHello = (KeyProvServerHelloPDU) XmlObject.parse(run.serverHello);
        assertEquals(StatusCode.CONTINUE, serverHello.getStatus());
        assertEquals(MacAlgorithmId.DSKPP_SHA256_INSTANCE.getIdentifier(), serverHello.getMacAlgorithm().getString());
        assertEquals(PackageFormat.PSKC_INSTANCE.getIdentifier(), serverHello.getKeyPackageFormat().getString());
        // The server nonce must be twice the HOTP token size in bytes.
        assertEquals(2 * KeyAlgorithm.HOTP_INSTANCE.getTokenSize(), serverHello.getPayload().getNonce().getByteArrayValue().length);
        // The first certificate in the hello must be the DER encoding of the server's configured
        // certificate, byte for byte.
        assertArrayEquals(run.server.getServerCertificate().getEncoded(),
                serverHello.getEncryptionKey().getX509DataArray()[0].getX509Certificate().getByteArrayValue());
        // The server echoes the client's ClientInfo and adds alice's own PASSWORD type, not the
        // server's OTP default, plus her profile name with the SYNCHRONIZED method.
        List<String> serverExtensions = List.of("ClientInfo=ClientSession:1234567", "Password=" + PasswordType.PASSWORD,
                "ProfileName=Alice at work/" + ProfileNameType.SYNCHRONIZED);
        assertEquals(serverExtensions, extensions(serverHello.getExtensions()));

        KeyProvClientNoncePDU nonce = (KeyProvClientNoncePDU) XmlObject.parse(run.clientNonce);
        // The nonce message must reuse the session ID the server assigned.
        assertEquals(serverHello.getSessionID(), nonce.getSessionID());
        // 256 bytes is the size of one RSA block under a 2048-bit key.
        assertEquals(256, nonce.getEncryptedNonce().getByteArrayValue().length);
        assertEquals("alice", nonce.getAuthenticationData().getClientID().getIdentifier());
        // The authentication code MAC reports 100000 iterations and a 16-byte value under the
        // SHA-256 identifier.
        assertEquals(100000, nonce.getAuthenticationData().getAuthenticationCodeMac().getIterationCount().getValue());
        assertEquals(MacAlgorithmId.DSKPP_SHA256_INSTANCE.getIdentifier(), nonce.getAuthenticationData().getAuthenticationCodeMac().getMac().getMacAlgorithm());
        assertEquals(16, nonce.getAuthenticationData().getAuthenticationCodeMac().getMac().getByteArrayValue().length);

        KeyProvServerFinishedPDU finished = (KeyProvServerFinishedPDU) XmlObject.parse(run.serverFinished);
        assertEquals(StatusCode.SUCCESS, finished.getStatus());
        // The finished MAC is 32 bytes, twice the length of the authentication code MAC.
        assertEquals(32, finished.getMac().getByteArrayValue().length);
        assertEquals("1.0", finished.getKeyPackage().getKeyContainer().getVersion());
        assertEquals(KeyAlgorithm.HOTP_INSTANCE.getIdentifier(), finished.getKeyPackage().getKeyContainer().getKeyPackage().getKey().getAlgorithm());
        assertEquals(serverExtensions, extensions(finished.getExtensions()));
        // the PSKC key package lists the device before the key
        assertTrue(run.serverFinished.indexOf("<dskpp:DeviceId>") < run.serverFinished.indexOf("<pskc:Key "));
        // The encoded message must end with the root's closing '>' followed by a line break.
        assertTrue(run.serverFinished.endsWith(">\n"));
    }

    /** Repeated children come back whole: two X509Certificate elements, two DerivedKey elements. */
    @Test
    public void repeatedChildrenKeepTheirTypeAndNamespace() throws Exception {
        Exchange run = new Exchange().run();
        // Finds the first certificate element as text and inserts a second one holding the three
        // bytes 1, 2, 3 right after it.
        Matcher certificate = Pattern.compile("<dsig:X509Certificate>[^<]+</dsig:X509Certificate>").matcher(run.serverHello);
        assertTrue(certificate.find());
        String twoCertificates = run.serverHello.replace(certificate.group(),
                certificate.group() + "<dsig:X509Certificate>AQID</dsig:X509Certificate>");
        KeyProvServerHelloPDU hello = (KeyProvServerHelloPDU) XmlObject.parse(twoCertificates);
        // Both certificates must land in the same X509Data element, and the second must keep its
        // value.
        Base64Binary[] certificates = hello.getEncryptionKey().getX509DataArray()[0].getX509CertificateArray();
        assertEquals(2, certificates.length);
        assertArrayEquals(new byte[] {1, 2, 3}, certificates[1].getByteArrayValue());

        DerivedKeyType[] derived = new DerivedKeyType[2];
        for (int i = 0; i < derived.length; i++) {
            // Each DerivedKey is built in the XENC11 namespace with its own algorithm URI, so
            // element 1 can prove that order and identity survive parsing.
            derived[i] = new DerivedKeyType("DerivedKey", NamespaceHelper.XENC11);
            KeyDerivationMethodType method = derived[i].getKeyDerivationMethod();
            method.setAlgorithm("urn:derivation:" + i);
            method.getPBKDF2Params().getIterationCount().setValue(1000);
            method.getPBKDF2Params().getKeyLength().setValue(16);
            method.getPBKDF2Params().getPRF().setAlgorithm(Prf.SHA1_HMAC_INSTANCE.getUri());
            method.getPBKDF2Params().getSalt().getSpecified().setByteArrayValue(new byte[] {4, 5});
        }
        // This half goes through bean setters and encode instead of text edits, and the result is
        // then parsed back.
        hello.getEncryptionKey().setDerivedKey(derived);
        DerivedKeyType[] parsed = ((KeyProvServerHelloPDU) XmlObject.parse(hello.encode())).getEncryptionKey().getDerivedKeyArray();
        assertEquals(2, parsed.length);
        assertEquals("urn:derivation:1", parsed[1].getKeyDerivationMethod().getAlgorithm());
    }

    @Test
    public void malformedMessagesAreMalformedRequests() {
        // One message is cut off before its tag closes, and the other is a complete but empty
        // hello. Both must raise DSKPPException with MALFORMED_REQUEST.
        String[] malformed = {
                "<dskpp:KeyProvClientHello xmlns:dskpp=\"urn:ietf:params:xml:ns:keyprov:dskpp\" Version=\"1.0\"",
                "<dskpp:KeyProvClientHello xmlns:dskpp=\"urn:ietf:params:xml:ns:keyprov:dskpp\" Version=\"1.0\"/>"};
        for (String message : malformed) {
            try {
                AbstractDSKPP.parse(message);
                fail(message);
            } catch (DSKPPException e) {
                assertEquals(message, StatusCode.MALFORMED_REQUEST, e.getStatusCode());
            }
        }
    }
}

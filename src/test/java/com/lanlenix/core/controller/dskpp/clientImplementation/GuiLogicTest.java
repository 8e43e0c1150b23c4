/*
 * Provisions through GuiLogic against a DskppServer that is started before each test and stopped
 * after it, posting over HTTPS through the test's own IConnection. firstPass takes the profile,
 * the connection, a truid URL carrying user and activation code, and a device ID. secondPass then
 * finishes the run on the state firstPass left in the same GuiLogic. The profile is then checked
 * against the server's stored seed and the account data given to ServerUser.
 */
package com.lanlenix.core.controller.dskpp.clientImplementation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.PasswordType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.ProfileNameType;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.dskpp.DskppServer;
import stubs.dskpp.ServerUser;

/**
 * Another front end provisions through GuiLogic with its own IConnection.
 */
public class GuiLogicTest {

    /** Posts over HTTPS, trusting the stand-in server through javax.net.ssl.trustStore. */
    private static final IConnection HTTPS = new IConnection() {
        // Maps outcomes to alerts. Any status other than 200 is ALERT_NO_TRANSMISSION, and any
        // IOException, including a failed TLS handshake, is ALERT_NO_CONNECTION. Only a 200
        // appends the body to response.
        public int transmit(String url, String data, StringBuffer response) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setDoOutput(true);
                // try-with-resources closes the request stream before the response code is read.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(data.getBytes(StandardCharsets.UTF_8));
                }
                if (connection.getResponseCode() != 200) {
                    return Alerts.ALERT_NO_TRANSMISSION;
                }
                // The body is decoded as UTF-8, the same charset the request was written in.
                response.append(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
                return Alerts.ALERT_SUCCESS;
            } catch (IOException e) {
                return Alerts.ALERT_NO_CONNECTION;
            }
        }
    };

    private DskppServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 leaves the port to the server, and url reads it back through getPort. The
        // server's password type is PASSWORD while alice's is OTP. The profile ends with OTP, so
        // the user's entry is the one the client receives.
        server = new DskppServer(0, System.getProperty("test.tls.keystore"), PasswordType.PASSWORD,
                new ServerUser("alice", "s3cret", PasswordType.OTP, "Alice at work", ProfileNameType.CHALLENGE));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String url(String code) {
        // Only the activation code varies between tests. "s3cret" matches alice's ServerUser, and
        // any other code fails at secondPass.
        return "truid://localhost:" + server.getPort() + "?u=alice;ac=" + code + ";";
    }

    @Test
    public void firstAndSecondPassFillTheProfileWithTheServersSeed() {
        GuiLogic logic = new GuiLogic();
        DskppProfile profile = new DskppProfile();

        // firstPass reports success even with a wrong code, as the last test shows, so credentials
        // are only judged in secondPass.
        assertEquals(Alerts.ALERT_SUCCESS, logic.firstPass(profile, HTTPS, url("s3cret"), "device-1"));
        assertEquals(PasswordType.OTP, profile.getPasswordType());
        assertEquals(Alerts.ALERT_SUCCESS, logic.secondPass(null, null));

        assertArrayEquals(server.getUser("alice").getStoredSeed().getSeed(), profile.getSeed());
        // The seed must be the same bytes the server stored, with a length of 20.
        assertEquals(20, profile.getSeed().length);
        assertEquals("Alice at work", profile.getAccountName());
        assertEquals(ProfileNameType.CHALLENGE, profile.getAccountType());
    }

    @Test
    public void wrongActivationCodeIsInvalidCredentials() {
        GuiLogic logic = new GuiLogic();
        assertEquals(Alerts.ALERT_SUCCESS, logic.firstPass(new DskppProfile(), HTTPS, url("wrong"), "device-1"));
        assertEquals(Alerts.ALERT_INVALID_CREDENTIALS, logic.secondPass(null, null));
    }
}

package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.controller.dskpp.clientImplementation.DskppClient;
import com.lanlenix.core.controller.dskpp.clientImplementation.User;
import com.lanlenix.core.controller.dskpp.engine.Engine;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.PasswordType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.ProfileNameType;

import stubs.dskpp.DskppServer;
import stubs.dskpp.ServerConfiguration;
import stubs.dskpp.ServerUser;

/**
 * One four-pass DSKPP run in process: the app's client (DskppClient, as DSKPPService uses it)
 * against the stand-in server's engine configuration; the messages are kept as sent.
 */
public final class Exchange {

    public final ServerConfiguration server;
    public final DskppClient client = new DskppClient();
    public final User user = new User();
    public String clientHello;
    public String serverHello;
    public String clientNonce;
    public String serverFinished;

    public Exchange() throws Exception {
        // The configuration's own password type is OTP, but alice's is PASSWORD; XmlObjectTest
        // expects the user's type in the server's extensions.
        server = DskppServer.configuration(System.getProperty("test.tls.keystore"), PasswordType.OTP,
                new ServerUser("alice", "s3cret", PasswordType.PASSWORD, "Alice at work", ProfileNameType.SYNCHRONIZED));
        user.setUserName("alice");
        // Must equal the server user's password, or authentication fails in the third pass.
        user.setPassword("s3cret");
    }

    /**
     * Runs the exchange up to the server's KeyProvServerFinished, which the client has not read yet.
     */
    public Exchange run() throws DSKPPException {
        clientHello = client.createClientHello("device-1", user);
        // Each pass gets a fresh Engine, so the run only succeeds if the session is kept outside
        // the Engine.
        serverHello = new Engine(server).processMessage(clientHello).encode();
        // The client first takes in the server hello, then builds the nonce message from it.
        clientNonce = client.getInitializedMessage(client.processIncomingMessage(serverHello));
        serverFinished = new Engine(server).processMessage(clientNonce).encode();
        return this;
    }
}

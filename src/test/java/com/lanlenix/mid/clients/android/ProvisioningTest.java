/*
 * Runs the provisioning wizard, DskppActivity, against a local DskppServer with two users, whose
 * accounts decide the profile name and mode the server sends back. Each test opens TruId with no
 * profile and follows it to ConfigurationActivity and then to the wizard. finish waits for the
 * wizard to end, hands its result to the form, which saves the profile, and then hands the form's
 * result to TruId. The tests cover typed credentials with a rotation in between, a truid link
 * carrying the user and code, a scanned setup code or provider address, and the wizard's error
 * alerts.
 */
package com.lanlenix.mid.clients.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;

import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.PasswordType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.ProfileNameType;
import com.lanlenix.mid.clients.mobileid.ISeedHandler;
import com.lanlenix.mid.clients.mobileid.settings.Setting;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.dskpp.DskppServer;
import stubs.dskpp.ServerUser;
import stubs.host.AndroidHost;

/**
 * Provisioning a profile from the wizard, from a provisioning link and from a
 * scan, against the stand-in DSKPP server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningTest {

    private DskppServer server;

    /**
     * Port 0 lets the server pick a free port, read back later with getPort(); the TLS keystore
     * path comes from the test.tls.keystore system property.
     */
    @Before
    public void setUp() throws Exception {
        AndroidHost.setUp();
        // the app's hello names no user, so the wizard gets the server's default type
        server = new DskppServer(0, System.getProperty("test.tls.keystore"), PasswordType.OTP,
                new ServerUser("alice", "s3cret", PasswordType.PASSWORD, "Alice at work", ProfileNameType.SYNCHRONIZED),
                new ServerUser("bob", "A1B2C3", PasswordType.OTP, "Bob", ProfileNameType.CHALLENGE));
    }

    @After
    public void tearDown() {
        // Stopping in @After shuts the server down even when a test fails.
        server.stop();
    }

    private static void waitForField(Activity screen, int field) {
        // The credentials page appears only after the server has answered, so the field may not
        // exist or be visible until the looper and background work have run.
        Screens.waitFor(() -> screen.findViewById(field) != null && screen.findViewById(field).isShown());
    }

    /** TruId with no profile opens the form, which opens the wizard. */
    private Activity[] openWizard(Intent truIdIntent) {
        TruId truId = Robolectric.buildActivity(TruId.class, truIdIntent).setup().get();
        ConfigurationActivity form = Screens.follow(truId, ConfigurationActivity.class);
        return new Activity[] {truId, form, Screens.follow(form, DskppActivity.class)};
    }

    /** The wizard's result goes to the form, which saves; the form's result goes to TruId. */
    private ISeedHandler finish(Activity[] screens) throws Exception {
        // The wizard finishes only after the server's reply, so results are passed on once it is
        // finishing, wizard to form first and then form to TruId, in the order Android would
        // deliver them.
        Screens.waitFor(screens[2]::isFinishing);
        Screens.returnResult(screens[2], screens[1]);
        Screens.returnResult(screens[1], screens[0]);
        // The saved profile's id comes from the form's result, 0 if the extra is absent.
        int id = shadowOf(screens[1]).getResultIntent().getIntExtra(ConfigurationActivity.ACTIVITY_ARGUMENT_PROFILE_ID, 0);
        return Screens.profiles().getProfile(id);
    }

    @Test
    public void wizardProvisionsAProfile() throws Exception {
        Activity[] screens = openWizard(new Intent());
        // the wizard runs under its own controller, so that it can be rotated
        ActivityController<DskppActivity> controller = Robolectric.buildActivity(DskppActivity.class, screens[2].getIntent()).setup();
        Screens.type(controller.get(), R.id.provider_field, "https://localhost:" + server.getPort());
        Screens.click(controller.get(), R.id.next_button);
        // The credentials page shows only after the provider step has reached the server.
        waitForField(controller.get(), R.id.username_field);
        // rotated on the credentials page, the wizard shows it again
        Activity wizard = screens[2] = controller.recreate().get();
        waitForField(wizard, R.id.username_field);
        // The hint is otp_hint even though alice's own account is PASSWORD type.
        assertEquals(wizard.getString(R.string.otp_hint), ((EditText) wizard.findViewById(R.id.password_field)).getHint().toString());
        Screens.type(wizard, R.id.username_field, "alice");
        Screens.type(wizard, R.id.password_field, "s3cret");
        Screens.click(wizard, R.id.next_button);

        ISeedHandler profile = finish(screens);
        assertEquals("Alice at work", profile.getProfileName());
        assertEquals(Setting.Value.SYNCHRONIZED, profile.getClientMode());
        // The profile's seed must equal the seed the server stored for alice.
        assertArrayEquals(server.getUser("alice").getStoredSeed().getSeed(), profile.getSeed());
        // Exactly one profile exists afterwards.
        assertEquals(1, Screens.profiles().getProfiles().size());
    }

    @Test
    public void linkProvisionsWithoutTyping() throws Exception {
        // A profile named Bob is stored first, so the profile from the link needs a different
        // name.
        ISeedHandler existing = Screens.profiles().newProfile();
        existing.setSeed(new byte[20]);
        existing.setClientMode(Setting.Value.SYNCHRONIZED);
        existing.setProfileName("Bob");
        existing.save();

        // The link gives bob's name and the A1B2C3 value set for bob on the server, so
        // provisioning runs with nothing typed.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("truid://localhost:" + server.getPort() + "?u=bob;ac=A1B2C3;"));
        ISeedHandler profile = finish(openWizard(link));
        // The server names the profile Bob, which is taken, so the app saves it as Bob 2.
        assertEquals("Bob 2", profile.getProfileName());
        assertEquals(Setting.Value.CHALLENGE, profile.getClientMode());
        assertArrayEquals(server.getUser("bob").getStoredSeed().getSeed(), profile.getSeed());
    }

    @Test
    public void scanFillsTheFormOrSendsTheProvider() {
        // Registers a scanner app so that the scan button starts a scan request the test can
        // answer.
        Screens.installScanner();
        Activity[] screens = openWizard(new Intent());
        // A setup code carries the seed and the mode; the wizard passes them to the form rather
        // than contacting a server.
        Screens.scan(screens[2], R.id.scan_button, "truid://setup/ABCDEFGHIJKLMNOPQRST/challenge");
        Screens.returnResult(screens[2], screens[1]);
        assertEquals("ABCDEFGHIJKLMNOPQRST", ((EditText) screens[1].findViewById(R.id.config_seed_field)).getText().toString());
        assertEquals(Setting.Value.CHALLENGE.getInt(), ((Spinner) screens[1].findViewById(R.id.client_mode_spinner)).getSelectedItemPosition());

        Activity wizard = openWizard(new Intent())[2];
        // A plain https address is taken as the provider and sent to the server, so the
        // credentials page appears.
        Screens.scan(wizard, R.id.scan_button, "https://localhost:" + server.getPort());
        waitForField(wizard, R.id.username_field);
    }

    @Test
    public void wizardShowsItsAlerts() throws Exception {
        Activity wizard = openWizard(new Intent())[2];
        // Next with an empty provider field shows alert_no_provider at once, without any wait.
        Screens.click(wizard, R.id.next_button);
        assertEquals(wizard.getString(R.string.alert_no_provider), Screens.latestAlert());

        int closedPort;
        // Binding and closing a ServerSocket yields a port with nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Screens.type(wizard, R.id.provider_field, "https://localhost:" + closedPort);
        Screens.click(wizard, R.id.next_button);
        Screens.waitFor(() -> wizard.getString(R.string.alert_no_connection).equals(Screens.latestAlert()));

        Screens.type(wizard, R.id.provider_field, "https://localhost:" + server.getPort());
        Screens.click(wizard, R.id.next_button);
        waitForField(wizard, R.id.username_field);
        Screens.type(wizard, R.id.username_field, "alice");
        Screens.type(wizard, R.id.password_field, "wrong");
        Screens.click(wizard, R.id.next_button);
        Screens.waitFor(() -> wizard.getString(R.string.alert_invalid_credentials).equals(Screens.latestAlert()));
        // Failed credentials leave alice with no stored seed on the server.
        assertEquals(null, server.getUser("alice").getStoredSeed());
    }
}

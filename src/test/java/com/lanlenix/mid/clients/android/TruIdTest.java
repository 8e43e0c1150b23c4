/*
 * Checks the one-time passwords that TruId's PIN screen shows against MobileIDCore computed
 * directly in the test. Each test stores a profile through Screens, builds TruId, types into the
 * single pin_field and reads the result from the OtpActivity it opens. Synchronized profiles are
 * checked for the counter they use and store, and challenge profiles for typed and scanned
 * challenges and for the dialogs shown on non-numeric input.
 */
package com.lanlenix.mid.clients.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.lanlenix.core.util.crypt.authentication.MobileIDCore;
import com.lanlenix.mid.clients.mobileid.settings.Setting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.host.AndroidHost;

/**
 * One-time passwords from TruId's PIN screen, synchronized and challenge.
 */
@RunWith(RobolectricTestRunner.class)
public class TruIdTest {

    /**
     * One seed, derived once from a fixed activation string, serves every test, and each expected
     * OTP is computed from this same value.
     */
    private static final byte[] SEED = MobileIDCore.calculateInitialSeedValue("ABCDEFGHIJKLMNOPQRST", null);

    @Before
    public void setUp() {
        AndroidHost.setUp();
    }

    /**
     * Opens the OtpActivity that TruId started, passes its result back to TruId, and only then
     * reads the text shown in otp_view.
     */
    private static String shownOtp(TruId truId) {
        Activity otpScreen = Screens.follow(truId, OtpActivity.class);
        Screens.returnResult(otpScreen, truId);
        return ((TextView) otpScreen.findViewById(R.id.otp_view)).getText().toString();
    }

    @Test
    public void synchronizedOtpUsesAndAdvancesTheCounter() throws Exception {
        // The profile starts at counter 41, and that counter becomes the zero-padded eight-digit
        // challenge "00000041" in the expected OTP.
        int id = Screens.storeProfile("Home", SEED, Setting.Value.SYNCHRONIZED, 41).getProfileId();
        TruId truId = Robolectric.buildActivity(TruId.class).setup().get();

        Screens.type(truId, R.id.pin_field, "123456");
        String first = shownOtp(truId);
        assertEquals(MobileIDCore.calculateOTP(SEED, "123456", "00000041"), first);
        // After one OTP the stored counter has moved from 41 to 42, so the next OTP must use
        // "00000042" and differ from the first.
        assertEquals(42, Screens.profiles().getProfile(id).getChallengeCounter());

        Screens.type(truId, R.id.pin_field, "123456");
        String second = shownOtp(truId);
        assertEquals(MobileIDCore.calculateOTP(SEED, "123456", "00000042"), second);
        assertNotEquals(first, second);
    }

    @Test
    public void challengeOtpFromTypedOrScannedChallenge() throws Exception {
        Screens.storeProfile("Bank", SEED, Setting.Value.CHALLENGE, 0);
        // The scanner is installed before TruId is built, so the scan button below has something
        // to answer it.
        Screens.installScanner();
        TruId truId = Robolectric.buildActivity(TruId.class).setup().get();
        // The same expected value covers both the typed challenge "12345678" and the scanned "1234
        // 5678", so the space in the scan must not change the OTP.
        String expected = MobileIDCore.calculateOTP(SEED, "654321", "12345678");

        Screens.type(truId, R.id.pin_field, "654321");
        // After the PIN is accepted, the same field switches to asking for the challenge, as its
        // new hint shows.
        assertEquals(truId.getString(R.string.challenge_hint_short), ((TextView) truId.findViewById(R.id.pin_field)).getHint().toString());
        Screens.type(truId, R.id.pin_field, "12345678");
        assertEquals(expected, shownOtp(truId));

        Screens.type(truId, R.id.pin_field, "654321");
        Screens.scan(truId, R.id.scan_otp_button, "1234 5678");
        assertEquals(expected, shownOtp(truId));
    }

    @Test
    public void pinAndChallengeThatAreNotNumbersShowTheirDialogs() throws Exception {
        Screens.storeProfile("Bank", SEED, Setting.Value.CHALLENGE, 0);
        TruId truId = Robolectric.buildActivity(TruId.class).setup().get();

        // The letter makes the PIN non-numeric, so the PIN dialog appears instead of the challenge
        // prompt.
        Screens.type(truId, R.id.pin_field, "12345a");
        assertEquals(truId.getString(R.string.invalid_pin_message), Screens.latestAlert());

        Screens.type(truId, R.id.pin_field, "654321");
        Screens.type(truId, R.id.pin_field, "1234567x");
        assertEquals(truId.getString(R.string.invalid_challenge_message), Screens.latestAlert());
        // Neither bad entry may open an OtpActivity; here no activity at all was started.
        assertEquals(null, shadowOf(truId).getNextStartedActivity());
    }
}

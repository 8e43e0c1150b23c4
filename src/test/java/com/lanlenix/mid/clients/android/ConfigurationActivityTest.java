/*
 * Drives ConfigurationActivity through the app's own navigation. TruId starts it when no profile
 * exists, or from its first menu item for the current profile, and the confirm button saves the
 * profile to the store that Screens.profiles() opens. The tests cover a hand-typed seed in
 * lowercase with dashes, the dialogs for an empty name and malformed seeds, and edits of an
 * existing profile: a rename keeps the seed and counter, while a new seed resets the counter. Each
 * test begins with AndroidHost.setUp().
 */
package com.lanlenix.mid.clients.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import com.lanlenix.core.util.crypt.authentication.MobileIDCore;
import com.lanlenix.mid.clients.mobileid.ISeedHandler;
import com.lanlenix.mid.clients.mobileid.settings.Setting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.host.AndroidHost;

/**
 * A profile typed in by hand, and a profile edited from TruId's Settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationActivityTest {

    /**
     * The expected seed for the twenty letters A to T; the form must reduce the dashed lowercase
     * input typed below to this same value.
     */
    private static final byte[] SEED = MobileIDCore.calculateInitialSeedValue("ABCDEFGHIJKLMNOPQRST", null);

    @Before
    public void setUp() {
        AndroidHost.setUp();
    }

    /** TruId with no profile opens the form and the wizard; Manual goes back to the form. */
    private Activity[] openManualForm() {
        TruId truId = Robolectric.buildActivity(TruId.class).setup().get();
        ConfigurationActivity form = Screens.follow(truId, ConfigurationActivity.class);
        DskppActivity wizard = Screens.follow(form, DskppActivity.class);
        Screens.click(wizard, R.id.manual_button);
        // Passes the result of the wizard's Manual button back to the form, as Android delivers it
        // when the wizard finishes.
        Screens.returnResult(wizard, form);
        return new Activity[] {truId, form};
    }

    private static ISeedHandler confirm(Activity form) throws Exception {
        Screens.click(form, R.id.config_confirm_button);
        // The form reports the saved profile's id in its result intent; 0 is only the default used
        // when the extra is absent.
        int id = shadowOf(form).getResultIntent().getIntExtra(ConfigurationActivity.ACTIVITY_ARGUMENT_PROFILE_ID, 0);
        return Screens.profiles().getProfile(id);
    }

    @Test
    public void manualProfileIsSaved() throws Exception {
        Activity form = openManualForm()[1];
        Screens.type(form, R.id.config_name_field, "Home");
        Screens.type(form, R.id.config_seed_field, "abcde-fghij-klmno-pqrst");
        ((Spinner) form.findViewById(R.id.client_mode_spinner)).setSelection(Setting.Value.CHALLENGE.getInt());

        ISeedHandler profile = confirm(form);
        assertEquals("Home", profile.getProfileName());
        assertEquals(Setting.Value.CHALLENGE, profile.getClientMode());
        assertArrayEquals(SEED, profile.getSeed());
    }

    @Test
    public void emptyNameAndBadSeedShowTheirDialogs() throws Exception {
        Activity form = openManualForm()[1];
        Screens.type(form, R.id.config_seed_field, "ABCDEFGHIJKLMNOPQRST");
        Screens.click(form, R.id.config_confirm_button);
        assertEquals(form.getString(R.string.empty_profile_name), Screens.latestAlert());

        Screens.type(form, R.id.config_name_field, "Home");
        // Each bad seed breaks the format in its own way: 19 characters, dash groups of 5-5-10,
        // dash groups of 4-6-5-5, or empty; the seed itself is the assertion message, so a failure
        // names it.
        for (String badSeed : new String[] {"ABCDEFGHIJKLMNOPQRS", "ABCDE-FGHIJ-KLMNOPQRST", "ABCD-EFGHIJ-KLMNO-PQRST", ""}) {
            Screens.type(form, R.id.config_seed_field, badSeed);
            Screens.click(form, R.id.config_confirm_button);
            assertEquals(badSeed, form.getString(R.string.invalid_seed_message_help), Screens.latestAlert());
        }
        // After every rejected attempt, the form is still open and nothing was saved.
        assertFalse(form.isFinishing());
        assertEquals(0, Screens.profiles().getProfiles().size());
    }

    @Test
    public void settingsRenamesAndReplacesTheSeed() throws Exception {
        ISeedHandler stored = Screens.storeProfile("Home", SEED, Setting.Value.SYNCHRONIZED, 7);
        TruId truId = Robolectric.buildActivity(TruId.class).setup().get();

        // Menu.FIRST on TruId opens the form with ACTION_EDIT for the current profile.
        shadowOf(truId).clickMenuItem(android.view.Menu.FIRST);
        Activity form = Screens.follow(truId, ConfigurationActivity.class);
        assertEquals(Intent.ACTION_EDIT, form.getIntent().getAction());
        Screens.type(form, R.id.config_name_field, "Office");
        ISeedHandler renamed = confirm(form);
        assertEquals(stored.getProfileId(), renamed.getProfileId());
        assertEquals("Office", renamed.getProfileName());
        assertArrayEquals(SEED, renamed.getSeed());
        // A rename alone keeps the stored seed and the challenge counter of 7.
        assertEquals(7, renamed.getChallengeCounter());
        Screens.returnResult(form, truId);

        shadowOf(truId).clickMenuItem(android.view.Menu.FIRST);
        form = Screens.follow(truId, ConfigurationActivity.class);
        // A new seed on the second edit replaces the stored one and must reset the challenge
        // counter to 0, still leaving a single profile.
        Screens.type(form, R.id.config_seed_field, "ZYXWVUTSRQPONMLKJIHG");
        ISeedHandler reseeded = confirm(form);
        assertArrayEquals(MobileIDCore.calculateInitialSeedValue("ZYXWVUTSRQPONMLKJIHG", null), reseeded.getSeed());
        assertEquals(0, reseeded.getChallengeCounter());
        assertEquals(1, Screens.profiles().getProfiles().size());
    }
}

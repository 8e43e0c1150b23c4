/*
 * Checks MigrateProfiles, the launch screen that asks for an IMEI to move profiles from the old
 * store into the new one. setUp saves one profile through ProfileManager, using a TruIdAndroidHook
 * given that IMEI and a fixed ANDROID_ID, so reading it back depends on that IMEI. One test types
 * the right IMEI and expects every field of the profile in the new store once TruId opens. The
 * other types a wrong IMEI, expects the failure alert and no profiles, then skips three times and
 * expects the question to be gone.
 */
package com.lanlenix.mid.clients.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.lanlenix.mid.clients.mobileid.ISeedHandler;
import com.lanlenix.mid.clients.mobileid.profile.ProfileManager;
import com.lanlenix.mid.clients.mobileid.settings.Setting;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.host.AndroidHost;

/**
 * An old profile, encrypted under a key from the IMEI that Android 10 no longer gives,
 * moves to the new store once the user types the IMEI.
 */
@RunWith(RobolectricTestRunner.class)
public class MigrateProfilesTest {

    private static final String IMEI = "490154203237518";
    private static final byte[] SEED = "0123456789abcdefghij".getBytes();

    @Before
    public void setUp() throws Exception {
        AndroidHost.setUp();
        Application application = RuntimeEnvironment.getApplication();
        // Puts a fixed ANDROID_ID in the shadow secure settings before the hook is created, so
        // every run sees the same device id.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        TruIdAndroidHook hookWithImei = new TruIdAndroidHook(application);
        hookWithImei.setIMEI(IMEI);
        ISeedHandler old = new ProfileManager(application, hookWithImei).newProfile();
        old.setSeed(SEED);
        old.setClientMode(Setting.Value.CHALLENGE);
        old.setChallengeCounter(12);
        old.setProfileName("Old phone");
        // Both tests need this save to succeed; otherwise there would be nothing to migrate.
        assertTrue(old.save());
    }

    @Test
    public void imeiMovesTheOldProfileToTheNewStore() throws Exception {
        MigrateProfiles launcher = Robolectric.buildActivity(MigrateProfiles.class).setup().get();
        Screens.type(launcher, R.id.editText, IMEI);
        Screens.click(launcher, R.id.buttonOK);

        // Migration ends by starting TruId; follow also asserts that TruId, and no other screen,
        // was started next.
        Screens.follow(launcher, TruId.class);
        List<ISeedHandler> moved = Screens.profiles().getProfiles();
        assertEquals(1, moved.size());
        assertEquals("Old phone", moved.get(0).getProfileName());
        assertArrayEquals(SEED, moved.get(0).getSeed());
        assertEquals(Setting.Value.CHALLENGE, moved.get(0).getClientMode());
        assertEquals(12, moved.get(0).getChallengeCounter());
    }

    @Test
    public void wrongImeiFailsAndThreeSkipsEndTheQuestion() throws Exception {
        MigrateProfiles launcher = Robolectric.buildActivity(MigrateProfiles.class).setup().get();
        Screens.type(launcher, R.id.editText, "490154203237519");
        Screens.click(launcher, R.id.buttonOK);
        assertEquals(launcher.getString(R.string.alert_migration_failed_message), Screens.latestAlert());
        assertEquals(0, Screens.profiles().getProfiles().size());

        // Each skip is a fresh launch of MigrateProfiles that goes straight on to TruId.
        for (int skip = 0; skip < 3; skip++) {
            launcher = Robolectric.buildActivity(MigrateProfiles.class).setup().get();
            Screens.click(launcher, R.id.buttonSKIP);
            Screens.follow(launcher, TruId.class);
        }
        // On the fourth launch the IMEI field is absent, yet TruId is still started.
        launcher = Robolectric.buildActivity(MigrateProfiles.class).setup().get();
        assertNull(launcher.findViewById(R.id.editText));
        Screens.follow(launcher, TruId.class);
    }
}

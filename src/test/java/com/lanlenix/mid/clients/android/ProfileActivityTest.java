/*
 * Checks ProfileActivity's list, which shows stored profiles sorted by name, followed by a create
 * row while fewer than max_profiles exist. Profiles are saved with Screens.storeProfile, and the
 * list is read back by rendering each adapter row and matching the text of its text1 view. The
 * first test follows a choice back into TruId's edit menu, deletes a profile through its
 * confirmation dialog, resets another, and ends with the create row. The second fills the store to
 * the limit.
 */
package com.lanlenix.mid.clients.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.security.crypto.MasterKeys;

import com.lanlenix.mid.clients.mobileid.ISeedHandler;
import com.lanlenix.mid.clients.mobileid.settings.Setting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.host.AndroidHost;

/**
 * The profile list in name order: choose, delete, create, and the max_profiles limit.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Before
    public void setUp() {
        AndroidHost.setUp();
    }

    private static ListView list(ProfileActivity screen) {
        ListView list = screen.findViewById(R.id.profiles_listview);
        // populateItems lays out the list's rows under Robolectric, so rows can be clicked by
        // position.
        shadowOf(list).populateItems();
        return list;
    }

    /** The position of the row showing text, or -1. */
    private static int row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row, so the text read is what the
            // adapter gives for position i right now.
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.text1);
            if (text.equals(name.getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void choosingAndDeletingProfiles() throws Exception {
        // Home is stored before Bank, yet the list must show Bank first by name.
        int home = Screens.storeProfile("Home", new byte[20], Setting.Value.SYNCHRONIZED, 0).getProfileId();
        int bank = Screens.storeProfile("Bank", new byte[20], Setting.Value.CHALLENGE, 0).getProfileId();
        TruId truId = Robolectric.buildActivity(TruId.class).setup().get();
        ProfileActivity screen = Screens.follow(truId, ProfileActivity.class);
        ListView list = list(screen);
        // Three rows: Bank, Home, then the create row at the end.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(0, row(list, "Bank"));
        TextView mode = list.getAdapter().getView(row(list, "Bank"), null, list).findViewById(R.id.text2);
        assertEquals(screen.getString(R.string.mech_type_challenge), mode.getText().toString());
        assertEquals(2, row(list, screen.getString(R.string.create_new_profile)));

        shadowOf(list).performItemClick(row(list, "Bank"));
        // Choosing a row finishes the screen with that profile's id as its result.
        assertEquals(bank, shadowOf(screen).getResultIntent().getIntExtra(ProfileActivity.ACTIVITY_ARGUMENT_PROFILE_ID, 0));
        Screens.returnResult(screen, truId);
        shadowOf(truId).clickMenuItem(android.view.Menu.FIRST);
        // Once TruId has the choice, its edit menu targets Bank, so the choice became the current
        // profile.
        assertEquals(bank, shadowOf(truId).getNextStartedActivity().getIntExtra(ConfigurationActivity.ACTIVITY_ARGUMENT_PROFILE_ID, 0));

        screen = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        list = list(screen);
        // Each row has its own delete control, which asks for confirmation before deleting.
        list.getAdapter().getView(row(list, "Home"), null, list).findViewById(R.id.new_delete).performClick();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.profile_delete_question, "Home"), shadowOf(question).getTitle().toString());
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button's work runs when the main looper is idled, which must happen before
        // the list is read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, row(list(screen), "Home"));
        assertEquals(1, Screens.profiles().getProfiles().size());
        // A handler built straight from storage with the same master key alias reads no seed for
        // the deleted id, so the stored seed is gone and not just the row.
        String keyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
        assertNull(new NewSeedHandlerAndroid(screen, keyAlias, home).getSeed());
        // a reset profile has no seed, and saves as one without
        ISeedHandler reset = Screens.profiles().getProfile(bank);
        reset.reset();
        assertTrue(reset.save());
        assertNull(new NewSeedHandlerAndroid(screen, keyAlias, bank).getSeed());
        assertEquals("Bank", new NewSeedHandlerAndroid(screen, keyAlias, bank).getProfileName());

        // The create row opens no form itself; it finishes with an ACTION_INSERT result for the
        // caller.
        shadowOf(list(screen)).performItemClick(row(list(screen), screen.getString(R.string.create_new_profile)));
        assertEquals(Intent.ACTION_INSERT, shadowOf(screen).getResultIntent().getAction());
    }

    @Test
    public void profilesInNameOrderAndNoCreateRowAtMax() throws Exception {
        int max = RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.max_profiles);
        // Stored in reverse order, from max-1 down to 0, so a list kept in insertion order would
        // fail the position checks below.
        for (int i = max - 1; i >= 0; i--) {
            Screens.storeProfile("Profile " + i, new byte[20], Setting.Value.SYNCHRONIZED, 0);
        }
        ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        ListView list = list(screen);
        assertEquals(max, list.getAdapter().getCount());
        for (int i = 0; i < max; i++) {
            assertEquals(i, row(list, "Profile " + i));
        }
        // With max profiles stored, the create row is left out.
        assertEquals(-1, row(list, screen.getString(R.string.create_new_profile)));
    }
}

/*
 * Drives the app from an empty start: the launcher is built and must finish at once, then each
 * screen is reached by following the activity the previous one started, and the test ends by
 * checking the wizard's provider field.
 */
package com.lanlenix.mid.clients.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.host.AndroidHost;

/**
 * With nothing stored, the launcher leads through TruId and the profile form to the
 * provisioning wizard's provider page.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Runs before any activity is built, because it installs the in-memory key store provider
        // and registers the DSKPPService binding that Robolectric does not supply itself.
        AndroidHost.setUp();
    }

    @Test
    public void launcherEndsOnTheWizardsProviderPage() {
        MigrateProfiles launcher = Robolectric.buildActivity(MigrateProfiles.class).setup().get();
        // A finishing launcher shows no screen of its own; it only hands over to the next
        // activity.
        assertTrue(launcher.isFinishing());

        // Each follow starts from the screen that the previous follow returned, so these three
        // calls must stay in this order.
        TruId truId = Screens.follow(launcher, TruId.class);
        ConfigurationActivity form = Screens.follow(truId, ConfigurationActivity.class);
        DskppActivity wizard = Screens.follow(form, DskppActivity.class);

        EditText provider = wizard.findViewById(R.id.provider_field);
        assertEquals(View.VISIBLE, provider.getVisibility());
        // getHint returns a CharSequence, so it is turned into a String before comparing it with
        // the resource text.
        assertEquals(wizard.getString(R.string.provider_hint), provider.getHint().toString());
    }
}

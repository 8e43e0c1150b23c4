package com.lanlenix.mid.clients.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;

import com.lanlenix.mid.clients.mobileid.ISeedHandler;
import com.lanlenix.mid.clients.mobileid.profile.IProfileManager;
import com.lanlenix.mid.clients.mobileid.profile.ProfileManagerFactory;
import com.lanlenix.mid.clients.mobileid.profile.ProfilesCorruptException;
import com.lanlenix.mid.clients.mobileid.settings.Setting;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Drives the app's screens the way Android does: each started activity is built from the intent
 * its caller started, and waits let the main looper and background tasks run.
 */
final class Screens {

    private Screens() {
    }

    /**
     * The activity that from started last, created, started and resumed.
     */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // This takes the intent off the queue, so one start can be followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Built from the caller's intent, so its action and extras arrive and returnResult can
        // match it later.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Makes a barcode scanner app known to the package manager, so that IntentIntegrator starts
     * it instead of offering to install one; the test answers in its place with receiveResult.
     */
    static void installScanner() {
        // Action and category must match the query IntentIntegrator makes, or it offers an install
        // instead.
        Intent scan = new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "CaptureActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(scan, scanner);
    }

    /**
     * Presses the scan button and answers as the scanner app does with contents.
     */
    static void scan(Activity screen, int button, String contents) {
        screen.findViewById(button).performClick();
        // Taking the request also gives the intent that receiveResult needs to match the request
        // code.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", request.getAction());
        // SCAN_RESULT is the extra the scanner app answers with.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents));
    }

    /**
     * Hands child's result to parent, which started it for a result.
     */
    static void returnResult(Activity child, Activity parent) {
        // The child's own intent is the one its parent started, which is how the parent's request
        // code is found.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * The profile store, as the app opens it.
     */
    static IProfileManager profiles() throws ProfilesCorruptException {
        Application application = RuntimeEnvironment.getApplication();
        return ProfileManagerFactory.getProfileManager(application, new TruIdAndroidHook(application));
    }

    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    static void click(Activity screen, int button) {
        screen.findViewById(button).performClick();
    }

    /**
     * A profile saved in the profile store, as the form saves one.
     */
    static ISeedHandler storeProfile(String name, byte[] seed, Setting.Value mode, int counter) throws ProfilesCorruptException {
        ISeedHandler profile = profiles().newProfile();
        profile.setSeed(seed);
        profile.setClientMode(mode);
        profile.setChallengeCounter(counter);
        profile.setProfileName(name);
        // The result of save is not checked here.
        profile.save();
        return profile;
    }

    /**
     * The message of the alert dialog shown last.
     */
    static String latestAlert() {
        // Fails if no alert has been shown yet.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Runs the main looper until the condition holds, for up to 60 s.
     */
    static void waitFor(BooleanSupplier condition) {
        // A wall-clock deadline, since the condition may depend on background threads.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs what was posted to the main thread; the short sleep leaves time for
            // background work.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }
}

/*
 * Opens OtpActivity with an OTP in its intent extra, and checks that Copy puts exactly that text
 * on the system clipboard and shows the matching toast.
 */
package com.lanlenix.mid.clients.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The OTP screen's Copy.
 */
@RunWith(RobolectricTestRunner.class)
public class OtpActivityTest {

    @Test
    public void copyPutsTheOtpOnTheClipboard() {
        Intent intent = new Intent().putExtra(OtpActivity.INTENT_ARGUMENT_OTP, "0a1b2c");
        OtpActivity otpScreen = Robolectric.buildActivity(OtpActivity.class, intent).setup().get();

        // Clicks the menu item with id 3; the assertions below expect it to copy the OTP.
        shadowOf(otpScreen).clickMenuItem(3);
        ClipboardManager clipboard = (ClipboardManager) otpScreen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("0a1b2c", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(otpScreen.getString(R.string.otp_copy_button_pressed), ShadowToast.getTextOfLatestToast());
    }
}

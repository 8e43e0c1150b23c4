/*
 * Builds AboutActivity under Robolectric and compares its one text view with the full expected
 * text, assembled from string resources and the build's version name, so any change to order or
 * line breaks fails the test.
 */
package com.lanlenix.mid.clients.android;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * About shows the version name, the copyright line and the company.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void aboutShowsVersionCopyrightAndCompany() {
        // setup() runs create, start and resume, so the text is filled in before it is read.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String text = ((TextView) about.findViewById(R.id.about_textview)).getText().toString();
        assertEquals(about.getString(R.string.about_item_version) + "\n" + BuildConfig.VERSION_NAME + "\n\n"
                + "Copyright " + about.getString(R.string.copyright_symbol) + " 2019\n"
                + about.getString(R.string.company_name) + "\n", text);
    }
}

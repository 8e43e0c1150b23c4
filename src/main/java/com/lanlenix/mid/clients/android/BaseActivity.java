/*
 * Common base for the app's activities. onCreate locks small and normal screens to portrait and
 * shows or hides the action bar's up arrow. Selecting that arrow finishes the activity. The
 * one-argument onCreate shows the arrow; subclasses call the two-argument form to choose.
 */
package com.lanlenix.mid.clients.android;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        this.onCreate(savedInstanceState, true);
    }

    public void onCreate(Bundle savedInstanceState, boolean displayHomeAsUpEnabled)
    {
        super.onCreate(savedInstanceState);

        onCreateSetupScreenRotation();

        // Needs the theme to supply a support action bar, since the returned bar is used without a
        // null check.
        getSupportActionBar().setDisplayHomeAsUpEnabled(displayHomeAsUpEnabled);
    }

    private void onCreateSetupScreenRotation()
    {
        // only allow rotation for larger screens...
        switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
        {
            // The mask keeps only the size bits of screenLayout. Small and normal sizes are fixed
            // to portrait, while large, extra large and undefined sizes leave the orientation
            // unchanged.
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
            default:
                // empty
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        switch (menuItem.getItemId())
        {
            // The up arrow only finishes this activity; every other item goes to the superclass
            // handling.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

}

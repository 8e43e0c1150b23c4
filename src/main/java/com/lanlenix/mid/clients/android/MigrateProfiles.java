/*
 * Decides at launch whether stored profiles need migrating and, if so, asks the user for an IMEI
 * value before moving on to the TruId activity. When needsMigration is false, onCreate forwards at
 * once. Otherwise it shows a form: OK passes the value to the platform hook and reloads profiles,
 * and skip counts a skip. Every exit goes through startTruIdActivity, which finishes this
 * activity. One integer under SKIPS in the MIGRATE_PROFILES preferences records both skips and
 * completion.
 */
package com.lanlenix.mid.clients.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlenix.mid.clients.mobileid.IPlatformHook;
import com.lanlenix.mid.clients.mobileid.ISeedHandler;
import com.lanlenix.mid.clients.mobileid.profile.ProfileManager;
import com.lanlenix.mid.clients.mobileid.profile.ProfileManagerFactory;
import com.lanlenix.mid.clients.mobileid.profile.ProfilesCorruptException;

import java.util.List;

public class MigrateProfiles extends AppCompatActivity {


    private final String MIGRATION = "MIGRATE_PROFILES";
    private final String SKIP_COUNT = "SKIPS";
    /**
     * Stored in place of the skip count once migration succeeds. Any value of 3 or more makes
     * needsMigration return false, so 100 ends the prompt for good.
     */
    private final int MIGRATION_DONE_FLAG = 100;

    private SharedPreferences sharedPreferences = null;
    private EditText editIMEI;
    private Button buttonOK;
    private Button buttonSKIP;
    private IPlatformHook platformHook = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences(MIGRATION, MODE_PRIVATE);
        // Created before needsMigration and migratedProfiles run, because both hand it to the
        // profile manager.
        platformHook = new TruIdAndroidHook(this);
        if (!needsMigration()) {
            startTruIdActivity(this);
        } else {
            setContentView(R.layout.activity_migrate_profiles);
            editIMEI = findViewById(R.id.editText);
            buttonOK = findViewById(R.id.buttonOK);
            buttonOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String imei = editIMEI.getText().toString();
                    // A failed attempt only shows the alert and leaves the form open, so the user
                    // can retry or skip.
                    if (migratedProfiles(imei)) {
                        setMigrationComplete();
                        startTruIdActivity(v.getContext());
                    } else {
                        showAlert();
                    }
                }
            });
            buttonSKIP = findViewById(R.id.buttonSKIP);
            buttonSKIP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    incrementSkipCount();
                    startTruIdActivity(v.getContext());
                }
            });
        }
    }

    private void setMigrationComplete() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(SKIP_COUNT, MIGRATION_DONE_FLAG);
        editor.apply();
    }

    private void incrementSkipCount() {
        // A missing key counts as zero, and apply writes the new value in the background. For
        // example, three skips store 1, 2, then 3, and on the next launch 3 >= 3 stops the prompt.
        int skipCount = sharedPreferences.getInt(SKIP_COUNT, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(SKIP_COUNT, skipCount + 1);
        editor.apply();
    }

    private void startTruIdActivity(Context cxt) {
        Intent intent = new Intent(cxt, TruId.class);
        startActivity(intent);
        // Finishing takes this screen off the back stack, so Back from TruId does not return here.
        this.finish();
    }

    private void showAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.alert_migration_failed));
        builder.setMessage(getString(R.string.alert_migration_failed_message));
        builder.setPositiveButton(getString(R.string.alert_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    private boolean migratedProfiles(String imei){
        // The IMEI must be on the hook before the factory builds the manager that reads the
        // profiles.
        platformHook.setIMEI(imei);
        List<ISeedHandler> newProfiles = null;
        try {
            newProfiles = ProfileManagerFactory.getProfileManager(this, platformHook).getProfiles();
        } catch (ProfilesCorruptException e) {
            Log.e("TruId", e.getMessage());
        }
        // Success means at least one profile was read. A corrupt-profiles exception leaves the
        // list null, and an empty list also counts as failure.
        return newProfiles != null && !newProfiles.isEmpty();
    }

    private boolean needsMigration() {
        // Devices below Android 10 (API 29) never see the migration screen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            return false;
        if (sharedPreferences.contains(SKIP_COUNT)) {
            if (sharedPreferences.getInt(SKIP_COUNT, 0) >= 3) {
                return false;
            }
        }
        ProfileManager profileManager = null;
        try {
            profileManager = new ProfileManager(this, platformHook);
        } catch (ProfilesCorruptException e) {
            Log.e("TruId", "Failed to retrive profile manager " + e.getMessage());
            Log.e("TruId", "Skipping migration");
        }
        // If the manager cannot be built, migration is skipped rather than blocking startup;
        // otherwise the manager alone decides.
        return profileManager != null && profileManager.needProfileMigration();
    }
}

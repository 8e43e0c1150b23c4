/*
 * Main screen that turns a PIN, plus a challenge in challenge mode, into a one-time password.
 * Every edit of pinField passes through filter. Once the resulting text reaches PIN_SIZE or
 * CHALLENGE_SIZE for the current State, filter hands it to processPin or processChallenge, which
 * store pin and challenge and call showOtp. showOtp computes the OTP with MobileIDCore and starts
 * OtpActivity. The current profile, seedHandler, comes from the profile manager: onResume may open
 * the configuration or profile screen, and onActivityResult acts on what those screens and a QR
 * scan return.
 */
package com.lanlenix.mid.clients.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.core.view.MenuItemCompat;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.lanlenix.core.util.crypt.authentication.MobileIDCore;
import com.lanlenix.mid.clients.mobileid.IPlatformHook;
import com.lanlenix.mid.clients.mobileid.ISeedHandler;
import com.lanlenix.mid.clients.mobileid.profile.IProfileManager;
import com.lanlenix.mid.clients.mobileid.profile.ProfileManagerFactory;
import com.lanlenix.mid.clients.mobileid.profile.ProfilesCorruptException;
import com.lanlenix.mid.clients.mobileid.settings.Setting;

import java.util.List;

public class TruId extends BaseActivity implements InputFilter {

    /**
     * Number of characters a typed challenge must reach before it is processed; scanned challenges
     * and event counters are left-padded with zeros to this length.
     */
    private static final int CHALLENGE_SIZE = 8;

    private static final int MENU_OPTION_SETTINGS = Menu.FIRST;

    private static final int MENU_OPTION_PROFILES = Menu.FIRST+1;

    private static final int MENU_OPTION_ABOUT = Menu.FIRST+2;

    /**
     * Length at which typed input is taken as the complete PIN; filter hands the text over as soon
     * as it gets this long.
     */
    private static final int PIN_SIZE = 6;

    /**
     * Ids passed to showDialog and built in onCreateDialog: OTP failure, invalid PIN and invalid
     * challenge.
     */
    private static final int ERROR_DIALOG = 1;

    private static final int ERROR_DIALOG_INVALID_PIN = 2;

    private static final int ERROR_DIALOG_INVALID_CHALLENGE = 3;

    private ISeedHandler seedHandler;

    private EditText pinField;

    private ImageButton scanButton;

    /**
     * Which input pinField currently takes; filter and setState both branch on it.
     */
    private State state;

    /**
     * True when the profile's client mode is the challenge value; then a typed or scanned
     * challenge follows the PIN, otherwise the profile's counter serves as the challenge.
     */
    private boolean isChallenge;

    /**
     * Kept from the PIN step to the OTP step and saved across recreation, so showOtp can use it
     * together with challenge.
     */
    private String pin;

    private String challenge;

    private IProfileManager profileManager;

    private IPlatformHook platformHook;

    /**
     * Bundle keys written by onSaveInstanceState and read back by onRestoreInstanceState.
     */
    private class SaveBundle {
        private static final String SEED_HANDLER_ID = "SeedHandler";
        private static final String SAVE_STATE = "State";
        private static final String PIN_FIELD = "Pin";
        public static final String PIN = "PinValue";
        public static final String CHALLENGE = "Challenge";
    }

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, and any code
     * without its own case goes to the QR scan parsing.
     */
    private class ActivityResult {
        public static final int CONFIGURATION_NO_PROFILE_EXISTS = 1;
        public static final int OTP = 2;
        public static final int PROFILES = 3;
        public static final int CONFIGURATION_FROM_PROFILE_ACTIVITY = 4;
        public static final int ABOUT = 5;
    }

    /**
     * Set by each onActivityResult call and cleared at the next check in optionallyRedirectFlow,
     * so the onResume that follows a returned result opens no further screen.
     */
    private boolean alreadyRedirectedFromOnActivityResult = false;

    /**
     * While true, onResume skips redirecting so a recreated screen stays at its restored step;
     * setSeedHandler clears it.
     */
    private boolean stateRestored = false;

    /**
     * True while a configuration started with a provisioning Uri is open, which stops onResume
     * from opening another screen meanwhile; cleared when that configuration's result comes back.
     */
    private boolean skipProfileScreen = false;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState, false);
        setContentView( R.layout.pin_screen );

        pinField = ( EditText ) findViewById( R.id.pin_field ); 
        // The activity is the field's only input filter, so every edit, setText included, goes
        // through filter below.
        pinField.setFilters( new InputFilter[] { this } );
        platformHook = new TruIdAndroidHook(this);

        // With a corrupt profile store the activity ends at once; the return also skips the scan
        // button lookup.
        try {
            profileManager = ProfileManagerFactory.getProfileManager(this, platformHook);
        } catch( ProfilesCorruptException pce ) {
            Log.e( "TruId", pce.getMessage() );
            finish();
            return;
        }

        Intent intent = getIntent();
        Uri data = intent.getData();

        // A launch carrying a data Uri opens configuration in insert mode straight away. The Uri
        // is cleared from the intent first, so relaunching with getIntent, as the profile-list
        // branch of onActivityResult does, does not provision again.
        if( data != null ) {
            // Passed on as it came: the path and ProvisioningUrl's query values are decoded once
            // where they are read.
            intent.setData( null );
            showConfigurationScreen( data, false );
        } else {
            // Exactly one profile is selected at once. With none or several, seedHandler stays
            // null and onResume decides what to open; a corrupt store is only logged here.
            try {
                List<ISeedHandler> seedHandlers = profileManager.getProfiles();
                if(seedHandlers.size() == 1) {
                    setSeedHandler(seedHandlers.get(0));
                }
            } catch( ProfilesCorruptException pce ) {
                Log.e( "TruId", pce.getMessage() );
            }
        }

        // The scan button starts hidden; setState shows it only at the challenge step and only
        // when branding allows.
        scanButton = (ImageButton) findViewById(R.id.scan_otp_button);
        scanButton.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A restored state keeps the user where they were; otherwise the number of profiles
        // decides whether to leave this screen.
        if( !stateRestored ) {
            optionallyRedirectFlow();
        }
    }

    @Override
    protected void onSaveInstanceState( Bundle outState ) {
        // Saved only when a profile is chosen. The state goes in as an ordinal and is read back
        // through State.getState.
        if( seedHandler != null ) {
            outState.putInt( SaveBundle.SEED_HANDLER_ID, seedHandler.getProfileId() );
            outState.putInt( SaveBundle.SAVE_STATE, state.ordinal() );
            outState.putString( SaveBundle.PIN_FIELD, pinField.getText().toString() );
            outState.putString( SaveBundle.PIN, pin );
            outState.putString( SaveBundle.CHALLENGE, challenge );
        }
    }

    @Override
    protected void onRestoreInstanceState( Bundle savedInstanceState ) {
        // The keys are present only when a profile was saved.
        if( savedInstanceState.containsKey( SaveBundle.SEED_HANDLER_ID ) ) {
            ISeedHandler restored = profileManager.getProfile( savedInstanceState.getInt( SaveBundle.SEED_HANDLER_ID ) );
            // A profile deleted meanwhile leaves the one chosen in onCreate, if any, and onResume
            // picks the flow anew.
            if( restored == null ) return;
            seedHandler = restored;
            // setState comes before the field text is restored, because entering the PIN step
            // empties pinField; isChallenge is taken from the profile again, not from the bundle.
            setState( State.getState( savedInstanceState.getInt( SaveBundle.SAVE_STATE ) ) );
            isChallenge = Setting.Value.CHALLENGE.equals( seedHandler.getClientMode() );
            pinField.setText( savedInstanceState.getString( SaveBundle.PIN_FIELD ) );
            pin = savedInstanceState.getString( SaveBundle.PIN );
            challenge = savedInstanceState.getString( SaveBundle.CHALLENGE );
            stateRestored = true;
        }
    }

    /**
     * Switches to a profile and restarts input at the PIN step, dropping any pin, challenge and
     * typed text left from the previous profile. Clearing stateRestored lets the next onResume
     * redirect again.
     */
    private void setSeedHandler( ISeedHandler seedHandler ) {
        this.seedHandler = seedHandler;
        pinField.setText( "" );
        pin = "";
        challenge = "";
        stateRestored = false;

        isChallenge = Setting.Value.CHALLENGE.equals( this.seedHandler.getClientMode() );
        setState( State.PIN );            
    }

    /**
     * Consumes the redirect flag first. Then no profile opens configuration and more than one
     * opens the profile list, both only when no provisioning configuration is under way; exactly
     * one profile leaves the screen as it is.
     */
    private void optionallyRedirectFlow() {
        if( alreadyRedirectedFromOnActivityResult() ) {
            return;
        }

        try {
            List<ISeedHandler> seedHandlers = profileManager.getProfiles();

            if( seedHandlers.size() == 0 && !skipProfileScreen ) {
                showConfigurationScreen( null, false );
            } else if (seedHandlers.size() != 1 && !skipProfileScreen) {
                showProfilesScreen();
            }
        } catch( ProfilesCorruptException pce ) {
            Log.e( "TruId", pce.getMessage() );
            finish();
        }
    }

    /**
     * Reads and clears the flag in one step, so each returned result suppresses exactly one
     * redirect.
     */
    private boolean alreadyRedirectedFromOnActivityResult() {
        boolean already = alreadyRedirectedFromOnActivityResult;
        alreadyRedirectedFromOnActivityResult = false;
        return already;
    }

    private void setAlreadyRedirectedFromOnActivityResponse() {
        alreadyRedirectedFromOnActivityResult = true;
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        // Cleared first so repeated calls do not add the three items again.
        menu.clear();

        MenuItem settingsItem = menu.add( 0, MENU_OPTION_SETTINGS, 0, getResources().getString(R.string.options_menu_settings) );
        MenuItemCompat.setShowAsAction(settingsItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        settingsItem.setIcon(R.drawable.ic_action_settings);

        MenuItem profilesItem = menu.add( 0, MENU_OPTION_PROFILES, 0, getResources().getString(R.string.profile_menu_settings) );
        MenuItemCompat.setShowAsAction(profilesItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        profilesItem.setIcon(R.drawable.ic_action_group);

        MenuItem aboutItem = menu.add( 0, MENU_OPTION_ABOUT, 0, getResources().getString(R.string.about_menu_settings) );
        MenuItemCompat.setShowAsAction(aboutItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        aboutItem.setIcon(R.drawable.ic_action_about);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        Log.i("TruId", "MENU_ITEM: " + item.getItemId());
        switch( item.getItemId() ) {
            case MENU_OPTION_PROFILES:
                showProfilesScreen();
                break;

            // With null data this edits the current profile if one is chosen, or creates a new one
            // otherwise.
            case MENU_OPTION_SETTINGS:
                showConfigurationScreen(null, false);
                break;

            case MENU_OPTION_ABOUT:
                showAboutScreen();
                break;

            default:
                break;
        }
        // The superclass is called for every item, whether it was handled here or not.
        return super.onOptionsItemSelected( item );
    }


    /**
     * InputFilter hook for pinField. Returning null keeps the edit as typed; returning an empty
     * string drops the inserted text, which happens once a full PIN or challenge is taken. For
     * example, in the PIN state with 12345 in the field, typing 6 yields 123456; its length 6
     * reaches PIN_SIZE, so processPin runs and the 6 is not inserted.
     */
    @Override
    public CharSequence filter( CharSequence source, int start, int end, Spanned dest, int dstart, int dend ) {
        // Deletions arrive with an empty source and are always accepted.
        if( source.length() == 0 ) return null;

        // The text the edit leaves: source's start..end in place of dest's dstart..dend.
        String text = new StringBuilder( dest ).replace( dstart, dend, source.subSequence( start, end ).toString() ).toString();
        int totalLength = text.length();

        // Length alone triggers processing, and digits are checked afterwards; longer pasted text
        // is processed whole. In SHOW_OTP or NONE nothing is processed.
        if( State.PIN.equals( state ) && totalLength >= PIN_SIZE ) {
            return processPin( text );
        }

        if( State.CHALLENGE.equals( state ) && totalLength >= CHALLENGE_SIZE ) {
            return processChallenge( text );
        }

        return null;
    }

    /**
     * The screen's input step. SHOW_OTP is set while an OTP is computed and shown, and NONE is
     * what getState returns for an unknown ordinal.
     */
    private enum State {
        SHOW_OTP,
        PIN,
        CHALLENGE,
        NONE;

        /**
         * Maps a saved ordinal back to its state: 2 gives CHALLENGE, and 7 matches nothing and
         * gives NONE.
         */
        public static State getState( int ordinal ) {
            for( State state : State.values() ) {
                if( ordinal == state.ordinal() ) {
                    return state;
                }
            }

            return State.NONE;
        }
    }

    /**
     * PIN empties and masks the field, and CHALLENGE shows plain text and may reveal the scan
     * button; every other state only hides the button. The null check is needed because onCreate
     * can reach here through setSeedHandler before the button has been looked up.
     */
    private void setState( State state ) {
        this.state = state;

        if (scanButton != null) {
            scanButton.setVisibility(View.GONE);
        }

        switch( this.state ) {
            case PIN:
                pinField.setText( "" );
                pinField.setTransformationMethod( new PasswordTransformationMethod() );
                pinField.setHint( R.string.pin_hint_one_profile );
                new EditTextFocus(this, pinField);
                break;
            // The field is not emptied here; the callers that move into this step clear it
            // themselves.
            case CHALLENGE:
                pinField.setTransformationMethod( null );
                pinField.setHint( R.string.challenge_hint_short );

                if( BrandingCustomizations.hasScanQRCodeButton( this ) ) {
                    scanButton.setVisibility(View.VISIBLE);
                    // The scan result comes back through the default branch of onActivityResult.
                    scanButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick( View view ) {
                            IntentIntegrator integrator = new IntentIntegrator( TruId.this );
                            integrator.initiateScan();
                        }
                    });
                }
                break;
            default:
                break;
        }

    }

    /**
     * Takes a full PIN. Non-numeric input shows the PIN error dialog and returns null, keeping the
     * text. In challenge mode the screen moves to the challenge step; otherwise the counter
     * becomes the challenge and the OTP is shown. The returned empty string drops the keystroke
     * that completed the PIN.
     */
    private String processPin( String enteredPin ) {
        if( ! hasOnlyNumbers( enteredPin, false ) ) {
            return null;
        }

        pin = enteredPin;

        if( isChallenge ) {
            setState( State.CHALLENGE );
            // Empties the field so the digits typed for the PIN do not carry over into the
            // challenge.
            pinField.setText( "" );
        } else {
            // Event based mode: the counter is used as the challenge
            StringBuffer sb = new StringBuffer();
            // The counter is read before it is incremented, and the profile is saved before the
            // OTP is computed, so each PIN entry uses a new value. For example, counter 42 gives
            // challenge 00000042 and stores 43.
            sb.append(seedHandler.getChallengeCounter());
            seedHandler.incrementChallengeCounter();
            seedHandler.save();
            while (sb.length() < CHALLENGE_SIZE) {
                sb.insert(0, '0');
            }
            challenge = sb.toString();
            showOtp();
        }

        return "";
    }

    /**
     * A value counts as numeric only if Integer.parseInt accepts it, so it must fit an int:
     * 12345678 passes, while 9999999999 fails as too large. On failure the dialog matching
     * isChallenge is shown.
     */
    private boolean hasOnlyNumbers( String value, boolean isChallenge ) {
        try {
            Integer.parseInt( value );
            return true;
        } catch( NumberFormatException nfe ) {
            if( isChallenge ) {
                showDialog( ERROR_DIALOG_INVALID_CHALLENGE );
            } else {
                showDialog( ERROR_DIALOG_INVALID_PIN );
            }
            return false;
        }
    }

    /**
     * Checks the challenge, zero-pads it to CHALLENGE_SIZE and computes the OTP. Typed challenges
     * already have at least 8 characters, so the padding matters for scanned ones, where 1234
     * becomes 00001234. Returns null on bad input, keeping the text, and an empty string
     * otherwise.
     */
    private String processChallenge( String challenge ) {
        if( !hasOnlyNumbers(challenge, true) ) {
            return null;
        }

        StringBuilder sb = new StringBuilder( challenge );
        while( sb.length() < CHALLENGE_SIZE ) {
            sb.insert( 0, '0' );
        }
        this.challenge = sb.toString();
        showOtp();
        return "";
    }

    private void showProfilesScreen() {
        Intent intent = new Intent( this, ProfileActivity.class );
        startActivityForResult( intent, ActivityResult.PROFILES );
    }

    private void showAboutScreen() {
        Intent intent = new Intent( this, AboutActivity.class );
        startActivityForResult( intent, ActivityResult.ABOUT );
    }    
    
    /**
     * With a chosen profile and no Uri this edits that profile, sending ACTION_EDIT and the
     * profile id. Otherwise it inserts a new profile from the Uri, if any, and a non-null Uri sets
     * skipProfileScreen. withProfileActivity only picks the request code, which decides where a
     * cancel goes back to.
     */
    private void showConfigurationScreen( Uri data, boolean withProfileActivity ) {
        Intent intent = new Intent( this, ConfigurationActivity.class );

        if( seedHandler != null && data == null ) {
            intent.setAction( Intent.ACTION_EDIT );
            intent.putExtra(ConfigurationActivity.ACTIVITY_ARGUMENT_PROFILE_ID, seedHandler.getProfileId());            
        } else {
            intent.setAction( Intent.ACTION_INSERT );
            intent.setData( data );
            skipProfileScreen = data != null;
        }

        int activityResultType = ActivityResult.CONFIGURATION_NO_PROFILE_EXISTS;
        if( withProfileActivity ) {
            activityResultType = ActivityResult.CONFIGURATION_FROM_PROFILE_ACTIVITY;
        }

        startActivityForResult( intent, activityResultType );
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent intent ) {
        // Every result is flagged, so the onResume that follows skips optionallyRedirectFlow once.
        setAlreadyRedirectedFromOnActivityResponse();

        switch( requestCode ) {
            case ActivityResult.OTP:
                // The close extra from OtpActivity ends this activity; any other return starts
                // input again at the PIN step.
                if( intent != null && intent.hasExtra( OtpActivity.INTENT_EXTRA_CLOSE_BUTTON_PRESSED ) ) {
                    finish();
                } else {
                    setState( State.PIN );
                }
                break;

            case ActivityResult.CONFIGURATION_FROM_PROFILE_ACTIVITY:
            case ActivityResult.CONFIGURATION_NO_PROFILE_EXISTS:
                // Cancelling a configuration opened directly ends the activity only when no
                // profile is chosen; cancelling one opened from the profile list returns to that
                // list.
                if( resultCode == RESULT_CANCELED ) {
                    if( requestCode == ActivityResult.CONFIGURATION_NO_PROFILE_EXISTS ) {
                        if( seedHandler == null ) {
                            finish();
                        }
                    } else if ( requestCode == ActivityResult.CONFIGURATION_FROM_PROFILE_ACTIVITY ) {
                        showProfilesScreen();
                    } else {
                        finish();
                    }
                } else if( resultCode == RESULT_OK ) {
                    if( intent == null ) {
                        finish();
                    } else {
                        // The configuration screen returns the id of the saved profile, which
                        // becomes the current one.
                        setSeedHandler( profileManager.getProfile( intent.getIntExtra( ConfigurationActivity.ACTIVITY_ARGUMENT_PROFILE_ID, 0 ) ) );
                    }
                }
                // Provisioning is over either way, so later resumes may redirect again.
                skipProfileScreen = false;
                break;     

            case ActivityResult.PROFILES:
                if( resultCode == RESULT_OK ) {
                    // ACTION_INSERT means the user asked for a new profile. Dropping the current
                    // one makes configuration open in insert mode, and its cancel returns to the
                    // list; any other OK result carries the chosen profile's id.
                    if( Intent.ACTION_INSERT.equalsIgnoreCase( intent.getAction() ) ) {
                        seedHandler = null;
                        showConfigurationScreen( null, true );
                    } else {
                        setSeedHandler( profileManager.getProfile( intent.getIntExtra( ProfileActivity.ACTIVITY_ARGUMENT_PROFILE_ID, 0 ) ) );
                    }
                } else {
                    // Backing out of the list reloads the current profile in case it was edited.
                    // If that profile was deleted, a single remaining profile is taken; with none,
                    // the activity restarts through its own intent so onResume opens
                    // configuration; with several, it ends.
                    try {
                        if( seedHandler != null ) {
                            final ISeedHandler storedHandler = profileManager.getProfile( seedHandler.getProfileId() );
                            if( storedHandler != null ) {
                                setSeedHandler( storedHandler );
                            } else {
                                List<ISeedHandler> seedHandlers = profileManager.getProfiles();
                                if( seedHandlers.size() == 1 ) {
                                    setSeedHandler(seedHandlers.get( 0 ) );
                                } else if( seedHandlers.size() == 0 ) {
                                    finish();
                                    startActivity( getIntent() );
                                } else {
                                    finish();
                                }
                            }
                        } else {
                            finish();
                        }

                    } catch( ProfilesCorruptException pce ) {
                        Log.e( "TruId", pce.getMessage() );
                        finish();
                    }
                }
                break;

            default:
                // The About screen's code has no case of its own and also lands here.
                // parseActivityResult returns null for codes that are not the integrator's, and a
                // cancelled scan has null contents.
                IntentResult scanResult = IntentIntegrator.parseActivityResult( requestCode, resultCode, intent );
                if( scanResult != null && scanResult.getContents() != null ) {
                    // remove all spaces from the QR code content
                    String challenge = scanResult.getContents().replaceAll(" ", "");
                    // The scanned text goes through the same check and padding as a typed
                    // challenge.
                    processChallenge( challenge );
                }
                break;
        }
    }

    /**
     * Moves to SHOW_OTP so filter ignores input. The OTP is then computed from seed, pin and
     * challenge on the calling thread, between opening and cancelling a progress dialog; a null
     * challenge becomes empty first.
     */
    private void showOtp() {
        setState( State.SHOW_OTP );
        ProgressDialog waitDialog = ProgressDialog.show( this, "", getString( R.string.calc_otp_message ) );
        
        if (challenge==null){
        	challenge="";
        }
        String otp = MobileIDCore.calculateOTP(seedHandler.getSeed(), pin, challenge);
        waitDialog.cancel();

        if( otp != null ) {
            Intent intent = new Intent( this, OtpActivity.class );  
            intent.putExtra( OtpActivity.INTENT_ARGUMENT_OTP, otp );
            startActivityForResult( intent, ActivityResult.OTP );
        } else {
            // A null OTP shows the failure dialog, whose OK button ends the activity.
            showDialog( ERROR_DIALOG );
        }        
    }

    /**
     * showDialog calls this only the first time an id is used; unknown ids give null. The PIN and
     * challenge dialogs return the field to their own step and clear it. A message is set only
     * when it is non-empty, so ERROR_DIALOG shows a title alone.
     */
    @Override
    protected Dialog onCreateDialog( int id ) {
        String title = "";
        String message = "";
        DialogInterface.OnClickListener listener = null;

        switch( id ) {
            case ERROR_DIALOG:
                title = getString( R.string.failed_to_generate_otp );
                message = "";
                listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int whichButton ) {
                        dialog.dismiss();
                        finish();
                    }
                };
                break;

            case ERROR_DIALOG_INVALID_CHALLENGE:
                title = getString( R.string.invalid_challenge_title );
                message = getString( R.string.invalid_challenge_message );
                listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int whichButton ) {
                        setState( State.CHALLENGE );
                        pinField.setText( "" );
                    }                    
                };
                break;

            case ERROR_DIALOG_INVALID_PIN:
                title = getString( R.string.invalid_pin_title );
                message = getString( R.string.invalid_pin_message );
                listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int whichButton ) {
                        setState( State.PIN );
                        pinField.setText( "" );
                    }                    
                };
                break;

            default:
                return null;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder( TruId.this );
        dialogBuilder.setTitle( title );
        dialogBuilder.setPositiveButton( getString( android.R.string.ok ), listener );

        if( message.length() > 0 ) {
            dialogBuilder.setMessage( message );
        }

        return dialogBuilder.create();
    }

}

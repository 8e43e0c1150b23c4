/*
 * Creates or edits one authentication profile from a name, a seed typed or scanned by the user,
 * and a client mode (challenge or synchronized) picked in a spinner. onCreate loads the profile
 * manager, wires the fields, then branches on the intent action: INSERT launches the DSKPP wizard
 * and continues in onActivityResult, EDIT loads a stored profile, and anything else pre-fills from
 * the data URI. confirm validates input and calls saveConfiguration. The saving paths share
 * seedHandler, and the saved profile id goes back in the result intent.
 */
package com.lanlenix.mid.clients.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.view.MenuItemCompat;

import com.lanlenix.core.util.crypt.authentication.MobileIDCore;
import com.lanlenix.mid.clients.mobileid.IPlatformHook;
import com.lanlenix.mid.clients.mobileid.ISeedHandler;
import com.lanlenix.mid.clients.mobileid.profile.IProfileManager;
import com.lanlenix.mid.clients.mobileid.profile.ProfileManagerFactory;
import com.lanlenix.mid.clients.mobileid.profile.ProfilesCorruptException;
import com.lanlenix.mid.clients.mobileid.settings.Setting.Value;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationActivity extends BaseActivity 
{
	/**
	 * Extra key for the profile id, read for EDIT and written into the result intent after a
	 * successful save.
	 */
	public static final String ACTIVITY_ARGUMENT_PROFILE_ID = "com.lanlenix.mid.clients.android.ConnfigurationActivity.profile_id";
	private static final int MENU_OPTION_ABOUT = 3;
	/**
	 * Mode words matched case-insensitively in a data URI path, and exactly against the wizard's
	 * result array.
	 */
	private static final String TRUID_SEEDED_FROM_OUTSIDE_CHALLENGE = "challenge";
	private static final String TRUID_SEEDED_FROM_OUTSIDE_SYNCHRONIZED = "synchronized";

    /**
     * Bundle keys for the form state kept across activity recreation.
     */
    private static final String STATE_CLIENT_MODE = "clientMode";
    private static final String STATE_NAME_FIELD = "nameField";
    private static final String STATE_SEED_FIELD = "seedField";
    private static final String STATE_DSKPP = "dskppWizardRun";

	private EditText nameEditText;
	private EditText seedEditText;
	private Spinner clientModeSpinner;
	private Button cancelButton;
	private Button confirmButton;
	/**
	 * The profile being edited, null until a stored profile is loaded or a save succeeds;
	 * saveConfiguration and seedIsOk treat null as a new profile.
	 */
	private ISeedHandler seedHandler;
	private IProfileManager profileManager;
	private IPlatformHook platformHook;
	/**
	 * While true, seed text changes leave the spinner alone; loading a stored profile sets it
	 * false so the spinner follows whether a new seed was typed.
	 */
	private boolean clientModeSpinnerAlwaysEnabled = true;

	/**
	 * True from launching the INSERT wizard until its result arrives; kept in the bundle so a
	 * recreated activity does not reset the form while the wizard is still open.
	 */
	private boolean dskppWizardRun = false;

	/**
	 * A seed is 20 characters with no hyphen, or 23 characters as four groups of five joined by
	 * three hyphens (4 × 5 + 3 = 23).
	 */
	private static final int SEED_TEXT_LENGTH = 20;
	private static final int SEED_TEXT_LENGTH_WITH_HYPHEN = 23;
	private static final int GROUP_LEN = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            dskppWizardRun = false;
        } else {
            dskppWizardRun = savedInstanceState.getBoolean(STATE_DSKPP, false);
        }

		// initialize platform hooks (to work with Android I/O properly)
		platformHook = new TruIdAndroidHook(this);

		// If stored profiles cannot be read, the activity ends with RESULT_CANCELED before any
		// layout is set, so the return must skip all view setup below.
		try {
			profileManager = ProfileManagerFactory.getProfileManager(this, platformHook);
		}
		catch (ProfilesCorruptException caught) {
			Log.e(AndroidUtil.LOG_TAG, caught.getMessage());
			cancel();
            return;
		}
		
		setContentView(R.layout.configuration);
		
		this.nameEditText = (EditText) findViewById(R.id.config_name_field);
		this.seedEditText = (EditText) findViewById(R.id.config_seed_field);
		// Every seed edit re-evaluates whether the mode spinner may be used.
		this.seedEditText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s)
			{
				enableClientModeSpinner();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {/* do nothing*/}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {/* do nothing*/}
		});

		this.clientModeSpinner = (Spinner)findViewById(R.id.client_mode_spinner);
		disableSpinnerIfSingleProfileType();

		this.cancelButton = (Button) findViewById(R.id.config_cancel_button);
		this.cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				cancel();
			}
		});
		
		this.confirmButton = (Button) findViewById(R.id.config_confirm_button);
		this.confirmButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				confirm();
			}
		});
		
		// load existing configuration from settings, if any
		final Intent intent = getIntent();
		if(Intent.ACTION_INSERT.equalsIgnoreCase(intent.getAction()))
		{
			// Only the first creation starts the wizard with request code 1337. After recreation
			// the wizard is still running or has returned, and the form is reset for a new profile
			// only when the flag says it has returned.
			if (savedInstanceState == null) {
                Intent wizard = new Intent(this, DskppActivity.class);
                wizard.setData(intent.getData());
                dskppWizardRun = true;
                startActivityForResult(wizard, 1337);
            } else {
                if (!dskppWizardRun) {
                    applyConfigurationNewProfile();
                }
            }
		}
		else if(Intent.ACTION_EDIT.equalsIgnoreCase(intent.getAction()))
		{
			// With the allow_edit_seed resource false, the seed field is hidden and an existing
			// profile can only be renamed.
			if (!getResources().getBoolean(R.bool.allow_edit_seed)) {
				this.seedEditText.setVisibility(View.GONE);
			}
			// A missing extra falls back to id 0. If the manager returns null, applyConfiguration
			// sets the form up as for a new profile.
			int profileId = intent.getIntExtra(ACTIVITY_ARGUMENT_PROFILE_ID,0);
			applyConfiguration(profileManager.getProfile( profileId ));
		} 
		else 
		{
			// Any other action, or none, tries to pre-fill seed and mode from the data URI.
			applyConfiguration(intent.getData());
		}

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final ScrollView scrollView = (ScrollView) findViewById(R.id.main_scroll_view);
            // After each layout with a non-zero frame, the view scrolls to the bottom; post queues
            // the scroll so it runs after the current layout pass.
            scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (left != 0 || top != 0 || right != 0 || bottom != 0) {
                        scrollView.post(new Runnable() {
                            public void run() {
                                scrollView.scrollTo(0, scrollView.getBottom());
                            }
                        });
                    }
                }
            });
        }
	}
	
	/**
	 * This only acts on a loaded profile. The spinner is enabled while the seed field has text,
	 * because a new seed resets the profile and needs a mode. The resource check afterwards may
	 * lock it again.
	 */
	protected void enableClientModeSpinner()
	{
		if (clientModeSpinnerAlwaysEnabled == false)
		{
			boolean enableSpinner = false;
			Editable seedEditable = this.seedEditText.getText();
			if (seedEditable.toString().length() != 0)
			{
				enableSpinner = true;
			}
			this.clientModeSpinner.setEnabled(enableSpinner);
			// A single allowed profile type keeps the spinner locked.
			disableSpinnerIfSingleProfileType();
		}
	}
	
	/**
	 * Locks the spinner unless resources allow both profile types; it never enables it.
	 */
	protected void disableSpinnerIfSingleProfileType()
	{
		Resources res = getResources();
		boolean allowChallengeProfile = res.getBoolean(R.bool.allow_challenge_profile);
		boolean allowSynchronizedProfile = res.getBoolean(R.bool.allow_synchronized_profile);
		if ( !allowChallengeProfile || !allowSynchronizedProfile )
			this.clientModeSpinner.setEnabled(false);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * Loads a stored profile into the form. The spinner starts locked, and the seed is never
	 * shown, only a hint saying whether one is stored. The name is appended to the field's current
	 * text. A stored mode other than NONE selects the spinner position equal to its int value.
	 */
	private void applyConfiguration(ISeedHandler handler) 
	{
		if(handler == null) {
            applyConfigurationNewProfile();
		} else {
			this.seedHandler = handler;
      this.clientModeSpinner.setEnabled(false);
      this.clientModeSpinnerAlwaysEnabled = false;

			byte seed[] = this.seedHandler.getSeed();
			this.seedEditText.setHint(seed == null ? R.string.config_seed_hint : R.string.config_seed_status_stored);
			this.nameEditText.getText().append(this.seedHandler.getProfileName());
			Value clientMode = this.seedHandler.getClientMode();
			if(clientMode != Value.NONE)
				this.clientModeSpinner.setSelection(clientMode.getInt());
		}
	}

	/**
	 * Resets hints for a new profile and preselects synchronized if allowed, otherwise challenge.
	 * With neither allowed, the selection is left unchanged.
	 */
	private void applyConfigurationNewProfile() {
        this.nameEditText.setHint(R.string.config_name_hint);
        this.seedEditText.setHint(R.string.config_seed_hint);
        Resources res = getResources();
        boolean allowSynchronizedProfile = res.getBoolean(R.bool.allow_synchronized_profile);
        boolean allowChallengeProfile = res.getBoolean(R.bool.allow_challenge_profile);
        if ( allowSynchronizedProfile )
            this.clientModeSpinner.setSelection(Value.SYNCHRONIZED.getInt());
        else if ( allowChallengeProfile )
            this.clientModeSpinner.setSelection(Value.CHALLENGE.getInt());
    }

	/**
	 * this applies a configuration given a URI
	 */
	private void applyConfiguration(Uri data)
	{
		if(data==null)
			return;

		// The path is split on slashes, and a leading slash makes components[0] empty. For
		// example, /AAAAA-BBBBB-CCCCC-DDDDD/challenge puts the seed at index 1 and the mode at
		// index 2. The seed is filled in only if it passes validateSeed, and an unknown mode word
		// leaves the spinner unchanged.
		String path = data.getPath();
		if (path != null)
		{
            String[] components = path.split("/");
            if(components.length>1 && this.validateSeed(components[1])) {
                this.seedEditText.setText(components[1]);
            }
            if(components.length>2) {
                if(TRUID_SEEDED_FROM_OUTSIDE_CHALLENGE.equalsIgnoreCase(components[2])) {
                    this.clientModeSpinner.setSelection(Value.CHALLENGE.getInt());
                } else if(TRUID_SEEDED_FROM_OUTSIDE_SYNCHRONIZED.equalsIgnoreCase(components[2])) {
                    this.clientModeSpinner.setSelection(Value.SYNCHRONIZED.getInt());
                }
            }
		}
	}

	/**
	 * Checks only the length and the hyphen layout, never the characters. AAAAA-BBBBB-CCCCC-DDDDD
	 * gives four five-character tokens and passes, while 23 characters grouped 6-4-5-5 fail.
	 */
	private boolean validateSeed(String seedText) {
		if(seedText == null) {
			return false;
		}

		if(seedText.length()==SEED_TEXT_LENGTH && seedText.indexOf("-")<0) {
			return true;
		}

		if(seedText.length() == SEED_TEXT_LENGTH_WITH_HYPHEN) {
			String[] tokens = seedText.split("-");
			if(tokens.length!=4) {
				return false;
			}

			for(String token: tokens ) {
				if(token.length()!= GROUP_LEN) {
					return false;
				}
			}

			return true;
		}

		return false;

	}

	
	/**
	 * There are three cases. Without a handler, a new profile is built from the seed. An existing
	 * handler with an empty seed field only has its name saved. An existing handler with a new
	 * seed is reset and then rewritten like a new one.
	 */
	private void saveConfiguration() throws ProfilesCorruptException
	{
		// extract the input
		final String name = getName();
		final String seed = getSeed();

		// initialize handler
		boolean newProfile     = false;
		boolean updateSettings = true;
	    ISeedHandler handler = this.seedHandler;
        if(handler==null) {
            handler = profileManager.newProfile();
            newProfile = true;
            updateSettings = false;
        } else if(seed.length()!=0) {
            updateSettings = false;
        }

		// an existing handler that gets a new seed is reset first
		if(!newProfile && !updateSettings)
			handler.reset();

		// write settings
		if(updateSettings)
		{
			handler.setProfileName(name);
			handler.save();
			// update local instance
			this.seedHandler = handler;
			this.seedEditText.getEditableText().clear();
		}
		else
		{
			// The seed is uppercased and its hyphens are removed before MobileIDCore derives the
			// stored seed bytes; the challenge counter then starts at 0.
			this.saveNewConfiguration( MobileIDCore.calculateInitialSeedValue(stripHyphensFromSeedInput(getSeed().toUpperCase()), null), name, handler );
		}
	}

	private void saveNewConfiguration(byte seedBytes[], String name, ISeedHandler myHandler) throws ProfilesCorruptException
	{
		saveNewConfiguration(seedBytes, 0, name, myHandler);
	}

	/**
	 * Writes the counter, seed, mode and name to the handler and saves it. The mode is set only
	 * when the spinner position matches a known value. The long counter is narrowed to int, so
	 * values outside int range wrap. The handler then becomes seedHandler and the seed field is
	 * cleared.
	 */
	private void saveNewConfiguration(byte seedBytes[], long challengeInitCounter, String name, ISeedHandler myHandler) throws ProfilesCorruptException
	{
		myHandler.setChallengeCounter((int) challengeInitCounter);
		myHandler.setSeed(seedBytes);
		if(this.clientModeSpinner.getSelectedItemPosition() == Value.SYNCHRONIZED.getInt())
			myHandler.setClientMode(Value.SYNCHRONIZED);
		else if(this.clientModeSpinner.getSelectedItemPosition() == Value.CHALLENGE.getInt())
			myHandler.setClientMode(Value.CHALLENGE);
		
		myHandler.setProfileName(name);
		myHandler.save();
		this.seedHandler = myHandler;
		this.seedEditText.getEditableText().clear();
	}

	/**
	 * If user enters seed input with seperators ie. seedGroup0 - seedGroup1 - seedGroup2 - seedGroup3
	 * remove all the hyphens and return a string of just seeds every group
	 * 
	 * @param givenSeedInput
	 * 
	 *            user's seed input as one string
	 * @return seed string without seperators
	 */
	private String stripHyphensFromSeedInput(String givenSeedInput)
	{
        String result = givenSeedInput;

		// if no hyphens, return
		if (givenSeedInput.indexOf("-") == -1) {
			return result;
		} else {

			// Relies on the 23-character grouped form accepted by validateSeed: j takes 0, 6, 12
			// and 18, and each step copies five characters, so AAAAA-BBBBB-CCCCC-DDDDD becomes
			// AAAAABBBBBCCCCCDDDDD.
			StringBuffer buffer = new StringBuffer();
			// each group is followed by one hyphen
			for (int j = 0; j < SEED_TEXT_LENGTH_WITH_HYPHEN; j += GROUP_LEN + 1)
			{
				buffer.append(givenSeedInput.substring(j, j + GROUP_LEN));
			}
			return buffer.toString();
		}
	}

	/**
	 * On an empty name or a bad seed, a dialog is shown and the activity stays open. After a
	 * successful save, the activity finishes with RESULT_OK and the profile id.
	 */
	protected void confirm() 
	{
        final String name = getName();
        if (name == null || name.trim().length() == 0) {
            showDialog(DialogId.DIALOG_ID_EMPTY_PROFILE_NAME);
            return;
        }

        if (!seedIsOk()) {
            showDialog(DialogId.DIALOG_ID_INVALID_SEED_DIALOG);
            return;
        }
		try {
			saveConfiguration();
			final Intent intent = new Intent();
			intent.putExtra(ACTIVITY_ARGUMENT_PROFILE_ID,seedHandler.getProfileId());
			setResult(RESULT_OK, intent);
			finish();
		} catch (ProfilesCorruptException caught) {
			Log.e(AndroidUtil.LOG_TAG, caught.getMessage());
			// show an error
            showDialog(DialogId.DIALOG_ID_FAILED_SAVE_PROFILE);
		}
	}

	protected void confirmNewProfile(byte[] seed, String name) {
		confirmNewProfile(seed, 0, name);
	}

	/**
	 * Used after the wizard provisions a profile. The name is made unique, a fresh profile gets
	 * the given seed bytes and counter, a toast confirms the save, and the activity finishes with
	 * the new id.
	 */
	protected void confirmNewProfile(byte[] seed, long initCounter, String name) {
        if (name == null || name.trim().length() == 0) {
            showDialog(DialogId.DIALOG_ID_EMPTY_PROFILE_NAME);
            return;
        }
		try {
            name = generateUniqueProfileName(profileManager, name);
			saveNewConfiguration(seed, initCounter, name, profileManager.newProfile() );
            showProfileCreatedNotification(name);
			final Intent intent = new Intent();
			intent.putExtra(ACTIVITY_ARGUMENT_PROFILE_ID,seedHandler.getProfileId());
			setResult(RESULT_OK, intent);
			finish();
		} catch (ProfilesCorruptException caught) {
			Log.e(AndroidUtil.LOG_TAG, caught.getMessage());
			// show an error
            showDialog(DialogId.DIALOG_ID_FAILED_SAVE_PROFILE);
		}
	}

	/**
	 * Matching ignores case and surrounding spaces. With "Work" and "work 2" stored, "WORK"
	 * becomes "WORK 2", which is also taken, so "WORK 3" is returned.
	 */
	private static String generateUniqueProfileName(IProfileManager profileManager, String profileName) throws ProfilesCorruptException
	{
		List<String> existingProfileNames = new ArrayList<String>();
		for (ISeedHandler seedHandler : profileManager.getProfiles())
		{
			existingProfileNames.add(seedHandler.getProfileName().trim().toLowerCase());
		}
		profileName = profileName.trim();
		String newProfileName = profileName;
		int count = 2;
		while (existingProfileNames.contains(newProfileName.toLowerCase()))
		{
			newProfileName = String.format("%s %d", profileName, count++);
		}
		return newProfileName;
	}

	/**
	 * A new profile needs a non-empty seed that passes validateSeed. An existing profile accepts
	 * an empty field, which keeps the stored seed, or a valid new seed.
	 */
	private boolean seedIsOk() {
        boolean result = false;

		String seed = getSeed();
		boolean isEmpty = seed.length() == 0;
		if(this.seedHandler==null) {
			// if there is no existing handler, seed needs to be non-empty
			if(!isEmpty) {
				// here this is a new profile; validate the seed
				result = this.validateSeed(seed);
			}
	    } else {
			if(isEmpty) {
				// seed field does not need to be set if this is an already created profile
				// so use existing seed
				result = true;
			} else {

				// here the seed has non-empty contents
				result = this.validateSeed(seed);
			}
		}

		return result;
	}

	private String getSeed() {
		return this.seedEditText.getText().toString().trim();
	}

	private String getName() {
		return this.nameEditText.getText().toString().trim();
	}
	
	protected void cancel() 
	{
		setResult(RESULT_CANCELED);
		finish();
	}

    /**
     * Stores the raw field texts, the spinner position and the wizard flag. The system calls
     * onRestoreInstanceState after onCreate, so the restored texts replace what onCreate filled
     * in.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(STATE_NAME_FIELD, nameEditText.getText().toString());
        outState.putString(STATE_SEED_FIELD, seedEditText.getText().toString());
        outState.putInt(STATE_CLIENT_MODE, clientModeSpinner.getSelectedItemPosition());
        outState.putBoolean(STATE_DSKPP, dskppWizardRun);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        nameEditText.setText(savedInstanceState.getString(STATE_NAME_FIELD));
        seedEditText.setText(savedInstanceState.getString(STATE_SEED_FIELD));
        clientModeSpinner.setSelection(savedInstanceState.getInt(STATE_CLIENT_MODE));
        dskppWizardRun = savedInstanceState.getBoolean(STATE_DSKPP, false);
    }

    /**
     * Builds a one-button alert for the three dialog ids; only the invalid seed dialog has a
     * title. An unknown id leaves the message empty and falls back to the superclass.
     */
    @Override
	protected Dialog onCreateDialog(int id)
	{
		String title = "";
		String message = "";
		switch(id) {
		 case DialogId.DIALOG_ID_INVALID_SEED_DIALOG:
			 title += getString(R.string.invalid_seed_message);
			 message += getString(R.string.invalid_seed_message_help);
			 break;
 	     case DialogId.DIALOG_ID_EMPTY_PROFILE_NAME:
			 message += getString(R.string.empty_profile_name);
 	         break;
 	     case DialogId.DIALOG_ID_FAILED_SAVE_PROFILE:
 	    	 message += getString(R.string.config_save_error);
 	    	 break;
 	     default:
		}
		
		if (message.length() > 0) 
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(message)
			       .setCancelable(false)
			       .setPositiveButton("Ok", new DialogInterface.OnClickListener() 
			       {
					public void onClick(DialogInterface dialog, int id) 
					{
						//do nothing
					}
			       });
			AlertDialog alert = builder.create();
			if (title.length() > 0)
				alert.setTitle(title);
			return alert;
		}
		else
		{
			return super.onCreateDialog(id);
		}
	}

	/**
	 * Replaces the menu contents with a single About item, shown in the action bar when there is
	 * room.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		menu.clear();
		MenuItem item = menu.add(0, MENU_OPTION_ABOUT, 0, getResources().getString(R.string.about_menu_settings));
		MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
		item.setIcon(R.drawable.ic_action_about);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// About opens the about screen. Every item, About included, then still reaches
		// BaseActivity, which finishes on the up arrow.
		switch (item.getItemId())
		{
		case MENU_OPTION_ABOUT:
		{
			showAboutScreen();
			break;
		}

		default:
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Handles only the wizard's request 1337. No data with RESULT_OK means manual entry, so the
	 * form is reset for a new profile; no data with any other code cancels this activity too. A
	 * scanned code brings a URI that pre-fills seed and mode. Otherwise the wizard's provisioned
	 * profile is saved at once.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode!= 1337) return;

        boolean scannedQrCode = false;
		if(data==null) {
			if(resultCode==RESULT_OK) {
                dskppWizardRun = false;
				applyConfigurationNewProfile();
			} else {
				setResult(RESULT_CANCELED);
				finish();
			}
		} else {
           scannedQrCode = data.getBooleanExtra("scanned_seed",false);
           if(scannedQrCode) {
		       String scanData = data.getStringExtra("uri");
		       final Uri uri = Uri.parse(scanData);
		       // The form is set up as for a new profile first, as after manual entry.
		       dskppWizardRun = false;
		       applyConfigurationNewProfile();
		       applyConfiguration(uri);
           } else {

               String[] provisionedResult              = data.getStringArrayExtra(DskppActivity.ACTIVITY_ARGUMENT_PROFILE);
               byte[]   updatedSeedAfterProvisioning   = data.getByteArrayExtra(DskppActivity.ACTIVITY_ARGUMENT_SEED);
               long     updatedCounterAfterProvisioning= data.getLongExtra(DskppActivity.ACTIVITY_ARGUMENT_COUNTER, 0);

               // Index 0 holds the profile name and index 1 the mode word. Only an exact
               // "challenge" selects challenge; anything else selects synchronized.
               String profileChosen = provisionedResult[0];
               boolean isChallenge  = provisionedResult[1].equals(TRUID_SEEDED_FROM_OUTSIDE_CHALLENGE);

               // Name and spinner are set before saving because saveNewConfiguration reads the
               // mode from the spinner position.
               this.setName(profileChosen);
               this.setModeSpinner(isChallenge);
               confirmNewProfile(updatedSeedAfterProvisioning,updatedCounterAfterProvisioning,profileChosen);
           }
		}
	}

	private void setName(String name)
	{
		nameEditText.setText(name);
	}

	private void setModeSpinner(boolean selected)
	{
		if (selected)
			clientModeSpinner.setSelection(Value.CHALLENGE.getInt());
		else
			clientModeSpinner.setSelection(Value.SYNCHRONIZED.getInt());
	}

    /**
     * Fills the created-profile string resource with the final name and shows it as a long toast
     * in the centre of the screen.
     */
    private void showProfileCreatedNotification(String profileName)
    {
        String message = String.format(getString(R.string.profile_created_notification), profileName);
        Toast overlayToast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
        overlayToast.setGravity(Gravity.CENTER, 0,0);
        overlayToast.show();
    }

    private void showAboutScreen()
	{
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}

    /**
     * Ids passed to showDialog and matched in onCreateDialog.
     */
    private class DialogId {
        public static final int DIALOG_ID_INVALID_SEED_DIALOG = 0x1;
        public static final int DIALOG_ID_EMPTY_PROFILE_NAME = 0x2;
        public static final int DIALOG_ID_FAILED_SAVE_PROFILE = 0x3;
    }
}

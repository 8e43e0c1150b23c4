/*
 * Lists the stored profiles so the user can pick one, ask for a new one or delete one, and reports
 * the choice to its caller as an activity result. displayProfileList fills profileItems with one
 * row per profile, plus a trailing create row when the limit allows, then copies them into the
 * adapter. Picking a profile returns its id under ACTIVITY_ARGUMENT_PROFILE_ID; the create row
 * returns an ACTION_INSERT intent. Deletion goes through a confirmation dialog backed by a
 * DeleteLogic holding the pending profile, whose id survives recreation in the saved instance
 * state.
 */
package com.lanlenix.mid.clients.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.view.MenuItemCompat;

import com.lanlenix.mid.clients.mobileid.ISeedHandler;
import com.lanlenix.mid.clients.mobileid.profile.IProfileManager;
import com.lanlenix.mid.clients.mobileid.profile.ProfileManagerFactory;
import com.lanlenix.mid.clients.mobileid.profile.ProfilesCorruptException;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Iterator;
import java.util.List;

public class ProfileActivity extends BaseActivity implements IProfileActivityListener {

	public static final String ACTIVITY_ARGUMENT_PROFILE_ID = "com.lanlenix.mid.clients.android.ProfileActivity.profile_id";

	/**
	 * Ids of Dialogs that may be shown by ProfileActivity.
	 */
	private class DialogId {
		/**
		 * Id of a Dialog that indicates a failure to delete a profile.
		 */
		public static final int DIALOG_ID_FAILED_DELETE_PROFILE = 1;

		/**
		 * Id of a 2-option (Yes / No) Dialog that ask whether user wishes to delete
		 * profile.
		 * <p>
		 * Created and updated by ProfileActivity via onCreateDialog() and
		 * onPrepareDialog().
		 */
		public static final int DIALOG_ID_REMOVE_PROFILE_QUESTION = 2;
	}

	/**
	 * Bundle key that keeps the pending deletion's profile id across recreation.
	 */
	private static final String ID_OF_PROFILE_TO_DELETE = "ProfileId";

	/**
	 * Starts empty so retrieveProfiles has a list to iterate even when the first load fails.
	 */
	private List<ISeedHandler> profiles = new ArrayList<ISeedHandler>();

	private ListView listView;

	/**
	 * Shares profileItems with this activity; the adapter's getView reads rows from that same
	 * list.
	 */
	ProfileAdapter adapter;
	private IProfileManager profileManager;
	private static final int MENU_OPTION_ABOUT = 3;
	private DeleteLogic deleteLogic;

	private Runnable addProfilesTask = new Runnable() {
		@Override
		public void run() {
			addProfilesToAdapter();
		}
	};

	List<Profile> profileItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.profile_activity);
		try {
			profileManager = ProfileManagerFactory.getProfileManager(this, new TruIdAndroidHook(this));
		} catch (ProfilesCorruptException e) {
			Log.e("TruId", e.getMessage());
			// Without a profile manager nothing can be listed, so the activity closes before any
			// layout work.
			finish();
			return;
		}
		profileItems = new ArrayList<Profile>();

		listView = (ListView) findViewById(R.id.profiles_listview);

		adapter = new ProfileAdapter(this, R.layout.profile_row, profileItems, this);
		listView.setAdapter(adapter);

		displayProfileList();

	}

	protected void addCreateProfileButton() {
		Profile item = new Profile();
		// A Profile with no handler marks the create-new row. It is appended after the stored
		// profiles, so it is always last.
		profileItems.add(item);
	}

	protected int retrieveProfiles() {
		try {
			profiles = profileManager.getProfiles();
		} catch (ProfilesCorruptException e) {
			e.printStackTrace();
		}
		// If getProfiles throws, profiles keeps its previous value, an empty list on the first
		// call.
		for (ISeedHandler seedHandler : profiles) {
			Profile item = new Profile(seedHandler);
			profileItems.add(item);
		}
		return profiles.size();
	}

	private void initializeClickListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Profile profile = (Profile) parent.getItemAtPosition(position);
				if (profile.isNewProfile()) {
					createNewProfile();
				} else {
					Intent intent = new Intent();
					// Profile rows come first, in the same order as profiles, and the create row
					// is last. A profile row's position is therefore also its index in profiles.
					intent.putExtra(ACTIVITY_ARGUMENT_PROFILE_ID, profiles.get(position).getProfileId());
					setResult(Activity.RESULT_OK, intent);
					ProfileActivity.this.finish();
				}
			}
		});
	}

	private int getMaxNumberOfProfiles() {
		return getResources().getInteger(R.integer.max_profiles);
	}

	protected void displayProfileList() {
		int numberOfProfiles = retrieveProfiles();
		int maxNumber = getMaxNumberOfProfiles();
		// A max_profiles value of 0 means no limit. Otherwise the create row appears only while
		// there are fewer profiles than the limit: 4 profiles with a limit of 5 shows it, 5 does
		// not.
		if (maxNumber == 0 || numberOfProfiles < maxNumber) {
			addCreateProfileButton();
		}
		// runOnUiThread runs the task immediately when already on the UI thread, as it is from
		// onCreate.
		runOnUiThread(addProfilesTask);
		initializeClickListener();
	}

	private void reinit() {
		// Both the adapter's copy and profileItems are emptied before rebuilding, so a reload does
		// not duplicate rows.
		adapter.clear();
		adapter.notifyDataSetChanged();
		profileItems.clear();
		displayProfileList();
	}

	/**
	 * The adapter starts empty and copies profileItems in, so the two lists hold the same items.
	 */
	protected void addProfilesToAdapter() {
		Iterator<Profile> iterator = profileItems.iterator();
		while (iterator.hasNext()) {
			adapter.add(iterator.next());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void createNewProfile() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_INSERT);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void deleteProfile(ISeedHandler profileToDelete) {
		deleteLogic = new DeleteLogic(profileToDelete, profileManager);
		// The dialog reads the profile name from deleteLogic, so deleteLogic must be set before
		// the dialog is shown.
		showDialog(DialogId.DIALOG_ID_REMOVE_PROFILE_QUESTION);
	}

	/**
	 * Representation of a profile.
	 *
	 */
	public class Profile {
		private ISeedHandler handler;

		/**
		 * Constructor of a Profile with a ISeedHandler.
		 *
		 * @param handler
		 */
		Profile(ISeedHandler handler) {
			this.handler = handler;
		}

		/**
		 * Constructor of a Profile with null handler. Denotes a new Profile.
		 */
		public Profile() {
		}

		public boolean isNewProfile() {
			return handler == null;
		}

		public ISeedHandler getHandler() {
			return handler;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState.containsKey(ID_OF_PROFILE_TO_DELETE)) {
			deleteLogic = new DeleteLogic(
					profileManager.getProfile(savedInstanceState.getInt(ID_OF_PROFILE_TO_DELETE)), profileManager);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (deleteLogic != null) {
			outState.putInt(ID_OF_PROFILE_TO_DELETE, deleteLogic.getProfileId());
		}
	}

	/**
	 * Logic for the Profile deletion operation, used by the delete question Dialog.
	 */
	private class DeleteLogic {
		private ISeedHandler profileToDelete;
		private IProfileManager profileManager;

		/**
		 * Constructor of DeleteLogic.
		 *
		 * @param profileToDelete
		 *            - Profile to remove when deleteIt();
		 * @param profileManager
		 *            - Profile manager to remove profileToDelete when deleteIt();
		 */
		public DeleteLogic(ISeedHandler profileToDelete, IProfileManager profileManager) {
			this.profileToDelete = profileToDelete;
			this.profileManager = profileManager;
		}

		public String getProfileName() {
			return profileToDelete.getProfileName();
		}

		public int getProfileId() {
			return profileToDelete.getProfileId();
		}

		/**
		 * Remove profileToDelete via profileManager, then refresh the list.
		 */
		public void deleteIt() {
			try {
				// The manager's record is removed first, then the profile's own stored data, and
				// only then is the list rebuilt. An exception from the manager skips the other two
				// steps and shows the failure dialog.
				profileManager.deleteProfile(profileToDelete);
				profileToDelete.delete();
				reinit();
			} catch (ProfilesCorruptException e) {
				Log.e("TruId", e.getMessage());
				showDialog(DialogId.DIALOG_ID_FAILED_DELETE_PROFILE);
			}
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// -1 marks an id this activity does not handle; such ids fall through to the base class.
		int question_id = -1;
		switch (id) {
		case DialogId.DIALOG_ID_REMOVE_PROFILE_QUESTION:
			question_id = R.string.profile_delete_question_help;
			break;

		case DialogId.DIALOG_ID_FAILED_DELETE_PROFILE:
			question_id = R.string.config_delete_error;
			break;
		default:
			break;
		}

		if (question_id != -1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			String dialogTitle = "";
			if (id != DialogId.DIALOG_ID_FAILED_DELETE_PROFILE) {
				dialogTitle = createDeleteProfileQuestion(R.string.profile_delete_question);
				// The message set here is the raw help text. onPrepareDialog replaces it with a
				// version formatted with the profile name before each showing.
				builder.setMessage(getString(question_id))
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								deleteLogic.deleteIt();
							}
						}).setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
			} else {
				// Not cancelable, so the error can only be dismissed with OK.
				builder.setMessage(getString(question_id)).setCancelable(false).setPositiveButton(
						getString(android.R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
			}
			AlertDialog alert = builder.create();
			if (dialogTitle.length() > 0) {
				alert.setTitle(dialogTitle);
			}
			return alert;
		} else {
			return super.onCreateDialog(id);
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DialogId.DIALOG_ID_FAILED_DELETE_PROFILE:
			break;

		case DialogId.DIALOG_ID_REMOVE_PROFILE_QUESTION:
			// Managed dialogs are created once per id and reused. The title and message are
			// therefore refreshed here each time, to name the profile currently pending deletion.
			String dialogTitle = createDeleteProfileQuestion(R.string.profile_delete_question);
			if (dialog instanceof AlertDialog) {
				AlertDialog alert = (AlertDialog) dialog;
				alert.setMessage(createDeleteProfileQuestion(R.string.profile_delete_question_help));
				if (dialogTitle.length() > 0) {
					alert.setTitle(dialogTitle);
				}
			}
			break;
		}
	}

	private String createDeleteProfileQuestion(int question_help_id) {
		if (deleteLogic == null) {
			// Empty text tells the callers to leave the title unset.
			return "";
		}

		Formatter formatter = new Formatter();
		// The resource string is used as a java.util.Formatter pattern, with the profile name as
		// its only argument.
		return formatter.format(getString(question_help_id), deleteLogic.getProfileName()).toString();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		MenuItem item = menu.add(Menu.NONE, MENU_OPTION_ABOUT, Menu.NONE,
				getResources().getString(R.string.about_menu_settings));
		MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);
		item.setIcon(R.drawable.ic_action_about);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		Log.i("TruId", "CONFIG_MENU_ITEM: " + item.getItemId());

		// Opens AboutActivity; any other item goes only to the base class.
		if (item.getItemId() == MENU_OPTION_ABOUT) {
			showAboutScreen();
		}
		return super.onOptionsItemSelected(item);
	}

	private void showAboutScreen() {
		Intent aboutIntent = new Intent(this, AboutActivity.class);
		startActivity(aboutIntent);

	}

}

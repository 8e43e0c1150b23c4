/*
 * Persists one profile's seed string and name in its own private preferences file, keyed by
 * profile id. The constructor opens the file, writes a version marker on first use or rejects a
 * newer one, and reads both values into fields. Setters change only those fields until save()
 * writes them back with the id, and delete() empties the file.
 */
package com.lanlenix.mid.clients.android.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanlenix.mid.clients.mobileid.profile.ProfilesCorruptException;
import com.lanlenix.mid.clients.mobileid.settings.Setting;
import com.lanlenix.mid.clients.mobileid.settings.Settings;

public class SettingsAndroid implements Settings
{
	private static final int CURRENT_VERSION = 1;
	private static final String SETTINGS_ENTITY_VERSION = "EntityVersion";
	private static final String PREFERENCES_NAME_PREFIX = "Profile-";
	String mProfileName;
	String mSeed;

	private SharedPreferences mPreferences = null;
	private int mProfileId;
	private int mEntityVersion;

	public SettingsAndroid(Context context, int profileId) throws
			ProfilesCorruptException {
		mProfileId = profileId;
		init(context);
	}

	/**
	 * Loads settings
	 * @throws ProfilesCorruptException
	 */
	private void init(Context context) throws ProfilesCorruptException
	{
		// Each profile gets its own file; for example, id 42 uses "Profile-42".
		mPreferences = context.getSharedPreferences(PREFERENCES_NAME_PREFIX + mProfileId, 
				Context.MODE_PRIVATE);
		
		if ( !mPreferences.contains(SETTINGS_ENTITY_VERSION) )
		{
			mPreferences.edit().putInt(SETTINGS_ENTITY_VERSION, CURRENT_VERSION).commit();
		}
		else
		{
			mEntityVersion = mPreferences.getInt(SETTINGS_ENTITY_VERSION, CURRENT_VERSION);
			// Versions up to CURRENT_VERSION (1) are accepted, and a higher stored version aborts
			// loading.
			if ( CURRENT_VERSION < mEntityVersion )
			{
				throw new ProfilesCorruptException("Settings entity version("+mProfileId+") too high: " + mEntityVersion);
			}
		}
		try
		{
			// getString throws ClassCastException when a key holds a non-string value, and that is
			// rethrown as ProfilesCorruptException. A missing key yields the string form of
			// Setting.Value.NONE.
			mSeed = mPreferences.getString(Setting.Key.SEED.toString(), Setting.Value.NONE.toString());
			mProfileName = mPreferences.getString(Setting.Key.PROFILE_NAME.toString(), Setting.Value.NONE.toString());
		}
		catch ( ClassCastException e )
		{
			throw new ProfilesCorruptException("Settings might be corrupt. " +e.getMessage());
		}
	}

	@Override
	public boolean save()
	{
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(Setting.Key.SEED.toString(), getSeed());
        editor.putString(Setting.Key.PROFILE_NAME.toString(), getProfileName());
        
        // The id is stored as a decimal string, unlike the int version marker.
        editor.putString(Setting.Key.PROFILE_ID.toString(), Integer.toString(getProfileId()));

		return editor.commit();
	}

	@Override
	public String getSeed()
	{
		return mSeed;
	}

	@Override
	public void setSeed(String seed)
	{
		mSeed = seed;
	}


	@Override
	public String getProfileName()
	{
		return mProfileName;
	}

	@Override
	public void setProfileName(String profileName)
	{
		mProfileName = profileName;
	}

	@Override
	public int getProfileId()
	{
		return mProfileId;
	}

	@Override
	public boolean delete()
	{
		// Removes every key, the version marker included, so a later constructor call for this id
		// writes the marker anew.
		return mPreferences.edit().clear().commit();
	}
	
}

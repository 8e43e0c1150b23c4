/*
 * Keeps profile ids in the "Profiles" preferences file, which is the store ProfileManagerFactory
 * uses below API level 23 and migrates from above it. Each id is paired with a SeedHandlerAndroid
 * built from the platform hook and a SettingsAndroid bound to that id. The constructor writes a
 * format version on first use and refuses a newer one. newProfile reserves a random unused id,
 * getProfiles rebuilds and filters readable handlers sorted by name, and needProfileMigration
 * reports whether any stored profile fails its checksum under the current key.
 */
package com.lanlenix.mid.clients.mobileid.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lanlenix.mid.clients.android.SeedHandlerAndroid;
import com.lanlenix.mid.clients.android.settings.SettingsAndroid;
import com.lanlenix.mid.clients.mobileid.IPlatformHook;
import com.lanlenix.mid.clients.mobileid.ISeedHandler;
import com.lanlenix.mid.clients.mobileid.settings.Setting;

import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ProfileManager implements IProfileManager
{
	public static final String PROFILE_MANAGER_ENTITY_VERSION = "EntityVersion";
	public static final int CURRENT_VERSION = 1;
	private static final String PROFILE_NAMES_PREFERENCES = "Profiles";
	private SharedPreferences mProfilePreferences;
	private Context mContext;
	private IPlatformHook mPlatformHook;
	private int mEntityVersion;

	/**
	 * Instantiates a new ProfileManager. The ProfileManager is given the context to have access to
     * the private SharedPreferences.
	 */
	public ProfileManager(Context context, IPlatformHook platformHook) throws ProfilesCorruptException
	{
		mContext = context;
        mPlatformHook = platformHook;
    	// The version entry shares this file with the profile ids.
    	mProfilePreferences = mContext.getSharedPreferences(PROFILE_NAMES_PREFERENCES, Context.MODE_PRIVATE);
		if ( !mProfilePreferences.contains(PROFILE_MANAGER_ENTITY_VERSION) )
		{
			mProfilePreferences.edit().putInt(PROFILE_MANAGER_ENTITY_VERSION, CURRENT_VERSION).commit();
		}
		else
		{
			mEntityVersion = mProfilePreferences.getInt(PROFILE_MANAGER_ENTITY_VERSION, CURRENT_VERSION);
			// Versions up to CURRENT_VERSION are accepted, and a higher one aborts construction.
			if ( CURRENT_VERSION < mEntityVersion )
			{
				throw new ProfilesCorruptException("Profile Manager entity version too high: " + mEntityVersion);
			}
		}
	}

	@Override
	public ISeedHandler newProfile() throws ProfilesCorruptException
    {
        Random rand = new Random(Calendar.getInstance().getTimeInMillis());
        int id = rand.nextInt();
        // Same lookup as in NewProfileManager: any entry under the id, an int, counts as taken.
        while (mProfilePreferences.contains(Integer.toString(id)))
        {
            id = rand.nextInt();
        }
        boolean success = mProfilePreferences.edit().putInt(Integer.toString(id), id).commit();
        if (!success)
        {
            throw new ProfilesCorruptException("Failed to create new profile " );
        }
        // Creating SettingsAndroid here writes its version marker to "Profile-<id>" at once.
        return new SeedHandlerAndroid(mContext, mPlatformHook, new SettingsAndroid(mContext, id));
    }

	@Override
	public List<ISeedHandler> getProfiles()
	{
		Log.d("TruId", "Fetching profiles from preferences");
		// getAll also returns the "EntityVersion" entry. Its key is not a number, so parseInt
		// throws and it is logged as ignored.
		Map<String, ?> fetchedList = mProfilePreferences.getAll();
		if (null == fetchedList)
		{
			return Collections.emptyList();
		}
		List<ISeedHandler> profileList = new LinkedList<>();
		SeedHandlerAndroid seedHandler;
		for (Map.Entry<String, ?> entry : fetchedList.entrySet())
		{
			try
			{
				// Each id builds its own SettingsAndroid, so an id whose settings file has a newer
				// version throws ProfilesCorruptException and is skipped.
				seedHandler = new SeedHandlerAndroid(mContext, mPlatformHook, new SettingsAndroid(mContext, Integer.parseInt
						(entry.getKey())));
                // Handlers with mode NONE or a checksum error are logged and dropped.
                if (Setting.Value.NONE != seedHandler.getClientMode() && !seedHandler.isHasChecksumError())
				{
					profileList.add(seedHandler);
					Log.d("TruId", "Profile found: " + entry.getKey());
				}
				else
				{
					Log.e("TruId", "Profile could not be decrypted: " +
                            seedHandler.getProfileName() + " id: " + entry);
				}
			}
			catch (NumberFormatException e)
			{
				Log.e("TruId", "Incorrect profile data. Ignored: " + entry.getKey() );
			}
			catch ( ProfilesCorruptException e )
			{
				Log.e("TruId", e.getMessage());
			}
		}
		Collections.sort(profileList);
		return profileList;
	}

	@Override
	public ISeedHandler getProfile(int id)
	{
		// Rebuilds the whole filtered list, so a listed but unreadable id yields null, just as an
		// absent one does.
		List<ISeedHandler> list = getProfiles();
		for (ISeedHandler profile : list)
		{
			if (profile.getProfileId() == id)
			{
				return profile;
			}
		}
        return null;
	}
	
	@Override
	public void deleteProfile(ISeedHandler seedHandler) throws ProfilesCorruptException
	{
        // Only the id entry is removed; the "Profile-<id>" settings file is not touched here.
        boolean success = mProfilePreferences.edit().remove(Integer.toString(seedHandler.getProfileId())).commit();
        if (!success)
        {
            throw new ProfilesCorruptException("Failed to delete profile: " + seedHandler.getProfileName() );
        }
    }

    /**
     *
     * @return true if a stored profile fails the checksum check with the current key
     */
    public boolean needProfileMigration()
    {
        // Unlike getProfiles, this checks every parsable id whether it is readable or not, and
        // stops at the first checksum error.
        Map<String, ?> fetchedList = mProfilePreferences.getAll();
        if (null == fetchedList)
        {
            Log.e("TruId", "Error retrieving old profiles");
            return false;
        }
        SeedHandlerAndroid seedHandler;
        for (Map.Entry<String, ?> entry : fetchedList.entrySet())
        {
            try
            {
                seedHandler = new SeedHandlerAndroid(mContext, mPlatformHook, new SettingsAndroid(mContext,
                        Integer.parseInt(entry.getKey())));
                if (seedHandler.isHasChecksumError())
                {
                    return true;
                }
            }
            catch (ProfilesCorruptException | NumberFormatException e)
            {
                Log.e("TruId", e.getMessage() );
            }
        }
        return false;
    }
}

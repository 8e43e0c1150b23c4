/*
 * Keeps profile ids in the "NewProfiles" preferences file and builds a NewSeedHandlerAndroid for
 * each one with a single shared master key alias. newProfile reserves an unused random id before
 * returning its handler. getProfiles rebuilds handlers from every stored id and keeps only
 * readable ones, sorted, and getProfile searches that list. deleteProfile removes only the id
 * entry.
 */
package com.lanlenix.mid.clients.mobileid.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.security.crypto.MasterKeys;

import com.lanlenix.mid.clients.android.NewSeedHandlerAndroid;
import com.lanlenix.mid.clients.mobileid.ISeedHandler;
import com.lanlenix.mid.clients.mobileid.settings.Setting;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class NewProfileManager implements IProfileManager
{
    private SharedPreferences mProfilePreferences;
    private Context mContext;

    private String mKeyAlias;

    /**
     * Instantiates a new NewProfileManager. The ProfileManager is given the context to have access to
     * the private SharedPreferences.
     * @param context the application context to access private structures
     * @throws ProfilesCorruptException
     */
    public NewProfileManager(Context context) throws ProfilesCorruptException
    {
        mContext = context;
        mProfilePreferences = mContext.getSharedPreferences("NewProfiles", Context.MODE_PRIVATE);
        try
        {
            // getOrCreate returns the alias of an AES-256-GCM key in the Android Keystore,
            // creating the key on first use; failures become ProfilesCorruptException.
            mKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
        }
        catch (GeneralSecurityException | IOException e)
        {
            throw new ProfilesCorruptException(e.getMessage());
        }
    }

    @Override
    public ISeedHandler newProfile() throws ProfilesCorruptException
    {
        // nextInt can return any int, including negative ones, so -17 would be stored under the
        // key "-17".
        Random rand = new Random(Calendar.getInstance().getTimeInMillis());
        int id = rand.nextInt();
        // Ids are stored with putInt; any entry under the id counts as taken, so another is drawn.
        while (mProfilePreferences.contains(Integer.toString(id)))
        {
            id = rand.nextInt();
        }
        // commit() writes synchronously and returns false on failure, which is turned into an
        // exception before any handler is built.
        boolean success = mProfilePreferences.edit().putInt(Integer.toString(id), id).commit();
        if (!success)
        {
            throw new ProfilesCorruptException("Failed to create new profile " );
        }
        try
        {
            return new NewSeedHandlerAndroid(mContext, mKeyAlias, id);
        }
        catch (GeneralSecurityException | IOException e)
        {
            throw new ProfilesCorruptException(e.getMessage());
        }
    }

    @Override
    public ISeedHandler getProfile(int id)
    {
        // Builds and decrypts every profile to find one, and returns null when the id is absent or
        // its profile is unreadable.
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
    public List<ISeedHandler> getProfiles()
    {
        Map<String, ?> fetchedList = mProfilePreferences.getAll();
        if (null == fetchedList)
        {
            return Collections.emptyList();
        }
        List<ISeedHandler> profileList = new LinkedList<>();
        ISeedHandler seedHandler;
        for (Map.Entry<String, ?> entry : fetchedList.entrySet())
        {
            try
            {
                // Keys that are not decimal integers throw NumberFormatException and are logged
                // and skipped.
                seedHandler = new NewSeedHandlerAndroid(mContext, mKeyAlias, Integer.parseInt(entry.getKey()));
                // A profile counts as readable only if decryption produced a mode other than NONE
                // and no checksum error. Other profiles are logged and left out.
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
            catch (GeneralSecurityException | IOException e)
            {
                Log.e("TruId", e.getMessage());
            }
        }
        // Uses the Comparable order that ISeedHandler declares.
        Collections.sort(profileList);
        return profileList;
    }

    @Override
    public void deleteProfile(ISeedHandler seedHandler) throws ProfilesCorruptException
    {
        // A false commit leaves the id listed, and is reported as an exception naming the profile.
        boolean success = mProfilePreferences.edit().remove(Integer.toString(seedHandler.getProfileId())).commit();
        if (!success)
        {
            throw new ProfilesCorruptException("Failed to delete profile: " + seedHandler.getProfileName() );
        }
    }
}

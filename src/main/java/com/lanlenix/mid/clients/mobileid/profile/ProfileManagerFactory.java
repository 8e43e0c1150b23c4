package com.lanlenix.mid.clients.mobileid.profile;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.lanlenix.mid.clients.mobileid.IPlatformHook;
import com.lanlenix.mid.clients.mobileid.ISeedHandler;

import java.util.List;

public class ProfileManagerFactory
{
    /**
     * Returns a ProfileManager using the old encryption framework for SDK version < 23, otherwise migrates
     * the old profiles and returns a NewProfileManager
     * @throws ProfilesCorruptException
     */
    public static IProfileManager getProfileManager(Context context, IPlatformHook platformHook) throws
            ProfilesCorruptException
    {
        // Below API 23 the old ProfileManager is used without migration.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return new ProfileManager(context, platformHook);
        }
        // Runs on every call for API 23 and up; after the first pass the old store has no profiles
        // left to move.
        migrateProfiles(context, platformHook);
        return new NewProfileManager(context);
    }

    /**
     * Copies each readable old profile into the new store, then removes it from the old list and
     * clears its settings. Profiles that fail decryption or saving are not moved and stay behind.
     */
    private static void migrateProfiles(Context context, IPlatformHook hook)
    {
        try
        {
            IProfileManager oldProfileManager = new ProfileManager(context, hook);
            IProfileManager newProfileManager = new NewProfileManager(context);
            List<ISeedHandler> oldProfiles = oldProfileManager.getProfiles();
            for (ISeedHandler oldProfile : oldProfiles)
            {
                ISeedHandler newprofile = newProfileManager.newProfile();
                newprofile.setChallengeCounter(oldProfile.getChallengeCounter());
                newprofile.setClientMode(oldProfile.getClientMode());
                newprofile.setOnTop(oldProfile.isOnTop());
                newprofile.setSeed(oldProfile.getSeed());
                newprofile.setProfileName(oldProfile.getProfileName());
                // The old profile is deleted only once the new one is saved.
                if (newprofile.save())
                {
                    oldProfileManager.deleteProfile(oldProfile);
                    oldProfile.delete();
                }
            }
        }
        catch (ProfilesCorruptException e)
        {
            Log.e("TruId", e.getMessage() );
        }
    }
}

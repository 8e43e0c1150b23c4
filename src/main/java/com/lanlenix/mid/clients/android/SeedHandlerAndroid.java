/*
 * Keeps one profile's seed inside that profile's Settings, as Base64 text of the encrypted seed,
 * and not in a file. loadSeed reads that text, decodes it and hands the bytes to the inherited
 * decryptSeed. save goes the other way, encrypting with the inherited getEncryptedSeed, encoding
 * the result and saving the settings. Profile name, id and deletion all go straight to the same
 * Settings object.
 */
package com.lanlenix.mid.clients.android;

import android.content.Context;
import android.util.Log;

import com.lanlenix.core.util.crypt.coder.Base64;
import com.lanlenix.mid.clients.mobileid.IPlatformHook;
import com.lanlenix.mid.clients.mobileid.SeedHandler;
import com.lanlenix.mid.clients.mobileid.settings.Settings;

import java.io.File;
import java.io.IOException;

/**
 * Wrapper for a single seed. 
 * The seed can be loaded, encrypted and decrypted by using this class.
 * This class saves/loads the encrypted seed through the profile settings.
 * This implementation is only valid for the Android platform.
 */
public class SeedHandlerAndroid extends SeedHandler {
    private final Settings mSettings;

    public SeedHandlerAndroid(Context context, IPlatformHook platformHook, Settings settings) {
        super(platformHook);
        this.mSettings = settings;
        // init() runs only after mSettings is assigned, so any override here that init reaches can
        // already use the settings.
        init();
    }

    @Override
    public File getSeedFile() {
        return new File("fake");
    }

    @Override
    public void loadSeed() {
        String encryptedSeedStr = mSettings.getSeed();
        // No stored seed and a Base64 decoding failure both end with the seed cleared, not with an
        // exception.
        if (encryptedSeedStr == null) {
            setSeed(null);
            return;
        }
        try {
            byte[] encryptedSeed = Base64.decode(encryptedSeedStr);
            decryptSeed(encryptedSeed);
        }catch (IOException e) {
            setSeed(null);
        }
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public boolean save() {
        // A null seed is refused before anything is written, so the stored seed is not
        // overwritten.
        if(getSeed() == null) {
            Log.e("TruId", "Failed to store seed. Seed was null.");
            return false;
        }
        try {
            // The Base64 text is set on the settings before their save(), and that save's result
            // is what this method returns; an IOException gives false.
            byte[] encr = getEncryptedSeed();
            String encryptedStr = Base64.encode(encr);
            mSettings.setSeed(encryptedStr);
            return mSettings.save();
        }
        catch (IOException e) {
            Log.e("TruId", "Failed to store seed. Wrong size for seed?");
        }
        return false;
    }

    @Override
    public boolean delete() {
        return mSettings.delete();
    }

    @Override
    public String getProfileName() {
        return mSettings.getProfileName();
    }

    @Override
    public int getProfileId() {
        return mSettings.getProfileId();
    }

    @Override
    public void setProfileName(String profileName) {
        mSettings.setProfileName(profileName);
    }

    @Override
    public String toString() {
        return getProfileId()+": "+getProfileName();
    }
}

/*
 * Holds one profile's seed, name, challenge counter and client mode in memory, and persists them
 * in an encrypted preferences file named after the profile index. The constructor loads whatever
 * that file holds, and the setters change only the in-memory fields. Nothing reaches storage until
 * save writes every field and commits; delete empties the file.
 */
package com.lanlenix.mid.clients.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import androidx.security.crypto.EncryptedSharedPreferences;

import com.lanlenix.mid.clients.mobileid.ISeedHandler;
import com.lanlenix.mid.clients.mobileid.settings.Setting;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.text.Collator;
import java.util.Locale;

public class NewSeedHandlerAndroid implements ISeedHandler {

	private SharedPreferences mSharedPreferences;
	private static String PROFILE_ID_KEY = "ID";
	private static String PROFILE_COUNTER_KEY = "Counter";
	private static String PROFILE_SEED_KEY = "Seed";
	private static String PROFILE_NAME_KEY = "Name";
	private static String PROFILE_CLIENT_MODE = "ClientMode";

	private byte[] mSeed;
	private int mChallengeCounter = 0;
	private int mProfileIndex;
	private String mProfileName;
	private Setting.Value mClientMode = Setting.Value.NONE;
	/**
	 * Kept in memory only; save does not persist it.
	 */
	private boolean mOnTop = false;

	public NewSeedHandlerAndroid(Context context, String masterKeyAlias, int profileIndex)
			throws GeneralSecurityException, IOException {
		this.mProfileIndex = profileIndex;
		// Key names are encrypted with AES-256-SIV, which is deterministic, so the same name
		// always maps to the same stored entry. Values are encrypted with AES-256-GCM.
		mSharedPreferences = EncryptedSharedPreferences.create("NewProfile" + profileIndex, masterKeyAlias, context,
				EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
				EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);

		// A fresh file yields a null name, counter 0, no seed and the NONE client mode.
		setProfileName(mSharedPreferences.getString(PROFILE_NAME_KEY, null));
		setChallengeCounter(mSharedPreferences.getInt(PROFILE_COUNTER_KEY, 0));
		String seed = mSharedPreferences.getString(PROFILE_SEED_KEY, null);
		if (seed != null) {
			// The seed is stored as URL-safe Base64, the same encoding save uses.
			setSeed(Base64.decode(seed, Base64.URL_SAFE));
		}
		setClientMode(
				Setting.Value.intToValue(mSharedPreferences.getInt(PROFILE_CLIENT_MODE, Setting.Value.NONE.getInt())));
	}

	@Override
	public void setSeed(byte[] seed) {
		mSeed = seed;

	}

	@Override
	public void setChallengeCounter(int counter) {
		mChallengeCounter = counter;

	}

	@Override
	public void setClientMode(Setting.Value clientMode) {
		this.mClientMode = clientMode;

	}

	@Override
	public Setting.Value getClientMode() {
		return mClientMode;
	}

	@Override
	public void reset() {
		setSeed(null);
		setChallengeCounter(0);
	}

	@Override
	public byte[] getSeed() {
		return mSeed;
	}

	@Override
	public void setProfileName(String newName) {
		mProfileName = newName;

	}

	@Override
	public String getProfileName() {
		return mProfileName;
	}

	@Override
	public int getProfileId() {
		return mProfileIndex;
	}

	@Override
	public void incrementChallengeCounter() {
		// Wraps to zero after 99999999, so the counter stays within eight decimal digits; for
		// example, 99999999 becomes 0.
		mChallengeCounter = (mChallengeCounter + 1) % 100000000;

	}

	@Override
	public int getChallengeCounter() {
		return mChallengeCounter;
	}

	@Override
	public boolean delete() {
		// commit writes synchronously and returns whether it succeeded. The in-memory fields are
		// left unchanged.
		return mSharedPreferences.edit().clear().commit();
	}

	@Override
	public boolean save() {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		// The constructor never reads this ID back; it takes the index from its argument instead.
		editor.putInt(PROFILE_ID_KEY, getProfileId());
		// A reset or new profile has no seed, which is stored as none.
		editor.putString(PROFILE_SEED_KEY, getSeed() == null ? null : Base64.encodeToString(getSeed(), Base64.URL_SAFE));
		editor.putString(PROFILE_NAME_KEY, getProfileName());
		editor.putInt(PROFILE_COUNTER_KEY, getChallengeCounter());
		editor.putInt(PROFILE_CLIENT_MODE, getClientMode().getInt());

		return editor.commit();
	}

	@Override
	public boolean isOnTop() {
		return mOnTop;
	}

	@Override
	public void setOnTop(boolean onTop) {
		mOnTop = onTop;

	}

	@Override
	public int compareTo(ISeedHandler another) {
		// Orders profiles by name using the default locale's collation rules rather than raw
		// character codes.
		return Collator.getInstance(Locale.getDefault()).compare(getProfileName(), another.getProfileName());
	}

	@Override
	public boolean isHasChecksumError() {
		// This implementation never reports a checksum error.
		return false;
	}

}

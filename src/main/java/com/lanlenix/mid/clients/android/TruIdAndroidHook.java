/*
 * Supplies the Android side of seed handling: a 40-byte key for seed encryption, derived from
 * device identifiers, and the opening of URLs in a viewer activity. generateKey hashes the IMEI
 * and the Android ID separately with SHA-1 and joins the two 20-byte digests. Before Android Q the
 * IMEI comes from TelephonyManager; from Q on it comes from the value passed to setIMEI.
 */
package com.lanlenix.mid.clients.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.lanlenix.mid.clients.mobileid.IPlatformHook;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * IPlatformHook implementation for Android: derives the seed encryption
 * key from device identifiers and shows URLs.
 */
public class TruIdAndroidHook implements IPlatformHook {

	private final Context context;
	
	/**
	 * Read only on Android Q and later, where it takes the place of the TelephonyManager lookup;
	 * it stays null until setIMEI is called.
	 */
	private String mIMEI;
		
	public TruIdAndroidHook(Context context) {
        this.context = context;
    }
	
	@Override
	public byte[] generateKey( File seedFile ) {
		String androidId = Settings.Secure.getString( context.getContentResolver(), Settings.Secure.ANDROID_ID );
		// A missing or empty Android ID is replaced by fixed text, so a key can still be built.
		if( TextUtils.isEmpty(androidId) ) {
			Log.i("TruId", "Failed to fetch AndroidID, are we running in the emulator?");
			androidId = "AndroidID in emulator";
		}
		
		try {
			MessageDigest md = MessageDigest.getInstance( "SHA-1" );
			// The IMEI goes first into the fresh digest; if none is found, nothing from it is fed
			// in.
			updateWithImeiNumber(md);
			
			// WARNING: This MUST be kept intact. If this changes all encrypted seed files on the device MUST be converted to the new format.
			byte[] imeiHash = md.digest();
	        // Reset so the Android ID is hashed on its own and not appended to the IMEI input.
	        md.reset();
			// Bytes 0 to 19 hold the IMEI hash and bytes 20 to 39 the Android ID hash; both SHA-1
			// digests are 20 bytes, so the offset androidIdHash.length lands on the second half.
			final byte[] key = new byte[imeiHash.length*2];
			System.arraycopy(imeiHash, 0, key, 0, imeiHash.length);
			md.update(androidId.getBytes());
			
			byte[] androidIdHash = md.digest();
			System.arraycopy(androidIdHash, 0, key, androidIdHash.length, androidIdHash.length);
	        
	        return key;
		}
		catch (NoSuchAlgorithmException ex) {
			// Can't find the SHA-1 provider.
			Log.e("TruId", "Failed to load SHA.1 provider used when encrypting seed.", ex);
			// Make up a 40 byte key from the androidID.
			final byte key[] = new byte[40];
			byte[] androidIdHash = androidId.getBytes();
			// Repeats the Android ID bytes until all 40 are filled; for example, 16 bytes are
			// copied as 16, 16 and 8.
			for (int pos = 0; pos < key.length; ) {
				int len = Math.min(key.length - pos, androidIdHash.length);
				System.arraycopy(androidIdHash, 0, key, pos, len);
				pos += len;
			}
			return key;
		}
	}
	
	/**
	 * A SecurityException or UnsupportedOperationException is logged and leaves imei empty, so the
	 * digest then receives nothing from the IMEI.
	 */
	protected void updateWithImeiNumber(MessageDigest md) {
		String imei = "";
		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
				TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				imei = tm.getDeviceId();
			} else {
				imei = getIMEI();
			}
		}catch (SecurityException e) {
			Log.e("TruId", e.getMessage());
		}
		catch (UnsupportedOperationException e) {
			Log.w("TruId", "Failed to fetch IMEI number from phone. Running from unit test?");
		}

		if( TextUtils.isEmpty(imei) ) {
			Log.w("TruId", "Failed to fetch IMEI number from phone");
		}   
		else {
			// Use the IMEI number in the key generation.
			md.update( imei.getBytes() );
		}
	}

	@Override
	public byte[] generateOldKey( File seedFile ) {
		return generateKey(seedFile);
	}
	
    @Override
    public boolean showUrl( String url ) {
        Intent newIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
        	this.context.startActivity(newIntent);
        }
        catch (UnsupportedOperationException e) {
			Log.w("TruId", "Failed to show URL. Running from unit test?");        	
        }
        return true;
    }
    
    @Override
    public String getIMEI() {
    	return mIMEI;
    }

	@Override
	public boolean supportsOnTop() {
		return false;
	}

	@Override
	public boolean supportsShowUrl() {
		return true;
	}
    
    @Override
    public void setIMEI(String imei) {
    	mIMEI = imei;
    }
}

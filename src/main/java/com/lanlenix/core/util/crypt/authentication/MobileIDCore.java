/*
 * Derives a seed by repeatedly hashing an initial value with SHA-1, and computes a hex OTP from a
 * seed, a PIN digest and a decimal counter. Both methods return null instead of throwing on any
 * failure, including a null argument.
 */
package com.lanlenix.core.util.crypt.authentication;

import com.lanlenix.core.util.crypt.hash.SHA1;

public class MobileIDCore
{
    public static byte[] calculateInitialSeedValue(String initialSeed, MobileIDCallback cb)
    {
        try
        {
	        SHA1 sha1 = new SHA1();
	        
	        byte[] ck = null;
	        // A seed given as 40 hex digits skips the first two hash rounds.
	        int start = 0;
	
	        // Exactly 40 characters are read as 20 hex bytes; if any pair fails to parse, the
	        // lowercased text's default-charset bytes are used instead and start stays 0.
	        if (initialSeed.length() == 40)
	        {
	            initialSeed = initialSeed.toLowerCase();
	            try
	            {
		            ck = new byte[20];
		            for (int i=0 ; i<ck.length ; i++)
		            {
		                String code = initialSeed.substring(i*2, i*2+2);
		                ck[i] = (byte)Integer.parseInt(code, 16);
		            }
		            start = 2;
	            } catch (Exception e) {
	                ck = initialSeed.getBytes();
	            }
	        } else ck = initialSeed.getBytes();
	        
	        byte[] digest = ck;
	
	        // A parsed hex seed gets 15 rounds (i = 2 to 16), and text gets 17; progress reports
	        // i*100/17, so 11 to 94 for hex, then 100.
	        for (int i=start ; i<17 ; i++)
	        {
	            if (cb != null) cb.progress(i*100/17);
	            digest = sha1.digest(digest);
	        }
	
	        if (cb != null) cb.progress(100);
	
	        return digest;

        } catch (Exception e) { return null; }
    }

    public static byte[] updateSeedValue(byte[] newSeed)
    {
        // Returns the argument itself.
        return newSeed;
    }
    
    public static String calculateOTP(byte[] seedValue, String counter, String pin)
    {
        try
        {
	        SHA1 sha1 = new SHA1();
	        
	        // The second digest covers seedValue followed by the PIN's digest.
	        byte[] hashedPin = sha1.digest(pin.getBytes());
	        sha1.init();
	        sha1.update(seedValue);
	        sha1.update(hashedPin);
	        sha1.finish();
	        byte[] mac = sha1.digest();
	        
	        int unsignedOtpValue = 0;
	        // Bytes 17 to 19 of the 20-byte digest form a big-endian 24-bit value.
	        for (int i=17 ; i<mac.length ; i++)
	        unsignedOtpValue = (unsignedOtpValue << 8) | (mac[i] & 0x00FF);
	
	        // 24-bit result, printed as at least 6 hex digits
	        int digitMask = 0x00FFFFFF;
	        
	        int counterInt = Integer.parseInt(counter);
	        
	        // Example: final bytes 00 01 02 give 258, and counter "5" gives 263, hex "107", padded
	        // to "000107"; a non-decimal counter makes parseInt throw, so null is returned.
	        int truncOtp = (unsignedOtpValue + counterInt) & digitMask;
	        
	        String out = Integer.toString(truncOtp, 16);
	        
	        while (out.length() < 6) out = "0" + out;
	        
	        return out;
        
        } catch (Exception e) { return null; }
    }
}

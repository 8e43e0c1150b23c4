/*
 * Holds one profile's seed, client mode, challenge counter and on-top flag in memory, and converts
 * them to and from a single 32-byte block encrypted with Rijndael in CFB mode. init() splits the
 * platform hook's key material into a 32-byte key and a vector, clears the state, then calls the
 * subclass's loadSeed(). getEncryptedSeed and decryptSeed share the block layout, where a prefix
 * of the seed's SHA-1 hash fills the tail as a checksum. Setters only change fields, and storing
 * is left to subclasses.
 */
package com.lanlenix.mid.clients.mobileid;

import com.lanlenix.core.util.crypt.coder.RijndaelCFB;
import com.lanlenix.core.util.crypt.hash.SHA1;
import com.lanlenix.mid.clients.mobileid.settings.Setting;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.Collator;
import java.util.Locale;

public abstract class SeedHandler implements ISeedHandler, ISeedHandlerInternal
{
    private IPlatformHook mPlatformHook;
    private byte[] mInitVector = null;
    private byte[] mEncryptionKey = null;
    private byte[] mSeed = null;
    private Setting.Value mClientMode = Setting.Value.NONE;
    private int mChallengeCounter = 0;
    private boolean mHasChecksumError = false;
    private boolean mOnTop = false;

    private SeedHandler(){}

    protected SeedHandler(IPlatformHook platformHook)
    {
        mPlatformHook = platformHook;
    }

    protected void init()
    {
        byte[] encryptionPart = getPlatformHook().generateKey(getSeedFile());
        mEncryptionKey = new byte[32];
        // Everything after the first 32 bytes becomes the vector, so 48 bytes of material give a
        // 16-byte vector.
        mInitVector = new byte[encryptionPart.length - mEncryptionKey.length];
        System.arraycopy(encryptionPart, 0, mEncryptionKey, 0, mEncryptionKey.length);
        System.arraycopy(encryptionPart, mEncryptionKey.length, mInitVector, 0, mInitVector.length);
        mSeed = null;
        mClientMode = Setting.Value.NONE;
        mChallengeCounter = 0;
        // Mode and counter are reset first, so a load that finds nothing leaves NONE and 0.
        loadSeed();
    }

    protected byte[] getEncryptedSeed() throws IOException
    {
        ByteArrayOutputStream decryptedSeedBuffer = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(decryptedSeedBuffer);
        output.write(mSeed);
        // write(int) emits only the low byte, so the mode takes one byte. With a 20-byte seed and
        // the 4-byte counter, this makes 25 bytes.
        output.write(mClientMode.getInt());
        output.writeInt(mChallengeCounter);
        // For a 20-byte seed, 32 - 20 - 1 - 4 = 7 hash bytes follow, filling the 32-byte block
        // exactly.
        byte hash[] = new SHA1().digest(mSeed);
        // pad the 32 byte block with the start of the seed's hash as checksum
        output.write(hash, 0, 32 - mSeed.length -1 - 4);
        byte[] plainSeed = decryptedSeedBuffer.toByteArray();
        byte[] encryptedSeed = new byte[32];
        (new RijndaelCFB(mEncryptionKey, mInitVector)).encrypt(plainSeed, encryptedSeed);
        output.close();
        return encryptedSeed;
    }

    protected void decryptSeed(byte[] encryptedSeed) throws IOException
    {
        decryptSeed(encryptedSeed, mEncryptionKey, mInitVector);
    }

    protected void decryptSeed(byte[] encryptedSeed, byte[] encryptionKey, byte[] initVector) throws
            IOException
    {
        byte[] plainSeed = new byte[encryptedSeed.length];
        (new RijndaelCFB(encryptionKey, initVector)).decrypt(encryptedSeed, plainSeed);
        // Layout read back: bytes 0-19 are the seed, byte 20 is the mode, 21-24 are the counter
        // and 25 onward are the checksum.
        byte[] realSeed = new byte[20];
        DataInputStream input = new DataInputStream(new ByteArrayInputStream(plainSeed));
        input.readFully(realSeed);
        mClientMode = Setting.Value.intToValue(input.read() & 0xFF);
        mChallengeCounter = input.readInt();
        byte hash[] = new SHA1().digest(realSeed);
        // Block byte i is checked against hash byte i - 25, so byte 25 pairs with hash byte 0 and
        // byte 31 with hash byte 6. Any mismatch sets the flag, and nothing here clears it.
        for (int i = realSeed.length+1 + 4;i < plainSeed.length;i++)
        {
            if (plainSeed[i] != hash[i -realSeed.length -1 - 4])
            {
                mHasChecksumError = true;
            }
        }
        // Seed and counter are kept even after a checksum failure, and the profile managers drop
        // such handlers through isHasChecksumError.
        setSeed(realSeed);
    }

    protected void parseClientMode(String clientmode)
    {
        // Only the first letter counts, case-insensitively: "Sync" gives SYNCHRONIZED, "challenge"
        // gives CHALLENGE, and null or anything else gives NONE.
        if (null == clientmode)
        {
            setClientMode(Setting.Value.NONE);
        }
        else if (clientmode.toLowerCase().startsWith("s"))
        {
            setClientMode(Setting.Value.SYNCHRONIZED);
        }
        else if (clientmode.toLowerCase().startsWith("c"))
        {
            setClientMode(Setting.Value.CHALLENGE);
        }
        else
        {
            setClientMode(Setting.Value.NONE);
        }
    }

    /**
     * Sets whether the checksum check of the decrypted seed failed.
     * @param hasChecksumError true if the internal check of the decryption failed
     */
    public void setHasChecksumError(boolean hasChecksumError)
    {
        mHasChecksumError = hasChecksumError;
    }

    protected IPlatformHook getPlatformHook()
    {
        return mPlatformHook;
    }

    @Override
    public void reset()
    {
        // Client mode and the on-top flag stay unchanged.
        setSeed(null);
        setChallengeCounter(0);
    }

    @Override
    public byte[] getSeed()
    {
        return mSeed;
    }

    @Override
    public int getChallengeCounter()
    {
        return mChallengeCounter;
    }

    @Override
    public void incrementChallengeCounter()
    {
        // Wraps after eight digits, so 99999999 becomes 0.
        mChallengeCounter = (mChallengeCounter + 1) % 100000000;
    }

    @Override
    public void setSeed(byte[] seed)
    {
        mSeed = seed;
    }

    @Override
    public void setChallengeCounter(int challengeCounter)
    {
        mChallengeCounter = challengeCounter;
    }

    @Override
    public void setClientMode(Setting.Value clientMode)
    {
        mClientMode = clientMode;
    }

    @Override
    public Setting.Value getClientMode()
    {
        return mClientMode;
    }

    @Override
    public boolean isHasChecksumError()
    {
        return mHasChecksumError;
    }

    @Override
    public boolean isOnTop()
    {
        return mOnTop;
    }

    @Override
    public void setOnTop(boolean onTop)
    {
        mOnTop = onTop;
    }

    @Override
    public int compareTo(ISeedHandler another)
    {
        // A locale-aware collator orders the names, and this is the order Collections.sort uses in
        // the managers.
        Collator collator = Collator.getInstance(Locale.getDefault());
        return collator.compare(getProfileName(), another.getProfileName());
    }
}

package com.lanlenix.mid.clients.mobileid;

import com.lanlenix.mid.clients.mobileid.settings.Setting;

/**
 * The seedHandler contains the algorithm to load/save the seed and other private
 * data from storage (file, smartcard, etc).
 * <p>
 * It is recommended to encrypt the data!
 * </p>
 */
public interface ISeedHandler extends Comparable<ISeedHandler>
{
    /**
     * @return The seed of the current profile
     */
    public byte[] getSeed();

    /**
     * @return The challengeCounter of the current profile
     */
    public int getChallengeCounter();

    /**
     * Will be executed after the challengeCounter has been returned from KeyCtrl.
     */
    public void incrementChallengeCounter();

    /**
     * @param seed The seed for the current profile
     */
    public void setSeed(byte[] seed);

    /**
     * @param challengeCounter The challengeCounter to overwrite the current one with
     */
    public void setChallengeCounter(int challengeCounter);

    /**
     * @param clientMode The clientMode (synchronized/challenge) for the current profile
     */
    public void setClientMode(Setting.Value clientMode);

    /**
     * @return The clientMode (synchronized/challenge) for the current profile
     */
    public Setting.Value getClientMode();

    /**
     * @return The name of the current profile
     */
    public String getProfileName();

    /**
     * @return The id of the current profile
     */
    public int getProfileId();

    /**
     * @return true if there was an error while decrypting the seed. This may be set on the initial load of the
     * SeedHandler or later on.
     */
    public boolean isHasChecksumError();

    /**
     * @param profileName The name of the current profile
     */
    public void setProfileName(String profileName);

    /**
     * Stores changed private data (seed/challenge counter/clientMode).
     * @return true on success
     */
    public boolean save();

    /**
     * @return true on success
     */
    public boolean delete();

    /**
     * Whether toasts for this profile stay on top; see IPlatformHook.supportsOnTop.
     */
    public boolean isOnTop();

    public void setOnTop(boolean onTop);

    /**
     * Clears the seed and the challenge counter of the current profile
     */
    public void reset();
}

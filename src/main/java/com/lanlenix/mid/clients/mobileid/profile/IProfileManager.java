package com.lanlenix.mid.clients.mobileid.profile;

import com.lanlenix.mid.clients.mobileid.ISeedHandler;

import java.util.List;

/**
 * Creates, lists, finds and deletes stored profiles.
 */
public interface IProfileManager
{
    /**
     * @return a new seedhandler for a fresh profile whose data has not been saved yet.
     * To store the profile data, call the save() method of the returned SeedHandler
     * @throws ProfilesCorruptException
     */
    public ISeedHandler newProfile() throws ProfilesCorruptException;

    /**
     * @return list with all available profiles sorted by ProfileName
     */
    public List<ISeedHandler> getProfiles() throws ProfilesCorruptException;

    /**
     * @param id the id of the profile to return
     * @return the profile with the given Id
     */
    public ISeedHandler getProfile(int id);

    /**
     * Deletes the given profile from the list of available profiles
     * @param seedHandler the SeedHandler to delete
     * @throws ProfilesCorruptException
     */
    public void deleteProfile(ISeedHandler seedHandler) throws ProfilesCorruptException;
}

package com.lanlenix.mid.clients.mobileid;

import java.io.File;

/**
 * Internal access to the storage of a SeedHandler.
 */
public interface ISeedHandlerInternal
{
    /**
     * Reads the stored seed data into this handler.
     */
    public void loadSeed();

    /**
     * File passed to key generation as user data; may differ per platform.
     */
    public File getSeedFile();
}

package com.lanlenix.mid.clients.android;

/**
 * This class performs miscellaneous functions for the TruId client.
 */
public class AndroidUtil
{
    /**
     * Tag shared by every Log call in the client, so one filter catches all of its output.
     */
    public static final String LOG_TAG = "TruId";
}

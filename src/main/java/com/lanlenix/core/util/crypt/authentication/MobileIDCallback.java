/*
 * Receives progress percentages, ending at 100, from MobileIDCore.calculateInitialSeedValue.
 */
package com.lanlenix.core.util.crypt.authentication;

public interface MobileIDCallback
{    
    public void progress(int percent);
}

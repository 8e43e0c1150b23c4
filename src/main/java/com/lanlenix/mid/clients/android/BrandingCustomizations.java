package com.lanlenix.mid.clients.android;

import android.content.Context;

/**
 * Centralizes booleans, which can be used to customize the application depending on which branding
 * is active
 */
public class BrandingCustomizations
{
    /**
     * @return true, if the advanced configuration button is displayed
     */
    public static boolean hasAdvancedButton(Context context)
    {
        return context.getResources().getBoolean(R.bool.hasAdvancedButton);
    }

    /**
     * @return true, if the scan QR code button is displayed
     */
    public static boolean hasScanQRCodeButton(Context context)
    {
        return context.getResources().getBoolean(R.bool.hasScanQRCodeButton);
    }

    /**
     * @return a string, which is displayed as activation help, or null if the configured
     * text is shorter than three characters
     */
    public static String getActivationHelpText(Context context)
    {
        String helpText;
        // The length check below treats a placeholder of up to two characters as "no help text".
        helpText = context.getResources().getString(R.string.activationHelpText);
        if (helpText != null && helpText.length() > 2)
            return helpText;
        return null;
    }
}

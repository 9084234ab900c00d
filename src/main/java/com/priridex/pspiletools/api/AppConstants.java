package com.priridex.pspiletools.api;

/**
 * Constants of the app's server calls.
 */
public class AppConstants {

    /**
     * The default address of the platform server, used until another one is set on the login
     * screen (then LocalStore's wins). Ends with "/": the service paths are relative to it.
     */
    public static final String SERVER_URL = "https://pspile.priridex.com/api/";

    /** Timeout of an ordinary call, in milliseconds. */
    public static final int DEFAULT_TIMEOUT_MS = 15000;

    /**
     * Holds only constants and is never instantiated.
     */
    private AppConstants() {
    }
}

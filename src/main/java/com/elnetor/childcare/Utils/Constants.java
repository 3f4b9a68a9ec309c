/*
 * Holds the server base address and the prefs key under which the visible dashboard fragment is
 * stored.
 */
package com.elnetor.childcare.Utils;

public class Constants {

    /**
     * The server every call and the education download go to; runs and tests point it at this machine.
     */
    public static String BASE_URL = "https://apps.example/MobileApps/";

    public static final String CurrentFragment = "CurrentFragment";
}

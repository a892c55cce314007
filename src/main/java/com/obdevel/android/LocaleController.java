/*
 * Looks up UI text by resource id through the application context that ApplicationLoader sets.
 */
package com.obdevel.android;

public class LocaleController {

    /**
     * The key names the string for translations; the app's own resources give its text.
     */
    public static String getString(String key, int res) {
        // Throws if called before ApplicationLoader.onCreate, because the context is still null
        // then.
        return ApplicationLoader.applicationContext.getString(res);
    }
}

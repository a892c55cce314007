/*
 * Keeps the application context in a static field for the helpers that have no context of their
 * own, then loads the native voip library.
 */
package com.obdevel.android;

import android.app.Application;
import android.content.Context;

public class ApplicationLoader extends Application {
    /**
     * Volatile so that other threads see the context once onCreate has set it. It is null before
     * that.
     */
    public static volatile Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the library loads, so the helpers that read this field can already run during
        // loading.
        applicationContext = getApplicationContext();
        // The VoIP engine's native code: VoIPServerConfig and Resampler.
        System.loadLibrary("voip");
    }
}

package com.renmeren.rosepodcasts;

import android.app.Application;
import android.content.Context;

/**
 * Application class; keeps the application context for code that has no context of its own.
 */
public class RoseApp extends Application {
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context lives as long as the process, so holding it statically keeps no
        // activity in memory.
        mContext = getApplicationContext();
    }

    /**
     * Null until onCreate has run.
     */
    public static Context getContext() {
        return mContext;
    }
}

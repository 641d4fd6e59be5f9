/*
 * Runs once per process before any screen. It stores the application context for static access,
 * opens the settings file that PrefsHelper, AppConfig and UserManager read, then starts the MIDI
 * and HLSender helpers.
 */
package com.veldalix.musicroom.base;

import android.app.Application;
import android.content.Context;

import com.veldalix.musicroom.ui.helian.HLSender;
import com.veldalix.musicroom.utlis.MIDIHelper;
import com.veldalix.musicroom.utlis.PrefsHelper;

/**
 * The application: keeps the app context and opens the settings file before any screen runs.
 */
public class JYKTApplication extends Application {

    // The MIDI instrument's state, set by MIDIHelper.
    public static boolean initialized;
    public static boolean midiConnected;

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Comes before the helpers are started, since every screen reads its settings through
        // PrefsHelper.
        PrefsHelper.init(this, "musicroom");
        // The screens reach the organ through MIDIHelper's static methods from the start on.
        new MIDIHelper(this);
        HLSender.init(this);
    }

    public static Context getAppContext() {
        return appContext;
    }
}

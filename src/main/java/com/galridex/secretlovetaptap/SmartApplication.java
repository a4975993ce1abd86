/*
 * Registers itself for activity lifecycle callbacks when it is created, and keeps the most
 * recently resumed activity until that same activity pauses. The static instance and the root
 * layout that MainActivity stores are how the ad code reaches the screen.
 */
package com.galridex.secretlovetaptap;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.FrameLayout;

// The application: tracks the activity in front and holds the game's root layout
public class SmartApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private static SmartApplication instance = null;

    public static SmartApplication getInstance() {
        return instance;
    }

    private Activity currentActivity = null;
    // Set by the launcher activity to its content
    FrameLayout rootLayout = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set only in onCreate, so getInstance returns null before the application is
        // created.
        instance = this;
        registerActivityLifecycleCallbacks(this);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public FrameLayout getRootLayout() {
        return rootLayout;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The field is cleared only when the paused activity is the current one, so a late pause
        // cannot wipe a newer resumed activity. Between a pause and the next resume,
        // getCurrentActivity returns null.
        if (currentActivity == activity)
            currentActivity = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

// Stand-in for Unity Ads: the video network can't be had here, so no video is ready
// unless a test makes one ready with setReady. Showing a video uses it up.
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {

    private static boolean initialized;
    private static boolean ready;

    public static void initialize(Activity activity, String gameId, Object listener) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady() {
        return ready;
    }

    public static void show(Activity activity) {
        ready = false;
    }

    // for tests only
    public static void setReady(boolean isReady) {
        ready = isReady;
    }
}

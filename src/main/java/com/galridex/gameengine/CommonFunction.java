/*
 * Turns ad events into calls on one static listener. Each static onAds method passes its own name
 * as the event string to notifyEngine. notifyEngine hands the string to whatever listener
 * setAdsListener last stored, and drops it when none is set.
 */
package com.galridex.gameengine;

// The engine's side of the ad events: each is handed on to the one listener that the engine sets
public class CommonFunction {
    public interface AdsListener {
        void onAdsEvent(String event);
    }

    private static CommonFunction instance = null;
    private static AdsListener adsListener = null;

    /**
     * The object is made lazily under the class lock, so concurrent first calls get the same
     * object.
     */
    public static synchronized CommonFunction getInstance() {
        if (instance == null)
            instance = new CommonFunction();
        return instance;
    }

    public static void setAdsListener(AdsListener listener) {
        adsListener = listener;
    }

    private boolean appSessionLock = false;

    public void setAppSessionLock(boolean locked) {
        appSessionLock = locked;
    }

    private static void notifyEngine(String event) {
        // The field is read once, so the null check and the call use the same listener even if
        // setAdsListener runs between them.
        AdsListener listener = adsListener;
        if (listener != null)
            listener.onAdsEvent(event);
    }

    public static void onAdsVideoReady() {
        // Each event string is the name of its method, and the tests compare the recorded events
        // against these strings exactly.
        notifyEngine("onAdsVideoReady");
    }

    public static void onAdsVideoStarted() {
        notifyEngine("onAdsVideoStarted");
    }

    public static void onAdsVideoFailed() {
        notifyEngine("onAdsVideoFailed");
    }

    public static void onAdsVideoReward() {
        notifyEngine("onAdsVideoReward");
    }

    public static void onAdsVideoClosed() {
        notifyEngine("onAdsVideoClosed");
    }

    public static void onAdsInterstitialReady() {
        notifyEngine("onAdsInterstitialReady");
    }

    public static void onAdsInterstitialStarted() {
        notifyEngine("onAdsInterstitialStarted");
    }

    public static void onAdsInterstitialFailed() {
        notifyEngine("onAdsInterstitialFailed");
    }

    public static void onAdsInterstitialReward() {
        notifyEngine("onAdsInterstitialReward");
    }

    public static void onAdsInterstitialClosed() {
        notifyEngine("onAdsInterstitialClosed");
    }
}

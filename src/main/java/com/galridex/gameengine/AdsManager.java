/*
 * Wraps an ad SDK behind one singleton so game code can place scaled native banners and show
 * interstitial and rewarded video ads, reporting each ad event through static CommonFunction
 * calls. init must succeed first: every other public method returns early or reports not-ready
 * while sdkInitialized is false. Most public calls move onto the current activity's UI thread,
 * then create or look up one of four inner classes. Each inner class owns an SDK object, passes
 * itself to it and keeps its own ready and can-show flags from the callback methods it implements.
 * Interstitials prefer the video unit and fall back to the static one, and after a failed load
 * callback each ad calls its SDK object's a() again after 30 s.
 */
package com.galridex.gameengine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galridex.secretlovetaptap.SmartApplication;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.g;
import com.mintegral.msdk.out.h;
import com.mintegral.msdk.out.i;
import com.mintegral.msdk.out.k;
import com.mintegral.msdk.out.l;
import com.mintegral.msdk.out.o;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// Manages Mintegral banners, interstitials and rewarded videos
public class AdsManager {
    /**
     * Created lazily by getInstance; the interstitial show-fail callbacks also read it directly to
     * re-enter showInterstitial.
     */
    private static AdsManager instance = null;

    /**
     * synchronized so two threads calling at the same moment cannot each create a manager.
     */
    public static synchronized AdsManager getInstance() {
        if (instance == null)
            instance = new AdsManager();
        return instance;
    }

    private AdsManager() {
    }

    /**
     * sdkInitialized becomes true only when a current activity exists, so a call made before any
     * activity is available leaves the manager off and can be repeated later. The flag is set
     * right after posting, before the runnable has run on the UI thread. Until then the banner
     * list is created again on each call.
     */
    public synchronized void init(final String appId, final String appKey) {
        if (sdkInitialized)
            return;
        banners = new ArrayList<>();
        Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The application context, rather than the activity, is passed along with the
                    // value built from appId and appKey.
                    Context context = SmartApplication.getInstance();
                    MIntegralSDK sdk = g.a();
                    sdk.a(sdk.a(appId, appKey), context);
                }
            });
            sdkInitialized = true;
        }
    }

    /**
     * Construction runs on the UI thread because BannerAd builds views and attaches its root to
     * the app layout. Slot ids are not checked for duplicates, and showBanner and hideBanner act
     * only on the first banner with a given slot, so a later duplicate is never reached.
     */
    public void addBanner(final int slotId, final String unitId, final float x, final float y, final float destWidth,
                          final float destHeight, final float srcWidth, final float srcHeight,
                          final float viewWidth, final float viewHeight) {
        if (!sdkInitialized)
            return;
        Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BannerAd banner = new BannerAd(slotId, unitId, x, y, destWidth, destHeight,
                            srcWidth, srcHeight, viewWidth, viewHeight);
                    banners.add(banner);
                }
            });
        }
    }

    public void showBanner(final int slotId) {
        if (!sdkInitialized)
            return;
        Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Linear scan that stops at the first match; an unknown slot id does nothing.
                    Iterator<BannerAd> iterator = banners.iterator();
                    while (iterator.hasNext()) {
                        BannerAd banner = iterator.next();
                        if (banner.getSlotId() == slotId) {
                            banner.show();
                            break;
                        }
                    }
                }
            });
        }
    }

    public void hideBanner(final int slotId) {
        if (!sdkInitialized)
            return;
        Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same first-match lookup as showBanner. Hiding leaves the banner's pending
                    // reload timer running.
                    Iterator<BannerAd> iterator = banners.iterator();
                    while (iterator.hasNext()) {
                        BannerAd banner = iterator.next();
                        if (banner.getSlotId() == slotId) {
                            banner.hide();
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Each call replaces the video interstitial with a new object for videoUnitId. The static
     * interstitial is replaced only when interstitialUnitId is non-empty, so an empty id keeps any
     * earlier one. showRequested seeds each ad's flag that decides whether load-ready
     * notifications reach CommonFunction before the first show.
     */
    public void loadInterstitial(final String videoUnitId, final String interstitialUnitId,
                                 final boolean showRequested) {
        if (!sdkInitialized)
            return;
        Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitialVideoAd = new InterstitialVideoAd(videoUnitId, showRequested);

                    if (!TextUtils.isEmpty(interstitialUnitId))
                        interstitialAd = new InterstitialAd(interstitialUnitId, showRequested);
                }
            });
        }
    }

    /**
     * Reads flags kept by the ad callbacks rather than asking the SDK, and is true if either
     * interstitial has its flag set. It ignores the 10 s can-show lockout, so it can report true
     * while a show would do nothing.
     */
    public boolean isInterstitialReady() {
        if (!sdkInitialized)
            return false;
        return (interstitialVideoAd != null && interstitialVideoAd.isReady())
                || (interstitialAd != null && interstitialAd.isReady());
    }

    /**
     * Runs on the calling thread, unlike the other show methods. The video interstitial is tried
     * first and the static one only if the video was not ready. played is set as soon as a ready
     * ad's show is called, even if that ad's _canShow is still false from its last close; in that
     * case nothing appears and neither the fallback nor the reload runs.
     */
    public void showInterstitial(boolean showRequested) {
        if (!sdkInitialized)
            return;
        boolean played = false;

        if (interstitialVideoAd != null) {
            Log.v("AdsMintegral", "intervideo ready?   _interstitialVideo: " + interstitialVideoAd.isReady());
            if (interstitialVideoAd.isReady()) {
                played = true;
                // Both show calls pass the caller's flag on. It sets _showRequested, which the
                // ready, failed and reward notifications for this display are keyed on.
                interstitialVideoAd.show(showRequested);
            }
        }

        if (!played && interstitialAd != null) {
            Log.v("AdsMintegral", "inter ready?   _interstitial: " + interstitialAd.isReady());
            if (interstitialAd.isReady()) {
                played = true;
                interstitialAd.show(showRequested);
            }
        }

        // Only reached when neither ad was ready, so every existing ad has load called on it.
        if (!played) {
            Log.v("AdsMintegral", "Fail to play interstitial");
            if (interstitialVideoAd != null && !interstitialVideoAd.isReady()) {
                interstitialVideoAd.load();
            }
            if (interstitialAd != null && !interstitialAd.isReady()) {
                interstitialAd.load();
            }
        }
    }

    /**
     * Replaces any previous rewarded object; the old one's SDK object gets no further calls from
     * this class.
     */
    public void loadRewardedVideo(final String unitId) {
        if (!sdkInitialized)
            return;
        Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rewardedVideoAd = new RewardedVideoAd(unitId);
                }
            });
        }
    }

    /**
     * False until loadRewardedVideo's runnable has run, because the object is created on the UI
     * thread.
     */
    public boolean isRewardedVideoReady() {
        if (!sdkInitialized || rewardedVideoAd == null)
            return false;
        return rewardedVideoAd.isReady();
    }

    /**
     * The null check runs on the calling thread; the ready and can-show checks happen later inside
     * show on the UI thread.
     */
    public void showRewardedVideo() {
        if (!sdkInitialized || rewardedVideoAd == null)
            return;
        Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rewardedVideoAd.show();
                }
            });
        }
    }

    /**
     * Gate read by every public method except getInstance; only init sets it.
     */
    private boolean sdkInitialized = false;
    /**
     * Null until init; after that it is only added to and searched inside UI-thread runnables.
     */
    private List<BannerAd> banners = null;
    /**
     * These three are replaced, never reset, by the load methods, and stay null until the first
     * load runnable runs.
     */
    private InterstitialAd interstitialAd = null;
    private InterstitialVideoAd interstitialVideoAd = null;
    private RewardedVideoAd rewardedVideoAd = null;

    /**
     * Tracks one rewarded unit. A show is allowed once, until the close or show-fail callback sets
     * _canShow again, and on close a reward is reported when the ad completed or the click-logging
     * callback e() fired during this display.
     */
    private class RewardedVideoAd implements o {

        RewardedVideoAd(String unitId) {
            _unitId = unitId;

            _canShow = true;
            _rewardEarned = false;

            // Without a current activity _rewardedVideo stays null, so isReady stays false and
            // every show reports failure to CommonFunction.
            Activity activity = SmartApplication.getInstance().getCurrentActivity();
            if (activity != null) {
                _rewardedVideo = new i(activity, _unitId);
                _rewardedVideo.a(this);
                _rewardedVideo.a();
            }
        }

        /**
         * Nothing is cached here, unlike the interstitial classes: readiness needs the SDK object
         * and a true result from its b().
         */
        public boolean isReady() {
            return _rewardedVideo != null && _rewardedVideo.b();
        }

        /**
         * A not-ready ad reports failure, while a ready ad with _canShow false is ignored
         * silently. Example: two quick show calls while ready make one a(_unitId) call; the second
         * does nothing until close or show failure sets _canShow again.
         */
        public void show() {
            if (isReady()) {
                if (_canShow) {
                    _canShow = false;
                    _rewardedVideo.a(_unitId);
                }
            } else
                CommonFunction.onAdsVideoFailed();
        }

        /**
         * Readiness is reported on every load success, with no show-requested check as in the
         * interstitials.
         */
        @Override
        public void b(String unitId) {
            Log.d("AdsMintegralVideo", "onVideoLoadSuccess unitId: " + unitId);
            CommonFunction.onAdsVideoReady();
        }

        /**
         * Each failure starts its own timer; the 1 s ticks do nothing and only onFinish calls a()
         * again.
         */
        @Override
        public void c(String error) {
            Log.d("AdsMintegralVideo", "onVideoLoadFail error: " + error);
            // Retry loading after a delay
            new CountDownTimer(30000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    _rewardedVideo.a();
                }
            }.start();
        }

        @Override
        public void a(String unitId) { }

        /**
         * Clearing _rewardEarned here stops a click from an earlier display from counting toward
         * this one.
         */
        @Override
        public void c() {
            Log.d("AdsMintegralVideo", "onAdShow");
            _rewardEarned = false;

            CommonFunction.onAdsVideoStarted();
        }

        /**
         * Sets _canShow again, reports failure and calls a() right away, with no delay.
         */
        @Override
        public void d(String error) {
            Log.d("AdsMintegralVideo", "onShowFail error: " + error);
            _canShow = true;
            CommonFunction.onAdsVideoFailed();
            _rewardedVideo.a();
        }

        /**
         * Setting _rewardEarned makes the close callback report a reward even when the video was
         * not completed.
         */
        @Override
        public void e(String unitId) {
            Log.e("AdsMintegralVideo", "onVideoAdClicked");
            _rewardEarned = true;
        }

        /**
         * Example: completed false after e() fired in this display gives a reward notification,
         * then a close notification; completed false without e() gives only the close. a() is
         * called again afterwards.
         */
        @Override
        public void a(boolean completed, String rewardName, float amount) {
            Log.d("AdsMintegralVideo", "onAdClose is completed: " + completed + " reward name: " + rewardName + " amount: " + amount);
            _canShow = true;

            if (completed || _rewardEarned)
                CommonFunction.onAdsVideoReward();

            CommonFunction.onAdsVideoClosed();
            _rewardedVideo.a();
        }

        private String _unitId;
        /**
         * Cleared when a show is issued and set again only by the close or show-fail callback.
         */
        private boolean _canShow;
        private boolean _rewardEarned;
        private i _rewardedVideo;
    }

    /**
     * Keeps a _ready flag from callbacks instead of asking the SDK; it is set on load success and
     * cleared once the ad shows or fails to show. _showRequested decides whether ready, failed and
     * reward notifications reach CommonFunction; it is set at construction and overwritten by
     * every show call. After a close, _canShow stays false for 10 s.
     */
    private class InterstitialVideoAd implements com.mintegral.msdk.d.b.a {

        InterstitialVideoAd(String unitId, boolean showRequested) {
            _unitId = unitId;

            _canShow = true;
            _showRequested = showRequested;
            _ready = false;

            // With no current activity the SDK object stays null, so show returns early and _ready
            // never becomes true.
            Activity activity = SmartApplication.getInstance().getCurrentActivity();
            if (activity != null) {
                _interstitialVideo = new com.mintegral.msdk.d.b.b(activity, _unitId);
                _interstitialVideo.a(this);
                _interstitialVideo.a();
            }
        }

        public boolean isReady() {
            return _ready;
        }

        /**
         * Called by showInterstitial when no ad was ready.
         */
        public void load() {
            _interstitialVideo.a();
        }

        /**
         * Every call with an SDK object, even one that shows nothing, stores showRequested and
         * passes false to setAppSessionLock before the ready check. A not-ready ad reports failure
         * only when the caller asked for a show.
         */
        public void show(boolean showRequested) {
            if (_interstitialVideo == null)
                return;
            _showRequested = showRequested;

            CommonFunction.getInstance().setAppSessionLock(false);
            if (_ready) {
                if (_canShow) {
                    _canShow = false;
                    _interstitialVideo.b();
                }
            } else if (_showRequested)
                CommonFunction.onAdsInterstitialFailed();
        }

        /**
         * With _showRequested false the ad becomes ready without notifying; isInterstitialReady
         * still sees it.
         */
        @Override
        public void b(String unitId) {
            Log.d("AdsMintegralIntersV", "onInterstitialVideoLoadSuccess unitId: " + unitId);
            _ready = true;

            if (_showRequested) {
                CommonFunction.onAdsInterstitialReady();
            }
        }

        /**
         * Same delayed a() call as the rewarded ad; _ready keeps its earlier value.
         */
        @Override
        public void c(String error) {
            Log.d("AdsMintegralIntersV", "onInterstitialVideoLoadFail error: " + error);
            // Retry loading after a delay
            new CountDownTimer(30000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    _interstitialVideo.a();
                }
            }.start();
        }

        @Override
        public void a(String unitId) { }

        /**
         * _ready is cleared at show time, so isInterstitialReady stops counting this ad until the
         * next load success.
         */
        @Override
        public void c() {
            Log.d("AdsMintegralIntersV", "onAdShow");
            _ready = false;

            CommonFunction.onAdsInterstitialStarted();
        }

        /**
         * Re-enters showInterstitial with _ready already false, so the manager skips this ad and
         * shows the static interstitial if that one is ready, or calls load on the ads that are
         * not ready. The failed notification then also fires when _showRequested is set, even if
         * the fallback did show.
         */
        @Override
        public void d(String error) {
            Log.d("AdsMintegralIntersV", "onShowFail error: " + error);
            _canShow = true;
            _ready = false;
            AdsManager.instance.showInterstitial(_showRequested);
            if (_showRequested)
                CommonFunction.onAdsInterstitialFailed();
        }

        @Override
        public void e(String unitId) {
            Log.d("AdsMintegralIntersV", "onVideoAdClicked unitId: " + unitId);
        }

        /**
         * a() is called first, so the next ad can be requested while the 10 s lockout runs. The
         * reward notification depends only on _showRequested, not on completed.
         */
        @Override
        public void b(boolean completed) {
            Log.d("AdsMintegralIntersV", "onAdClose is completed " + completed);
            _interstitialVideo.a();
            if (_showRequested)
                CommonFunction.onAdsInterstitialReward();

            CommonFunction.onAdsInterstitialClosed();
            CommonFunction.getInstance().setAppSessionLock(false);

            // Block showing another interstitial for a short while after closing
            new CountDownTimer(10000L, 1000) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    _canShow = true;
                }
            }.start();
        }

        private String _unitId;
        private boolean _canShow;
        /**
         * Last flag passed in by a show call or the constructor; it governs the notifications of
         * every load and close that follow.
         */
        private boolean _showRequested;
        private boolean _ready;
        private com.mintegral.msdk.d.b.b _interstitialVideo;
    }

    /**
     * Same flow as InterstitialVideoAd for the static unit, with differently named callbacks: c()
     * load success, a(String) load failure, d() shown, b(String) show failure and f() closed.
     */
    private class InterstitialAd implements com.mintegral.msdk.out.e {

        /**
         * Built with the application context and a map holding the unit id under "unit_id", so
         * unlike the video ad it needs no current activity and _interstitial is set whenever
         * construction completes.
         */
        InterstitialAd(String unitId, boolean showRequested) {
            Context context = SmartApplication.getInstance();
            _unitId = unitId;

            _canShow = true;
            _showRequested = showRequested;
            _ready = false;

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("unit_id", _unitId);
            _interstitial = new h(context, map);
            _interstitial.a(this);
            _interstitial.a();
        }

        public void load() {
            _interstitial.a();
        }

        public boolean isReady() {
            return _ready;
        }

        /**
         * Same steps as the video ad's show: store the flag, pass false to setAppSessionLock, then
         * show only if ready and not locked out.
         */
        public void show(boolean showRequested) {
            if (_interstitial == null)
                return;
            _showRequested = showRequested;

            CommonFunction.getInstance().setAppSessionLock(false);
            if (_ready) {
                if (_canShow) {
                    _canShow = false;
                    _interstitial.b();
                }
            } else if (_showRequested)
                CommonFunction.onAdsInterstitialFailed();
        }

        @Override
        public void c() {
            Log.d("AdsMintegralInters", "onInterstitialLoadSuccess");
            _ready = true;

            if (_showRequested) {
                CommonFunction.onAdsInterstitialReady();
            }
        }

        /**
         * Calls a() again after 30 s; each failure adds one more timer.
         */
        @Override
        public void a(String error) {
            Log.d("AdsMintegralInters", "onInterstitialLoadFail error:" + error);
            // Retry loading after a delay
            new CountDownTimer(30000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    _interstitial.a();
                }
            }.start();
        }

        @Override
        public void d() {
            Log.d("AdsMintegralInters", "onInterstitialShowSuccess");
            _ready = false;

            CommonFunction.onAdsInterstitialStarted();
        }

        /**
         * Re-enters showInterstitial with this ad no longer ready, so a ready video interstitial
         * is shown in its place; otherwise the manager calls load on the ads that are not ready.
         */
        @Override
        public void b(String error) {
            Log.d("AdsMintegralInters", "onInterstitialShowFail error:" + error);
            _canShow = true;
            _ready = false;
            AdsManager.instance.showInterstitial(_showRequested);
            if (_showRequested)
                CommonFunction.onAdsInterstitialFailed();
        }

        @Override
        public void e() {
            Log.d("AdsMintegralInters", "onInterstitialAdClick");
        }

        /**
         * a() is called before the notifications, and the 10 s lockout starts last.
         */
        @Override
        public void f() {
            Log.d("AdsMintegralInters", "onInterstitialClosed");
            _interstitial.a();
            // The reward notification depends on the last show call's flag, which is the one given
            // to showInterstitial.
            if (_showRequested)
                CommonFunction.onAdsInterstitialReward();

            CommonFunction.onAdsInterstitialClosed();
            CommonFunction.getInstance().setAppSessionLock(false);

            // Block showing another interstitial for a short while after closing
            new CountDownTimer(10000L, 1000) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    _canShow = true;
                }
            }.start();
        }

        private String _unitId;
        private boolean _canShow;
        private boolean _showRequested;
        private boolean _ready;
        private h _interstitial;
    }

    /**
     * One positioned banner. The constructor computes a scale from the game and view sizes, places
     * an invisible _root FrameLayout on the app's root layout and calls b() on the SDK handle.
     * Each load-success callback swaps in a child container built from the first campaign, and
     * while _root is visible reloadWithTimer calls b() again after 60 s, or after 30 s following
     * an error.
     */
    private class BannerAd implements l.a {

        BannerAd(int slotId, String unitId, float x, float y, float destWidth, float destHeight,
                 float srcWidth, float srcHeight, float viewWidth, float viewHeight) {
            Context context = SmartApplication.getInstance();
            _destroyed = false;

            _slotId = slotId;
            _unitId = unitId;
            _startReload = false;

            _root = new FrameLayout(context);
            // Stays invisible until showBanner; load callbacks still build content behind it.
            _root.setVisibility(View.INVISIBLE);
            _root.setBackgroundColor(Color.TRANSPARENT);

            Activity activity = SmartApplication.getInstance().getCurrentActivity();
            float effectWidth = ScreenUtil.dpToPixels(activity, (int) destWidth);
            float effectHeight = ScreenUtil.dpToPixels(activity, (int) destHeight);
            // When the view is less than 1.5 times taller than wide, the height ratio sets the
            // scale, otherwise the width ratio. Example: view 1080x1920 (ratio 1.78), destWidth
            // 320, srcWidth 640 and an effectWidth of 960 px give 320*2/640 = 1, times 1080 =
            // 1080, over 960 = 1.125.
            float scale;
            if (viewHeight / viewWidth < 1.5f)
                scale = destHeight * 2.0f / srcHeight * viewHeight / effectHeight;
            else
                scale = destWidth * 2.0f / srcWidth * viewWidth / effectWidth;
            // The casts truncate: an effectHeight of 150 px times 1.125 is 168.75, giving 168,
            // while effectWidth 960 gives 1080.
            int scaledWidth = (int) (effectWidth * scale);
            int scaledHeight = (int) (effectHeight * scale);
            _scale = scale;
            _destWidth = destWidth;
            _destHeight = destHeight;

            // This params object sizes _root here and also every _container added later in the
            // load callback.
            _bannerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            _bannerLayoutParams.width = scaledWidth;
            _bannerLayoutParams.height = scaledHeight;
            // Game x is mapped from source to view coordinates, then shifted by half the width so
            // x marks the banner's center. With x 320, srcWidth 640, viewWidth 1080 and
            // scaledWidth 400, this gives 540 - 200 = 340. scaledWidth / 2 is integer division.
            _root.setX(x / srcWidth * viewWidth - scaledWidth / 2);
            // Game y counts up from the bottom, so it is flipped and centered the same way. With y
            // 80, srcHeight 960, viewHeight 1920 and scaledHeight 100, this gives 1920 - 50 - 160
            // = 1710.
            _root.setY(viewHeight - scaledHeight / 2 - y / srcHeight * viewHeight);

            // Only the "unit_id" value comes from the caller; the other entries are fixed.
            _mAdSdk = g.a();
            Map<String, Object> params = new HashMap<>();
            params.put("layout_type", 0);
            params.put("unit_id", _unitId);
            params.put("ad_num", 1);
            _mAdSdk.a(params);

            // The handle gets this object through a(this), and its b() is the same call that the
            // reload timers repeat later.
            Map<String, Object> campaignParams = k.a(_unitId);
            _bannerHandle = new k(campaignParams, context);
            _bannerHandle.a(new l.c(3, 1));
            _bannerHandle.a(this);
            _bannerHandle.b();

            // Without a root layout, _root is never attached and the banner stays off screen,
            // although the handle still gets its b() call.
            FrameLayout container = SmartApplication.getInstance().getRootLayout();
            if (container != null)
                container.addView(_root, _bannerLayoutParams);
        }

        public int getSlotId() {
            return _slotId;
        }

        /**
         * Visibility is set first, so the load callbacks that test it keep scheduling reloads; the
         * first timer starts here unless one is already pending.
         */
        public void show() {
            _root.setVisibility(View.VISIBLE);
            if (_container != null)
                _container.requestLayout();
            reloadWithTimer(60000L);
        }

        /**
         * A pending timer is not cancelled; its one b() call still runs, but callbacks after it
         * schedule nothing while hidden.
         */
        public void hide() {
            _root.setVisibility(View.INVISIBLE);
        }

        /**
         * _startReload allows at most one pending timer. It is cleared in onFinish before b(), so
         * the callback that follows can schedule the next one. Example: show() followed by a load
         * success while visible makes only one 60 s timer, since the second call sees _startReload
         * true.
         */
        private void reloadWithTimer(long timer) {
            if (_startReload)
                return;
            _startReload = true;

            new CountDownTimer(timer, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    _startReload = false;
                    _bannerHandle.b();
                }
            }.start();
        }

        /**
         * Expects a non-empty list, since get(0) is used and an empty list throws. The old
         * container and campaign go to b() on the handle before the old container is removed; the
         * new pair goes to a() after the new views are built.
         */
        @Override
        public void a(List<Campaign> campaigns, int template) {
            Log.d("AdsMintegralBanner", "onAdLoaded count: " + campaigns.size() + " template: " + template);
            if (_container != null && _handledBannerInfo != null) {
                _bannerHandle.b(_container, _handledBannerInfo);
                _root.removeView(_container);
            }

            Context context = SmartApplication.getInstance();
            _container = new FrameLayout(context);
            _container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            _container.setBackgroundColor(Color.rgb(238, 238, 238));
            _handledBannerInfo = campaigns.get(0);

            // Sized in scaled pixels from the dest size: with _scale 1.125 and density 3, 320x50
            // becomes 1080x169.
            LinearLayout templateContainer = new LinearLayout(context);
            templateContainer.setLayoutParams(new LinearLayout.
                    LayoutParams(dpToPx(context, (int) _destWidth), dpToPx(context, (int) _destHeight)));
            templateContainer.setOrientation(LinearLayout.HORIZONTAL);
            _container.addView(templateContainer);

            RelativeLayout bannerContainer = new RelativeLayout(context);
            bannerContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            templateContainer.addView(bannerContainer);
            // The exact size 320x50 gets the compact row: a 50 dp icon, a one-line title, a
            // three-line subtitle and a 50 dp button on the right. Any other size gets the tall
            // layout with an 82 dp icon, a two-line title, a six-line subtitle and a bottom
            // button.
            if (_destWidth == 320.0f && _destHeight == 50.0f) {
                final ImageView iconView = new ImageView(context);
                iconView.setId(View.generateViewId());
                RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.
                        LayoutParams(dpToPx(context, 50), dpToPx(context, 50));
                iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
                iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                iconView.setLayoutParams(iconLayoutParams);
                bannerContainer.addView(iconView);
                String imageUrl = _handledBannerInfo.aQ();
                if (!TextUtils.isEmpty(imageUrl)) {
                    BitmapLoadTask loadTask = new BitmapLoadTask(new BitmapLoadTask.BitmapListener() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            iconView.setImageBitmap(bitmap);
                        }
                    });
                    loadTask.execute(imageUrl);
                }

                // The placeholder text stays when the campaign string is empty; limitLines is
                // applied only when real text replaces it.
                final TextView titleView = new TextView(context);
                titleView.setId(View.generateViewId());
                titleView.setText("Title");
                titleView.setTextColor(Color.BLACK);
                // setTextSize takes sp, so multiplying by _scale keeps text in proportion to the
                // scaled views.
                titleView.setTextSize(11.0f * _scale);
                RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.
                        LayoutParams(dpToPx(context, 218), dpToPx(context, 14));
                titleLayoutParams.addRule(RelativeLayout.ALIGN_TOP, iconView.getId());
                titleLayoutParams.addRule(RelativeLayout.END_OF, iconView.getId());
                titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
                titleLayoutParams.setMargins(dpToPx(context, 2), 0, 0, 0);
                titleView.setLayoutParams(titleLayoutParams);
                bannerContainer.addView(titleView);
                String titleText = _handledBannerInfo.aO();
                if (!TextUtils.isEmpty(titleText)) {
                    limitLines(titleView, 1);
                    titleView.setText(titleText);
                }

                final TextView subTitleView = new TextView(context);
                subTitleView.setId(View.generateViewId());
                subTitleView.setText("Sponsored");
                subTitleView.setTextColor(Color.BLACK);
                subTitleView.setTextSize(10.0f * _scale);
                RelativeLayout.LayoutParams subTitleParams = new RelativeLayout.
                        LayoutParams(dpToPx(context, 218), dpToPx(context, 36));
                subTitleParams.addRule(RelativeLayout.BELOW, titleView.getId());
                subTitleParams.addRule(RelativeLayout.END_OF, iconView.getId());
                subTitleParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
                subTitleParams.setMargins(dpToPx(context, 2), 0, 0, 0);
                subTitleView.setLayoutParams(subTitleParams);
                bannerContainer.addView(subTitleView);
                String subTitleText = _handledBannerInfo.aP();
                if (!TextUtils.isEmpty(subTitleText)) {
                    limitLines(subTitleView, 3);
                    subTitleView.setText(subTitleText);
                }

                // The button has no id and no placeholder, so with an empty string it shows only
                // its background colour.
                final TextView buttonView = new TextView(context);
                buttonView.setTextColor(Color.BLACK);
                buttonView.setTextSize(10.0f * _scale);
                RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.
                        LayoutParams(dpToPx(context, 50), dpToPx(context, 50));
                // END_OF and RIGHT_OF are each added twice; the later rule for a verb replaces the
                // earlier one, so the button is placed after titleView.
                btnLayoutParams.addRule(RelativeLayout.END_OF, subTitleView.getId());
                btnLayoutParams.addRule(RelativeLayout.RIGHT_OF, subTitleView.getId());
                btnLayoutParams.addRule(RelativeLayout.END_OF, titleView.getId());
                btnLayoutParams.addRule(RelativeLayout.RIGHT_OF, titleView.getId());
                btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                buttonView.setLayoutParams(btnLayoutParams);
                buttonView.setTypeface(Typeface.DEFAULT_BOLD);
                buttonView.setGravity(Gravity.CENTER);
                buttonView.setBackgroundColor(Color.rgb(103, 159, 56));
                bannerContainer.addView(buttonView);
                String buttonText = _handledBannerInfo.aL();
                if (!TextUtils.isEmpty(buttonText)) {
                    buttonView.setText(buttonText);
                }
            } else {
                final ImageView iconView = new ImageView(context);
                iconView.setId(View.generateViewId());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.
                        LayoutParams(dpToPx(context, 82), dpToPx(context, 82));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                layoutParams.setMargins(dpToPx(context, 4), dpToPx(context, 4),
                        dpToPx(context, 2), dpToPx(context, 2));
                iconView.setLayoutParams(layoutParams);
                bannerContainer.addView(iconView);
                String bitmapUrl = _handledBannerInfo.aQ();
                if (!TextUtils.isEmpty(bitmapUrl)) {
                    BitmapLoadTask loadTask = new BitmapLoadTask(new BitmapLoadTask.BitmapListener() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            iconView.setImageBitmap(bitmap);
                        }
                    });
                    loadTask.execute(bitmapUrl);
                }

                final TextView titleView = new TextView(context);
                titleView.setId(View.generateViewId());
                titleView.setText("Title");
                titleView.setTextColor(Color.BLACK);
                titleView.setTextSize(18.0f * _scale);
                RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.
                        LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(context, 82));
                titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                titleLayoutParams.addRule(RelativeLayout.END_OF, iconView.getId());
                titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
                titleLayoutParams.setMargins(dpToPx(context, 2), dpToPx(context, 4), dpToPx(context, 4), dpToPx(context, 2));
                titleView.setLayoutParams(titleLayoutParams);
                bannerContainer.addView(titleView);
                String titleText = _handledBannerInfo.aO();
                if (!TextUtils.isEmpty(titleText)) {
                    limitLines(titleView, 2);
                    titleView.setText(titleText);
                }

                final TextView subTitleView = new TextView(context);
                subTitleView.setId(View.generateViewId());
                subTitleView.setText("Sponsored");
                subTitleView.setTextColor(Color.BLACK);
                subTitleView.setTextSize(16.0f * _scale);
                // The subtitle sits below the icon across the full width, and the button below it
                // is also pinned to the bottom.
                RelativeLayout.LayoutParams subTitleParams = new RelativeLayout.
                        LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(context, 126));
                subTitleParams.addRule(RelativeLayout.BELOW, iconView.getId());
                subTitleParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
                subTitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                subTitleParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                subTitleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                subTitleParams.setMargins(dpToPx(context, 4), dpToPx(context, 2), dpToPx(context, 4), dpToPx(context, 2));
                subTitleView.setLayoutParams(subTitleParams);
                bannerContainer.addView(subTitleView);
                String subTitleText = _handledBannerInfo.aP();
                if (!TextUtils.isEmpty(subTitleText)) {
                    limitLines(subTitleView, 6);
                    subTitleView.setText(subTitleText);
                }

                final TextView buttonView = new TextView(context);
                buttonView.setTextColor(Color.BLACK);
                buttonView.setTextSize(14.0f * _scale);
                RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.
                        LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(context, 26));
                btnLayoutParams.addRule(RelativeLayout.BELOW, subTitleView.getId());
                btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
                btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                btnLayoutParams.setMargins(dpToPx(context, 4), dpToPx(context, 2),
                        dpToPx(context, 4), dpToPx(context, 4));
                buttonView.setLayoutParams(btnLayoutParams);
                buttonView.setTypeface(Typeface.DEFAULT_BOLD);
                buttonView.setGravity(Gravity.CENTER);
                buttonView.setBackgroundColor(Color.rgb(103, 159, 56));
                bannerContainer.addView(buttonView);
                String buttonText = _handledBannerInfo.aL();
                if (!TextUtils.isEmpty(buttonText)) {
                    buttonView.setText(buttonText);
                }
            }

            // addView with _bannerLayoutParams replaces the MATCH_PARENT params set earlier, so
            // the container gets the scaled banner size.
            _bannerHandle.a(_container, _handledBannerInfo);
            _root.addView(_container, _bannerLayoutParams);
            // Only a visible banner schedules the next reload, so a hidden banner stops refreshing
            // after this load.
            if (_root.getVisibility() == View.VISIBLE)
                reloadWithTimer(60000L);
        }

        /**
         * Errors retry sooner, after 30 s, but again only while visible; a hidden banner whose
         * load failed waits for the next show().
         */
        @Override
        public void a(String error) {
            Log.d("AdsMintegralBanner", "onAdLoadError error: " + error);
            if (_root.getVisibility() == View.VISIBLE)
                reloadWithTimer(30000L);
        }

        @Override
        public void a(Campaign campaign) {
            Log.d("AdsMintegralBanner", "onAdClick campaign: " + campaign.aO());
        }

        @Override
        public void a(List<com.mintegral.msdk.out.c> campaignUnits) { Log.d("AdsMintegralBanner", "onAdFramesLoaded"); }

        @Override
        public void a(int type) {
            Log.d("AdsMintegralBanner", "onLoggingImpression type: " + type);
        }

        // Converts dp to pixels, applying the banner scale
        private int dpToPx(Context context, int dp) {
            // The 0.5 offset makes the int cast round to nearest for positive values: 50 dp with
            // _scale 1.125 and density 3 gives 168.75 + 0.5, so 169.
            float density = context.getResources().getDisplayMetrics().density;
            float px = dp * _scale * density + 0.5f;
            return (int) px;
        }

        /**
         * Lifts single-line mode and caps the line count with a trailing ellipsis; callers apply
         * it before setting the campaign text.
         */
        private void limitLines(TextView textView, int lines) {
            textView.setSingleLine(false);
            textView.setMaxLines(lines);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }

        private boolean _destroyed;
        private int _slotId;
        private String _unitId;
        /**
         * True while a reload timer is pending; cleared in its onFinish.
         */
        private boolean _startReload;
        private FrameLayout _root;
        private float _scale;
        private float _destWidth;
        private float _destHeight;
        private FrameLayout.LayoutParams _bannerLayoutParams;
        private MIntegralSDK _mAdSdk;
        private k _bannerHandle;
        /**
         * Both stay null until the first load success; the pair is handed to b() on the handle
         * before being replaced.
         */
        private FrameLayout _container;
        private Campaign _handledBannerInfo;
    }
}

/*
 * Exercises AdsManager inside the started app: banners placed and refreshed in the root layout,
 * and interstitials and rewarded videos loaded, shown and closed. The engine events are recorded
 * in order by AdsTestBase. Time is driven with idle and idleFor on the main looper, and waits are
 * split as 29 then 1 or 59 then 1 so that the 10, 30 and 60 second rules are checked to the exact
 * second. Fill is given per unit through network().setCampaigns, and the ad on screen is closed or
 * clicked through FullScreenAd's static helpers.
 */
package com.galridex.gameengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galridex.secretlovetaptap.SmartApplication;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.FullScreenAd;
import com.mintegral.msdk.out.h;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

public class AdsManagerTest extends AdsTestBase {
    private AdsManager ads;

    @Before
    public void takeManager() {
        // JUnit runs AdsTestBase's @Before first, and it nulls the manager's static instance, so
        // each test gets a fresh manager here.
        ads = AdsManager.getInstance();
    }

    /**
     * Starts the app, inits the manager and adds banner 1 at game point (400, 80) in a 640 x 960
     * game space on a 1080 x 1920 screen. It returns that banner's frame, which is the root
     * layout's first child.
     */
    private FrameLayout startedWithBanner(String unitId, float destWidth, float destHeight) {
        startActivity();
        ads.init("app", "key");
        ads.addBanner(1, unitId, 400, 80, destWidth, destHeight, 640, 960, 1080, 1920);
        idle();
        FrameLayout rootLayout = SmartApplication.getInstance().getRootLayout();
        return (FrameLayout) rootLayout.getChildAt(0);
    }

    /**
     * Walks from the frame to its container, then to that child's first child, then to that
     * child's first child: the row whose children are icon, title and text. It gives null while
     * the frame holds no loaded ad.
     */
    private static ViewGroup bannerViews(FrameLayout banner) {
        View container = banner.getChildAt(0);
        return container == null ? null : (ViewGroup) ((ViewGroup) ((ViewGroup) container).getChildAt(0)).getChildAt(0);
    }

    // Job 1: the SDK is set up with the id and key on the UI thread
    @Test
    public void initSetsTheSdkUpWithIdAndKey() {
        startActivity();
        // No idle() runs before the asserts, so the SDK is expected to be set up within the init
        // call itself.
        ads.init("app-1", "key-1");
        assertEquals("app-1", network().getAppId());
        assertEquals("key-1", network().getAppKey());
    }

    @Test
    public void withoutCurrentActivityInitSetsNothingUpAndEveryCallStaysNoOp() {
        // init runs before any activity is resumed, so there is no current activity.
        ads.init("app", "key");
        assertNull(network().getAppId());
        // Starting an activity afterwards does not help: every later call is expected to add no
        // view, mark nothing ready and send no event.
        startActivity();
        network().setCampaigns("unit", new Campaign("T", "D", "", "B"));
        ads.addBanner(1, "unit", 400, 80, 320, 50, 640, 960, 1080, 1920);
        ads.loadInterstitial("unit", "unit", true);
        ads.loadRewardedVideo("unit");
        idle();
        assertEquals(0, SmartApplication.getInstance().getRootLayout().getChildCount());
        assertFalse(ads.isInterstitialReady());
        assertFalse(ads.isRewardedVideoReady());
        assertTrue(events.isEmpty());
    }

    // Job 2: a hidden banner at the mapped place, its campaign laid out, shown and hidden
    @Test
    public void bannerIsPlacedHiddenWithItsCampaignThenShownAndHidden() throws Exception {
        network().setCampaigns("banner", new Campaign("Title A", "Text A", iconUrl("icon.png"), "Install"));
        FrameLayout banner = startedWithBanner("banner", 320, 50);

        assertEquals(View.INVISIBLE, banner.getVisibility());
        // scale 320 * 2 / 640 * 1080 / 320 = 3.375: 1080 x 168 px, centred on the game's point
        assertEquals(1080, banner.getLayoutParams().width);
        assertEquals(168, banner.getLayoutParams().height);
        // For x, 400 / 640 * 1080 = 675, and taking away half of the 1080 width gives 135.
        assertEquals(400f / 640 * 1080 - 540, banner.getX(), 0.01f);
        // y counts up from the bottom. 80 game units are 160 px, so the centre is at 1920 - 160 =
        // 1760 and the top at 1760 - 84 = 1676.
        assertEquals(1920 - 84 - 160f, banner.getY(), 0.01f);
        assertEquals(Arrays.asList("Title A", "Text A", "Install"), texts(banner));
        ImageView icon = (ImageView) bannerViews(banner).getChildAt(0);
        // The icon comes from the local server by a background load, so the test polls until it is
        // set. Its width of 7 matches the served PNG.
        waitFor(() -> icon.getDrawable() != null);
        assertEquals(7, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

        ads.showBanner(1);
        assertEquals(View.VISIBLE, banner.getVisibility());
        ads.hideBanner(1);
        assertEquals(View.INVISIBLE, banner.getVisibility());
    }

    @Test
    public void only320By50GetsTheCompactRowAndOtherSizesTheTallLayout() {
        network().setCampaigns("banner", new Campaign("Title", "Text", "", "Go"));
        ViewGroup compact = bannerViews(startedWithBanner("banner", 320, 50));
        // The second banner, 300 x 250, becomes the root layout's second child.
        ads.addBanner(2, "banner", 400, 80, 300, 250, 640, 960, 1080, 1920);
        idle();
        ViewGroup tall = bannerViews((FrameLayout) SmartApplication.getInstance().getRootLayout().getChildAt(1));

        // The title and text line limits are 1 and 3 in the compact row, and 2 and 6 in the tall
        // layout.
        assertEquals(1, ((TextView) compact.getChildAt(1)).getMaxLines());
        assertEquals(3, ((TextView) compact.getChildAt(2)).getMaxLines());
        assertEquals(2, ((TextView) tall.getChildAt(1)).getMaxLines());
        assertEquals(6, ((TextView) tall.getChildAt(2)).getMaxLines());
    }

    @Test
    public void visibleBannerRefreshesEvery60SecondsAndHiddenOneKeepsItsAd() {
        network().setCampaigns("banner", new Campaign("Old", "", "", ""));
        FrameLayout banner = startedWithBanner("banner", 320, 50);
        View first = banner.getChildAt(0);
        network().setCampaigns("banner", new Campaign("New", "", "", ""));
        // The banner is still hidden, and two minutes pass without the new campaign replacing the
        // first ad view.
        idleFor(120);
        assertSame(first, banner.getChildAt(0));

        ads.showBanner(1);
        // From here the banner is visible. At 59 s the old ad remains; at 60 s it is replaced
        // rather than stacked, leaving one child that shows New.
        idleFor(59);
        assertSame(first, banner.getChildAt(0));
        idleFor(1);
        assertNotSame(first, banner.getChildAt(0));
        assertEquals(1, banner.getChildCount());
        assertEquals("New", texts(banner).get(0));
    }

    @Test
    public void failedBannerLoadRetriesAfter30SecondsOnlyWhileVisible() {
        // There is no fill when the banner is added, so its first load fails and the frame has no
        // ad row.
        FrameLayout banner = startedWithBanner("banner", 320, 50);
        network().setCampaigns("banner", new Campaign("Ad", "", "", ""));
        // Fill arrives, but two minutes while hidden bring no retry.
        idleFor(120);
        assertNull(bannerViews(banner));

        // The fill is emptied again before the show. After the fill returns at 60 s, no retry
        // loads it before 89 s; the retry at 90 s does.
        network().setCampaigns("banner");
        ads.showBanner(1);
        idleFor(60);
        network().setCampaigns("banner", new Campaign("Ad", "", "", ""));
        idleFor(29);
        assertNull(bannerViews(banner));
        idleFor(1);
        assertEquals("Ad", texts(banner).get(0));
    }

    // Job 3: ready when a show was requested at load, started, reward as the show asked, closed,
    // and ready again from the reload
    @Test
    public void interstitialIsReadyShownAndClosed() {
        network().setCampaigns("video", new Campaign("V", "", "", ""));
        network().setCampaigns("plain", new Campaign("P", "", "", ""));
        startActivity();
        ads.init("app", "key");
        // Both units are filled and a show is asked for at load, so ready events are sent, and two
        // of them arrive before the show.
        ads.loadInterstitial("video", "plain", true);
        idle();
        assertTrue(ads.isInterstitialReady());

        ads.showInterstitial(true);
        idle();
        // Closing the ad watched to the end gives reward and then closed. The reload after the
        // close sends one more ready.
        FullScreenAd.closeOnScreen(true);
        idle();
        assertEquals(Arrays.asList("onAdsInterstitialReady", "onAdsInterstitialReady",
                "onAdsInterstitialStarted", "onAdsInterstitialReward", "onAdsInterstitialClosed",
                "onAdsInterstitialReady"), events);
    }

    @Test
    public void videoInterstitialIsPreferredAndWhenNeitherIsReadyBothReload() {
        startActivity();
        ads.init("app", "key");
        // With no fill both loads fail, and because false was passed, no ready event is expected
        // here or in the next two tests.
        ads.loadInterstitial("video", "plain", false);
        idle();
        assertFalse(ads.isInterstitialReady());

        network().setCampaigns("video", new Campaign("V", "", "", ""));
        network().setCampaigns("plain", new Campaign("P", "", "", ""));
        // Neither ad is ready, so this show displays nothing, but it starts both loads, which now
        // find fill.
        ads.showInterstitial(false);
        idle();
        assertNull(FullScreenAd.getOnScreen());
        assertTrue(ads.isInterstitialReady());

        ads.showInterstitial(false);
        idle();
        // The video unit is preferred, so a com.mintegral.msdk.d.b.b comes on screen first; the
        // following show expects an h instead.
        assertTrue(FullScreenAd.getOnScreen() instanceof com.mintegral.msdk.d.b.b);
        ads.showInterstitial(false);
        idle();
        assertTrue(FullScreenAd.getOnScreen() instanceof h);
    }

    @Test
    public void failedVideoInterstitialShowFallsBackToThePlainOne() {
        network().setCampaigns("video", new Campaign("V", "", "", ""));
        network().setCampaigns("plain", new Campaign("P", "", "", ""));
        startActivity();
        ads.init("app", "key");
        ads.loadInterstitial("video", "plain", false);
        idle();
        // The video unit is emptied after it loaded, so its show fails and the plain one is shown.
        // Only one started event is sent for the pair.
        network().setCampaigns("video");
        ads.showInterstitial(false);
        idle();
        assertTrue(FullScreenAd.getOnScreen() instanceof h);
        assertEquals(Arrays.asList("onAdsInterstitialStarted"), events);
    }

    @Test
    public void interstitialShowWithin10SecondsOfCloseIsDropped() {
        network().setCampaigns("plain", new Campaign("P", "", "", ""));
        startActivity();
        ads.init("app", "key");
        ads.loadInterstitial("video", "plain", false);
        idle();
        ads.showInterstitial(false);
        idle();
        FullScreenAd.closeOnScreen(false);
        idle();
        // A show 9 s after a close is dropped, not postponed. Nothing comes on screen, and the
        // events gain only one more started, from the show at 10 s.
        ads.showInterstitial(false);
        idleFor(9);
        assertNull(FullScreenAd.getOnScreen());

        idleFor(1);
        ads.showInterstitial(false);
        idle();
        assertTrue(FullScreenAd.getOnScreen() instanceof h);
        assertEquals(Arrays.asList("onAdsInterstitialStarted", "onAdsInterstitialClosed",
                "onAdsInterstitialStarted"), events);
    }

    @Test
    public void failedInterstitialLoadRetriesAfter30Seconds() {
        startActivity();
        ads.init("app", "key");
        // A null plain unit is passed. Exactly one ready event is expected, from the retry 30 s
        // after the failed load and not at 29 s.
        ads.loadInterstitial("video", null, true);
        idle();
        network().setCampaigns("video", new Campaign("V", "", "", ""));
        idleFor(29);
        assertFalse(ads.isInterstitialReady());
        idleFor(1);
        assertTrue(ads.isInterstitialReady());
        assertEquals(Arrays.asList("onAdsInterstitialReady"), events);
    }

    // Job 4: ready, started, reward, closed, then the next load
    @Test
    public void rewardedVideoWatchedToTheEndPaysBeforeClosed() {
        network().setCampaigns("reward", new Campaign("R", "", "", ""));
        startActivity();
        ads.init("app", "key");
        ads.loadRewardedVideo("reward");
        idle();
        assertTrue(ads.isRewardedVideoReady());

        // Closing after watching to the end sends reward before closed, and then the reload sends
        // ready.
        ads.showRewardedVideo();
        idle();
        FullScreenAd.closeOnScreen(true);
        idle();
        assertEquals(Arrays.asList("onAdsVideoReady", "onAdsVideoStarted", "onAdsVideoReward",
                "onAdsVideoClosed", "onAdsVideoReady"), events);
    }

    @Test
    public void rewardedVideoPaysAfterAClickOnlyForThatDisplay() {
        network().setCampaigns("reward", new Campaign("R", "", "", ""));
        startActivity();
        ads.init("app", "key");
        ads.loadRewardedVideo("reward");
        idle();
        ads.showRewardedVideo();
        idle();
        // A click during the first display earns the reward even though that display is closed
        // unfinished. The second display, closed unfinished without a click, gets none, so the
        // click does not carry over.
        FullScreenAd.clickOnScreen();
        FullScreenAd.closeOnScreen(false);
        idle();
        ads.showRewardedVideo();
        idle();
        FullScreenAd.closeOnScreen(false);
        idle();
        assertEquals(Arrays.asList("onAdsVideoReady", "onAdsVideoStarted", "onAdsVideoReward",
                "onAdsVideoClosed", "onAdsVideoReady", "onAdsVideoStarted", "onAdsVideoClosed",
                "onAdsVideoReady"), events);
    }

    @Test
    public void rewardedVideoNotReadyFailsAndItsFailedLoadRetriesAfter30Seconds() {
        startActivity();
        ads.init("app", "key");
        ads.loadRewardedVideo("reward");
        idle();
        // Showing with nothing loaded sends a failed event. The fill given afterwards is found by
        // the retry 30 s after the failed load.
        ads.showRewardedVideo();
        network().setCampaigns("reward", new Campaign("R", "", "", ""));
        idleFor(29);
        assertFalse(ads.isRewardedVideoReady());
        idleFor(1);
        assertTrue(ads.isRewardedVideoReady());
        assertEquals(Arrays.asList("onAdsVideoFailed", "onAdsVideoReady"), events);
    }
}

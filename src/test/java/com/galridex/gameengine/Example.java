/*
 * Runs the whole ad flow once and prints it, with no assertions. It adds two AdsManager banners,
 * 320 x 50 and 300 x 250, shows both and hides the second again. It then loads, shows and closes
 * an interstitial unfinished, watches a rewarded video to the end, and makes three smart-banner
 * frames, showing and moving the first. The printed events come from the listener set at the
 * start, which replaces the list recorder that AdsTestBase installs.
 */
package com.galridex.gameengine;

import android.view.View;
import android.widget.FrameLayout;

import com.galridex.secretlovetaptap.MainActivity;
import com.galridex.secretlovetaptap.SmartApplication;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.FullScreenAd;

import org.junit.Test;

// The engine's part, for trying the app (README): starts the app from its manifest as Android
// does, gives the stand-in ad network a few campaigns, makes the engine's calls and prints the
// events it hears and what the banners show. Left out of the plain test run.
public class Example extends AdsTestBase {

    @Test
    public void run() {
        CommonFunction.setAdsListener(event -> System.out.println("event: " + event));
        network().setCampaigns("banner-unit", new Campaign("Star Puzzle", "Match three stars", "", "Play"));
        network().setCampaigns("video-unit", new Campaign("Video ad", "", "", ""));
        network().setCampaigns("interstitial-unit", new Campaign("Interstitial ad", "", "", ""));
        network().setCampaigns("reward-unit", new Campaign("Rewarded ad", "", "", ""));
        network().setCampaigns("smart-unit", new Campaign("Racer", "Fast cars", "", "Get"),
                new Campaign("Chef", "Cook and serve", "", "Open"), new Campaign("Golf", "Mini golf", "", "Try"));
        MainActivity activity = startActivity();
        FrameLayout rootLayout = SmartApplication.getInstance().getRootLayout();

        AdsManager ads = AdsManager.getInstance();
        ads.init("example-app", "example-key");
        // Game x 320 is the middle of the 640-wide space, so this banner spans the full 1080 px
        // from x 0. Its top is at 1920 - 160 - 84 = 1676.
        ads.addBanner(1, "banner-unit", 320, 80, 320, 50, 640, 960, 1080, 1920);
        // A 300 x 250 banner gets the tall layout, with a two-line title and six-line text, as the
        // AdsManager tests expect.
        ads.addBanner(2, "banner-unit", 320, 600, 300, 250, 640, 960, 1080, 1920);
        idle();
        ads.showBanner(1);
        ads.showBanner(2);
        print("banner 320 x 50", rootLayout.getChildAt(0));
        print("banner 300 x 250", rootLayout.getChildAt(1));
        ads.hideBanner(2);
        print("banner 300 x 250 after hideBanner", rootLayout.getChildAt(1));

        ads.loadInterstitial("video-unit", "interstitial-unit", true);
        idle();
        ads.showInterstitial(true);
        idle();
        System.out.println("the user closes the interstitial");
        FullScreenAd.closeOnScreen(false);
        idle();

        ads.loadRewardedVideo("reward-unit");
        idle();
        ads.showRewardedVideo();
        idle();
        System.out.println("the user watches the rewarded video to the end and closes it");
        FullScreenAd.closeOnScreen(true);
        idle();

        BannerAdManager smartBanners = BannerAdManager.getInstance();
        // The smart frames become the root layout's children 2 to 4, after the two banners above.
        smartBanners.init(activity, rootLayout, "example-app", "example-key");
        smartBanners.createSmartBanner("example-app", "example-key", "smart-unit", 3, 1, 0, 320, 50,
                640, 960, 1080, 1920);
        idle();
        smartBanners.showBanner(0);
        // Frame 0 moves from 1752 to 876, while frames 1 and 2 stay hidden at 876 and 584.
        smartBanners.setBannerOffset(0, 480);
        for (int i = 0; i < 3; i++)
            print("smart banner frame " + i, rootLayout.getChildAt(2 + i));
    }

    private static void print(String name, View banner) {
        System.out.println(name + ": " + (banner.getVisibility() == View.VISIBLE ? "visible" : "hidden")
                + " at (" + banner.getX() + ", " + banner.getY() + "), " + banner.getLayoutParams().width
                + " x " + banner.getLayoutParams().height + " px, shows " + texts(banner));
    }
}

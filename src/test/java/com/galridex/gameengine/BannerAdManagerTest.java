/*
 * Tests BannerAdManager's smart banners. A helper fills the unit, starts the app, inits the
 * manager with the activity and root layout, and creates three frames for a 320 x 50 banner in a
 * 640 x 960 game space on the given screen. The first test checks set-up, preload, frame layout,
 * icon load, show, move and hide on a portrait screen. The second checks the height-based scale on
 * a landscape screen and that frames beyond the campaigns stay empty.
 */
package com.galridex.gameengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galridex.secretlovetaptap.MainActivity;
import com.galridex.secretlovetaptap.SmartApplication;
import com.mintegral.msdk.out.Campaign;

import org.junit.Test;

import java.util.Arrays;

public class BannerAdManagerTest extends AdsTestBase {

    private FrameLayout smartBanner(float screenWidth, float screenHeight, Campaign... campaigns) {
        network().setCampaigns("smart", campaigns);
        MainActivity activity = startActivity();
        FrameLayout rootLayout = SmartApplication.getInstance().getRootLayout();
        // Both init and createSmartBanner take the id and key, and the first test expects the SDK
        // to be set up with them.
        BannerAdManager.getInstance().init(activity, rootLayout, "app-2", "key-2");
        BannerAdManager.getInstance().createSmartBanner("app-2", "key-2", "smart", 3, 1, 0, 320, 50,
                640, 960, screenWidth, screenHeight);
        idle();
        return rootLayout;
    }

    /**
     * Walks from the frame to its first child, then to that child's first child: the row with the
     * icon at index 0 and the text column at index 1.
     */
    private static ViewGroup adRow(FrameLayout frame) {
        return (ViewGroup) ((ViewGroup) frame.getChildAt(0)).getChildAt(0);
    }

    // Job 5: hidden frames stacked and filled, the next batch preloaded, shown and moved
    @Test
    public void smartBannerStacksFilledFramesThenShowsAndMovesThem() throws Exception {
        FrameLayout rootLayout = smartBanner(1080, 1920, new Campaign("T0", "D0", iconUrl("icon.png"), "B0"),
                new Campaign("T1", "D1", "", "B1"), new Campaign("T2", "D2", "", "B2"),
                new Campaign("T3", "D3", "", "B3"));

        assertEquals("app-2", network().getAppId());
        assertEquals("key-2", network().getAppKey());
        assertEquals("smart", network().getPreloadRequest().get("unit_id"));
        assertEquals(3, rootLayout.getChildCount());
        for (int i = 0; i < 3; i++) {
            FrameLayout frame = (FrameLayout) rootLayout.getChildAt(i);
            assertEquals(View.INVISIBLE, frame.getVisibility());
            // scale 1080 * (320 * 2 / 640) / 320 = 3.375 gives 168 px; frame i at (1920 - 168) / (i + 1)
            assertEquals(168, frame.getLayoutParams().height);
            // Frame 0 sits at the bottom, at 1752; frame 1 is at 876 and frame 2 at 584.
            assertEquals(1752f / (i + 1), frame.getY(), 0.01f);
            assertEquals(Arrays.asList("T" + i, "D" + i, "B" + i), texts(frame));
        }
        FrameLayout first = (FrameLayout) rootLayout.getChildAt(0);
        assertEquals(1080 - 350, adRow(first).getChildAt(1).getLayoutParams().width);
        ImageView icon = (ImageView) adRow(first).getChildAt(0);
        waitFor(() -> icon.getDrawable() != null);
        assertNotNull(icon.getDrawable());

        BannerAdManager.getInstance().showBanner(0);
        // Offset 480 in the 960-high game space is 960 px from the top on this 1920 screen. The
        // 168-px frame is centred there, giving 876.
        BannerAdManager.getInstance().setBannerOffset(0, 480);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(-84 + 960f, first.getY(), 0.01f);
        BannerAdManager.getInstance().hideBanner(0);
        assertEquals(View.INVISIBLE, first.getVisibility());
    }

    @Test
    public void wideScreenScalesByHeightAndFramesBeyondTheCampaignsStayEmpty() {
        FrameLayout rootLayout = smartBanner(1920, 1080, new Campaign("T0", "D0", "", "B0"),
                new Campaign("T1", "D1", "", "B1"));

        // scale 1080 * (50 * 2 / 960) / 50 = 2.25 gives 112 px; the text column is 1920 - 500
        FrameLayout first = (FrameLayout) rootLayout.getChildAt(0);
        assertEquals(112, first.getLayoutParams().height);
        // Frame 0 rests on the bottom edge: 1080 - 112 = 968.
        assertEquals(1080 - 112f, first.getY(), 0.01f);
        assertEquals(1920 - 500, adRow(first).getChildAt(1).getLayoutParams().width);
        // There are two campaigns for three frames, so frame 1 holds one child and frame 2 none.
        assertEquals(1, ((FrameLayout) rootLayout.getChildAt(1)).getChildCount());
        assertEquals(0, ((FrameLayout) rootLayout.getChildAt(2)).getChildCount());
    }
}

// Stand-in for the Mintegral ad SDK (not the real SDK, which has no such class): the load and
// show flow that the stand-in's full-screen ads (h, i, d.b.b) share, and the user's part.
package com.mintegral.msdk.out;

import com.mintegral.msdk.MIntegralSDK;

public abstract class FullScreenAd {
    private static FullScreenAd onScreen;

    private final String unitId;
    private boolean loaded;

    protected FullScreenAd(String unitId) {
        this.unitId = unitId;
    }

    protected abstract void loadSucceeded(String unitId);

    protected abstract void loadFailed(String error);

    protected abstract void displayed();

    protected abstract void showFailed(String error);

    protected abstract void clicked(String unitId);

    protected abstract void closed(boolean watchedToEnd);

    protected void load() {
        final boolean filled = !g.a().getCampaigns(unitId).isEmpty();
        MIntegralSDK.later(new Runnable() {
            @Override
            public void run() {
                loaded = filled;
                if (filled)
                    loadSucceeded(unitId);
                else
                    loadFailed("no fill for unit " + unitId);
            }
        });
    }

    /** True once loaded and until shown. */
    protected boolean isLoaded() {
        return loaded;
    }

    protected void show() {
        final boolean shown = loaded && !g.a().getCampaigns(unitId).isEmpty();
        loaded = false;
        MIntegralSDK.later(new Runnable() {
            @Override
            public void run() {
                if (shown) {
                    onScreen = FullScreenAd.this;
                    displayed();
                } else
                    showFailed("no ad to show for unit " + unitId);
            }
        });
    }

    /** Stand-in only: the ad on screen, or null. */
    public static FullScreenAd getOnScreen() {
        return onScreen;
    }

    /** Stand-in only: the user clicks the ad on screen. */
    public static void clickOnScreen() {
        final FullScreenAd ad = onScreen;
        MIntegralSDK.later(new Runnable() {
            @Override
            public void run() {
                ad.clicked(ad.unitId);
            }
        });
    }

    /** Stand-in only: the user closes the ad on screen, watched to the end or not. */
    public static void closeOnScreen(final boolean watchedToEnd) {
        final FullScreenAd ad = onScreen;
        onScreen = null;
        MIntegralSDK.later(new Runnable() {
            @Override
            public void run() {
                ad.closed(watchedToEnd);
            }
        });
    }
}

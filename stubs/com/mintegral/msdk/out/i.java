// Stand-in for the Mintegral ad SDK (not the real SDK): the rewarded video handler.
package com.mintegral.msdk.out;

import android.content.Context;

public class i extends FullScreenAd {
    private o listener;
    private String rewardId;

    public i(Context context, String unitId) {
        super(unitId);
    }

    public void a(o listener) {
        this.listener = listener;
    }

    public void a() {
        load();
    }

    public boolean b() {
        return isLoaded();
    }

    public void a(String rewardId) {
        this.rewardId = rewardId;
        show();
    }

    @Override
    protected void loadSucceeded(String unitId) {
        listener.a(unitId);
        listener.b(unitId);
    }

    @Override
    protected void loadFailed(String error) {
        listener.c(error);
    }

    @Override
    protected void displayed() {
        listener.c();
    }

    @Override
    protected void showFailed(String error) {
        listener.d(error);
    }

    @Override
    protected void clicked(String unitId) {
        listener.e(unitId);
    }

    @Override
    protected void closed(boolean watchedToEnd) {
        listener.a(watchedToEnd, rewardId, watchedToEnd ? 1f : 0f);
    }
}

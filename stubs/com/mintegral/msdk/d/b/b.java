// Stand-in for the Mintegral ad SDK (not the real SDK): the interstitial video handler.
package com.mintegral.msdk.d.b;

import android.content.Context;

import com.mintegral.msdk.out.FullScreenAd;

public class b extends FullScreenAd {
    private a listener;

    public b(Context context, String unitId) {
        super(unitId);
    }

    public void a(a listener) {
        this.listener = listener;
    }

    public void a() {
        load();
    }

    public void b() {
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
        listener.b(watchedToEnd);
    }
}

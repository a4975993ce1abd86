// Stand-in for the Mintegral ad SDK (not the real SDK): the interstitial handler.
package com.mintegral.msdk.out;

import android.content.Context;

import java.util.Map;

public class h extends FullScreenAd {
    private e listener;

    public h(Context context, Map<String, Object> properties) {
        super((String) properties.get("unit_id"));
    }

    public void a(e listener) {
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
        listener.c();
    }

    @Override
    protected void loadFailed(String error) {
        listener.a(error);
    }

    @Override
    protected void displayed() {
        listener.d();
    }

    @Override
    protected void showFailed(String error) {
        listener.b(error);
    }

    @Override
    protected void clicked(String unitId) {
        listener.e();
    }

    @Override
    protected void closed(boolean watchedToEnd) {
        listener.f();
    }
}

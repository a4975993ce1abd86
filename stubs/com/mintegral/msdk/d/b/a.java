// Stand-in for the Mintegral ad SDK (not the real SDK): the interstitial video listener.
package com.mintegral.msdk.d.b;

public interface a {
    /** The campaign is loaded; b follows once the video is. */
    void a(String unitId);

    void b(String unitId);

    void c(String error);

    /** Shown. */
    void c();

    void d(String error);

    /** Clicked. */
    void e(String unitId);

    /** Closed, watched to the end or not. */
    void b(boolean completed);
}

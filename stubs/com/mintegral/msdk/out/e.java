// Stand-in for the Mintegral ad SDK (not the real SDK): the interstitial listener.
package com.mintegral.msdk.out;

public interface e {
    /** Loaded. */
    void c();

    void a(String error);

    /** Shown. */
    void d();

    void b(String error);

    /** Clicked. */
    void e();

    /** Closed. */
    void f();
}

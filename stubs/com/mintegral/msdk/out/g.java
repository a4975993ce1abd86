// Stand-in for the Mintegral ad SDK (not the real SDK): hands out the one SDK instance.
package com.mintegral.msdk.out;

import com.mintegral.msdk.MIntegralSDK;

public class g {
    private static MIntegralSDK instance;

    public static synchronized MIntegralSDK a() {
        if (instance == null)
            instance = new MIntegralSDK();
        return instance;
    }
}

// Stand-in for the Mintegral ad SDK (not the real SDK): keeps the set-up and preload requests and
// holds the ad network's fill, which the caller gives per unit id.
package com.mintegral.msdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mintegral.msdk.out.Campaign;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MIntegralSDK {
    private String appId;
    private String appKey;
    private Map<String, Object> preloadRequest;
    private final Map<String, List<Campaign>> fill = new HashMap<>();

    public Map<String, String> a(String appId, String appKey) {
        Map<String, String> config = new HashMap<>();
        config.put("appId", appId);
        config.put("appKey", appKey);
        return config;
    }

    /** Sets the SDK up with the id and key of a config made by a(appId, appKey). */
    public void a(Map<String, String> config, Context context) {
        appId = config.get("appId");
        appKey = config.get("appKey");
    }

    /** A preload request is kept, with no other effect. */
    public void a(Map<String, Object> preloadRequest) {
        this.preloadRequest = preloadRequest;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public Map<String, Object> getPreloadRequest() {
        return preloadRequest;
    }

    /** Stand-in only: the campaigns the network fills this unit with; none means loads fail. */
    public void setCampaigns(String unitId, Campaign... campaigns) {
        fill.put(unitId, new ArrayList<>(Arrays.asList(campaigns)));
    }

    public List<Campaign> getCampaigns(String unitId) {
        List<Campaign> campaigns = fill.get(unitId);
        return campaigns == null ? new ArrayList<Campaign>() : campaigns;
    }

    /** Callbacks arrive later on the main thread, as from the real SDK. */
    public static void later(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}

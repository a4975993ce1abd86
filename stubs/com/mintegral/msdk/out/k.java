// Stand-in for the Mintegral ad SDK (not the real SDK): the native ad handler. A load delivers up
// to the template's ad count of the unit's campaigns; a view registered with a campaign reports
// its clicks.
package com.mintegral.msdk.out;

import android.content.Context;
import android.view.View;

import com.mintegral.msdk.MIntegralSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class k {
    private final String unitId;
    private l.c template = new l.c(0, 1);
    private l.a listener;

    public k(Map<String, Object> properties, Context context) {
        unitId = (String) properties.get("unit_id");
    }

    public static Map<String, Object> a(String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("unit_id", unitId);
        return properties;
    }

    /** The templates as the SDK's preload request carries them. */
    public static String a(List<l.c> templates) {
        StringBuilder json = new StringBuilder("[");
        for (l.c template : templates) {
            if (json.length() > 1)
                json.append(',');
            json.append("{\"id\":").append(template.id).append(",\"ad_num\":").append(template.adNum).append('}');
        }
        return json.append(']').toString();
    }

    public void a(l.c template) {
        this.template = template;
    }

    public void a(l.a listener) {
        this.listener = listener;
    }

    public void b() {
        final List<Campaign> fill = g.a().getCampaigns(unitId);
        final List<Campaign> campaigns = new ArrayList<>(fill.subList(0, Math.min(template.adNum, fill.size())));
        MIntegralSDK.later(new Runnable() {
            @Override
            public void run() {
                if (campaigns.isEmpty())
                    listener.a("no fill for unit " + unitId);
                else
                    listener.a(campaigns, template.id);
            }
        });
    }

    public void a(View view, final Campaign campaign) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.a(campaign);
            }
        });
    }

    public void b(View view, Campaign campaign) {
        view.setOnClickListener(null);
    }
}

// Stand-in for the Mintegral ad SDK (not the real SDK): one ad campaign's texts and icon.
package com.mintegral.msdk.out;

public class Campaign {
    private final String title;
    private final String description;
    private final String iconUrl;
    private final String buttonText;

    public Campaign(String title, String description, String iconUrl, String buttonText) {
        this.title = title;
        this.description = description;
        this.iconUrl = iconUrl;
        this.buttonText = buttonText;
    }

    public String aO() {
        return title;
    }

    public String aP() {
        return description;
    }

    public String aQ() {
        return iconUrl;
    }

    public String aL() {
        return buttonText;
    }
}

/*
 * Makes an empty frame layout the whole screen and hands it to the application object, where ad
 * code reaches it through getRootLayout.
 */
package com.galridex.secretlovetaptap;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

// The launcher activity: its content is the game's root layout, which the banners are added to
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout rootLayout = new FrameLayout(this);
        setContentView(rootLayout);
        ((SmartApplication) getApplication()).rootLayout = rootLayout;
    }
}

/*
 * Base class for the ad tests. The Robolectric runner loads the app's manifest, so
 * SmartApplication and MainActivity start as on a device. Before every test it nulls the listed
 * static fields by reflection, points the engine listener at the events list, and starts a local
 * HTTP server on a free port that serves a 7 x 5 PNG at /icon.png; after every test the server
 * stops. The helpers start the activity, reach the SDK object, and run the paused main looper
 * either without moving the clock or forward by whole seconds.
 */
package com.galridex.gameengine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galridex.secretlovetaptap.MainActivity;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.FullScreenAd;
import com.mintegral.msdk.out.g;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

// Starts the app from its manifest as Android does, hears the engine's events, serves a 7 x 5 icon
@RunWith(RobolectricTestRunner.class)
public abstract class AdsTestBase {
    /**
     * Holds the engine events in arrival order. Tests compare the whole list, so one extra or
     * missing event fails them.
     */
    protected final List<String> events = new ArrayList<>();
    protected HttpServer iconServer;

    @Before
    public void resetEngineSide() throws Exception {
        // Robolectric keeps static fields between tests: start each with new singletons and no ad on screen
        Object[][] statics = {{AdsManager.class, "instance"}, {BannerAdManager.class, "instance"},
                {g.class, "instance"}, {FullScreenAd.class, "onScreen"}};
        for (Object[] owner : statics) {
            Field field = ((Class<?>) owner[0]).getDeclaredField((String) owner[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // This replaces any listener left by an earlier test or by Example, because the listener
        // field is static.
        CommonFunction.setAdsListener(events::add);

        BufferedImage image = new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Port 0 lets the system pick a free port, and iconUrl reads the real one back. Any other
        // path, such as /missing.png, gets the server's 404.
        iconServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        iconServer.createContext("/icon.png", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(png.toByteArray());
            }
        });
        iconServer.start();
    }

    @After
    public void stopIconServer() {
        iconServer.stop(0);
    }

    protected String iconUrl(String name) {
        return "http://127.0.0.1:" + iconServer.getAddress().getPort() + "/" + name;
    }

    protected static MainActivity startActivity() {
        // setup() runs create, start, resume and visible, so the application records this activity
        // as current and MainActivity stores the root layout.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected static MIntegralSDK network() {
        return g.a();
    }

    protected static void idle() {
        // Runs every task already due on the main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(int seconds) {
        // Moves the looper clock forward and runs the tasks that fall due, so delays of 30 or 60 s
        // take no real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the main looper until the condition holds, as a background image load finishes. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Runs at most 500 rounds of about 10 ms each, roughly 5 s. When time runs out it returns
        // quietly, leaving the caller's next assertion to fail.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            idle();
            Thread.sleep(10);
        }
    }

    /** The texts that the view and its children show, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }
}

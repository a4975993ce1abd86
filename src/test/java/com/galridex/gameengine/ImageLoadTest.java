/*
 * Loads the served icon and a missing path with both BitmapLoadTask and DrawableLoadTask. Each
 * callback asserts that it runs on the main looper, and waitFor keeps that looper turning while
 * the background load finishes.
 */
package com.galridex.gameengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

// Job 6: the image at a URL, or null when it cannot be had, handed to the UI thread
public class ImageLoadTest extends AdsTestBase {

    @Test
    public void bitmapLoadTaskHandsTheImageOrNullToTheUiThread() throws Exception {
        List<Bitmap> bitmaps = new ArrayList<>();
        BitmapLoadTask.BitmapListener listener = bitmap -> {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            bitmaps.add(bitmap);
        };
        new BitmapLoadTask(listener).execute(iconUrl("icon.png"));
        // Each load is awaited before the next starts, so index 0 is the 7 x 5 icon and index 1 is
        // the null from the 404 path.
        waitFor(() -> bitmaps.size() == 1);
        new BitmapLoadTask(listener).execute(iconUrl("missing.png"));
        waitFor(() -> bitmaps.size() == 2);

        assertEquals(7, bitmaps.get(0).getWidth());
        assertEquals(5, bitmaps.get(0).getHeight());
        assertNull(bitmaps.get(1));
    }

    @Test
    public void drawableLoadTaskHandsTheImageOrNullToTheUiThread() throws Exception {
        List<Drawable> drawables = new ArrayList<>();
        for (String name : new String[]{"icon.png", "missing.png"}) {
            // Takes the count before this load; the wait ends once the callback adds one, which
            // keeps the results in loop order.
            int loaded = drawables.size();
            new DrawableLoadTask(iconUrl(name)) {
                @Override
                public void onDrawableLoaded(Drawable d) {
                    assertSame(Looper.getMainLooper(), Looper.myLooper());
                    drawables.add(d);
                }
            }.execute();
            waitFor(() -> drawables.size() > loaded);
        }

        assertEquals(2, drawables.size());
        assertEquals(7, ((BitmapDrawable) drawables.get(0)).getBitmap().getWidth());
        assertNull(drawables.get(1));
    }
}

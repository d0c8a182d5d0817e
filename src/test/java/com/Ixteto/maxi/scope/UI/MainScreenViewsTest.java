package com.Ixteto.maxi.scope.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.Ixteto.maxi.scope.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Rules of the main screen's own views that the activity and Coordinates rely on.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenViewsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        boolean taken = view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (taken) {
            view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        return taken;
    }

    /** The page bar shows the visible time window and the trigger at their share of all the data. */
    @Test
    public void pageBarMapsTimeToPosition() {
        ScopePageProgressBar bar = new ScopePageProgressBar(activity);
        layout(bar, 400, 10);
        bar.setPagePosition(250, 500, 1000, 750);
        bar.setVisibility(false);
        assertEquals(View.VISIBLE, bar.getVisibility());
        Bitmap bitmap = draw(bar);
        int window = activity.getResources().getColor(R.color.blue_780);
        int trigger = activity.getResources().getColor(R.color.channel_A_color);
        assertEquals(window, bitmap.getPixel(150, 5));
        assertNotEquals(window, bitmap.getPixel(90, 5));
        assertNotEquals(window, bitmap.getPixel(210, 5));
        assertEquals(trigger, bitmap.getPixel(300, 5));

        bar.setTriggerPagePosition(1000, -1);
        assertNotEquals(trigger, draw(bar).getPixel(300, 5));
        bar.setVisibility(true);
        assertEquals(View.GONE, bar.getVisibility());
    }

    /** The ruler's time cursors stay unset until a decode graph is selected and tapped. */
    @Test
    public void rulerPlacesTimeCursorsOnlyOnASelectedDecodeGraph() {
        YRodmanView ruler = new YRodmanView(activity);
        layout(ruler, 500, 300);
        ruler.setMaxMinTime(1000, 0, true);
        assertFalse(tap(ruler, 100, 150));
        assertEquals(Long.MAX_VALUE, ruler.getFirstTime());

        ruler.setSelected(true);
        assertTrue(tap(ruler, 100, 150));
        assertTrue(tap(ruler, 400, 150));
        assertEquals(200, ruler.getFirstTime());
        assertEquals(800, ruler.getSecondTime());

        // A new time range (timebase change) clears them.
        ruler.setMaxMinTime(2000, 0, true);
        assertEquals(Long.MAX_VALUE, ruler.getSecondTime());
    }

    /** The Y strip puts 0 V where the grid shows it, e.g. at the bottom line in DC mode 0..max. */
    @Test
    public void yStripFindsZeroVolt() {
        YCoordinate strip = new YCoordinate(activity);
        layout(strip, 60, 201);
        strip.setMinMaxMidValue(5, -5, null, "A", true);
        assertEquals(100.5f, strip.getZeroY(), 0.01f);
        strip.setMinMaxMidValue(10, 0, null, "A", true);
        assertEquals(201f, strip.getZeroY(), 0.01f);
    }
}

package com.Ixteto.maxi.scope.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.graph.logic.GraphCoordInfo;
import com.Ixteto.maxi.scope.activity.MainScreen;
import com.Ixteto.maxi.scope.activity.ScopeManagerActivity;
import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.data.TriggerConfig;
import com.Ixteto.maxi.scope.util.ScopeConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Rules of the main screen's own views that the activity and Coordinates rely on.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenViewsTest {
    private Activity activity;
    /**
     * Set only by the case that launches the main screen; closeScope reads it.
     */
    private ScopeManagerActivity main;

    @Before
    public void setUp() {
        // A bare activity, used only as the context for views built directly.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Stops and closes the scope a case started through the main screen. */
    @After
    public void closeScope() throws Exception {
        // Only a case that started the scope leaves it running; a second click on start stops it,
        // then it gets 500 ms to settle.
        if (main != null && main.isRunningStatus()) {
            main.findViewById(R.id.button_start).performClick();
            MainScreen.run(500);
        }
        // The manager can be null for cases that never created it.
        if (ScopeManager.getInstance() != null) {
            ScopeManager.getInstance().closeScope();
        }
    }

    private static void layout(View view, int width, int height) {
        // EXACTLY forces the given size, so the pixel positions in the asserts are fixed.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static Bitmap draw(View view) {
        // Needs layout first, because createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // UP is sent only when the view took DOWN, as the framework does; the return value tells
        // whether the view accepts touches.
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
        // With 1000 units over 400 px, the window 250..500 covers x 100..200 and the trigger at
        // 750 sits at x 300.
        bar.setPagePosition(250, 500, 1000, 750);
        // The flag works the other way round: false shows the bar and true hides it (GONE).
        bar.setVisibility(false);
        assertEquals(View.VISIBLE, bar.getVisibility());
        Bitmap bitmap = draw(bar);
        int window = activity.getResources().getColor(R.color.blue_780);
        int trigger = activity.getResources().getColor(R.color.channel_A_color);
        // y 5 is the middle row of the 10 px bar.
        assertEquals(window, bitmap.getPixel(150, 5));
        assertNotEquals(window, bitmap.getPixel(90, 5));
        assertNotEquals(window, bitmap.getPixel(210, 5));
        assertEquals(trigger, bitmap.getPixel(300, 5));

        // A trigger position of -1 removes the trigger mark.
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
        // 0..1000 over 500 px: x 100 maps to 200 and x 400 to 800.
        ruler.setMaxMinTime(1000, 0, true);
        // While not selected, the ruler refuses the touch, and Long.MAX_VALUE marks the cursor as
        // unset.
        assertFalse(tap(ruler, 100, 150));
        assertEquals(Long.MAX_VALUE, ruler.getFirstTime());

        ruler.setSelected(true);
        // The first tap sets the first cursor and the second tap sets the second.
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
        // getZeroY is height × max / (max − min): 201 × 5 / 10 = 100.5, and 201 × 10 / 10 = 201,
        // the bottom line.
        layout(strip, 60, 201);
        strip.setMinMaxMidValue(5, -5, null, "A", true);
        assertEquals(100.5f, strip.getZeroY(), 0.01f);
        strip.setMinMaxMidValue(10, 0, null, "A", true);
        assertEquals(201f, strip.getZeroY(), 0.01f);
    }

    /** A vertical pinch of the Y axis keeps the value under the upper finger where it was. */
    @Test
    public void yAxisPinchKeepsValueUnderFinger() {
        // 1 V at the top, -1 V at the bottom, over 400 px: 0.005 V per pixel.
        GraphCoordInfo axis = new GraphCoordInfo(ScopeConstant.GraphType.GRAPH_ID_CHANNEL_A, 1, -1, 400);
        axis.startZoomVerticalGraph(100, 300);                          // 0.5 V under the upper finger
        axis.zoomVerticalGraph(100, 300, 50, 350);                      // fingers spread: the 2 V span becomes 4/3 V
        float span = axis.getMaxShowCoorY() - axis.getMinShowCoorY();
        // The finger gap grows from 200 to 300 px, so the 2 V span shrinks by 200/300.
        assertEquals(4 / 3f, span, 1e-4f);
        // The upper finger is now at y 50, and the value there is still 0.5 V.
        assertEquals(0.5f, axis.getMaxShowCoorY() - span * 50 / 400, 1e-4f);
    }

    /** Dragging the Y axis down until its top is negative snaps the top to the nearest 0.2 V division. */
    @Test
    public void yAxisDragToNegativeTopSnapsToNearestDivision() {
        GraphCoordInfo axis = new GraphCoordInfo(ScopeConstant.GraphType.GRAPH_ID_CHANNEL_A, 1, -1, 400);
        axis.moveBaseCoorY(-238);                                       // top to -0.19 V
        // 238 px × 0.005 V/px = 1.19 V down. -0.19 rounds to the nearest 0.2 V step, -0.2, and the
        // 2 V span stays, so the bottom is -2.2.
        assertEquals(-0.2f, axis.getMaxShowCoorY(), 1e-4f);
        assertEquals(-2.2f, axis.getMinShowCoorY(), 1e-4f);
    }

    /** A touch right on the drawn top line of a rising-edge advanced trigger moves that line (the hysteresis), not the whole marker. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void triggerTopLineTakesATouchOnIt() throws Exception {
        main = MainScreen.launch(null).get();
        // Gives startup 3000 ms before the first click.
        MainScreen.run(3000);
        main.findViewById(R.id.button_start).performClick();
        MainScreen.run(1000);
        main.findViewById(R.id.scope_bottom_level).performClick();      // trigger on
        MainScreen.run(300);
        main.findViewById(R.id.scope_trigger_mode).performClick();
        MainScreen.run(300);
        ((ListView) main.findViewById(R.id.left_listview)).performItemClick(null, 1, 1);   // advanced edge
        ((LinearLayout) main.findViewById(R.id.trigger_content_left)).getChildAt(2)
                .findViewById(R.id.pupo_button_pupo).performClick();
        ((AbsListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popu_listview)).performItemClick(null, 1, 1);           // rising
        ((EditText) ((LinearLayout) main.findViewById(R.id.trigger_content_right)).getChildAt(0)
                .findViewById(R.id.pupo_button_pupo)).setText("0.5");
        // OK applies the edits above; the level typed as 0.5 is what the threshold assert checks.
        main.findViewById(R.id.trigger_ok).performClick();
        MainScreen.run(500);

        View line = main.findViewById(R.id.drag_scale_view);
        Bitmap bitmap = draw(line);
        int x = line.getWidth() / 2 - 20;                               // on the top line, left of the icon
        int y = 0;
        // Scans down for the first red pixel, the top edge of the top line; if nothing is red,
        // getPixel throws once y passes the height.
        while (bitmap.getPixel(x, y) != Color.RED) {
            y++;
        }
        y += 2;                                                         // the centre of its 4 px stroke, where it is drawn
        long t = SystemClock.uptimeMillis();
        // dispatchTouchEvent lets the view's own routing decide which line takes the touch.
        line.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Drags 30 px up.
        line.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 30, 0));
        line.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 30, 0));
        TriggerConfig trigger = ScopeManager.getInstance().getTriggerInfo();
        assertEquals(0.5f, trigger.getfThresholdValue(), 0.01f);        // the level stays
        assertTrue(trigger.getfHysteresis() > 0);                       // the top line's gap to it, 0 before
    }
}

/*
 * Robolectric tests that launch the main scope screen through MainScreen with a signal string and
 * check what Coordinates draws and what the device is set to. Each channel in the signal string
 * gets a shape, a frequency in Hz, a peak in volts and an optional offset. launch connects and
 * dismisses the USB hint. start then presses Start, waits for channel A's first data and picks a
 * time base. Other helpers drive the popups that set range, coupling and time base. closeScope
 * runs both before and after every test, so that a running acquisition and the ScopeManager
 * singleton never carry over from one test to the next.
 */
package com.Ixteto.maxi.scope.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.Coordinates;
import com.Ixteto.maxi.scope.UI.ScopeGraph;
import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeData;
import com.Ixteto.maxi.scope.util.ScopeConstant.GraphType;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The main screen's acquisition jobs, started as the launcher with the stand-in scope plugged in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class MainScreenCoreTest {
    /**
     * These shorten the channel graph types that Coordinates keys its drawn data by.
     */
    private static final GraphType A = GraphType.GRAPH_ID_CHANNEL_A;
    private static final GraphType B = GraphType.GRAPH_ID_CHANNEL_B;
    /**
     * launch sets these and every helper reads them. closeScope checks activity for null because
     * it also runs before the first launch.
     */
    private ScopeManagerActivity activity;
    private Coordinates coor;

    /** A fresh process for each test: what an earlier one left in the app's singletons is closed. */
    @Before
    @After
    public void closeScope() throws Exception {
        if (activity != null && activity.isRunningStatus()) {
            startStop();      // Stop, so the device's thread is not left waiting for this screen
            // Gives the stop half a second of the screen's time before the scope is closed.
            MainScreen.run(500);
        }
        // The null check lets closeScope run when no ScopeManager has been made yet.
        if (ScopeManager.getInstance() != null) {
            ScopeManager.getInstance().closeScope();
        }
    }

    /** Launched with the signal, connected, the first-run hint dismissed. */
    private void launch(String signal) throws Exception {
        activity = MainScreen.launch(signal).get();
        coor = activity.findViewById(R.id.demo_coordinate);
        // Lets 3000 ms of the screen's work pass, so that the connection and the hint layout are
        // settled before visibility is read.
        MainScreen.run(3000);
        // The hint is not shown on every launch, so it is pressed only when visible.
        if (activity.findViewById(R.id.demo_usb_pic_layout).getVisibility() == View.VISIBLE) {
            click(R.id.demo_usb_ok);
        }
    }

    /** Launched and started at the time base: channel A is drawing. */
    private void start(String signal, int timeBase) throws Exception {
        launch(signal);
        startStop();
        // A start that never draws fails here, after 8 s, instead of in the test's own asserts.
        assertTrue(MainScreen.runUntil(() -> graph(A) != null && graph(A).length > 0, 8000));
        chooseTimeBase(timeBase);
    }

    /** Start/Stop; the button ignores a press within 500 ms (real time) of the one before. */
    private void startStop() throws InterruptedException {
        // This is a real-time sleep, because the button's 500 ms guard counts real time and not
        // the looper's clock.
        Thread.sleep(500);
        click(R.id.button_start);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private float[] graph(GraphType type) {
        // This is null when the channel has no graph. The closed-channel tests rely on that.
        return coor.getChannelGraphData(type);
    }

    /** The drawn data of channel A once a frame made after now is drawn. */
    private float[] nextFrame() throws Exception {
        MainScreen.run(1000);
        // A copy is returned, so that two calls made at different times can be compared with
        // Arrays.equals.
        return graph(A).clone();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private void chooseTimeBase(int index) throws Exception {
        click(R.id.scope_bottom_main_timebase);
        GridView grid = popup().getContentView().findViewById(R.id.gridview);
        // The adapter builds a fresh cell for the index, and the touch goes straight to that cell
        // rather than through the grid.
        View cell = grid.getAdapter().getView(index, null, grid).findViewById(R.id.gv_textview);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point (5, 5), 50 ms apart, make one tap on the cell.
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        MainScreen.run(1000);
    }

    /** Opens channel A's range popup from its button. */
    private View rangePopup() {
        activity.findViewById(R.id.cb_channel1).findViewById(R.id.channel_button).performClick();
        return popup().getContentView();
    }

    private void chooseRange(int index) throws Exception {
        GridView grid = rangePopup().findViewById(R.id.gv_channel_pop);
        // The index is passed as both the position and the id, with the adapter's view as the
        // clicked view.
        grid.performItemClick(grid.getAdapter().getView(index, null, grid), index, index);
        popup().dismiss();
        MainScreen.run(1000);
    }

    private void chooseCoupling(int index) throws Exception {
        ((RadioGroup) rangePopup().findViewById(R.id.rg_channel)).getChildAt(index).performClick();
        popup().dismiss();
        MainScreen.run(500);
    }

    private static float[] minMax(float[] data) {
        // min starts at the largest float and max at the most negative one, so the first sample
        // replaces both. An empty array returns {MAX_VALUE, -MAX_VALUE}.
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (float v : data) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        return new float[]{min, max};
    }

    private static float mean(float[] data) {
        float sum = 0;
        for (float v : data) {
            sum += v;
        }
        // An empty array gives 0/0, which is NaN.
        return sum / data.length;
    }

    /** Upward zero crossings: the periods of a sine in the frame. */
    private static int periods(float[] data) {
        int n = 0;
        for (int i = 1; i < data.length; i++) {
            // A sample that is still negative followed by one at zero or above counts as one
            // crossing. For example, {-1, 1, -1, 1} gives 2. At time base 7 the frame spans 10
            // divisions of 200 us, which is 2 ms and so 2 periods of 1 kHz. At 500 us per division
            // the frame spans 5 ms and 5 periods.
            if (data[i - 1] < 0 && data[i] >= 0) {
                n++;
            }
        }
        return n;
    }

    private String channelText(int channel) {
        // The channel's button text pairs its range with its coupling, as in "20V/DC".
        return ((Button) activity.findViewById(channel).findViewById(R.id.channel_button)).getText().toString();
    }

    @Test
    public void startConnectsTheScope() throws Exception {
        launch("A=sine,1000,2");
        startStop();
        MainScreen.run(3000);
        ImageView icon = activity.findViewById(R.id.scope_connection_status_img_view);
        // Checks the resource the status icon was created from, which is how the connected state
        // shows.
        assertEquals(R.drawable.scope_connect, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withoutTheScopeItShowsDisconnectedAndAsksForIt() throws Exception {
        // Removing the device node makes the screen find no scope. The finally block creates the
        // node again, so later tests see the scope.
        File node = new File("/dev/scope0");
        try {
            activity = MainScreen.launch("A=sine,1000,2").get();
            node.delete();
            MainScreen.run(3000);
            // The hint is pressed here without the visibility check, because this test does not go
            // through launch.
            click(R.id.demo_usb_ok);
            startStop();
            MainScreen.run(500);
            ImageView icon = activity.findViewById(R.id.scope_connection_status_img_view);
            assertEquals(R.drawable.scope_disconnect, shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(activity.getString(R.string.plsConnectScope), ShadowToast.getTextOfLatestToast());
        } finally {
            node.createNewFile();
        }
    }

    @Test
    public void startDrawsChannelAAndStopFreezesIt() throws Exception {
        start("A=sine,1000,2", 7);
        float[] range = minMax(nextFrame());
        // A sine with a 2 V peak spans -2 to 2 V, within 0.1 V.
        assertEquals(-2, range[0], 0.1);
        assertEquals(2, range[1], 0.1);

        startStop();
        float[] stopped = nextFrame();
        // Two frames taken while stopped must be identical.
        assertTrue(Arrays.equals(stopped, nextFrame()));
        startStop();             // and Start again draws anew
        assertFalse(Arrays.equals(stopped, nextFrame()));
    }

    @Test
    public void openingChannelBAddsItsGraphAndClosingRemovesIt() throws Exception {
        start("A=sine,1000,2;B=square,500,5", 7);
        click(R.id.cb_channel2);
        // Channel B has no data until its checkbox opens it. The test waits up to 3 s for B's
        // first samples, then runs one more second so B's graph holds a full frame.
        assertTrue(MainScreen.runUntil(() -> graph(B) != null && graph(B).length > 0, 3000));
        MainScreen.run(1000);
        // A 5 V square tops out at 5 V.
        assertEquals(5, minMax(graph(B))[1], 0.1);

        click(R.id.cb_channel2);
        MainScreen.run(500);
        // Once closed, the channel's graph data is gone, not just emptied.
        assertNull(graph(B));
    }

    /** Closing the last open channel while running stops the scope. */
    @Test
    public void closingTheLastChannelStops() throws Exception {
        start("A=sine,1000,2", 7);
        click(R.id.cb_channel1);
        MainScreen.run(500);
        assertNull(graph(A));
        assertFalse(activity.isRunningStatus());
        assertEquals(activity.getString(R.string.start), ((Button) activity.findViewById(R.id.button_start)).getText());
    }

    /** A sine of 2 V about 3 V: DC shows its mean, AC takes it away. */
    @Test
    public void rangeSetsTheAxisAndCouplingTheDevice() throws Exception {
        // The fourth value, 3, offsets the 2 V sine, so the mean under DC is about 3 V.
        start("A=sine,1000,2,3", 7);
        chooseCoupling(1);                    // DC
        chooseRange(9);                       // 20V
        // Range index 9 is the 20 V range on the axis.
        assertEquals(20, coor.getRange(A), 0.01);
        assertEquals("20V/DC", channelText(R.id.cb_channel1));
        // Under DC the mean of the frame is the offset, within 0.2 V. Under AC, further down, it
        // falls to about 0.
        assertEquals(3, mean(nextFrame()), 0.2);

        chooseCoupling(0);                    // AC
        assertEquals("20V/AC", channelText(R.id.cb_channel1));
        assertEquals(0, mean(nextFrame()), 0.2);
    }

    @Test
    public void autoRangeFollowsTheSignal() throws Exception {
        start("A=sine,1000,0.3", 7);
        // Range index 0 is auto. A 0.3 V peak settles on the 0.5 V range.
        chooseRange(0);
        MainScreen.run(1000);
        assertEquals(0.5, coor.getRange(A), 0.01);
    }

    /** Three periods of 1 kHz fit 200 us/div best, a 2 V peak the 5 V range; closed C keeps its range. */
    @Test
    public void autoScaleAppliesTheDevicesAnswer() throws Exception {
        // The test starts at time base 0, so auto scale has to move it. The range is set away from
        // auto first, so the 5 V the answer gives can be seen.
        start("A=sine,1000,2", 0);
        chooseRange(1);
        // C's text is read before auto scale, so the text after it can be compared.
        String channelC = channelText(R.id.cb_channel3);
        click(R.id.button_autoScale);
        MainScreen.run(2000);
        // Index 7 is 200 us per division, which gives 2 ms per frame for the 1 kHz sine.
        assertEquals(7, ScopeManager.getInstance().getMainTimebaseIndex());
        assertEquals(5, coor.getRange(A), 0.01);
        assertEquals(2, periods(nextFrame()), 1);
        assertEquals(channelC, channelText(R.id.cb_channel3));
    }

    @Test
    public void timeBaseSetsTheDeviceSampling() throws Exception {
        start("A=sine,1000,2", 7);
        // At time base 7 the frame holds about 2 periods. After choosing 8 (500 us per division)
        // it holds about 5. The tolerance is one period either way.
        assertEquals(2, periods(nextFrame()), 1);
        chooseTimeBase(8);
        assertEquals(5, periods(nextFrame()), 1);
        assertEquals("500μs", ReflectionHelpers.getField(activity.findViewById(R.id.scope_bottom_main_timebase),
                "content"));
    }

    /**
     * Zoomed in 2x the device samples half the window; stopped, the 32 pages of history are browsed
     * over the axis that paging resets.
     */
    @Test
    public void zoomReachesTheDeviceAndPagesBrowseHistory() throws Exception {
        start("A=sine,1000,2", 8);
        // Pinching the span 400..600 (200 px) out to 300..700 (400 px) is a 2x zoom. At 500 us per
        // division the 5 periods of the full window become about 2.5.
        coor.startHorizontalGraph(400, 600);
        coor.zoomHorizontalGraph(400, 600, 300, 700);
        coor.endHorizontalGraph();
        assertEquals(2.5, periods(nextFrame()), 1);

        TextView page = activity.findViewById(R.id.next_previous_txt);
        // Waits up to 30 s for the history to fill all 32 pages before stopping.
        assertTrue(MainScreen.runUntil(() -> page.getText().toString().equals("32/32"), 30000));
        startStop();
        MainScreen.run(1000);
        // One step back shows page 31 of 32.
        click(R.id.previous_button);
        MainScreen.run(1000);
        assertEquals("31/32", page.getText().toString());
        float[] previous = graph(A).clone();
        // The browsed page shows the full 5 periods, because paging resets the zoomed axis.
        assertEquals(5, periods(previous), 1);
        click(R.id.next_button);
        MainScreen.run(1000);
        assertEquals("32/32", page.getText().toString());
        // Returning to page 32 shows a frame different from page 31's.
        assertFalse(Arrays.equals(previous, graph(A)));
    }

    /** A continuous frame that came without its channel data is left undrawn instead of failing the draw. */
    @Test
    public void continuousFrameWithoutChannelDataIsSkipped() throws Exception {
        start("A=sine,1000,2", 7);
        // The frame is given data type 1 but no channel arrays. There is no assert: the test fails
        // only if setGraphData throws.
        ScopeData frame = new ScopeData();
        frame.setDataFromType(1);
        coor.setGraphData(frame, 0, false, false);
    }

    /** A vertical pinch on the selected channel redraws its trace over the new Y span the axis shows. */
    @Test
    public void verticalPinchRedrawsTheTraceOverTheNewSpan() throws Exception {
        start("A=sine,1000,2", 7);
        // The private selection field is set directly, because the pinch acts on the selected
        // channel.
        ReflectionHelpers.setField(coor, "curSelectType", A);
        coor.startVerticalGraph(100, 300);
        // The pinch widens a 200 px span (100..300) to 300 px (50..350).
        coor.zoomVerticalGraph(100, 300, 50, 350, false);
        ScopeGraph trace = coor.getGraphList().stream().filter(g -> g.isExistGraph(A)).findFirst().get();
        float[] axis = coor.getCoorYShowRange(A);
        // The trace's private Y bounds must equal the axis's shown range to within 1e-6.
        assertEquals(axis[0], (float) ReflectionHelpers.getField(trace, "currentMinY"), 1e-6f);
        assertEquals(axis[1], (float) ReflectionHelpers.getField(trace, "currentMaxY"), 1e-6f);
    }
}

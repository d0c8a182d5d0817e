package com.Ixteto.maxi.scope.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Ixteto.maxi.USB.UsbScopeData;
import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.ScopeGraph;
import com.Ixteto.maxi.scope.UI.SerialDecoderGraph;
import com.Ixteto.maxi.scope.UI.YCoordinate;
import com.Ixteto.maxi.scope.UI.graph.logic.GraphData;
import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.data.originality.ScopeOriDataManager;
import com.Ixteto.maxi.scope.data.usbData.ScopeAllData;
import com.Ixteto.maxi.scope.serialdecoding.decoders.DecoderSettings;
import com.Ixteto.maxi.scope.serialdecoding.decoders.ProtocolPluginManager;
import com.Ixteto.maxi.scope.serialdecoding.tablefixheaders.TableFixHeaders;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.ScopeConstant;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Analysis jobs of the main screen: trigger, measurements, math channels, FFT, scope mode,
 * settings results and serial decoding, each driven through the screen's own buttons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class MainScreenAnalysisTest {
    private ScopeManagerActivity activity;

    /** A fresh process for each test: what an earlier one left in the app's singletons is closed. */
    @Before
    @After
    public void closeScope() throws Exception {
        // JUnit makes a new instance for each test, so in @Before activity is always null and only
        // the app's singleton is closed.
        if (activity != null && activity.isRunningStatus()) {
            click(R.id.button_start);   // Stop, so the device's thread is not left waiting for this screen
            MainScreen.run(500);
        }
        // The manager is null before any launch has made it.
        if (ScopeManager.getInstance() != null) {
            ScopeManager.getInstance().closeScope();
        }
    }

    /** Launches the main screen with the signal, connects, dismisses the hint, presses Start: A is drawing. */
    private void start(String signal) throws Exception {
        activity = MainScreen.launch(signal).get();
        MainScreen.run(3000);                                           // the app attaches the scope
        assertTrue(ScopeManager.getInstance().scopeIsConnet());
        // Pressing OK only when the hint shows keeps the tests independent of whether it appears.
        if (activity.findViewById(R.id.demo_usb_pic_layout).getVisibility() == View.VISIBLE) {
            activity.findViewById(R.id.demo_usb_ok).performClick();
        }
        click(R.id.button_start);
        assertTrue(MainScreen.runUntil(() -> graph(ScopeConstant.GraphType.GRAPH_ID_CHANNEL_A) != null, 5000));
    }

    private void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        // 300 ms of looper time, so what the click posted has run before the next step looks at
        // the screen.
        MainScreen.run(300);
    }

    /** Presses item `position` of the list `listId` in the popup shown last. */
    private void pick(int listId, int position) throws Exception {
        AbsListView list = (AbsListView) shadowOf(activity.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(listId);
        // The item view is made fresh from the adapter, and its position is also passed as the row
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        MainScreen.run(300);
    }

    /** Picks time base `index` in the time-base popup. */
    private void timeBase(int index) throws Exception {
        click(R.id.scope_bottom_main_timebase);
        touchCell(index);
    }

    /** Picks view mode `index` (0 time, 1 FFT) in its popup. */
    private void viewMode(int index) throws Exception {
        click(R.id.scope_bottom_view_mode);
        touchCell(index);
    }

    /** Touches cell `index` of the grid popup shown last (its cells take a touch, not a click). */
    private void touchCell(int index) throws Exception {
        AbsListView grid = (AbsListView) shadowOf(activity.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.gridview);
        View cell = grid.getAdapter().getView(index, null, grid).findViewById(R.id.gv_textview);
        long t = SystemClock.uptimeMillis();
        // Down and up at (1,1) in the cell's own coordinates, 50 ms apart: a tap the cell's touch
        // listener sees.
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        MainScreen.run(500);
    }

    /** The samples of channel ch in the last frame the device sent, or null. */
    private static float[] channel(int ch) {
        ScopeAllData all = ScopeAllData.getScopeAllDataInstance();
        // Null when no frame has come yet, or when the frame holds no entry for ch.
        if (all == null || all.getUsbScopeDatas() == null || all.getUsbScopeDatas().size() <= ch) {
            return null;
        }
        UsbScopeData data = (UsbScopeData) all.getUsbScopeDatas().get(ch);
        // A channel with zero points counts as no data.
        return data.getPtNum() > 0 ? data.getData() : null;
    }

    /** The next frame's channel ch, after the one shown now. */
    private static float[] nextFrame(int ch) throws Exception {
        float[] now = channel(ch);
        // The compare is by reference: each new frame is a new array. If none comes within 2000
        // ms, the current array is returned unchanged, and drift would then read 0.
        MainScreen.runUntil(() -> channel(ch) != now, 2000);
        return channel(ch);
    }

    /** How far channel ch's next three frames stray from the first of them at most. */
    private static float drift(int ch) throws Exception {
        // Compares only as many samples as the shorter frame holds. The largest absolute
        // difference over all three frames is kept.
        float[] first = nextFrame(ch);
        float d = 0;
        for (int k = 0; k < 3; k++) {
            float[] next = nextFrame(ch);
            for (int i = 0; i < Math.min(first.length, next.length); i++) {
                d = Math.max(d, Math.abs(first[i] - next[i]));
            }
        }
        return d;
    }

    /** Trigger on, then set in its popup to B's rising edge at 0.5 V: the waves stand still. */
    @Test
    public void triggerHoldsTheWavesStill() throws Exception {
        start("A=sine,1000,2;B=square,500,1");
        click(R.id.cb_channel2);
        View line = activity.findViewById(R.id.drag_scale_view);
        // Free running, successive frames start at different phases, so a 2 V sine differs by well
        // over 0.5 V somewhere.
        assertTrue(drift(0) > 0.5f);                                    // free running

        click(R.id.scope_bottom_level);
        assertEquals(View.VISIBLE, line.getVisibility());
        click(R.id.scope_trigger_mode);
        ListView kinds = (ListView) activity.findViewById(R.id.left_listview);
        // Clicks position 1 with no item view; the list acts on the position alone.
        kinds.performItemClick(null, 1, 1);                             // advanced edge
        LinearLayout left = (LinearLayout) activity.findViewById(R.id.trigger_content_left);
        String[] choices = {"Auto", "B", "Rising"};                     // mode, source, edge
        for (int i = 0; i < choices.length; i++) {
            TextView button = (TextView) left.getChildAt(i).findViewById(R.id.pupo_button_pupo);
            button.performClick();
            // Position 1 in each of the three lists gives the value listed in choices.
            pick(R.id.popu_listview, 1);                               // the second of each list
            assertEquals(choices[i], button.getText().toString());
        }
        LinearLayout right = (LinearLayout) activity.findViewById(R.id.trigger_content_right);
        ((EditText) right.getChildAt(0).findViewById(R.id.pupo_button_pupo)).setText("0.5");
        click(R.id.trigger_ok);

        float[] b = nextFrame(1);
        // The trigger point sits mid-frame. Five samples before it B is still low (under 0.2) and
        // five after it high (over 0.8).
        int mid = b.length / 2;
        assertTrue(b[mid - 5] < 0.2 && b[mid + 5] > 0.8);              // B's rising edge at the trigger point
        // Triggered frames repeat, so both channels must agree within 0.05 V from frame to frame.
        assertTrue(drift(0) < 0.05f);
        assertTrue(drift(1) < 0.05f);

        click(R.id.scope_bottom_level);
        assertEquals(View.GONE, line.getVisibility());
    }

    /** Trigger on with Single chosen in its popup: one capture is held, the button shows Start; Start takes one more. */
    @Test
    public void singleTriggerTakesOneCapturePerStart() throws Exception {
        start("A=sine,1000,2");
        click(R.id.scope_bottom_level);
        click(R.id.scope_trigger_mode);
        LinearLayout left = (LinearLayout) activity.findViewById(R.id.trigger_content_left);
        TextView mode = (TextView) left.getChildAt(0).findViewById(R.id.pupo_button_pupo);
        assertEquals("Auto", mode.getText().toString());
        mode.performClick();
        pick(R.id.popu_listview, 3);
        assertEquals("Single", mode.getText().toString());
        click(R.id.trigger_ok);
        TextView button = (TextView) activity.findViewById(R.id.button_start);
        // In Single the scope stops by itself after one capture; the button going back to Start
        // shows it.
        assertTrue(MainScreen.runUntil(() -> !activity.isRunningStatus(), 3000));
        MainScreen.run(1000);
        float[] held = channel(0);
        MainScreen.run(1500);
        // The same array as 1.5 s before means no new frame arrived while stopped.
        assertTrue(held == channel(0));                                  // no further frames
        assertEquals(activity.getString(R.string.start), button.getText().toString());

        click(R.id.button_start);                                       // Start: exactly one more capture
        // Both must hold: a new frame arrived, and the scope stopped again after it.
        assertTrue(MainScreen.runUntil(() -> channel(0) != held && !activity.isRunningStatus(), 3000));
        float[] next = channel(0);
        MainScreen.run(1500);
        assertTrue(next == channel(0));
        assertEquals(activity.getString(R.string.start), button.getText().toString());
        click(R.id.scope_bottom_level);                                 // trigger off again
    }

    /** The text of measure box `box` (0..4) on the graph: name or value. */
    private String measure(int box, int part) {
        int[] boxes = {R.id.mathChannelView1, R.id.mathChannelView2, R.id.mathChannelView3};
        return ((TextView) activity.findViewById(boxes[box]).findViewById(part)).getText().toString();
    }

    /** A shown value such as "1.0 kHz" or "250 mV" in the unit given. */
    private static double value(String text, String unit) {
        String[] parts = text.split(" ");
        assertTrue(text, parts.length == 2 && parts[1].endsWith(unit));
        // The index of the prefix sets the power of 1000. "250 mV": 'm' has index 0, giving 250 ×
        // 1000^-1 = 0.25. "1.0 kHz": 'k' has index 2, giving 1.0 × 1000 = 1000. With no prefix the
        // space has index 1, a factor of 1.
        int prefix = "m kM".indexOf(parts[1].length() > unit.length() ? parts[1].charAt(0) : ' ');
        return Double.parseDouble(parts[0]) * Math.pow(1000, prefix - 1);
    }

    /** Frequency and peak-to-peak of A chosen in the measure popup show 1 kHz and 4 V, running and stopped. */
    @Test
    public void measuresFrequencyAndPeakToPeak() throws Exception {
        start("A=sine,1000,2");
        timeBase(8);                                                    // 500 us/div: 5 periods
        click(R.id.scope_bottom_measure);
        pick(R.id.gv_channel_pop, 5);                                   // Frequency
        pick(R.id.gv_channel_pop, 12);                                  // Peak to peak
        MainScreen.run(1000);
        assertTrue(measure(0, R.id.mathName).contains("Frequency"));
        assertEquals(1000, value(measure(0, R.id.mathValue), "Hz"), 10);
        // A sine of amplitude 2 V spans 4 V peak to peak.
        assertEquals(4, value(measure(1, R.id.mathValue), "V"), 0.05);

        click(R.id.button_start);                                       // stop
        MainScreen.run(1000);
        assertEquals(1000, value(measure(0, R.id.mathValue), "Hz"), 10);
        assertEquals(4, value(measure(1, R.id.mathValue), "V"), 0.05);
    }

    /** The measure popup opened in the time view, then again in the FFT view, lists the three FFT measurements. */
    @Test
    public void measurePopupListsFftMeasurementsInFftView() throws Exception {
        start("A=sine,1000,2");
        click(R.id.scope_bottom_measure);
        AbsListView grid = (AbsListView) shadowOf(activity.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.gv_channel_pop);
        // The time view lists 15 measurements; the FFT view below lists 3.
        assertEquals(15, grid.getAdapter().getCount());
        // Dismissed so this popup is not left open when the view-mode popup is shown.
        shadowOf(activity.getApplication()).getLatestPopupWindow().dismiss();
        viewMode(1);                                                    // FFT
        // The finally block puts back the time view even when an assertion fails.
        try {
            click(R.id.scope_bottom_measure);
            grid = (AbsListView) shadowOf(activity.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.gv_channel_pop);
            String[] fft = activity.getResources().getStringArray(R.array.measureNameFFT);
            assertEquals(3, grid.getAdapter().getCount());
            assertEquals(fft[0], ((TextView) grid.getAdapter().getView(0, null, grid)
                    .findViewById(R.id.gv_textview)).getText().toString());
        } finally {
            shadowOf(activity.getApplication()).getLatestPopupWindow().dismiss();
            viewMode(0);                                                // back to the time view
        }
    }

    /** Presses Settings, lets `steps` work the settings screen, goes back and hands its result over. */
    private void settings(Consumer<ScopeSettingActivity> steps) throws Exception {
        click(R.id.head_menu_tools);
        // Robolectric records the request for the settings screen without starting it, so the
        // screen is built here from that intent.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        ScopeSettingActivity screen = Robolectric.buildActivity(ScopeSettingActivity.class, request).setup().get();
        steps.accept(screen);
        // Back is pressed at most 6 times, stopping as soon as the screen finishes; the looper is
        // idled after each press.
        for (int i = 0; i < 6 && !screen.isFinishing(); i++) {
            screen.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Delivers the settings screen's result to the main screen as onActivityResult would.
        shadowOf(activity).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        MainScreen.run(1000);
    }

    /** What the graph of `type` on the screen shows now (null when it has none). */
    private float[] trace(ScopeConstant.GraphType type) {
        return graph(type) == null ? null : graph(type).getGraphData();
    }

    private GraphData graph(ScopeConstant.GraphType type) {
        ScopeGraph graph = view(ScopeGraph.class, g -> g.isExistGraph(type) && g.getGraph() != null);
        return graph == null ? null : graph.getGraph();
    }

    /** The first view of the type on the screen that `which` accepts, or null. */
    private <T extends View> T view(Class<T> type, Predicate<T> which) {
        // A breadth-first walk from the decor view, so the match nearest the root wins.
        ArrayDeque<View> views = new ArrayDeque<>();
        views.add(activity.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View v = views.poll();
            if (type.isInstance(v) && which.test(type.cast(v))) {
                return type.cast(v);
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                views.add(((ViewGroup) v).getChildAt(i));
            }
        }
        return null;
    }

    private static float peak(float[] samples) {
        // Starts at -Float.MAX_VALUE, not Float.MIN_VALUE, which is the smallest positive float.
        // An empty array returns -Float.MAX_VALUE.
        float max = -Float.MAX_VALUE;
        for (float v : samples) {
            max = Math.max(max, v);
        }
        return max;
    }

    /** Math A+B chosen in the settings shows a trace equal to A+B. */
    @Test
    public void mathChannelShowsASumOfAAndB() throws Exception {
        start("A=sine,1000,2;B=dc,1.5");
        click(R.id.cb_channel2);
        settings(screen -> {
            ListView list = (ListView) screen.findViewById(R.id.menu_right_view).findViewById(R.id.round_cornerlist_view_id);
            list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);     // A+B
        });
        assertTrue(MainScreen.runUntil(() -> trace(ScopeConstant.GraphType.GRAPH_ID_A_ADD_B) != null, 3000));
        float[] sum = trace(ScopeConstant.GraphType.GRAPH_ID_A_ADD_B);
        float[] a = trace(ScopeConstant.GraphType.GRAPH_ID_CHANNEL_A);
        float[] b = trace(ScopeConstant.GraphType.GRAPH_ID_CHANNEL_B);
        // Compared sample by sample at the same instant. For example, A at 1.2 and B at 1.5 must
        // give a sum of 2.7 ± 0.01.
        assertEquals(a.length, sum.length);
        for (int i = 0; i < a.length; i++) {
            assertEquals(a[i] + b[i], sum[i], 0.01f);
        }
    }

    /** FFT view: the spectrum of a 1 kHz sine peaks at 1 kHz. */
    @Test
    public void spectrumPeaksAtTheInputFrequency() throws Exception {
        start("A=sine,1000,2");
        viewMode(1);                                                    // FFT
        try {
            timeBase(11);                                               // a 5 kHz span
            assertTrue(MainScreen.runUntil(() -> graph(ScopeConstant.GraphType.GRAPH_ID_CHANNEL_A) != null, 5000));
            GraphData spectrum = graph(ScopeConstant.GraphType.GRAPH_ID_CHANNEL_A);
            float[] db = spectrum.getGraphData();
            int peak = 0;
            for (int i = 0; i < db.length; i++) {
                // On a tie the earlier bin is kept.
                peak = db[i] > db[peak] ? i : peak;
            }
            // getDataX gives each bin's frequency; the peak must lie within 10 Hz of 1 kHz.
            assertEquals(1000, spectrum.getDataX()[peak], 10);
        } finally {
            viewMode(0);                                                // back to the time view
        }
    }

    /** FFT settings: 2048 bins chosen in the settings give a spectrum of 2048 points. */
    @Test
    public void fftBinsFromTheSettingsReachTheSpectrum() throws Exception {
        start("A=sine,1000,2");
        viewMode(1);                                                    // FFT
        try {
            assertTrue(MainScreen.runUntil(() -> trace(ScopeConstant.GraphType.GRAPH_ID_CHANNEL_A) != null, 5000));
            // Before the settings change the spectrum has 1024 points.
            assertEquals(1024, trace(ScopeConstant.GraphType.GRAPH_ID_CHANNEL_A).length);
            settings(screen -> {
                openMenu(screen, 2);
                View bins = ((ViewGroup) screen.findViewById(R.id.fft_select_layout)
                        .findViewById(R.id.fft_popuwindow_linerlyout)).getChildAt(0);
                bins.findViewById(R.id.pupo_button_pupo).performClick();
                row((ListView) shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView()
                        .findViewById(R.id.popu_listview), 4);          // 2048
            });
            assertTrue(MainScreen.runUntil(() -> trace(ScopeConstant.GraphType.GRAPH_ID_CHANNEL_A).length == 2048, 3000));
        } finally {
            viewMode(0);                                                // back to the time view
        }
    }

    /** Scope mode "Display" chosen in its popup shows on the button and goes to the device. */
    @Test
    public void scopeModeShowsOnItsButtonAndGoesToTheDevice() throws Exception {
        start("A=sine,1000,2");
        // The flag is static, so the finally block turns it off again even when an assertion
        // fails.
        LogTool.ISDEBUG = true;                     // the app's command log (logprint=true)
        try {
            click(R.id.button_scode_mode);
            pick(R.id.popList, 1);
            assertEquals("Display", ((TextView) activity.findViewById(R.id.button_scode_mode)).getText().toString());
            boolean sent = false;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cmd")) {
                // Any one matching log line is enough. The value 1 is the second entry of the
                // popup picked above.
                sent |= item.msg.endsWith("SetParamControlInfo type=" + ScopeOriDataManager.PARAM_SCOPE_MODE + "//=1");
            }
            assertTrue(sent);
        } finally {
            LogTool.ISDEBUG = false;
        }
    }

    /** Settings: A's filter at 1 kHz and its DC trace centred (the switch toggles both ways). */
    private static void filterAndCentre(ScopeSettingActivity screen, boolean on) {
        openMenu(screen, 4);
        View channelA = ((ViewGroup) screen.findViewById(R.id.filter_item_linear)).getChildAt(0);
        ((EditText) channelA.findViewById(R.id.filter_edit)).setText("1");
        ((CheckBox) channelA.findViewById(R.id.filter_checkbox)).setChecked(on);
        openMenu(screen, 5);
        // The switch toggles, so a second call of this method with on false turns the centring
        // back off.
        screen.findViewById(R.id.open_switch).performClick();
    }

    private static void openMenu(ScopeSettingActivity screen, int position) {
        ListView menu = (ListView) screen.findViewById(R.id.left_menu_list);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        // Idles so the page opened by the menu is built before its views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A filter cut-off and DC Y-centring set in the settings take effect on the main screen. */
    @Test
    public void filterAndDcCentringFromTheSettingsApply() throws Exception {
        start("A=sine,1000,2");
        timeBase(8);
        YCoordinate strip = view(YCoordinate.class, y -> y.hasGraphType(ScopeConstant.GraphType.GRAPH_ID_CHANNEL_A));
        assertEquals(2, peak(nextFrame(0)), 0.05);
        // Before centring, a DC trace has its zero at the bottom of the strip, within 2 px.
        assertEquals(strip.getYHeight(), strip.getZeroY(), 2);         // a DC trace's zero at the bottom
        settings(screen -> filterAndCentre(screen, true));
        try {
            // At its cut-off a first-order low-pass passes 1/√2 of the amplitude: 2 / 1.414 ≈ 1.41
            // V for the 1 kHz input.
            assertEquals(2 / Math.sqrt(2), peak(nextFrame(0)), 0.05);  // a first-order low-pass at 1 kHz
            assertEquals(strip.getYHeight() / 2f, strip.getZeroY(), 2);
        } finally {
            // Undone through the same screens, so the filter and centring set here are switched
            // off again even when an assertion fails.
            settings(screen -> filterAndCentre(screen, false));
        }
    }

    private static ListView rightList(ScopeSettingActivity screen) {
        return (ListView) screen.findViewById(R.id.menu_right_view).findViewById(R.id.round_cornerlist_view_id);
    }

    private static void row(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the decode table's cells on the screen. */
    private List<String> decodeTable() {
        TableFixHeaders table = view(TableFixHeaders.class, t -> true);
        List<String> cells = new ArrayList<>();
        // Only direct TextView children are read. With no table on screen the list is empty.
        for (int i = 0; table != null && i < table.getChildCount(); i++) {
            if (table.getChildAt(i) instanceof TextView) {
                cells.add(((TextView) table.getChildAt(i)).getText().toString());
            }
        }
        return cells;
    }

    /** UART set up on channel C in the settings, its baud rate auto-detected: the decode table shows H and i, a decoder graph lies over C. */
    @Test
    public void uartOnChannelCShowsItsTextInTheDecodeTable() throws Exception {
        start("C=uart,9600,Hi");
        click(R.id.cb_channel3);
        timeBase(9);                                                    // 10 ms: "Hi" three times
        settings(screen -> {
            DecoderSettings c = ProtocolPluginManager.getInstance().getDecoderSettings().get(2);
            openMenu(screen, 1);
            row(rightList(screen), 1);                                  // C (A is open too)
            screen.findViewById(R.id.serial_protocol_item).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            row(rightList(screen), 5);                                  // UART/RS232
            screen.findViewById(R.id.data_display_setting_in_table_item).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            row(rightList(screen), 3);                                  // ASCII
            screen.findViewById(R.id.baud_rate_setting_img_auto_detection).performClick();
            // getSpeed is compared in nanoseconds per bit. The default of 57600 baud is 1e9 /
            // 57600 ≈ 17361, under 20000; 9600 baud is ≈ 104167. The loop runs at most 200 times,
            // about 1 s of real time and 2 s of looper time.
            for (int i = 0; i < 200 && c.getSpeed() < 20000; i++) {     // the default 57600, until detected
                LockSupport.parkNanos(5_000_000);                       // the detection runs on its own thread
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            }
            // The result must fall within 5 % of the target: 104167 ± 5208 ns.
            assertEquals(1e9 / 9600, c.getSpeed(), 1e9 / 9600 * 0.05);  // 9600 baud, to a sample
        });
        boolean shown = MainScreen.runUntil(() -> decodeTable().contains("H") && decodeTable().contains("i"), 5000);
        assertTrue(shown);
        assertNotNull(view(SerialDecoderGraph.class, g -> g.isExistGraph(ScopeConstant.GraphType.GRAPH_ID_CHANNEL_C)));
    }
}

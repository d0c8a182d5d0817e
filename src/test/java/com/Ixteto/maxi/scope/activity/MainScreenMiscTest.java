/*
 * Robolectric tests that drive the launcher screen, ScopeManagerActivity, through
 * MainScreen.launch and MainScreen.run, then press views, pop-up rows, dialog buttons and keys and
 * check the texts, toasts, started intents and trace data that result. Some tests change
 * process-wide state: a marker file under sdcard/Scan, the system property scope.usb.version,
 * NetConstant.host and a local update server. Each of these is restored in a finally block so that
 * later tests start clean. The scope manager lives on between tests, so the probe test ends by
 * switching back to x1 and pressing Stop.
 */
package com.Ixteto.maxi.scope.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.Coordinates;
import com.Ixteto.maxi.scope.UI.WhiteBackgroundDialog;
import com.Ixteto.maxi.scope.UI.car.menu.CarMenu;
import com.Ixteto.maxi.scope.update.net.NetConstant;
import com.Ixteto.maxi.scope.util.FileUtil;
import com.Ixteto.maxi.scope.util.ScopeConstant.GraphType;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import updateserver.UpdateServer;

/**
 * Main-screen jobs: probe choice, first-run hint, help and about, update checks, idle sleep, exit and the car menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class MainScreenMiscTest {
    /**
     * A relative path, so it resolves against the test JVM's working directory;
     * placeFirmwareMarker creates it, and removeFirmwareMarker deletes it only when this test
     * created it.
     */
    private static final File FIRMWARE_MARKER = new File("sdcard/Scan/test_usb01.txt");

    /** Starts the launcher activity, lets it connect and dismisses the first-run hint. */
    private static ScopeManagerActivity start(String signal) throws Exception {
        ScopeManagerActivity activity = MainScreen.launch(signal).get();
        // Gives the app 3000 ms to attach the scope before the OK of the hint is pressed; the
        // click is made without first checking that the hint is visible.
        MainScreen.run(3000);
        activity.findViewById(R.id.demo_usb_ok).performClick();
        return activity;
    }

    @Test
    public void longPressOnChannelAChoosesTheX10Probe() throws Exception {
        // A 1 V DC input is expected to peak at 1 V on the x1 probe and at 10 V on the x10 probe,
        // so the probe choice scales both the shown range and the trace by ten.
        ScopeManagerActivity activity = start("A=dc,1");
        View channelA = activity.findViewById(R.id.cb_channel1);
        TextView mark = channelA.findViewById(R.id.explore_text);
        TextView range = channelA.findViewById(R.id.channel_button);
        assertEquals("x1", mark.getText().toString());
        assertEquals("1V/DC", range.getText().toString());
        activity.findViewById(R.id.button_start).performClick();
        // maxA stays at -Float.MAX_VALUE until a trace exists, so this polls until A's peak is
        // within 0.05 of 1 V.
        assertTrue(MainScreen.runUntil(() -> Math.abs(maxA(activity) - 1) < 0.05, 3000));

        chooseProbe(channelA, 1);
        assertEquals("x10", mark.getText().toString());
        assertEquals("10V/DC", range.getText().toString());
        // The tolerance grows with the scale: 0.5 at 10 V is the same 5% as 0.05 at 1 V.
        assertTrue(MainScreen.runUntil(() -> Math.abs(maxA(activity) - 10) < 0.5, 3000));

        // the scope manager outlives the test: back to x1, and stop, which lets the device's data thread go
        chooseProbe(channelA, 0);
        Thread.sleep(500); // the app ignores a second Start/Stop press within 500 ms
        activity.findViewById(R.id.button_start).performClick();
        MainScreen.run(500);
    }

    @Test
    public void firstRunHintHidesOnOkAndStaysHidden() throws Exception {
        ActivityController<ScopeManagerActivity> first = MainScreen.launch(null);
        View hint = first.get().findViewById(R.id.demo_usb_pic_layout);
        assertEquals(View.VISIBLE, hint.getVisibility());
        first.get().findViewById(R.id.demo_usb_ok).performClick();
        assertEquals(View.GONE, hint.getVisibility());
        // The first screen is paused and stopped, so the second launch shows whether pressing OK
        // was kept across activity instances.
        first.pause().stop();

        ScopeManagerActivity next = MainScreen.launch(null).get();
        assertFalse(next.findViewById(R.id.demo_usb_pic_layout).isShown());
    }

    @Test
    public void helpAboutShowsAppFirmwareAndLibVersions() throws Exception {
        ScopeManagerActivity activity = start(null);
        ListView help = helpMenu(activity);
        // Row 3 of the help pop-up is About; rows 1 and 3 are reached by position, so reordering
        // the menu breaks these tests.
        assertEquals(activity.getString(R.string.about), text(help, 3));
        help.performItemClick(help.getAdapter().getView(3, null, help), 3, 3);
        String about = ((TextView) latestPopup().getContentView().findViewById(R.id.about_content)).getText().toString();
        assertTrue(about, about.contains(activity.getString(R.string.about_apk_version) + "V1.00"));
        assertTrue(about, about.contains(activity.getString(R.string.about_data) + "20240101"));
        assertTrue(about, about.contains("Lib: V0.00.01"));
    }

    @Test
    public void sameFirmwareLetsStartRunAndHelpOffersANewerApp() throws Exception {
        File dir = Files.createTempDirectory("update-server").toFile();
        File versions = new File(dir, "versions.properties");
        // The server lists the app at V1.00 with a one-byte Scope.apk, the same version the About
        // text reports, so no update should be offered.
        Files.write(versions.toPath(), "1.v=V1.00\n1.file=Scope.apk\n".getBytes());
        Files.write(new File(dir, "Scope.apk").toPath(), new byte[1]);
        boolean hadMarker = placeFirmwareMarker();
        // Port 0 lets the OS pick a free port, which is read back through server.getAddress() when
        // setting the host.
        HttpServer server = UpdateServer.start(versions, 0);
        String host = NetConstant.host;
        try {
            NetConstant.setHost("127.0.0.1:" + server.getAddress().getPort());
            ScopeManagerActivity activity = start(null);
            // With matching versions no WhiteBackgroundDialog may appear at launch, because such a
            // dialog would stand between the user and Start.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                assertFalse(dialog instanceof WhiteBackgroundDialog);
            }
            TextView startButton = activity.findViewById(R.id.button_start);
            startButton.performClick();
            // The Start button reading Stop shows that the scope is running.
            assertTrue(MainScreen.runUntil(() -> activity.getString(R.string.stop).equals(startButton.getText().toString()), 3000));

            // The server now advertises V1.10, so the update check behind help row 1 is expected
            // to offer the newer app through the apk_tip dialog.
            Files.write(versions.toPath(), "1.v=V1.10\n1.file=Scope.apk\n".getBytes());
            ListView help = helpMenu(activity);
            help.performItemClick(help.getAdapter().getView(1, null, help), 1, 1);
            assertTrue(MainScreen.runUntil(() -> ShadowDialog.getLatestDialog() instanceof WhiteBackgroundDialog, 5000));
            assertEquals(activity.getString(R.string.apk_tip),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
        } finally {
            server.stop(0);
            NetConstant.host = host;
            removeFirmwareMarker(hadMarker);
        }
    }

    /** The device holds an older USB firmware: after connecting the app offers the bundled one, which its MD5 check refuses. */
    @Test
    public void olderDeviceFirmwareIsOfferedAndTheBundledOneFailsItsMd5Check() throws Exception {
        boolean hadMarker = placeFirmwareMarker();
        // Cleared in finally, so later tests see the device report its default firmware version
        // again.
        System.setProperty("scope.usb.version", "V1.00");     // older than the bundled V1.01
        try {
            ScopeManagerActivity activity = MainScreen.launch(null).get();
            assertTrue(MainScreen.runUntil(() -> ShadowDialog.getLatestDialog() instanceof WhiteBackgroundDialog, 5000));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.bin_update_tip), text(dialog));
            // The right button accepts the offer; the refusal shows up as the file_err toast.
            dialog.findViewById(R.id.whiteDialogRightButton).performClick();
            assertEquals(activity.getString(R.string.file_err), ShadowToast.getTextOfLatestToast());
            // A second check after a second of main-loop time shows that no later toast replaced
            // file_err.
            MainScreen.run(1000);                                // nothing is installed: no install result follows
            assertEquals(activity.getString(R.string.file_err), ShadowToast.getTextOfLatestToast());
            // The bundled firmware was still copied byte for byte to FileUtil.binUSBPath before
            // the check refused it.
            assertArrayEquals(activity.getAssets().open("Bin/UsbFireWare.iic").readAllBytes(),
                    Files.readAllBytes(new File(FileUtil.binUSBPath).toPath()));
        } finally {
            System.clearProperty("scope.usb.version");
            removeFirmwareMarker(hadMarker);
        }
    }

    @Test
    public void sleepDialogAfterTwentyIdleMinutesAndCancelKeepsAwake() throws Exception {
        ScopeManagerActivity activity = start(null);
        // Timeline: the touch at minute 19 resets the idle count, so at minute 38 only 19 idle
        // minutes have passed and no dialog is shown; one more minute makes 20 and the sleep
        // dialog appears with 60 as its argument.
        idleMinutes(19);
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 400, 0));
        idleMinutes(19);
        assertFalse(ShadowDialog.getLatestDialog() instanceof WhiteBackgroundDialog);
        idleMinutes(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.scope_goto_sleep_tip, 60), text(dialog));
        dialog.findViewById(R.id.whiteDialogLeftButton).performClick();
        assertFalse(dialog.isShowing());
        // After Cancel a fresh 20 minutes brings a new dialog instance, so cancelling restarts the
        // count instead of turning it off.
        idleMinutes(20);
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        ScopeManagerActivity activity = start(null);
        back(activity);
        assertEquals(activity.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
        // Because the app uses the wall clock, sleeping 2.1 s moves the second press outside the
        // two-second window; it shows the toast again instead of exiting.
        Thread.sleep(2100); // the app times the presses by the wall clock
        ShadowToast.reset();
        back(activity);
        assertEquals(activity.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        MainScreen.run(1000);
        // This third press comes within two seconds of the second, so the screen finishes.
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void carMenuGetsTheParsedMenus() throws Exception {
        ScopeManagerActivity activity = start(null);
        activity.findViewById(R.id.car_menu).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarMenuActivity.class.getName(), intent.getComponent().getClassName());
        // Both menus arrive as Serializable extras under the keys "left menu" and "right menu".
        List<CarMenu> left = (List<CarMenu>) intent.getSerializableExtra("left menu");
        List<CarMenu> right = (List<CarMenu>) intent.getSerializableExtra("right menu");
        assertEquals("[Charging and starting, Ignition, Sensors]", captions(left));
        assertEquals("Primary voltage", right.get(3).getCaption());
    }

    /** The app's switch for a system that can update firmware; returns whether it was there already. */
    private static boolean placeFirmwareMarker() throws Exception {
        FIRMWARE_MARKER.getParentFile().mkdirs();
        // createNewFile returns false when the file already exists, so true here means that the
        // marker was there before this test ran.
        return !FIRMWARE_MARKER.createNewFile();
    }

    private static void removeFirmwareMarker(boolean hadMarker) {
        if (!hadMarker) {
            FIRMWARE_MARKER.delete();
            // File.delete fails on a directory that is not empty, so Scan and sdcard are removed
            // only if nothing else lives in them.
            FIRMWARE_MARKER.getParentFile().delete();
            FIRMWARE_MARKER.getParentFile().getParentFile().delete();
        }
    }

    private static float maxA(ScopeManagerActivity activity) {
        float[] data = ((Coordinates) activity.findViewById(R.id.demo_coordinate)).getChannelGraphData(GraphType.GRAPH_ID_CHANNEL_A);
        float max = -Float.MAX_VALUE;
        // A missing trace counts as empty, so the result is then -Float.MAX_VALUE and every
        // closeness check against it fails.
        for (float v : data == null ? new float[0] : data) {
            max = Math.max(max, v);
        }
        return max;
    }

    private static void chooseProbe(View channelButton, int row) throws Exception {
        channelButton.performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Lets the dialog's list lay out, because getChildAt returns row views only after layout.
        MainScreen.run(100);
        // The probe rows react to touches rather than clicks, so the row is tapped before OK
        // applies the choice.
        tap(((ListView) dialog.findViewById(R.id.probe_list)).getChildAt(row));
        dialog.findViewById(R.id.ok_button).performClick();
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms apart at (5, 5) inside the view make one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static ListView helpMenu(ScopeManagerActivity activity) {
        activity.findViewById(R.id.head_menu_help).performClick();
        return latestPopup().getContentView().findViewById(R.id.popList);
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.item_content)).getText().toString();
    }

    private static String text(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString();
    }

    private static void idleMinutes(int minutes) {
        // Advances the paused main looper's clock by the whole span and runs every delayed message
        // that falls due in it, which is how the idle timer fires without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    private static void back(ScopeManagerActivity activity) {
        // A down event and an up event together make one full Back press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static String captions(List<CarMenu> menus) {
        List<String> out = new ArrayList<String>();
        for (CarMenu menu : menus) {
            out.add(menu.getCaption());
        }
        // List.toString gives the "[a, b, c]" form that the car-menu assertion compares against.
        return out.toString();
    }
}

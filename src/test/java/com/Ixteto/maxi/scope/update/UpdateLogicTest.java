/*
 * Drives UpdateLogic end to end against a local UpdateServer on a free loopback port and checks
 * what the user and the callbacks see. startServer runs once per class: it starts the server and
 * writes its address into PROPS, keeping the old bytes for stopServer to put back. Each test
 * writes its own versions file and payload with serve, builds an Activity and an UpdateLogic whose
 * callback appends to events. It then pumps the main looper through waitFor until a dialog, a
 * toast or an event appears.
 */
package com.Ixteto.maxi.scope.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.WhiteBackgroundDialog;
import com.Ixteto.maxi.scope.update.net.NetConstant;
import com.Ixteto.maxi.scope.util.FileUtil;
import com.Ixteto.maxi.scope.util.ScopeConstant;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import updateserver.UpdateServer;

/**
 * Update checks against the update server stand-in, which the app finds through /sdcard/Scan/Scope.properties
 * (read by ScopeApplication at start), and firmware installs through the device stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateLogicTest {
    /**
     * Rewritten by startServer and restored or deleted by stopServer, so the test run leaves this
     * path as it found it.
     */
    private static final File PROPS = new File("/sdcard/Scan/Scope.properties");
    /**
     * Null means PROPS did not exist before the run, so stopServer deletes it instead of writing
     * it back.
     */
    private static byte[] savedProps;
    private static File dir;
    private static HttpServer server;

    /**
     * Every callback appends a "kind value" string in arrival order; tests compare positions with
     * indexOf to check ordering, and JUnit's fresh instance per test starts each test with an
     * empty list.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Captured when progress reaches "100", because the app file can be removed later in the same
     * flow.
     */
    private byte[] downloaded;

    @BeforeClass
    public static void startServer() throws Exception {
        dir = Files.createTempDirectory("update-server").toFile();
        // Port 0 lets the system pick a free port. The server reloads versions.properties on every
        // query, so serve can swap the offer between tests without a restart.
        server = UpdateServer.start(new File(dir, "versions.properties"), 0);
        savedProps = PROPS.exists() ? Files.readAllBytes(PROPS.toPath()) : null;
        PROPS.getParentFile().mkdirs();
        Files.write(PROPS.toPath(), ("host=127.0.0.1:" + server.getAddress().getPort() + "\n").getBytes());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop(0);
        if (savedProps != null) {
            Files.write(PROPS.toPath(), savedProps);
        } else {
            PROPS.delete();
        }
    }

    @Test
    public void newerAppIsOfferedThenDownloadedWithProgress() throws Exception {
        // 100 KiB spans several 8192-byte reads, here 102400 / 8192 = 12.5, so 13 reads. That
        // gives progress steps below 100 before the final one.
        byte[] apk = new byte[100 * 1024];
        serve("1.v=V1.10\n1.file=Scope.apk\n1.desc=New app\n", "Scope.apk", apk);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        logic(activity).qeuryUpdateAPKInfo(1, true);
        Dialog dialog = waitForDialog();
        assertEquals(activity.getString(R.string.apk_tip), text(dialog));

        dialog.findViewById(R.id.whiteDialogRightButton).performClick();
        waitFor(() -> events.contains("install -110 1"));
        // The first event must be download progress, and "down 100" must come after at least one
        // earlier event, so progress was reported in steps.
        assertTrue(events.get(0).startsWith("down ") && events.indexOf("down 100") > 0);
        assertArrayEquals(apk, downloaded);
        // no platform installer here: the observer hears the failure and drops the file
        assertFalse(new File(FileUtil.apkPath).exists());
    }

    @Test
    public void sameAppVersionIsUpToDate() throws Exception {
        serve("1.v=V1.00\n1.file=Scope.apk\n", "Scope.apk", new byte[1]);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        logic(activity).qeuryUpdateAPKInfo(1, true);
        waitFor(() -> activity.getString(R.string.new_tip).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void serverDownAsksToTryAgain() throws Exception {
        // Binding port 0 and closing the socket at once leaves a loopback port with no listener,
        // so the query fails to connect.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            NetConstant.setHost("127.0.0.1:" + socket.getLocalPort());
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        logic(activity).qeuryUpdateAPKInfo(1, true);
        waitFor(() -> activity.getString(R.string.new_er_please).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void failedDownloadIsReportedAndDropped() throws Exception {
        // The offer names gone.apk, which serve never writes, so the server answers 404 for the
        // download. The request's failure path must then report status -1 and leave no file
        // behind.
        serve("1.v=V1.10\n1.file=gone.apk\n", "Scope.apk", new byte[1]);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        logic(activity).qeuryUpdateAPKInfo(1, false);
        waitForDialog().findViewById(R.id.whiteDialogRightButton).performClick();
        waitFor(() -> events.contains("downStatus -1"));
        assertFalse(new File(FileUtil.apkPath).exists());
    }

    @Test
    public void downloadedFpgaFirmwareIsInstalledByTheDevice() throws Exception {
        // Type 2 is FPGA firmware. Offering V1.02 against a device version of V1.01 makes the
        // offer newer, so logic downloads and installs it.
        serve("2.v=V1.02\n2.file=Hardware.bin\n", "Hardware.bin", "fpga".getBytes());
        String fpgaVersion = ScopeConstant.versionBin;
        ScopeConstant.versionBin = "V1.01"; // what the device stand-in reports (01#20240101)
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            UpdateLogic logic = logic(activity);
            logic.qeuryUpdateBinInfo(FileUtil.fpga_bin_type, false);
            waitFor(() -> events.contains("install 0 2"));
            assertTrue(events.contains("down 100"));
            // Install progress must climb, with the 99 report coming after the 1 report.
            assertTrue(events.indexOf("installing 99") > events.indexOf("installing 1"));
            assertFalse(logic.isCanInstallFPGABin());
        } finally {
            // versionBin is static and shared by every test in the JVM, so it is put back even
            // when an assertion fails.
            ScopeConstant.versionBin = fpgaVersion;
        }
    }

    /**
     * Overwrites the versions file and writes the payload beside it under name, where the server
     * serves it as /file/name. Files from earlier tests stay in dir.
     */
    private void serve(String versions, String name, byte[] file) throws Exception {
        Files.write(new File(dir, "versions.properties").toPath(), versions.getBytes());
        Files.write(new File(dir, name).toPath(), file);
    }

    private UpdateLogic logic(Activity activity) {
        UpdateLogic logic = new UpdateLogic(activity);
        logic.setUpateCallBack(new UpdateLogic.IUpdateCallBack() {
            public void downLoadCallBack(String progress, int type) {
                events.add("down " + progress);
                // Read at 100 percent, while the file at FileUtil.apkPath still exists. A failed
                // read leaves downloaded null, and the byte comparison then fails.
                if (progress.equals("100")) {
                    downloaded = readFile(FileUtil.apkPath);
                }
            }

            public void downSuccessStauts(int status, int type) {
                events.add("downStatus " + status);
            }

            public void installSuccessStauts(int status, int type) {
                events.add("install " + status + " " + type);
            }

            public void installCallBack(String progress, int type) {
                events.add("installing " + progress);
            }
        });
        return logic;
    }

    /**
     * Any read error gives null instead of throwing, because the callback that calls this cannot
     * throw checked exceptions.
     */
    private static byte[] readFile(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (Exception e) {
            return null;
        }
    }

    private static String text(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString();
    }

    private static Dialog waitForDialog() throws Exception {
        // Only a WhiteBackgroundDialog counts, so an unrelated dialog shown earlier does not end
        // the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WhiteBackgroundDialog);
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the main looper, where the app's network and device callbacks arrive, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Ten-second deadline. The condition is checked once more afterwards, so a timeout fails
        // the test through assertTrue without a message.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // The sleep gives background network and device threads time to work. idle then runs
            // whatever they posted to the main looper, where the callbacks and toasts arrive.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}

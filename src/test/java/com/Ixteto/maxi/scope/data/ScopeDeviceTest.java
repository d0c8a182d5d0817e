/*
 * Exercises ScopeManager and ScopeControlNative against a device node file at /dev/scope0 and an
 * input signal given through the scope.signal system property. Setup creates the node, sets a sine
 * on channel A, waits for the probe list, builds the ScopeManager singleton, detaches it, and
 * installs a data callback that keeps channel A's latest samples and counts frames. The tests
 * cover attaching with and without the node, streamed samples, pausing and auto scale. Teardown
 * pauses the scope and clears the property.
 */
package com.Ixteto.maxi.scope.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.Ixteto.maxi.USB.ScopeControlNative;
import com.Ixteto.maxi.USB.UsbScopeData;
import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.activity.ScopeApplication;
import com.Ixteto.maxi.scope.data.graphEntity.ProbeInfo;
import com.Ixteto.maxi.scope.data.originality.IDataCallBack;
import com.Ixteto.maxi.scope.data.usbData.ScopeAllData;
import com.Ixteto.maxi.scope.store.db.ScopeDBOverseer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The scope device (the stand-in library behind ScopeControlNative) as ScopeManager drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScopeDeviceTest {
    /**
     * The attach tests need this file to exist; withoutTheNodeAttachingFindsNoDevice deletes it
     * and creates it again.
     */
    private static final File NODE = new File("/dev/scope0");
    private ScopeManager sm;
    /**
     * Updated by the data callback while the test thread sleeps and reads; the atomic counter and
     * the volatile array make the new values visible to the test thread.
     */
    private final AtomicInteger frames = new AtomicInteger();
    private volatile float[] channelA;

    @Before
    public void setUp() throws Exception {
        NODE.createNewFile();
        // Channel A gets a sine that the tests expect to peak at +2 and -2 and to repeat every 1
        // ms.
        System.setProperty("scope.signal", "A=sine,1000,2");
        ScopeApplication app = ScopeApplication.getInstance();
        List<ProbeInfo> probes = new ArrayList<>();
        // Exceptions thrown while the tables do not yet exist are swallowed. Each pass returns the
        // overseer to the pool, and after 250 tries of 20 ms the manager is built with whatever
        // list was read, possibly empty.
        for (int i = 0; i < 250 && probes.isEmpty(); i++) {   // the app makes its tables on a thread
            Thread.sleep(20);
            try {
                ScopeDBOverseer db = app.getSQLiteDatabasePool().getScopeDBOverseer();
                probes = db.getProbeList();
                app.getSQLiteDatabasePool().releaseSQLiteDatabase(db);
            } catch (Exception tablesNotYetMade) {
            }
        }
        // newInstance builds the manager that getInstance then returns, so state carries over
        // between tests; the next lines reset it.
        ScopeManager.newInstance(app, probes, app.getStatusInfo());
        sm = ScopeManager.getInstance();
        sm.setRcvSmapleConfigNoSetListener(null); // an earlier test's main screen, still alive, would send its sample window
        // Detaching first lets each test start from an unattached device, so attachScope can
        // report 1.
        sm.detachScope();
        // Only the first UsbScopeData of each frame is kept, as channel A; the page, detail and
        // reference callbacks do nothing.
        ScopeControlNative.getInstance().setDataCallBack(new IDataCallBack() {
            public void onReceiveDataCallBack(ScopeAllData all) {
                UsbScopeData a = (UsbScopeData) all.getUsbScopeDatas().get(0);
                channelA = a.getData();
                frames.incrementAndGet();
            }
            public void onReceiveDataPage(int count, ArrayList<UsbScopeData> list) { }
            public void callBackDetailData(int rate, int points) { }
            public void callBackReferenceData(UsbScopeData data) { }
        });
    }

    @After
    public void tearDown() {
        // Pausing stops frames before the next test; clearing the property keeps the signal from
        // reaching other tests.
        sm.pauseScope();
        System.clearProperty("scope.signal");
    }

    /** Attached, set up and with channel A open at 200 us/div, the way the main screen does it. */
    private void openChannelA() {
        // The order is attach (which must report 1), initialise, mark channel 0 open, open it,
        // select time base index 7, then apply the voltage setting for channel 0.
        assertEquals(1, sm.attachScope());
        sm.setInitScope();
        sm.getChannelInfo(0).setOpenStatus(true);
        sm.openCloseChannel(0, true);
        sm.changeMainTimebase(7);
        sm.setChangeVoltageChannel(true, 0, new int[4], new int[4], true, false);
    }

    /**
     * Waits up to 250 × 20 ms, about 5 s; on failure the message shows the number of frames that
     * arrived.
     */
    private void waitForFrames(int count) throws InterruptedException {
        for (int i = 0; i < 250 && frames.get() < count; i++) {
            Thread.sleep(20);
        }
        assertTrue("frames: " + frames.get(), frames.get() >= count);
    }

    @Test
    public void attachingOpensTheDeviceAndReadsItsVersions() {
        assertEquals(1, sm.attachScope());
        assertTrue(sm.scopeIsConnet());
        ScopeControlNative device = ScopeControlNative.getInstance();
        // Version strings the device library reports once attached.
        assertEquals("V0.00.01", device.readLibVersion());
        assertEquals("01#20240101", device.readBinVersion());
        assertEquals("V1.01", device.readUSBBinVersion());
    }

    @Test
    public void withoutTheNodeAttachingFindsNoDevice() throws Exception {
        // Without the node, attach reports 0 and the scope is not connected; the finally block
        // recreates the node for later tests whatever the outcome.
        NODE.delete();
        try {
            assertEquals(0, sm.attachScope());
            assertFalse(sm.scopeIsConnet());
        } finally {
            NODE.createNewFile();
        }
    }

    @Test
    public void startingDeliversTheInputSignalAtTheSampleInterval() throws Exception {
        openChannelA();
        assertTrue(sm.startScope());
        waitForFrames(3);
        // Reads the field once, because the callback may replace the array during the loops. The
        // min and max start at 0, which works for a sine that crosses zero.
        float[] a = channelA;
        assertEquals(1000, a.length);
        float min = 0, max = 0;
        for (float v : a) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        assertEquals(2, max, 0.02);
        assertEquals(-2, min, 0.02);
        // 10 divisions of 200 us in 1000 samples: 2 us apart, so the 1 ms period is 500 samples
        for (int i = 0; i < 500; i++) {
            // Samples one period apart must match, for example a[0] and a[500].
            assertEquals(a[i], a[i + 500], 0.01);
        }
    }

    @Test
    public void pausingStopsTheFrames() throws Exception {
        openChannelA();
        sm.startScope();
        waitForFrames(2);
        // The first 200 ms let a frame already in progress arrive; the count must then stay the
        // same over the next 300 ms.
        sm.pauseScope();
        Thread.sleep(200);
        int count = frames.get();
        Thread.sleep(300);
        assertEquals(count, frames.get());
    }

    @Test
    public void autoScaleAnswersWithThePeakAndATimeBaseOfAFewPeriods() {
        openChannelA();
        final float[][] answer = new float[4][];
        final int[] timeBase = {-1};
        // The lines after this call read answer and timeBase at once, so the callback must have
        // run before autoScaleSetting returns.
        assertTrue(sm.autoScaleSetting((ok, index, ranges) -> {
            assertTrue(ok);
            timeBase[0] = index;
            System.arraycopy(ranges, 0, answer, 0, 4);
        }));
        // ranges[0] belongs to channel A and holds {min, max}, expected to be -2 and 2.
        assertEquals(2, answer[0][1], 0.01);
        assertEquals(-2, answer[0][0], 0.01);
        String[] nsPerDiv = ScopeApplication.getInstance().getResources().getStringArray(R.array.mainTimebaseValue);
        // Each entry is nanoseconds per division, so ten divisions divided by the 1e6 ns period
        // gives the periods shown on screen. At 200 us per division, for example, 2 ms is on
        // screen, which is two periods.
        double periods = 10 * Long.parseLong(nsPerDiv[timeBase[0]]) / 1e6;
        assertTrue("periods: " + periods, periods >= 2 && periods <= 4);
    }
}

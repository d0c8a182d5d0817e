package com.Ixteto.maxi.scope.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.Ixteto.maxi.scope.receiver.ScopeUSBStateReceiver;
import com.Ixteto.maxi.scope.store.db.ScopeDBOverseer;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the launcher activity the way the device does (the manifest's MAIN/LAUNCHER entry) with the
 * stand-in scope plugged in, and runs its looper: what the app's threads post runs only then.
 */
public final class MainScreen {

    private MainScreen() {
    }

    /**
     * Plugs the scope in, sets its input signal (null: the device reads SCOPE_SIGNAL) and starts the
     * launcher activity.
     */
    public static ActivityController<ScopeManagerActivity> launch(String signal) throws Exception {
        // The app looks for this node to see the scope plugged in; createNewFile leaves an
        // existing file as it is, so tests that delete the node must make it again.
        new File("/dev/scope0").createNewFile();
        if (signal != null) {
            // With a null signal the property is left as it is.
            System.setProperty("scope.signal", signal);
        }
        // The app keeps one USB receiver per process, bound to its first activity; in a fresh process
        // (a new test) it is made again for the new activity, whose window its dialog must use.
        Field receiver = ScopeUSBStateReceiver.class.getDeclaredField("receiver");
        receiver.setAccessible(true);
        receiver.set(null, null);
        Context app = ScopeApplication.getInstance();
        // Waits for the tables before the activity is built, so the launch does not race the
        // thread that makes them.
        waitForDatabase();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The cast is unchecked: if the manifest names another class, the error shows only where
        // the caller uses the result as a ScopeManagerActivity.
        @SuppressWarnings("unchecked")
        Class<ScopeManagerActivity> launcherClass =
                (Class<ScopeManagerActivity>) Class.forName(launcher.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible in one call.
        return Robolectric.buildActivity(launcherClass, launcher).setup();
    }

    /** The app makes its tables on a thread at its first start. */
    private static void waitForDatabase() throws InterruptedException {
        ScopeApplication app = ScopeApplication.getInstance();
        // At most 250 passes of 20 ms, about 5 s; after that it returns without failing, and the
        // launch goes on regardless.
        for (int i = 0; i < 250; i++) {
            ScopeDBOverseer db = app.getSQLiteDatabasePool().getScopeDBOverseer();
            int probes = db.getProbeList().size();
            // The overseer is handed back on every pass, so the pool does not run dry while
            // polling.
            app.getSQLiteDatabasePool().releaseSQLiteDatabase(db);
            // A probe list of at least 8 entries counts as ready.
            if (probes >= 8) {
                return;
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for about ms of app time, letting the app's threads work in between. */
    public static void run(long ms) throws InterruptedException {
        // Each pass sleeps 2 ms of real time, then idles 10 ms of looper time. For example,
        // run(3000) makes 300 passes and takes about 600 ms of real time. A value that is not a
        // multiple of 10 rounds up: run(5) idles 10 ms.
        for (long t = 0; t < ms; t += 10) {
            Thread.sleep(2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Runs the looper until the condition holds, for at most ms of app time; returns whether it held. */
    public static boolean runUntil(Callable<Boolean> condition, long ms) throws Exception {
        for (long t = 0; t < ms; t += 10) {
            if (condition.call()) {
                return true;
            }
            Thread.sleep(2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // A last check after the final idle, so a condition met in the last 10 ms still counts.
        return condition.call();
    }
}

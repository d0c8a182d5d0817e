/*
 * Robolectric test of ProbeDialog for channel index 1. It builds the ScopeManager from the
 * database's probe list and opens the dialog. It then checks that the preselected row is the
 * channel's current probe, and taps another row to confirm OK reports that row's index, the
 * channel and the probe name. A second dialog checks that Cancel reports index -1 and a null name.
 */
package com.Ixteto.maxi.scope.UI.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.activity.ScopeApplication;
import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.data.graphEntity.ProbeInfo;
import com.Ixteto.maxi.scope.store.db.util.DBUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The probe dialog a long press on a channel button opens, called the way the main screen calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProbeDialogTest {
    /**
     * Holds the listener's last index, channel and name; an array field because a lambda can write
     * its elements but cannot reassign a captured local.
     */
    private final Object[] chosen = new Object[3];

    @Test
    public void okReportsTheTappedProbeByNameAndCancelReportsNone() {
        ScopeApplication app = ScopeApplication.getInstance();
        // Sets up the manager whose probe list and channel 1 probe the assertions below compare
        // against.
        ScopeManager.newInstance(app, DBUtils.getProbeInfo(), app.getStatusInfo());
        List<ProbeInfo> probes = ScopeManager.getInstance().getProbeInfos();
        String current = ScopeManager.getInstance().getChannelInfo(1).getProbeInfo().getProbeName();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ProbeDialog dialog = new ProbeDialog(activity, 1);
        dialog.setOnClickButtonListener((index, channel, name) -> { chosen[0] = index; chosen[1] = channel; chosen[2] = name; });
        dialog.show();
        // Runs what show() posted to the main looper before the list and selectIndex are
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        // Channel B's probe is marked when the dialog opens.
        assertEquals(current, probes.get(dialog.selectIndex).getProbeName());

        // Picks a row other than the preselected one, 2 when row 1 is marked and 1 otherwise, so
        // the tap really changes the choice.
        int other = dialog.selectIndex == 1 ? 2 : 1;
        ListView list = dialog.findViewById(R.id.probe_list);
        // getChildAt counts visible rows, so this matches the adapter position only while the list
        // sits at its top.
        View row = list.getChildAt(other);
        long t = SystemClock.uptimeMillis();
        // Delivers the tap through the row's own touch dispatch instead of calling the list's
        // performItemClick.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        dialog.findViewById(R.id.ok_button).performClick();
        assertEquals(other, chosen[0]);
        assertEquals(1, chosen[1]);
        assertEquals(probes.get(other).getProbeName(), chosen[2]);

        ProbeDialog again = new ProbeDialog(activity, 1);
        // This listener leaves chosen[1] as the first dialog set it, so only index and name are
        // checked after Cancel.
        again.setOnClickButtonListener((index, channel, name) -> { chosen[0] = index; chosen[2] = name; });
        again.show();
        again.findViewById(R.id.cancel_button).performClick();
        assertEquals(-1, chosen[0]);
        assertEquals(null, chosen[2]);
    }
}

/*
 * Robolectric tests of SaveReferenceDialog and RecallReferenceDialog. Each test gives its dialog
 * the four channel names, the referenceName slot array and a set of earlier saves, then drives it
 * with grid item clicks and the affirm button. The sure helper presses affirm and compares the
 * slot and channel that the listener received with the expected pair. Slot -1 is reported whenever
 * no acceptable slot has been picked.
 */
package com.Ixteto.maxi.scope.UI.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.GridView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.data.save.entity.ScopeReferenceData;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The reference dialogs the main screen's items 4100 and 4101 open, called the way the main screen calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferenceDialogTest {

    private static final String[] CHANNELS = {"A", "B", "C", "D"};

    /**
     * Written by each dialog's sure listener, slot first and channel second, and compared as one
     * pair by sure.
     */
    private final int[] chosen = new int[2];

    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds an earlier save for a slot name with the given status; the save time is fixed text.
     */
    private ScopeReferenceData saved(String slot, int status) {
        ScopeReferenceData data = new ScopeReferenceData();
        data.setFileName(slot);
        data.setSaveTime("2026-01-01 10:00:00");
        data.setReferenceStatus(status);
        return data;
    }

    private void sure(SaveReferenceDialog dialog, int expectedSlot, int expectedChannel) {
        dialog.findViewById(R.id.affirm).performClick();
        assertArrayEquals(new int[] {expectedSlot, expectedChannel}, chosen);
    }

    @Test
    public void saveDialogReturnsTheSlotAndAnOpenChannel() {
        Activity activity = activity();
        String[] slots = activity.getResources().getStringArray(R.array.referenceName);
        Map<String, Boolean> open = new HashMap<String, Boolean>();
        open.put("A", true);
        open.put("B", true);
        open.put("C", false);
        open.put("D", false);
        SaveReferenceDialog dialog = new SaveReferenceDialog(activity);
        dialog.setOnSureClickListener((v, slot, channel) -> { chosen[0] = slot; chosen[1] = channel; });
        // Channels A and B are open and C and D closed, the default channel index is 0, and slot
        // R3 is passed as saved with status 1.
        dialog.init(CHANNELS, open, 0, slots, 4, slots.length, new ScopeReferenceData[] {saved("R3", 1)});
        dialog.show();

        // Affirm before any grid pick reports slot -1 together with the default channel 0.
        sure(dialog, -1, 0);
        // With C and D closed in the map, rb_center1 is not enabled.
        assertFalse(dialog.findViewById(R.id.rb_center1).isEnabled());
        ((GridView) dialog.findViewById(R.id.gridview)).performItemClick(null, 2, 2);
        dialog.findViewById(R.id.rb_center).performClick();
        // Grid position 2 followed by rb_center yields slot 2 and channel 1, which is B in
        // CHANNELS and open.
        sure(dialog, 2, 1);
    }

    @Test
    public void recallDialogOffersOnlySavedSlots() {
        Activity activity = activity();
        String[] slots = activity.getResources().getStringArray(R.array.referenceName);
        RecallReferenceDialog dialog = new RecallReferenceDialog(activity);
        dialog.setOnSureClickListener((v, slot, channel) -> { chosen[0] = slot; chosen[1] = channel; });
        // No channel map and default channel -1, so the recall dialog reports channel -1 in every
        // case; R2 is saved with status 1 and R4 with status 0.
        dialog.init(CHANNELS, null, -1, slots, 4, slots.length,
                new ScopeReferenceData[] {saved("R2", 1), saved("R4", 0)});
        dialog.show();

        GridView grid = (GridView) dialog.findViewById(R.id.gridview);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 3, 3);
        // Positions 0 and 3 have no status-1 save, so those clicks leave no slot chosen and affirm
        // still reports -1.
        sure(dialog, -1, -1);
        grid.performItemClick(null, 1, 1);
        // Position 1, the status-1 save of R2, is accepted.
        sure(dialog, 1, -1);
    }
}

/*
 * Drives the save screen started with saveType 4098. The test checks the format of the free-space
 * tip, that a name containing a slash is refused with a toast and cleared, and that an empty name
 * blocks saving. It also checks that a valid name and remark finish the screen with result code 99
 * and return the name, remark and time in the result bundle.
 */
package com.Ixteto.maxi.scope.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The save screen the main screen's item 4098 starts.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveDataActivityTest {

    @Test
    public void checksTheNameAndReturnsNameRemarkAndTime() {
        Intent start = new Intent().putExtra("saveType", 4098);
        SaveDataActivity activity = Robolectric.buildActivity(SaveDataActivity.class, start).setup().get();
        String free = ((TextView) activity.findViewById(R.id.sd_space_tip)).getText().toString();
        // Expects digits with dots or commas, then G, M or K and B; on failure the message shows
        // the actual text.
        assertTrue(free, free.matches("Free space: [0-9.,]+[GMK]B"));

        EditText name = (EditText) activity.findViewById(R.id.new_file_name);
        // Setting the text triggers the check at once: the slash raises the error toast and the
        // field is emptied.
        name.setText("a/b");
        assertEquals(activity.getString(R.string.input_file_name_error_char), ShadowToast.getTextOfLatestToast());
        assertEquals("", name.getText().toString());

        // With the field now empty, the save button only shows the file_name_null toast and the
        // screen stays open.
        activity.findViewById(R.id.save_data).performClick();
        assertEquals(activity.getString(R.string.file_name_null), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        name.setText("engine idle");
        ((EditText) activity.findViewById(R.id.new_file_remark)).setText("cold start");
        activity.findViewById(R.id.save_data).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(99, shadowOf(activity).getResultCode());
        Bundle result = shadowOf(activity).getResultIntent().getExtras();
        assertEquals("engine idle", result.getString("ResultFileName"));
        assertEquals("cold start", result.getString("ResultFileRemark"));
        // The returned time must equal the default name shown on screen, in six dash-separated
        // fields from year down to seconds.
        assertEquals(((TextView) activity.findViewById(R.id.default_file_name)).getText().toString(),
                result.getString("ResultTime"));
        assertTrue(result.getString("ResultTime").matches("\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d"));
    }
}

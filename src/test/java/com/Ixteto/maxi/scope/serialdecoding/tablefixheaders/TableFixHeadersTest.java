/*
 * Fills a SerialDecoderTableListAdapter with three columns and 40 rows, puts it in a
 * TableFixHeaders measured at exactly 400 by 200 px, and records the row and column the item click
 * listener reports. Cells are found by hit-testing the table's children and tapped by dispatching
 * a down and an up event. The test checks that the header row and number column stay in place
 * while the body scrolls, and that taps report data-row and column indices counted from 0.
 */
package com.Ixteto.maxi.scope.serialdecoding.tablefixheaders;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.Ixteto.maxi.scope.UI.adapter.SerialDecoderTableListAdapter;
import com.Ixteto.maxi.scope.serialdecoding.enums.SerialDisplayFormat;
import com.Ixteto.maxi.scope.serialdecoding.util.ProtocolTableDisplayFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The serial decode table as SerialDecodeTableView builds it: the adapter's data in a TableFixHeaders.
 */
@RunWith(RobolectricTestRunner.class)
public class TableFixHeadersTest {
    private TableFixHeaders table;
    private SerialDecoderTableListAdapter adapter;
    /**
     * -2 means no click was reported; the last check resets it to show that a header tap calls
     * nothing.
     */
    private final int[] clicked = {-2, -2};

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new SerialDecoderTableListAdapter(activity);
        // All three columns share the same format and differ only in their name.
        ProtocolTableDisplayFormat[] columns = {column("ID"), column("Data"), column("CRC")};
        String[][] rows = new String[40][];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new String[] {"id" + i, "data" + i, "crc" + i};
        }
        adapter.setData(columns, rows);
        table = new TableFixHeaders(activity);
        table.setAdapter(adapter);
        table.setOnTableItemClickListener((row, column, view) -> { clicked[0] = row; clicked[1] = column; });
        // Notified after the listener is set, then laid out so the child cells exist before textAt
        // looks for them.
        adapter.notifyDataSetChanged();
        layout();
    }

    private static ProtocolTableDisplayFormat column(String name) {
        return new ProtocolTableDisplayFormat(name, name, true, 100, 1, "", false, SerialDisplayFormat.Hex, true, false, false);
    }

    private void layout() {
        // Exact specs fix the visible area, and with it which cells exist; the layout is repeated
        // after scrolling so the children are placed again.
        table.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        table.layout(0, 0, 400, 200);
    }

    private String textAt(int x, int y) {
        // Searches from the last child down, so a later child drawn over earlier ones wins where
        // they overlap. It returns null when no child covers the point and assumes every child is
        // a TextView.
        for (int i = table.getChildCount() - 1; i >= 0; i--) {
            View child = table.getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return ((TextView) child).getText().toString();
            }
        }
        return null;
    }

    private void tap(int x, int y) {
        // A down and an up at the same point 50 ms apart form a tap with no movement.
        long t = SystemClock.uptimeMillis();
        table.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void headersStayWhileTheBodyScrollsAndTapsReportTheCell() {
        // getWidth(-1) is the number column, whose header reads "No"; y is the middle of the first
        // body line, just under the header row.
        int rowHeight = adapter.getItemHigh();
        int numberWidth = adapter.getWidth(-1);
        int columnWidth = adapter.getWidth(0);
        int y = rowHeight + rowHeight / 2;
        assertEquals("No", textAt(1, 1));
        assertEquals("Data", textAt(numberWidth + columnWidth + 1, 1));
        // The number column shows the row index plus one, so data row 0 reads "1".
        assertEquals("1", textAt(1, y));
        assertEquals("data0", textAt(numberWidth + columnWidth + 1, y));

        // The tap reports row 0 and column 1: neither the header row nor the number column is
        // counted.
        tap(numberWidth + columnWidth + 1, y);
        assertArrayEquals(new int[] {0, 1}, clicked);
        assertEquals("data0", adapter.getCellString(clicked[0], clicked[1]));

        // Scrolled ten rows down, as setTableSelectedRow(11) does: the header row stays on top.
        table.scrollTo(0, rowHeight * 10);
        layout();
        assertEquals("Data", textAt(numberWidth + columnWidth + 1, 1));
        // Ten rows down, the first body line is data row 10, shown as "11", and a tap just right
        // of the number column reports {10, 0}.
        assertEquals("11", textAt(1, y));
        tap(numberWidth + 1, y);
        assertArrayEquals(new int[] {10, 0}, clicked);

        // The header row is not a data row.
        clicked[0] = -2;
        // y = 1 falls on the header row, so the listener is not called and clicked[0] stays -2.
        tap(numberWidth + 1, 1);
        assertEquals(-2, clicked[0]);
    }
}

/*
 * Drives the saved-record review screen under Robolectric against the app's own database and
 * review directory. Setup waits until the app's start-up has filled the probe table, deletes all
 * existing save-data rows, then writes seven records, each with four channel rows and a small
 * sampling file on disk. The single test pages through the list, selects two records and deletes
 * them through the popup, and checks that their rows and directories are gone while run4 remains.
 * It then taps a record in the normal view and checks what the screen hands back to its caller.
 * The overseer taken from the pool in setup is returned after each test.
 */
package com.Ixteto.maxi.scope.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.data.save.entity.ScopeChannelInfo;
import com.Ixteto.maxi.scope.data.save.entity.ScopeSaveData;
import com.Ixteto.maxi.scope.store.db.DBOperator.DBOperatorType;
import com.Ixteto.maxi.scope.store.db.SQLiteDatabasePool;
import com.Ixteto.maxi.scope.store.db.ScopeDBOverseer;
import com.Ixteto.maxi.scope.store.db.statement.QueryStatement;
import com.Ixteto.maxi.scope.store.table.ScopeChannelInfoTable;
import com.Ixteto.maxi.scope.store.table.ScopeSaveDataTable;
import com.Ixteto.maxi.scope.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The review screen the main screen's item 4099 starts, over records written the way the main screen saves them.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewDataManageActivityTest {

    private SQLiteDatabasePool pool;
    /**
     * Taken from the shared pool in setup; release must hand this same object back to the pool.
     */
    private ScopeDBOverseer db;

    @Before
    public void sevenSavedRecords() throws Exception {
        pool = ScopeApplication.getInstance().getSQLiteDatabasePool();
        db = pool.getScopeDBOverseer();
        // Polls up to 200 times at 20 ms (about 4 s) until at least eight probes exist, because
        // the channel rows below use probe 0. If the limit passes, the loop just stops and later
        // lines fail.
        for (int i = 0; i < 200 && db.getProbeList().size() < 8; i++) {
            Thread.sleep(20);
        }
        // Old save-data rows are removed so that the page counts below start from exactly the
        // seven records written here.
        List<ScopeSaveData> old = db.getList(QueryStatement.produce("*").from("SCOPE_SAVE_DATA"), ScopeSaveData.class);
        if (!old.isEmpty()) {
            db.executeBatch(old, ScopeSaveDataTable.OPERATOR, DBOperatorType.DB_DELETE);
        }
        // Save times one day apart give newest-first order run6 down to run0; with six records per
        // page, as the test asserts, that makes two pages.
        for (int n = 0; n < 7; n++) {
            ScopeSaveData data = new ScopeSaveData();
            data.setFileName("run" + n);
            // The day n + 1 runs from 1 to 7, so a single digit keeps the time strings the same
            // length.
            data.setSaveTime("2026-01-0" + (n + 1) + "-10-00-00");
            data.setDescription("remark " + n);
            db.executeByOperatorType(data, ScopeSaveDataTable.OPERATOR, DBOperatorType.DB_INSERT);
            ArrayList<ScopeChannelInfo> channels = new ArrayList<ScopeChannelInfo>();
            for (int c = 0; c < 4; c++) {
                ScopeChannelInfo channel = new ScopeChannelInfo();
                // The c-th letter of "ABCD" names the channel: A for 0, D for 3.
                channel.setChannelName("ABCD".substring(c, c + 1));
                channel.setChannelIndex(c);
                channel.setSaveDataFileName(data.getFileName());
                channel.setProbeInfo(db.getProbeList().get(0));
                channels.add(channel);
            }
            assertTrue(db.executeBatch(channels, ScopeChannelInfoTable.OPERATOR, DBOperatorType.DB_INSERT));
            // Gives each record a two-byte file under its sampling path, so it has files on disk;
            // the test later expects run4's review directory to exist and the deleted records'
            // directories not to.
            assertTrue(FileUtil.writeByteArray(data.getSamplingFilePath() + "1/0.dat", new byte[] {1, 2}, 0, 2));
        }
    }

    @After
    public void release() {
        // Hands the overseer from setup back to the pool.
        pool.releaseSQLiteDatabase(db);
    }

    /**
     * Counts the rows of a table whose column equals the name; it is used to show that a deletion
     * reached both tables.
     */
    private int rows(String table, String column, String name) {
        return db.getInt(QueryStatement.rowCount().from(table).where(column).eq(name));
    }

    @Test
    public void listsPagesDeletesTheSelectedAndOpensOne() throws Exception {
        // setup() runs the create, start and resume steps; idling the main looper lets posted work
        // finish before the pager is read.
        PreviewDataManageActivity activity = Robolectric.buildActivity(PreviewDataManageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());

        // Newest first: page 1 holds run6..run1; select run6 and run5 and delete them.
        activity.findViewById(R.id.more_btn).performClick();
        // After more_btn is pressed, the first page holds six records, positions 0 to 5 being run6
        // to run1.
        GridView page1 = (GridView) pager.getChildAt(0);
        assertEquals(6, page1.getAdapter().getCount());
        // Positions 0 and 1 are run6 and run5 in newest-first order.
        page1.performItemClick(null, 0, 0);
        page1.performItemClick(null, 1, 1);
        // The delete button opens a popup window, and its delete_select entry starts deleting the
        // selected records.
        activity.findViewById(R.id.delete_img_btn).performClick();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.delete_select).performClick();
        // Deletion shows a progress dialog. The loop polls up to 250 times at 20 ms and idles the
        // main looper each time, so work posted to the main thread runs and the dialog can close.
        Dialog progress = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 250 && progress.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(progress.isShowing());
        // Each deleted record must have no save row, no channel rows and no review directory.
        for (String gone : new String[] {"run6", "run5"}) {
            assertEquals(0, rows("SCOPE_SAVE_DATA", "FILE_NAME", gone));
            assertEquals(0, rows("SCOPE_CHANNEL_INFO", "SAVE_DATA_FILE_NAME", gone));
            assertFalse(new File(FileUtil.getScopeReviewDir() + gone).exists());
        }
        // run4 was not selected, so it keeps its row and directory; the five records left fit on
        // one page.
        assertEquals(1, rows("SCOPE_SAVE_DATA", "FILE_NAME", "run4"));
        assertTrue(new File(FileUtil.getScopeReviewDir() + "run4").exists());
        assertEquals(1, pager.getAdapter().getCount());

        // Back to the normal view, a tap opens the record.
        activity.findViewById(R.id.cancel_button).performClick();
        // cancel_button leaves selection mode; idling runs what the click posted before the next
        // tap.
        shadowOf(Looper.getMainLooper()).idle();
        ((GridView) pager.getChildAt(0)).performItemClick(null, 0, 0);
        // With run6 and run5 gone, position 0 is run4, and tapping it finishes the screen with
        // result code 99 and the record as a parcelable extra.
        assertTrue(activity.isFinishing());
        assertEquals(99, shadowOf(activity).getResultCode());
        ScopeSaveData opened = shadowOf(activity).getResultIntent().getExtras()
                .getParcelable(PreviewDataManageActivity.KEY_START_ACTIVITY_BUNDLE);
        assertEquals("run4", opened.getFileName());
        assertEquals("remark 4", opened.getDescription());
    }
}

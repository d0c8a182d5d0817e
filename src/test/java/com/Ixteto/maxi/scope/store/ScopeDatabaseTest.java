/*
 * Opens the app's database through the shared pool, waits until the eight built-in probes exist,
 * and returns the overseer after each test. The first test checks the tables made at first start,
 * adds a user probe and runs the application's onCreate again, expecting the probe list to grow to
 * nine. The second writes a save row with quote characters and four channel rows, reads the
 * channels back joined to their probes, and reads the save row by name. It then deletes both and
 * checks that nothing with that name remains.
 */
package com.Ixteto.maxi.scope.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.Ixteto.maxi.scope.activity.ScopeApplication;
import com.Ixteto.maxi.scope.data.graphEntity.ProbeInfo;
import com.Ixteto.maxi.scope.data.save.entity.ScopeChannelInfo;
import com.Ixteto.maxi.scope.data.save.entity.ScopeSaveData;
import com.Ixteto.maxi.scope.store.db.DBOperator.DBOperatorType;
import com.Ixteto.maxi.scope.store.db.SQLiteDatabasePool;
import com.Ixteto.maxi.scope.store.db.ScopeDBOverseer;
import com.Ixteto.maxi.scope.store.db.statement.Alias;
import com.Ixteto.maxi.scope.store.db.statement.QueryStatement;
import com.Ixteto.maxi.scope.store.db.statement.Scoping;
import com.Ixteto.maxi.scope.store.db.statement.Statement;
import com.Ixteto.maxi.scope.store.table.ProbeInfoTable;
import com.Ixteto.maxi.scope.store.table.ScopeChannelInfoTable;
import com.Ixteto.maxi.scope.store.table.ScopeSaveDataTable;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The database the app makes at its first start, and the save rows the main screen writes and reads.
 */
@RunWith(RobolectricTestRunner.class)
public class ScopeDatabaseTest {

    private SQLiteDatabasePool pool;
    private ScopeDBOverseer db;

    @Before
    public void openDatabase() throws Exception {
        pool = ScopeApplication.getInstance().getSQLiteDatabasePool();
        db = pool.getScopeDBOverseer();
        // The app makes its tables on a background thread at start.
        for (int i = 0; i < 200 && db.getProbeList().size() < 8; i++) {
            Thread.sleep(20);
        }
    }

    @After
    public void release() {
        // Hands the overseer back to the pool it came from.
        pool.releaseSQLiteDatabase(db);
    }

    @Test
    public void firstStartMakesTablesAndProbesAndALaterStartKeepsUserProbes() {
        for (String table : new String[] {"SCOPE_SAVE_DATA", "SCOPE_REFERENCE_DATA", "SCOPE_CHANNEL_INFO",
                "fft_table", "SCOPE_PROBE_INFO"}) {
            assertTrue(table, db.hasTable(table));
        }
        // The eight built-in probes, indexes 0 to 7.
        assertEquals(8, db.getProbeList().size());

        ProbeInfo user = new ProbeInfo();
        user.setProbeName("Pressure");
        user.setProbeValue(2);
        user.setProbeUnit("P");
        // Index 8 follows the built-in probes, and type_new marks the probe as user-made.
        user.setProbeIndex(8);
        user.setProbeType(ProbeInfo.type_new);
        db.executeByOperatorType(user, ProbeInfoTable.OPERATOR, DBOperatorType.DB_INSERT);

        // Running onCreate again acts as a later start; a size of nine shows the built-ins were
        // not added twice and the user probe was kept.
        ScopeApplication.getInstance().onCreate();

        List<ProbeInfo> probes = db.getProbeList();
        assertEquals(9, probes.size());
        assertEquals("Pressure", probes.get(8).getProbeName());
    }

    @Test
    public void savedDataReadsBackWithItsChannelsAndProbesAndDeletes() {
        // The apostrophe in the name and both quote characters in the description must pass
        // through writing, querying and reading unchanged.
        String name = "o'clock";
        ScopeSaveData saveData = new ScopeSaveData();
        saveData.setFileName(name);
        saveData.setSaveTime("2026-12-14-10-00-00");
        saveData.setTimeBaseIndex(6);
        saveData.setDescription("quote \" and ' kept");
        // The insert returns the new row id, expected to be positive, which is set on the entity.
        long id = db.executeByOperatorType(saveData, ScopeSaveDataTable.OPERATOR, DBOperatorType.DB_INSERT);
        assertTrue(id > 0);
        saveData.setSaveDataID((int) id);

        // The probe at position 1 is the one named x10, as asserted below.
        ProbeInfo x10 = db.getProbeList().get(1);
        ArrayList<ScopeChannelInfo> channels = new ArrayList<ScopeChannelInfo>();
        for (int i = 0; i < 4; i++) {
            ScopeChannelInfo channel = new ScopeChannelInfo();
            channel.setChannelName("ABCD".substring(i, i + 1));
            channel.setChannelIndex(i);
            // Channel i gets 0.5 × (i + 1), so B (i = 1) has 1.0 and range index 2; only A and B
            // are open.
            channel.setVoltageRangeValue(0.5f * (i + 1));
            channel.setVoltageRangeIndex(i + 1);
            channel.setChannelOpen(i < 2 ? 1 : 0);
            channel.setSaveDataFileName(name);
            channel.setProbeInfo(x10);
            channel.setIncrement(1);
            channels.add(channel);
        }
        assertTrue(db.executeBatch(channels, ScopeChannelInfoTable.OPERATOR, DBOperatorType.DB_INSERT));

        Alias c = new Alias("SCOPE_CHANNEL_INFO", "c");
        Alias p = new Alias("SCOPE_PROBE_INFO", "p");
        // Joins each channel of this record to the probe row with the same id, so every channel
        // read back carries its probe.
        Statement join = QueryStatement.produce("*").from(c, p)
                .where(new Scoping(c, "SAVE_DATA_FILE_NAME")).eq(name)
                .and(new Scoping(c, "PROBE_INFO_ID")).eq(new Scoping(p, "PROBE_ID"));
        List<ScopeChannelInfo> read = db.getList(join, ScopeChannelInfo.class);
        assertEquals(4, read.size());
        // The read order must match the insert order for B to sit at position 1.
        assertEquals("B", read.get(1).getChannelName());
        assertEquals(1.0f, read.get(1).getVoltageRangeValue(), 0);
        assertEquals(1, read.get(1).getChannelOpen());
        assertNotNull(read.get(1).getProbeInfo());
        assertEquals("x10", read.get(1).getProbeInfo().getProbeName());

        ScopeSaveData found = db.getEntity(QueryStatement.produce("*").from("SCOPE_SAVE_DATA")
                .where("FILE_NAME").eq(name), ScopeSaveData.class);
        assertEquals("quote \" and ' kept", found.getDescription());

        // Deletes the save row and then the channel rows just read; the two queries after confirm
        // that both tables hold nothing for this name.
        db.executeByOperatorType(found, ScopeSaveDataTable.OPERATOR, DBOperatorType.DB_DELETE);
        db.executeBatch(read, ScopeChannelInfoTable.OPERATOR, DBOperatorType.DB_DELETE);
        assertEquals(0, db.getList(join, ScopeChannelInfo.class).size());
        assertEquals(0, db.getInt(QueryStatement.rowCount().from("SCOPE_SAVE_DATA").where("FILE_NAME").eq(name)));
    }
}

/*
 * Opens the SQLite database through SQLiteOpenHelper and forwards upgrade and downgrade callbacks
 * to an optional listener. onCreate does nothing, so a new database gets its tables from the
 * listener or other callers. On an upgrade that starts below version 14, a background thread first
 * inserts the probe records from DBUtils.getProbeInfo through a pooled ScopeDBOverseer. It then
 * rebuilds SCOPE_PROBE_INFO so the table gains the probe columns, and copies the old rows across
 * with empty strings in the new columns.
 */
package com.Ixteto.maxi.scope.store.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.Ixteto.maxi.scope.activity.ScopeApplication;
import com.Ixteto.maxi.scope.data.graphEntity.ProbeInfo;
import com.Ixteto.maxi.scope.store.db.table.Table;
import com.Ixteto.maxi.scope.store.db.util.DBUtils;
import com.Ixteto.maxi.scope.store.table.ProbeInfoTable;
import com.Ixteto.maxi.scope.util.LogTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScopeDBHelper extends SQLiteOpenHelper {

    /**
     * Receives onUpgrade and onDowngrade callbacks; when it is null, the forwarding is skipped and
     * only the logging and migration run.
     */
    private ScopeDBOverseer.DBUpdateListener mTadbUpdateListener;

    public ScopeDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    /**
     * Same as the four-argument constructor, but also sets the listener that version changes are
     * forwarded to.
     */
    public ScopeDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, ScopeDBOverseer.DBUpdateListener l)
    {
        super(context, name, factory, version);
        mTadbUpdateListener = l;
    }

    /**
     * Replaces the listener; it is used the next time opening the database finds a version change.
     */
    public void setOndbUpdateListener(ScopeDBOverseer.DBUpdateListener l)
    {
        mTadbUpdateListener = l;
    }

    /**
     * Left empty on purpose: a brand-new database gets no tables from this helper.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
    }

    /**
     * The listener runs first, then the probe migration. The check looks only at oldVersion, so an
     * upgrade from 12 to 15 triggers it, while one from 14 to 15 does not.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        LogTool.LogNotFor("ScopeApplication", "createTable= onUpgrade有更新=" + oldVersion + "/" + newVersion + "/" + mTadbUpdateListener);
        if (mTadbUpdateListener != null) {
            mTadbUpdateListener.onUpgrade(db, oldVersion, newVersion);
        }
        if (oldVersion < 14) {
            changeProbeTable(db);
        }
    }

    /**
     * Only forwards to the listener; unlike onUpgrade, it never touches the probe table.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        LogTool.LogNotFor("ScopeApplication", "createTable= onUpgrade有更新=" + oldVersion + "/" + newVersion + "/" + mTadbUpdateListener);
        if (mTadbUpdateListener != null) {
            mTadbUpdateListener.onDowngrade(db, oldVersion, newVersion);
        }
    }

    /**
     * Runs add1000Probe and then addColumn on a new thread, so onUpgrade returns before this work
     * finishes. Exceptions are logged, not rethrown.
     */
    private void changeProbeTable(final SQLiteDatabase db) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    add1000Probe();

                    //探头数据修改点
                    LogTool.e("ScopeApplication", "createTable=开始");
                    try {
                        // The full ProbeInfoTable column list becomes the new table's definition
                        // in addColumn, so the names passed below only decide whether the rebuild
                        // happens at all.
                        String sql = ProbeInfoTable.buildColumnDeclarations().toString();
                        sql = "CREATE TABLE IF NOT EXISTS SCOPE_PROBE_INFO (" + sql + ")";
                        LogTool.e("ScopeApplication", "createTable=" + sql);

                        // Six empty strings, one per listed column, become the values written into
                        // those columns for every existing row.
                        addColumn(db, new String[]{"PROBE_OFFSET"
                                , "PROBE_TYPE"
                                , "SAVE_FILE_NAME"
                                , "PROBE_BACK1"
                                , "PROBE_BACK2"
                                , "PROBE_BACK3"
                        }, new String[]{"", "", "", "", "", ""}, "SCOPE_PROBE_INFO", sql);
                    } catch (Exception e1) {
                        LogTool.e("ScopeApplication", "createTable= e1=" + e1.getMessage());
                    }
                }
            }).start();
    }

    /**
     * Prepares ProbeInfoTable, then inserts every ProbeInfo from DBUtils.getProbeInfo in one batch
     * through a ScopeDBOverseer borrowed from the application's pool.
     */
    private void add1000Probe() {
        //添加1000X的探头信息
        try {
            Table.prepare(ProbeInfoTable.class);
            ArrayList<ProbeInfo> probeInfoList = DBUtils.getProbeInfo();
            ScopeDBOverseer sqliteDatabase = ScopeApplication.getInstance().getSQLiteDatabasePool().getScopeDBOverseer();
            sqliteDatabase.executeBatch(probeInfoList,
                    ProbeInfoTable.OPERATOR,
                    DBOperator.DBOperatorType.DB_INSERT);
            // Returns the borrowed overseer to the pool once the batch has run.
            ScopeApplication.getInstance().getSQLiteDatabasePool().releaseSQLiteDatabase(sqliteDatabase);
            LogTool.LogNotFor("ScopeApplication", "createTable= 成功1");
        } catch (Exception e2) {
            LogTool.LogNotFor("ScopeApplication", "createTable e2= " + e2);
        }
    }

    /**
     * Rebuilds oldTableName with extra columns: rename it to a temp table, create the new table,
     * copy the rows, then drop the temp table. It returns unchanged on a null db, a null or empty
     * column list, an empty table name, or a table that already has any one of the new columns.
     */
    private void addColumn(SQLiteDatabase db, String[] newColumnArr, String[] newColumnValue, String oldTableName, String sqlCreateTable) {
        if (db == null || newColumnArr == null || newColumnArr.length < 1 || TextUtils.isEmpty(oldTableName))
            return;
        // This query only serves to read the table's current column names from the cursor.
        Cursor cursor = db.rawQuery("select * from " + oldTableName, null);
        if (cursor != null) {
            String[] oldColumnNames = cursor.getColumnNames();
            if (oldColumnNames.length >= 1) {
                boolean isExist = false;
                List<String> colList = Arrays.asList(oldColumnNames);
                for (String newColumnName : newColumnArr) {
                    // One match is enough to skip the whole rebuild, so a table that already has
                    // PROBE_TYPE is left as it is.
                    if (colList.contains(newColumnName)) {
                        isExist = true;
                        break;
                    }
                }
                if (isExist) {
                    cursor.close();
                    return;
                }
                //在SQLite中,一个表名称可以通过关键字ALTER来进行修改.
                //首先要给原来的表重命名.也可以先把原来的表全部删除,但是需要事先备份数据
                String tempTableName = "_temp_" + oldTableName;
                // Removes any temp table left from an earlier run, so the rename cannot collide
                // with it.
                db.execSQL("drop table if exists " + tempTableName);
                db.execSQL("alter table " + oldTableName + " rename to " + tempTableName);

                //创建新表,其中包括需要添加的列
                StringBuffer createNewTableStr = new StringBuffer();
                // With no statement supplied, the new table lists the old column names and then
                // the new ones, all untyped. For example, old columns (A,B) plus new column (C)
                // give create table if not exists T(A,B,C).
                if (sqlCreateTable == null) {
                    createNewTableStr.append("create table if not exists " + oldTableName + "(");
                    for (int i = 0; i < oldColumnNames.length; i++) {//添加原来表存在的列
                        createNewTableStr.append(oldColumnNames[i]);
                        createNewTableStr.append(",");
                    }
                    for (int i = 0; i < newColumnArr.length; i++) {//添加新增的列
                        createNewTableStr.append(newColumnArr[i]);
                        if (i == newColumnArr.length - 1) {
                            createNewTableStr.append(")");
                        } else {
                            createNewTableStr.append(",");
                        }
                    }
                } else {
                    createNewTableStr.append(sqlCreateTable);
                }
                db.execSQL(createNewTableStr.toString());

                StringBuffer copySQLStr = new StringBuffer();
                // select * yields the old columns in order and the literals fill the rest, so the
                // new table must hold the old columns first, followed by exactly the new ones. For
                // example, values '' and 'x' give insert into T select *,'','x' from _temp_T.
                copySQLStr.append("insert into " + oldTableName + " select *,");
                if (newColumnValue != null && newColumnValue.length == newColumnArr.length) {
                    for (int i = 0; i < newColumnValue.length; i++) {
                        copySQLStr.append(String.format("'%s'", newColumnValue[i]));
                        if (i == newColumnValue.length - 1) {
                            copySQLStr.append(" from " + tempTableName);
                        } else {
                            copySQLStr.append(",");
                        }
                    }
                } else {
                    // When the values are null or their count differs from the column count, every
                    // new column gets a single space instead.
                    for (int i = 0; i < newColumnArr.length; i++) {
                        copySQLStr.append("' '");
                        if (i == newColumnArr.length - 1) {
                            copySQLStr.append(" from " + tempTableName);
                        } else {
                            copySQLStr.append(",");
                        }
                    }
                }
                db.execSQL(copySQLStr.toString());
                // The temp table is dropped only after the copy; if the copy throws, the old rows
                // remain in _temp_ plus the table name.
                db.execSQL("drop table " + tempTableName);
            }
            cursor.close();
        }
    }

}

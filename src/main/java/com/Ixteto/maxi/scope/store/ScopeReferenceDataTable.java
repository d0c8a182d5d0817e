/*
 * Maps ScopeReferenceData records to and from rows of one SQLite table and hands the actual
 * database calls to a ScopeSaveDataSqlite helper. Writes turn a record into ContentValues through
 * getSaveContentValues. Reads go through the helper's searchDatabase, which calls back into
 * parseSearchData with an open cursor, and getScopeDataObj builds one record per row. The string
 * constants are the column names, so getCreateTableSql, getSaveContentValues and getScopeDataObj
 * must all use the same ones.
 */
package com.Ixteto.maxi.scope.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.Ixteto.maxi.scope.data.save.InfSaveData;
import com.Ixteto.maxi.scope.data.save.ScopeReferenceData;

public class ScopeReferenceDataTable extends AbstractDatabaseTabale
{

    /**
     * Each table instance owns its own helper, but the helpers share one static lock, so
     * operations from different instances still run one at a time.
     */
    private ScopeSaveDataSqlite mScopeSaveDataSqlite;

    /**
     * Primary key assigned by SQLite on insert; getSaveContentValues never sets it, so an update
     * leaves it unchanged.
     */
    public static final String ID = "ID";

    public static final String PLUS_VALUE = "PLUS_VALUE";
    
    public static final String VOLTAGE_MODE = "VOLTAGE_MODE";
    public static final String VOTAGE_VALUE_INDEX = "VOTAGE_VALUE_INDEX";
    public static final String PROBE_INDEX = "PROBE_INDEX";
    

    public static final String REMARK = "REMARK";
    public static final String TIME_BASE = "TIME_BASE";
    public static final String FILE_NAME = "FILE_NAME";
    
    public static final String SAVE_TIME = "SAVE_TIME";

    public static final String DATA_FROM_TYPE = "DATA_FROM_TYPE";

    /**
     * The constant name differs from the stored column name; code here only uses the constant, so
     * the real column is MAXMIN_LENGTH.
     */
    public static final String CACHE_MAX_MIN_LENGTH_BYTE = "MAXMIN_LENGTH";
    private static final String SCOPE_REFERENCE_DATAPARE_DATA = "SCOPE_REFERENCE_DATA";
    public static final String IS_MULTI = "IS_MULTI";
    
    public static final String OFFSET_CHANNEL = "OFFSET";
    
    public static final String CALPLUS_VALUES = "PLUS";
    
    public static final String STANDBY_1 = "STANDBY1";
    public static final String STANDBY_2 = "STANDBY2";
    public static final String STANDBY_3 = "STANDBY3";
    public static final String STANDBY_4 = "STANDBY4";
    public static final String STANDBY_5 = "STANDBY5";
    public static final String STANDBY_6 = "STANDBY6";
    public static final String STANDBY_7 = "STANDBY7";
    
    public static final String REFERENCE_CHANNEL_ID ="REFERENCE_CHANNEL_ID";

    
    public ScopeReferenceDataTable(Context argContext)
    {
        mScopeSaveDataSqlite = new ScopeSaveDataSqlite(argContext);

    }

    @Override
    public String getTableName()
    {
        return SCOPE_REFERENCE_DATAPARE_DATA;
    }

    @Override
    public InfSaveData[] queryDataFromDatabase(String where, String[] whereArgs)
    {
        // Gives null rather than an empty array when nothing matches or the query fails; see
        // searchDatabase.
        return mScopeSaveDataSqlite.searchDatabase(this, where, whereArgs);

    }

    @Override
    public InfSaveData[] parseSearchData(Cursor cursor)
    {
        // Expects a cursor with at least one row: on an empty cursor moveToFirst fails, the first
        // read throws, and the exception is printed and swallowed, giving an empty array.
        // searchDatabase only calls this when getCount is positive.
        int sizes = cursor.getCount();
        InfSaveData[] infSaveDatas = new InfSaveData[sizes];
        try

        {
            cursor.moveToFirst();
            int i = 0;
            do
            {
                ScopeReferenceData data = getScopeDataObj(cursor);
                // If a row fails to parse, the loop stops there, and that slot and every later one
                // stay null, so callers can get an array with trailing nulls.
                infSaveDatas[i++] = data;
            } while (cursor.moveToNext());
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return infSaveDatas;
    }

    @Override
    public long saveDataToDatabase(InfSaveData scopeSaveData)
    {
       // Other InfSaveData types are not written and -1 signals that. insertOrThrow throws instead
       // of returning -1, so a database failure reaches the caller as an exception.
       if(scopeSaveData instanceof ScopeReferenceData)
       {
           ContentValues contentValues = getSaveContentValues((ScopeReferenceData)scopeSaveData);
           return mScopeSaveDataSqlite.insertDataToDB(this, contentValues);
       }
        return  -1;
    }

    @Override
    public boolean deleteSaveDataFromDatabase(String where, String[] whereArgs)
    {
        // True only if at least one row was removed.
        return mScopeSaveDataSqlite.deleteDataFromDatabase(this, where, whereArgs);
    }

    /**
     * Columns are looked up by name, so their order in the table does not matter, but the
     * arguments to setScopeReferenceData are positional and must follow its parameter order.
     */
    private ScopeReferenceData getScopeDataObj(Cursor cursor)
    {
        ScopeReferenceData scopeSaveData = new ScopeReferenceData();
        scopeSaveData.setSaveDataBaseId(cursor.getInt(cursor
                .getColumnIndex(ID)));

        scopeSaveData.setScopeReferenceData(
                cursor.getString(cursor.getColumnIndex(FILE_NAME)),
                cursor.getString(cursor.getColumnIndex(SAVE_TIME)),
                cursor.getString(cursor.getColumnIndex(REMARK)),
                cursor.getInt(cursor.getColumnIndex(TIME_BASE)),
                cursor.getInt(cursor.getColumnIndex(PLUS_VALUE)),
                cursor.getInt(cursor.getColumnIndex(PROBE_INDEX)),
                cursor.getInt(cursor.getColumnIndex(VOLTAGE_MODE)),
                cursor.getInt(cursor.getColumnIndex(VOTAGE_VALUE_INDEX)),
                cursor.getInt(cursor.getColumnIndex(DATA_FROM_TYPE)),
                cursor.getFloat(cursor.getColumnIndex(CALPLUS_VALUES)),
                cursor.getFloat(cursor.getColumnIndex(OFFSET_CHANNEL)),
                cursor.getInt(cursor.getColumnIndex(IS_MULTI)) ,
                cursor.getInt(cursor.getColumnIndex(REFERENCE_CHANNEL_ID)));
        scopeSaveData.setCacheMaxMinLengthByte(cursor.getInt(cursor
                .getColumnIndex(CACHE_MAX_MIN_LENGTH_BYTE)));
        return scopeSaveData;
    }

    /**
     * Builds the row for both insert and update. ID and the STANDBY columns are not included, so
     * an insert leaves ID to AUTOINCREMENT and those columns NULL, and an update does not touch
     * them.
     */
    private ContentValues getSaveContentValues(ScopeReferenceData scopeSaveData)
    {
        ContentValues contentValues = new ContentValues();

        contentValues.put(PLUS_VALUE, scopeSaveData.getPlusValueIndex());
        contentValues.put(FILE_NAME, scopeSaveData.getFileName());
        contentValues.put(TIME_BASE, scopeSaveData.getTimeBase());
        contentValues.put(REMARK, scopeSaveData.getRemark());
        contentValues.put(SAVE_TIME, scopeSaveData.getSaveTime());
        contentValues.put(DATA_FROM_TYPE, scopeSaveData.getDataFromType());
        contentValues.put(IS_MULTI,scopeSaveData.getIsMulti());
        
        contentValues.put(PROBE_INDEX, scopeSaveData.getProbeIndex());
        contentValues.put(VOLTAGE_MODE, scopeSaveData.getVoltageMode());
        contentValues.put(VOTAGE_VALUE_INDEX, scopeSaveData.getVotageValueIndex());
        

        contentValues.put(CACHE_MAX_MIN_LENGTH_BYTE,
                scopeSaveData.getCacheMaxMinLengthByte());
        
        contentValues.put(OFFSET_CHANNEL,scopeSaveData.getOffsetChannel());
        contentValues.put(CALPLUS_VALUES,scopeSaveData.getCalPlusValues());
        contentValues.put(REFERENCE_CHANNEL_ID, scopeSaveData.getReferenceChannelId());
        return contentValues;
    }

    public static String getCreateTableSql()
    {
        StringBuilder stringBuilder = new StringBuilder();

        // Only ID gets a declared type; the other columns have none, so SQLite keeps each value in
        // the type it was stored with. IF NOT EXISTS makes a repeated run harmless.
        stringBuilder.append("CREATE TABLE IF NOT EXISTS ")
                .append(SCOPE_REFERENCE_DATAPARE_DATA).append(" (")

                .append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")

                .append(PLUS_VALUE).append(" ,")

                .append(TIME_BASE).append(" ,").append(FILE_NAME).append(" ,")
                .append(REMARK).append(" ,").append(SAVE_TIME).append(" ,")
                .append(DATA_FROM_TYPE).append(" ,")
                .append(IS_MULTI).append(" ,")
                .append(PROBE_INDEX).append(" ,")
                .append(VOLTAGE_MODE).append(" ,")
                .append(VOTAGE_VALUE_INDEX).append(" ,")
                .append(CACHE_MAX_MIN_LENGTH_BYTE).append(" ,")
                .append(OFFSET_CHANNEL).append(" ,")
                .append(CALPLUS_VALUES).append(" ,")
                .append(REFERENCE_CHANNEL_ID).append(" ,")
                .append(STANDBY_1).append(" ,")
                .append(STANDBY_2).append(" ,")
                .append(STANDBY_3).append(" ,")
                .append(STANDBY_4).append(" ,")
                .append(STANDBY_5).append(" ,")
                .append(STANDBY_6).append(" ,")
                .append(STANDBY_7)
                .append(")");
        return stringBuilder.toString();
    }

    @Override
    public boolean updateSaveDataFromDatabase(
            InfSaveData scopeSaveData, String where, String[] whereArgs)
    {
        // The cast comes first and outside any try, so an argument that is not a
        // ScopeReferenceData throws ClassCastException before the database is touched. The result
        // is true only when at least one row matched.
        ContentValues contentValues = getSaveContentValues((ScopeReferenceData)scopeSaveData);

        return mScopeSaveDataSqlite.updateDataFromDatabase(this,
                contentValues, where, whereArgs);
    }
}

/*
 * Maps ScopeSaveData objects to and from rows of the SCOPE_SAVE_DATA table. getSaveContentValues
 * turns an object into ContentValues for insert and update, and getScopeDataObj turns the current
 * cursor row back into an object, with parseSearchData repeating that for a whole cursor. The
 * query, insert, delete and update methods each hand this table object and the prepared arguments
 * to the ScopeSaveDataSqlite helper. getCreateTableSql builds the schema from the same column
 * constants, so reading, writing and creating share one set of names. The only state is the helper
 * built in the constructor.
 */
package com.Ixteto.maxi.scope.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.Ixteto.maxi.scope.data.save.InfSaveData;
import com.Ixteto.maxi.scope.data.save.ScopeSaveData;

/**
 * Implements the AbstractDatabaseTabale contract for one fixed table, with every database call
 * going through the helper held below.
 */
public class ScopeSaveDataTable extends AbstractDatabaseTabale {

	/**
	 * Created once in the constructor, then reused by every query, insert, delete and update this
	 * object makes, each time with this table passed in.
	 */
	private ScopeSaveDataSqlite mScopeSaveDataSqlite;

	/**
	 * Returned by getTableName and placed in the CREATE statement, so both always name the same
	 * table.
	 */
	private static final String SAVE_DATA_TABLE_NAME = "SCOPE_SAVE_DATA";

	/**
	 * Public column names like this one can be used in the selection and where clauses passed to
	 * the query, delete and update methods. ID is the auto-increment key, and getSaveContentValues
	 * never puts it, so SQLite assigns it on insert and updates leave it as it is.
	 */
	public static final String ID = "ID";

	public static final String FILENAME = "FILE_NAME";

	public static final String INFOR = "INFO";

	public static final String SAVETIME = "SAVE_TIME";

	public static final String PLUS_VALUE_INDEX_A = "PLUS_VALUE_INDEX_A";

	public static final String PLUS_VALUE_INDEX_B = "PLUS_VALUE_INDEX_B";

	public static final String PLUS_VALUE_INDEX_C = "PLUS_VALUE_INDEX_C";

	public static final String PLUS_VALUE_INDEX_D = "PLUS_VALUE_INDEX_D";

	/**
	 * The column name differs from the constant name, so SQL text must use the string value, not
	 * the constant name.
	 */
	public static final String CACHE_MAX_MIN_LENGTH_BYTE = "MAXMIN_LENGTH";

	public static final String CONTINUUMMODE = "CONTINUUM_MODE";

	public static final String PROBEINDEXA = "PROBE_INDEX_A";

	public static final String PROBEINDEXB = "PROBE_INDEX_B";

	public static final String PROBEINDEXC = "PROBE_INDEX_C";

	public static final String PROBEINDEXD = "PROBE_INDEX_D";

	public static final String ISMULTI = "IS_MULTI";

	public static final String VOLTAGEMODEA = "VOLTAGE_MODE_A";

	public static final String VOLTAGEMODEB = "VOLTAGE_MODE_B";

	public static final String VOLTAGEMODEC = "VOLTAGE_MODE_C";

	public static final String VOLTAGEMODED = "VOLTAGE_MODE_D";

	public static final String VOTAGEVALUEINDEXA = "VOTAGE_VALUE_INDEX_A";

	public static final String VOTAGEVALUEINDEXB = "VOTAGE_VALUE_INDEX_B";

	public static final String VOTAGEVALUEINDEXC = "VOTAGE_VALUE_INDEX_C";

	public static final String VOTAGEVALUEINDEXD = "VOTAGE_VALUE_INDEX_D";

	public static final String CHANNELAISOPEN = "CHANNEL_A_IS_OPEN";

	public static final String CHANNELBISOPEN = "CHANNEL_B_IS_OPEN";

	public static final String CHANNELCISOPEN = "CHANNEL_C_IS_OPEN";

	public static final String CHANNELDISOPEN = "CHANNEL_D_IS_OPEN";

	public static final String OFFSET_CHANNEL_A = "OFFSET_A";

	public static final String OFFSET_CHANNEL_B = "OFFSET_B";

	public static final String OFFSET_CHANNEL_C = "OFFSET_C";

	public static final String OFFSET_CHANNEL_D = "OFFSET_D";

	/**
	 * These four columns and the OFFSET columns are read back with getFloat; every other numeric
	 * column is read with getInt.
	 */
	public static final String CALPLUS_VALUES_A = "PLUS_A";

	public static final String CALPLUS_VALUES_B = "PLUS_B";

	public static final String CALPLUS_VALUES_C = "PLUS_C";

	public static final String CALPLUS_VALUES_D = "PLUS_D";

	public static final String DISTURB_VALUES_A = "DISTURBA";

	public static final String DISTURB_VALUES_B = "DISTURBB";

	public static final String DISTURB_VALUES_C = "DISTURBC";

	public static final String DISTURB_VALUES_D = "DISTURBD";

	public static final String STANDBY_1 = "STANDBY1";

	public static final String STANDBY_2 = "STANDBY2";

	public static final String STANDBY_3 = "STANDBY3";

	public static final String STANDBY_4 = "STANDBY4";

	public static final String STANDBY_5 = "STANDBY5";

	public static final String STANDBY_6 = "STANDBY6";

	public static final String STANDBY_7 = "STANDBY7";

	/**
	 * TIMEBASE is declared last here but is the fifth column in the CREATE statement; this does
	 * not matter, because reads look columns up by name.
	 */
	public static final String TIMEBASE = "TIME_BASE";

	/**
	 * The Context is used only to build the helper; no other state is set up.
	 */
	public ScopeSaveDataTable(Context context) {
		this.mScopeSaveDataSqlite = new ScopeSaveDataSqlite(context);
	}

	@Override
	public String getTableName() {
		return SAVE_DATA_TABLE_NAME;
	}

	@Override
	public InfSaveData[] queryDataFromDatabase(String selection,
			String[] selectionArgs) {

		// Returns whatever array the helper produces for this table and the given selection;
		// selectionArgs fill the selection's placeholders in order.
		return this.mScopeSaveDataSqlite.searchDatabase(this, selection,
				selectionArgs);
	}

	@Override
	public InfSaveData[] parseSearchData(Cursor cusurtor) {
		// The array is sized to the cursor's row count before reading, so each row fills exactly
		// one slot.
		int count = cusurtor.getCount();
		InfSaveData[] asd = new InfSaveData[count];
		// If a row read throws, the exception is printed and the partly filled array is returned,
		// with the slots from that row onward left null. With zero rows, moveToFirst finds
		// nothing, the first read throws and is caught, and an empty array comes back.
		try {
			cusurtor.moveToFirst();
			int i = 0;
			// A do-while reads the first row before testing moveToNext, so row 0 is parsed and the
			// loop stops once moveToNext returns false at the end.
			do {
				asd[i] = getScopeDataObj(cusurtor);
				i++;
			} while (cusurtor.moveToNext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return asd;
	}

	@Override
	public long saveDataToDatabase(InfSaveData data) {
		// Stays -1 when data is not a ScopeSaveData, so no insert is attempted for other
		// InfSaveData types.
		long rc = -1;

		if (data instanceof ScopeSaveData)
			rc = this.mScopeSaveDataSqlite.insertDataToDB(this,
					getSaveContentValues((ScopeSaveData) data));

		return rc;
	}

	@Override
	public boolean deleteSaveDataFromDatabase(String whereClause,
			String[] whereArgs) {

		return this.mScopeSaveDataSqlite.deleteDataFromDatabase(this,
				whereClause, whereArgs);
	}

	@Override
	public boolean updateSaveDataFromDatabase(InfSaveData data,
			String whereClause, String[] whereArgs) {
		// The data is cast to ScopeSaveData without a check, so any other InfSaveData type throws
		// ClassCastException here instead of returning false.
		return this.mScopeSaveDataSqlite.updateDataFromDatabase(this,
				getSaveContentValues((ScopeSaveData) data), whereClause,
				whereArgs);
	}

	/**
	 * Builds a new ScopeSaveData from the cursor's current row, looking up each column by name. A
	 * column absent from the cursor makes getColumnIndex return -1, and the get call then throws,
	 * which parseSearchData catches.
	 */
	private ScopeSaveData getScopeDataObj(Cursor c) {
		ScopeSaveData scopeSaveData = new ScopeSaveData();
		// Each local shares its name with a column constant, and a local's scope already covers
		// its own initializer, so the constant must be reached as this.ID rather than plain ID.
		int ID = c.getInt(c.getColumnIndex(this.ID));
		scopeSaveData.id = ID;
		String FILENAME = c.getString(c.getColumnIndex(this.FILENAME));
		scopeSaveData.fileName = FILENAME;
		String INFOR = c.getString(c.getColumnIndex(this.INFOR));
		scopeSaveData.infor = INFOR;
		String SAVETIME = c.getString(c.getColumnIndex(this.SAVETIME));
		scopeSaveData.saveTime = SAVETIME;
		int PLUS_VALUE_INDEX_A = c.getInt(c
				.getColumnIndex(this.PLUS_VALUE_INDEX_A));
		scopeSaveData.plusValueAIndex = PLUS_VALUE_INDEX_A;
		int PLUS_VALUE_INDEX_B = c.getInt(c
				.getColumnIndex(this.PLUS_VALUE_INDEX_B));
		scopeSaveData.plusValueBIndex = PLUS_VALUE_INDEX_B;
		int PLUS_VALUE_INDEX_C = c.getInt(c
				.getColumnIndex(this.PLUS_VALUE_INDEX_C));
		scopeSaveData.plusValueCIndex = PLUS_VALUE_INDEX_C;
		int PLUS_VALUE_INDEX_D = c.getInt(c
				.getColumnIndex(this.PLUS_VALUE_INDEX_D));
		scopeSaveData.plusValueDIndex = PLUS_VALUE_INDEX_D;
		int TIMEBASE = c.getInt(c.getColumnIndex(this.TIMEBASE));
		scopeSaveData.timeBase = TIMEBASE;
		int CONTINUUMMODE = c.getInt(c.getColumnIndex(this.CONTINUUMMODE));
		scopeSaveData.continuumMode = CONTINUUMMODE;
		int ISMULTI = c.getInt(c.getColumnIndex(this.ISMULTI));
		scopeSaveData.isMulti = ISMULTI;
		int PROBEINDEXA = c.getInt(c.getColumnIndex(this.PROBEINDEXA));
		scopeSaveData.probeIndexA = PROBEINDEXA;
		int PROBEINDEXB = c.getInt(c.getColumnIndex(this.PROBEINDEXB));
		scopeSaveData.probeIndexB = PROBEINDEXB;
		int PROBEINDEXC = c.getInt(c.getColumnIndex(this.PROBEINDEXC));
		scopeSaveData.probeIndexC = PROBEINDEXC;
		int PROBEINDEXDD = c.getInt(c.getColumnIndex(this.PROBEINDEXD));
		scopeSaveData.probeIndexD = PROBEINDEXDD;
		int VOLTAGEMODEA = c.getInt(c.getColumnIndex(this.VOLTAGEMODEA));
		scopeSaveData.voltageModeA = VOLTAGEMODEA;
		int VOLTAGEMODEB = c.getInt(c.getColumnIndex(this.VOLTAGEMODEB));
		scopeSaveData.voltageModeB = VOLTAGEMODEB;
		int VOLTAGEMODEC = c.getInt(c.getColumnIndex(this.VOLTAGEMODEC));
		scopeSaveData.voltageModeC = VOLTAGEMODEC;
		int VOLTAGEMODED = c.getInt(c.getColumnIndex(this.VOLTAGEMODED));
		scopeSaveData.voltageModeD = VOLTAGEMODED;
		int VOTAGEVALUEINDEXA = c.getInt(c.getColumnIndex(this.VOTAGEVALUEINDEXA));
		scopeSaveData.votageValueIndexA = VOTAGEVALUEINDEXA;
		int VOTAGEVALUEINDEXB = c.getInt(c.getColumnIndex(this.VOTAGEVALUEINDEXB));
		scopeSaveData.votageValueIndexB = VOTAGEVALUEINDEXB;
		int VOTAGEVALUEINDEXC = c.getInt(c.getColumnIndex(this.VOTAGEVALUEINDEXC));
		scopeSaveData.votageValueIndexC = VOTAGEVALUEINDEXC;
		int VOTAGEVALUEINDEXD = c.getInt(c.getColumnIndex(this.VOTAGEVALUEINDEXD));
		scopeSaveData.votageValueIndexD = VOTAGEVALUEINDEXD;
		int CHANNELAISOPEN = c.getInt(c.getColumnIndex(this.CHANNELAISOPEN));
		scopeSaveData.channelAIsOpen = CHANNELAISOPEN;
		int CHANNELBISOPEN = c.getInt(c.getColumnIndex(this.CHANNELBISOPEN));
		scopeSaveData.channelBIsOpen = CHANNELBISOPEN;
		int CHANNELCISOPEN = c.getInt(c.getColumnIndex(this.CHANNELCISOPEN));
		scopeSaveData.channelCIsOpen = CHANNELCISOPEN;
		int CHANNELDISOPEN = c.getInt(c.getColumnIndex(this.CHANNELDISOPEN));
		scopeSaveData.channelDIsOpen = CHANNELDISOPEN;
		// Read as an int and written from the same field in getSaveContentValues, so the round
		// trip keeps the value as long as it fits an int.
		int CACHEMAXMINLENGTHBYTE = c.getInt(c.getColumnIndex(this.CACHE_MAX_MIN_LENGTH_BYTE));
		scopeSaveData.cacheMaxMinLengthByte = CACHEMAXMINLENGTHBYTE;
		// Float reads keep fractional values such as 1.5 that getInt would cut to 1.
		float CALPLUSVALUEA = c.getFloat(c.getColumnIndex(this.CALPLUS_VALUES_A));
		scopeSaveData.calPlusValues_A = CALPLUSVALUEA;
		float CALPLUSVALUEB = c.getFloat(c.getColumnIndex(this.CALPLUS_VALUES_B));
		scopeSaveData.calPlusValues_B = CALPLUSVALUEB;
		float CALPLUSVALUEC = c.getFloat(c.getColumnIndex(this.CALPLUS_VALUES_C));
		scopeSaveData.calPlusValues_C = CALPLUSVALUEC;
		float CALPLUSVALUED = c.getFloat(c.getColumnIndex(this.CALPLUS_VALUES_D));
		scopeSaveData.calPlusValues_D = CALPLUSVALUED;
		float OFFSETCHANNELA = c.getFloat(c.getColumnIndex(this.OFFSET_CHANNEL_A));
		scopeSaveData.offsetChannelA = OFFSETCHANNELA;
		float OFFSETCHANNELB = c.getFloat(c.getColumnIndex(this.OFFSET_CHANNEL_B));
		scopeSaveData.offsetChannelB = OFFSETCHANNELB;
		float OFFSETCHANNELC = c.getFloat(c.getColumnIndex(this.OFFSET_CHANNEL_C));
		scopeSaveData.offsetChannelC = OFFSETCHANNELC;
		float OFFSETCHANNELD = c.getFloat(c.getColumnIndex(this.OFFSET_CHANNEL_D));
		scopeSaveData.offsetChannelD = OFFSETCHANNELD;
		
		return scopeSaveData;
	}

	private ContentValues getSaveContentValues(ScopeSaveData ssd) {
		// Receives only the fields copied below; columns not put here get no value on insert and
		// are left unchanged on update.
		ContentValues cv = new ContentValues();

		// Keys are column names, so the order of these puts has no effect on which column each
		// value lands in.
		cv.put(PLUS_VALUE_INDEX_A, ssd.plusValueAIndex);
		cv.put(PLUS_VALUE_INDEX_B, ssd.plusValueBIndex);
		cv.put(PLUS_VALUE_INDEX_C, ssd.plusValueCIndex);
		cv.put(PLUS_VALUE_INDEX_D, ssd.plusValueDIndex);
		cv.put(FILENAME, ssd.fileName);
		cv.put(TIMEBASE, ssd.timeBase);
		cv.put(INFOR, ssd.infor);
		cv.put(SAVETIME, ssd.saveTime);
		cv.put(CONTINUUMMODE, ssd.continuumMode);
		cv.put(ISMULTI, ssd.isMulti);
		cv.put(PROBEINDEXA, ssd.probeIndexA);
		cv.put(PROBEINDEXB, ssd.probeIndexB);
		cv.put(PROBEINDEXC, ssd.probeIndexC);
		cv.put(PROBEINDEXD, ssd.probeIndexD);
		cv.put(VOLTAGEMODEA, ssd.voltageModeA);
		cv.put(VOLTAGEMODEB, ssd.voltageModeB);
		cv.put(VOLTAGEMODEC, ssd.voltageModeC);
		cv.put(VOLTAGEMODED, ssd.voltageModeD);
		cv.put(VOTAGEVALUEINDEXA, ssd.votageValueIndexA);
		cv.put(VOTAGEVALUEINDEXB, ssd.votageValueIndexB);
		cv.put(VOTAGEVALUEINDEXC, ssd.votageValueIndexC);
		cv.put(VOTAGEVALUEINDEXD, ssd.votageValueIndexD);
		cv.put(CHANNELAISOPEN, ssd.channelAIsOpen);
		cv.put(CHANNELBISOPEN, ssd.channelBIsOpen);
		cv.put(CHANNELCISOPEN, ssd.channelCIsOpen);
		cv.put(CHANNELDISOPEN, ssd.channelDIsOpen);
		cv.put(CACHE_MAX_MIN_LENGTH_BYTE, ssd.cacheMaxMinLengthByte);
		cv.put(OFFSET_CHANNEL_A, ssd.offsetChannelA);
		cv.put(OFFSET_CHANNEL_B, ssd.offsetChannelB);
		cv.put(OFFSET_CHANNEL_C, ssd.offsetChannelC);
		cv.put(OFFSET_CHANNEL_D, ssd.offsetChannelD);
		cv.put(CALPLUS_VALUES_A, ssd.calPlusValues_A);
		cv.put(CALPLUS_VALUES_B, ssd.calPlusValues_B);
		cv.put(CALPLUS_VALUES_C, ssd.calPlusValues_C);
		cv.put(CALPLUS_VALUES_D, ssd.calPlusValues_D);

		return cv;
	}

	/**
	 * Static so the schema string can be built before any table object or helper exists.
	 */
	public static String getCreateTableSql() {
		StringBuilder sb = new StringBuilder();
		// Only ID gets a declared type; SQLite accepts the other columns without one, and each
		// stored value keeps the type it was put with. IF NOT EXISTS lets the statement run again
		// against an existing database without failing. Every column after ID is preceded by " ,"
		// so the names stay comma-separated.
		sb.append("CREATE TABLE IF NOT EXISTS ").append(SAVE_DATA_TABLE_NAME)
				.append(" (").append(ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append(PLUS_VALUE_INDEX_A)
				.append(" ,").append(PLUS_VALUE_INDEX_B).append(" ,")
				.append(PLUS_VALUE_INDEX_C).append(" ,")
				.append(PLUS_VALUE_INDEX_D).append(" ,")
				.append(TIMEBASE).append(" ,")
				.append(FILENAME)
				.append(" ,").append(INFOR).append(" ,").append(SAVETIME)
				.append(" ,").append(CONTINUUMMODE).append(" ,").append(ISMULTI)
				.append(" ,").append(PROBEINDEXA).append(" ,").append(PROBEINDEXB)
				.append(" ,").append(PROBEINDEXC).append(" ,").append(PROBEINDEXD)
				.append(" ,").append(VOLTAGEMODEA).append(" ,").append(VOLTAGEMODEB)
				.append(" ,").append(VOLTAGEMODEC).append(" ,").append(VOLTAGEMODED)
				.append(" ,").append(VOTAGEVALUEINDEXA).append(" ,").append(VOTAGEVALUEINDEXB)
				.append(" ,").append(VOTAGEVALUEINDEXC).append(" ,").append(VOTAGEVALUEINDEXD)
				.append(" ,").append(CHANNELAISOPEN).append(" ,").append(CHANNELBISOPEN)
				.append(" ,").append(CHANNELCISOPEN).append(" ,").append(CHANNELDISOPEN)
				.append(" ,").append(CACHE_MAX_MIN_LENGTH_BYTE)
				.append(" ,").append(OFFSET_CHANNEL_A).append(" ,").append(OFFSET_CHANNEL_B)
				.append(" ,").append(OFFSET_CHANNEL_C).append(" ,").append(OFFSET_CHANNEL_D)
				.append(" ,").append(CALPLUS_VALUES_A).append(" ,").append(CALPLUS_VALUES_B)
				.append(" ,").append(CALPLUS_VALUES_C).append(" ,").append(CALPLUS_VALUES_D)
				.append(" ,").append(DISTURB_VALUES_A).append(" ,").append(DISTURB_VALUES_B)
				.append(" ,").append(DISTURB_VALUES_C).append(" ,").append(DISTURB_VALUES_D)
				.append(" ,").append(STANDBY_1).append(" ,").append(STANDBY_2)
				.append(" ,").append(STANDBY_3).append(" ,").append(STANDBY_4)
				.append(" ,").append(STANDBY_5).append(" ,").append(STANDBY_6)
				.append(" ,").append(STANDBY_7)
				.append(")");
		// Returns the whole statement as one string, ending with the closing parenthesis and no
		// semicolon.
		return sb.toString();
	}

}

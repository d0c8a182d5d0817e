/*
 * Maps an FFTSetBean to rows of the fft_table table. buildColumnDeclarations gives the table's
 * column list, and OPERATOR turns one bean plus an operation type into an insert, delete, update
 * or row-count statement. Both use the same column name constants, so every put, set and where
 * names a column declared here. The operator never writes the key column; delete and update both
 * match on the bean's save-data ID, so the bean must carry the ID of the row to change.
 */
package com.Ixteto.maxi.scope.store.table;

import com.Ixteto.maxi.scope.data.FFTJniSet.FFTSetBean;
import com.Ixteto.maxi.scope.store.db.DBOperator;
import com.Ixteto.maxi.scope.store.db.annotation.Transient;
import com.Ixteto.maxi.scope.store.db.statement.CreateStatement;
import com.Ixteto.maxi.scope.store.db.statement.DeleteStatement;
import com.Ixteto.maxi.scope.store.db.statement.QueryStatement;
import com.Ixteto.maxi.scope.store.db.statement.Statement;
import com.Ixteto.maxi.scope.store.db.statement.UpdateStatement;
import com.Ixteto.maxi.scope.store.db.table.Table;

public class FFTSaveDataTable extends Table {

	public static final String TABLE_NAME = "fft_table";

	/**
	 * Auto-increment primary key. Insert leaves it out so the table assigns it, and delete and
	 * update use it as their only match condition.
	 */
	public static final String SAVEDATA_ID = "SAVEDATA_ID";

	public static final String FILENAME = "fileName";

	public static final String RANGE = "range";

	public static final String BINS = "bins";

	public static final String WINFUN = "winFun";

	public static final String YDISPLAYMODE = "yDisplayMode";

	public static final String YSCALE = "yScale";

	public static final String YUNIT = "yUnit";

	public static final String RESISTANCE = "resistance";

	public static final String VOLT = "volt";

	public static final String XSCALE = "xScale";

	public static final String UNITNAME = "unitName";

	public static final CharSequence buildColumnDeclarations() {
		// Only fileName carries NOT NULL, so an insert needs a non-null file name while every
		// other column accepts null.
		return concatColumns(SAVEDATA_ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT",
				FILENAME + " VARCHAR(255) NOT NULL",
				RANGE + " INTEGER",
				BINS + " INTEGER(100)",
				WINFUN + " INTEGER(100)",
				YDISPLAYMODE + " INTEGER(100)",
				YSCALE + " INTEGER(100)",
				YUNIT + " INTEGER",
				RESISTANCE + " FLOAT",
				VOLT + " FLOAT",
				XSCALE + " INTEGER",
				UNITNAME + " VARCHAR(255)");

	}

	@Transient
	public static final DBOperator<FFTSetBean> OPERATOR = new DBOperator<FFTSetBean>() {

		// Returns null for any operation type that has no case below.
		@Override
		public Statement produce(FFTSetBean fftSetBean, DBOperatorType type) {
			Statement statement = null;
			switch (type) {
				case DB_INSERT:
					statement = CreateStatement.produce(TABLE_NAME)
							.put(FILENAME, fftSetBean.getFileName())
							.put(RANGE, fftSetBean.getRange())
							.put(BINS, fftSetBean.getBins())
							.put(WINFUN, fftSetBean.getWinFun())
							.put(YDISPLAYMODE, fftSetBean.getyDisplayMode())
							.put(YSCALE, fftSetBean.getyScale())
							.put(YUNIT, fftSetBean.getyUnit())
							.put(RESISTANCE, fftSetBean.getResistance())
							.put(VOLT, fftSetBean.getVolt())
							.put(XSCALE, fftSetBean.getxScale())
							.put(UNITNAME, fftSetBean.getUnitName());
					break;
				case DB_DELETE:
					statement = DeleteStatement.produce(TABLE_NAME)
							.where(SAVEDATA_ID).eq(fftSetBean.getSaveDataID());
					break;
				case DB_UPDATE:
					UpdateStatement updateStatement = UpdateStatement.produce(TABLE_NAME);
					if (fftSetBean.getFileName() != null) {
						updateStatement = updateStatement.set(FILENAME, fftSetBean.getFileName());
					}
					// A negative value means "leave unchanged": a range of -1 keeps the stored
					// range, while a range of 0 is written.
					if (fftSetBean.getRange() >= 0) {
						updateStatement = updateStatement.set(RANGE, fftSetBean.getRange());
					}
					if (fftSetBean.getBins() >= 0) {
						updateStatement = updateStatement.set(BINS, fftSetBean.getBins());
					}
					if (fftSetBean.getWinFun() >= 0) {
						updateStatement = updateStatement.set(WINFUN, fftSetBean.getWinFun());
					}
					if (fftSetBean.getyDisplayMode() >= 0) {
						updateStatement = updateStatement.set(YDISPLAYMODE, fftSetBean.getyDisplayMode());
					}
					if (fftSetBean.getyScale() >= 0) {
						updateStatement = updateStatement.set(YSCALE, fftSetBean.getyScale());
					}
					if (fftSetBean.getyUnit() >= 0) {
						updateStatement = updateStatement.set(YUNIT, fftSetBean.getyUnit());
					}
					// Resistance and volt have no guard, so every update overwrites both with the
					// bean's current values, including values the caller never set.
					updateStatement = updateStatement.set(RESISTANCE, fftSetBean.getResistance());
					updateStatement = updateStatement.set(VOLT, fftSetBean.getVolt());
					// Same rule as the checks above, written as greater than -1, so an xScale of
					// -1 skips the column.
					if (fftSetBean.getxScale() > -1) {
						updateStatement = updateStatement.set(XSCALE, fftSetBean.getxScale());
					}
					if (fftSetBean.getUnitName() != null) {
						updateStatement = updateStatement.set(UNITNAME, fftSetBean.getUnitName());
					}
					// Restricts the update to the row whose key equals the bean's save-data ID.
					updateStatement.where(SAVEDATA_ID).eq(fftSetBean.getSaveDataID());
					statement = updateStatement;
					break;
				case DB_SELECT_COUNT:
					// Counts the table's rows; the bean is not dereferenced in this case, so its
					// contents play no part.
					statement = QueryStatement.rowCount().from(TABLE_NAME);
					break;
			}
			return statement;
		}
	};

}

/*
 * Stores probe settings in the SCOPE_PROBE_INFO table. buildColumnDeclarations supplies the column
 * list, and OPERATOR maps one ProbeInfo and an operation type to an insert, delete, update or
 * row-count statement using the same column constants. Insert writes every column except the
 * generated key. Update writes only the fields that hold a value, so a partly filled ProbeInfo
 * changes just those columns. Delete and update find the row by its probe ID.
 */
package com.Ixteto.maxi.scope.store.table;

import com.Ixteto.maxi.scope.data.graphEntity.ProbeInfo;
import com.Ixteto.maxi.scope.store.db.DBOperator;
import com.Ixteto.maxi.scope.store.db.annotation.Transient;
import com.Ixteto.maxi.scope.store.db.statement.CreateStatement;
import com.Ixteto.maxi.scope.store.db.statement.DeleteStatement;
import com.Ixteto.maxi.scope.store.db.statement.QueryStatement;
import com.Ixteto.maxi.scope.store.db.statement.Statement;
import com.Ixteto.maxi.scope.store.db.statement.UpdateStatement;
import com.Ixteto.maxi.scope.store.db.table.Table;

public class ProbeInfoTable extends Table {

	public static final String TABLE_NAME = "SCOPE_PROBE_INFO";

	/**
	 * Generated key. The operator never writes it; delete and update use it as their match column.
	 */
	public static final String PROBE_ID = "PROBE_ID";

	public static final String PROBE_NAME = "PROBE_NAME";

	public static final String PROBE_SCALING_VALUE = "PROBE_SCALING_VALUE";

	public static final String PROBE_UNIT_SAMPLE_NAME = "PROBE_UNIT_SAMPLE_NAME";

	public static final String PROBE_UNIT_FULL_NAME = "PROBE_UNIT_FULL_NAME";

	public static final String PROBE_INDEX = "PROBE_INDEX";

	public static final String PROBE_DESCRIBE = "PROBE_DESCRIBE";

	public static final String PROBE_OFFSET = "PROBE_OFFSET";

	public static final String PROBE_TYPE = "PROBE_TYPE";

	public static final String SAVE_FILE_NAME = "SAVE_FILE_NAME";

	public static final String PROBE_BACK1 = "PROBE_BACK1";

	public static final String PROBE_BACK2 = "PROBE_BACK2";

	public static final String PROBE_BACK3 = "PROBE_BACK3";

	public static final CharSequence buildColumnDeclarations() {

		// Name, scaling value, unit sample name, index and offset are NOT NULL, so the database
		// rejects an insert where any of them is null. The remaining columns may stay empty.
		return concatColumns(PROBE_ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT",
				PROBE_NAME + " VARCHAR(200) NOT NULL",
				PROBE_SCALING_VALUE + " FLOAT NOT NULL",
				PROBE_UNIT_SAMPLE_NAME + " VARCHAR(100) NOT NULL",
				PROBE_UNIT_FULL_NAME + " VARCHAR(200) ",
				PROBE_INDEX + " INTEGER NOT NULL ",
				PROBE_DESCRIBE + " VARCHAR(255) ",
				PROBE_OFFSET + " FLOAT NOT NULL ",
				PROBE_TYPE + " INTEGER ",
				SAVE_FILE_NAME + " VARCHAR(255) ",
				PROBE_BACK1 + " VARCHAR(200) ",
				PROBE_BACK2 + " VARCHAR(200) ",
				PROBE_BACK3 + "  VARCHAR(255)" );
	}

	@Transient
	public static final DBOperator<ProbeInfo> OPERATOR = new DBOperator<ProbeInfo>() {

		@Override
		public Statement produce(ProbeInfo probeInfo, DBOperatorType type) {

			// Stays null for any operation type that has no case below.
			Statement statement = null;
			switch (type) {

				case DB_INSERT:
					statement = CreateStatement.produce(TABLE_NAME)
							.put(PROBE_NAME, probeInfo.getProbeName())
							.put(PROBE_SCALING_VALUE, probeInfo.getProbeValue())
							.put(PROBE_UNIT_SAMPLE_NAME, probeInfo.getProbeUnit())
							.put(PROBE_UNIT_FULL_NAME, probeInfo.getProbeUnitFullName())
							.put(PROBE_INDEX, probeInfo.getProbeIndex())
							.put(PROBE_DESCRIBE, probeInfo.getProbeDescribe())
							.put(PROBE_OFFSET, probeInfo.getProbeOffset())
							.put(PROBE_TYPE, probeInfo.getProbeType())
							.put(SAVE_FILE_NAME, probeInfo.getSaveFileName())
							.put(PROBE_BACK1, probeInfo.getProbeBack1())
							.put(PROBE_BACK2, probeInfo.getProbeBack2())
							.put(PROBE_BACK3, probeInfo.getProbeBack3());
					break;

				case DB_DELETE:
					statement = DeleteStatement.produce(TABLE_NAME)
							.where(PROBE_ID).eq(probeInfo.getProbeID());
					break;

				case DB_UPDATE:
					UpdateStatement updateStatement = UpdateStatement.produce(TABLE_NAME);

					// Each field has its own "unset" marker: null for text, NaN for the float
					// values and a negative number for the index. A field that holds its marker is
					// left out of the SET list.
					if (probeInfo.getProbeName() != null) {
						updateStatement = updateStatement.set(PROBE_NAME, probeInfo.getProbeName());
					}


					// Float.isNaN is needed because NaN never compares equal to itself. Any other
					// float, including 0, is written.
					if (!Float.isNaN(probeInfo.getProbeValue())) {
						updateStatement = updateStatement.set(PROBE_SCALING_VALUE, probeInfo.getProbeValue());
					}

					if (probeInfo.getProbeUnit() != null) {
						updateStatement = updateStatement.set(PROBE_UNIT_SAMPLE_NAME, probeInfo.getProbeUnit());
					}

					if (probeInfo.getProbeUnitFullName() != null) {
						updateStatement = updateStatement.set(PROBE_UNIT_FULL_NAME, probeInfo.getProbeUnitFullName());
					}

					// An index of 0 is stored; only a negative index, such as -1, leaves the
					// column as it is.
					if (probeInfo.getProbeIndex() >= 0) {
						updateStatement = updateStatement.set(PROBE_INDEX, probeInfo.getProbeIndex());
					}

					if (probeInfo.getProbeDescribe() != null) {
						updateStatement = updateStatement.set(PROBE_DESCRIBE, probeInfo.getProbeDescribe());
					}

					// The offset follows the same NaN rule, so a zero offset is still written.
					if (!Float.isNaN(probeInfo.getProbeOffset())) {
						updateStatement = updateStatement.set(PROBE_OFFSET, probeInfo.getProbeOffset());
					}

					// The probe type is written whenever it is set, independent of the description.
					Object probeType = probeInfo.getProbeType();
					if (probeType != null) {
						updateStatement = updateStatement.set(PROBE_TYPE, probeInfo.getProbeType());
					}

					if (probeInfo.getSaveFileName() != null) {
						updateStatement = updateStatement.set(SAVE_FILE_NAME, probeInfo.getSaveFileName());
					}

					// The three spare columns are checked independently, so a null in one does not
					// stop the others from being set.
					if (probeInfo.getProbeBack1() != null) {
						updateStatement = updateStatement.set(PROBE_BACK1, probeInfo.getProbeBack1());
					}

					if (probeInfo.getProbeBack2() != null) {
						updateStatement = updateStatement.set(PROBE_BACK2, probeInfo.getProbeBack2());
					}

					if (probeInfo.getProbeBack3() != null) {
						updateStatement = updateStatement.set(PROBE_BACK3, probeInfo.getProbeBack3());
					}

					// Limits the update to the row with this probe ID. If every field held its
					// marker, no set call has added a column before this point.
					updateStatement.where(PROBE_ID).eq(probeInfo.getProbeID());
					statement = updateStatement;
					break;

				case DB_SELECT_COUNT:
					// The ProbeInfo argument is not read for a row count, so its contents do not
					// matter.
					statement = QueryStatement.rowCount().from(TABLE_NAME);
					break;
			}

			return statement;
		}
	};
}

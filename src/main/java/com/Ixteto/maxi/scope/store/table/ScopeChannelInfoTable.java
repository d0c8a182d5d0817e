/*
 * Keeps per-channel scope settings in the SCOPE_CHANNEL_INFO table, and each row is linked to a
 * probe through PROBE_INFO_ID. buildColumnDeclarations declares every column except the key as NOT
 * NULL. OPERATOR turns a ScopeChannelInfo plus an operation type into an insert, delete, update or
 * row-count statement. Insert writes all thirteen value columns and reads the probe ID from the
 * entity's ProbeInfo, while update writes only the columns whose values pass a validity check.
 * Delete and update match on the channel ID.
 */
package com.Ixteto.maxi.scope.store.table;

import com.Ixteto.maxi.scope.data.save.entity.ScopeChannelInfo;
import com.Ixteto.maxi.scope.store.db.DBOperator;
import com.Ixteto.maxi.scope.store.db.annotation.Transient;
import com.Ixteto.maxi.scope.store.db.statement.CreateStatement;
import com.Ixteto.maxi.scope.store.db.statement.DeleteStatement;
import com.Ixteto.maxi.scope.store.db.statement.QueryStatement;
import com.Ixteto.maxi.scope.store.db.statement.Statement;
import com.Ixteto.maxi.scope.store.db.statement.UpdateStatement;
import com.Ixteto.maxi.scope.store.db.table.Table;
import com.Ixteto.maxi.scope.util.StringUtils;

public class ScopeChannelInfoTable extends Table {
	public static final String TABLE_NAME = "SCOPE_CHANNEL_INFO";

	/**
	 * Auto-increment key. Insert omits it, and delete and update select the row by it.
	 */
	public static final String CHANNEL_ID = "CHANNEL_ID";

	public static final String CHANNEL_NAME = "CHANNEL_NAME";

	public static final String CHANNEL_INDEX = "CHANNEL_INDEX";

	/**
	 * Holds the probe ID taken from the entity's ProbeInfo, which ties a channel row to a probe
	 * row.
	 */
	public static final String PROBE_INFO_ID = "PROBE_INFO_ID";

	public static final String PLUS_VALUE = "PLUS_VALUE";

	public static final String PLUS_INDEX = "PLUS_INDEX";

	public static final String SAVE_DATA_FILE_NAME = "SAVE_DATA_FILE_NAME";

	public static final String VOLTAGE_RANGE_VALUE = "VOLTAGE_RANGE_VALUE";

	public static final String VOLTAGE_RANGE_INDEX = "VOLTAGE_RANGE_INDEX";

	public static final String OFFSET_VALUE = "OFFSET_VALUE";

	public static final String CHANNEL_MODEL = "CHANNEL_MODEL";

	public static final String CHANNEL_OPEN_STATUS = "CHANNEL_OPEN_STATUS";

	public static final String INCREMENT = "INCREMENT";

	public static final String OFFSET = "OFFSET";

	public static final CharSequence buildColumnDeclarations()
	{
		// Every value column is NOT NULL, so an insert must supply all of them; the database
		// rejects a null text value.
		return concatColumns(CHANNEL_ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT",
				 CHANNEL_NAME + " VARCHAR(20) NOT NULL",
				 CHANNEL_INDEX + " INTEGER NOT NULL",
				 PROBE_INFO_ID + " INTEGER NOT NULL",
				 PLUS_VALUE + " FLOAT NOT NULL",
				 PLUS_INDEX + " INTEGER NOT NULL",
				 SAVE_DATA_FILE_NAME + " VARCHAR(255) NOT NULL",
				 VOLTAGE_RANGE_VALUE + " FLOAT NOT NULL",
				 VOLTAGE_RANGE_INDEX + " INTEGER NOT NULL",
				 OFFSET_VALUE + " FLOAT NOT NULL",
				 CHANNEL_MODEL + " INTEGER(1) NOT NULL",
				 CHANNEL_OPEN_STATUS + " INTEGER(1) NOT NULL",
				 OFFSET + " FLOAT NOT NULL",
				 INCREMENT + " FLOAT NOT NULL");
	}

	@Transient
	public static final DBOperator<ScopeChannelInfo> OPERATOR = new DBOperator<ScopeChannelInfo>() {

		@Override
		public Statement produce(ScopeChannelInfo entity, DBOperatorType type) {

			// Stays null for operation types that have no case below.
			Statement statement = null;
			switch (type) {

				case DB_INSERT:
					// getProbeInfo() is dereferenced without a check, so an entity without a
					// ProbeInfo throws NullPointerException here; update guards the same call.
					statement = CreateStatement.produce(TABLE_NAME)
							.put(CHANNEL_NAME, entity.getChannelName())
							.put(CHANNEL_INDEX, entity.getChannelIndex())
							.put(PROBE_INFO_ID, entity.getProbeInfo().getProbeID())
							.put(PLUS_VALUE, entity.getPlusValue())
							.put(PLUS_INDEX, entity.getPlusIndex())
							.put(SAVE_DATA_FILE_NAME, entity.getSaveDataFileName())
							.put(VOLTAGE_RANGE_VALUE, entity.getVoltageRangeValue())
							.put(VOLTAGE_RANGE_INDEX, entity.getVoltageRangeIndex())
							.put(OFFSET_VALUE, entity.getOffsetValue())
							.put(CHANNEL_MODEL, entity.getChannelModel())
							.put(CHANNEL_OPEN_STATUS, entity.getChannelOpen())
							.put(OFFSET, entity.getOffset())
							.put(INCREMENT, entity.getIncrement());
					break;

				case DB_DELETE:
					statement = DeleteStatement.produce(TABLE_NAME)
							.where(CHANNEL_ID).eq(entity.getChannelID());
					break;

				case DB_UPDATE:
					UpdateStatement updateStatement = UpdateStatement.produce(TABLE_NAME);
					if (entity.getChannelName() != null) {
						updateStatement = updateStatement.set(CHANNEL_NAME, entity.getChannelName());
					}
					if (entity.getChannelIndex() >= 0) {
						updateStatement = updateStatement.set(CHANNEL_INDEX, entity.getChannelIndex());
					}
					// Both conditions are needed: the null check avoids the dereference, and a
					// negative probe ID, for example -1, is skipped.
					if (entity.getProbeInfo() != null && entity.getProbeInfo().getProbeID() >= 0) {
						updateStatement = updateStatement.set(PROBE_INFO_ID, entity.getProbeInfo().getProbeID());
					}
					// Float columns use NaN as their "unset" marker, so 0 is still written;
					// integer indexes use a negative value instead.
					if (!Float.isNaN(entity.getPlusValue())) {
						updateStatement = updateStatement.set(PLUS_VALUE, entity.getPlusValue());
					}
					if (entity.getPlusIndex() >= 0) {
						updateStatement = updateStatement.set(PLUS_INDEX, entity.getPlusIndex());
					}
					// The name check above rejects only null, but the file name is skipped
					// whenever StringUtils.isEmpty returns true for it.
					if (!StringUtils.isEmpty(entity.getSaveDataFileName())) {
						updateStatement = updateStatement.set(SAVE_DATA_FILE_NAME, entity.getSaveDataFileName());
					}
					if (!Float.isNaN(entity.getVoltageRangeValue())) {
						updateStatement = updateStatement.set(VOLTAGE_RANGE_VALUE, entity.getVoltageRangeValue());
					}
					if (entity.getVoltageRangeIndex() >= 0) {
						updateStatement = updateStatement.set(VOLTAGE_RANGE_INDEX, entity.getVoltageRangeIndex());
					}
					if (!Float.isNaN(entity.getOffsetValue())) {
						updateStatement = updateStatement.set(OFFSET_VALUE, entity.getOffsetValue());
					}
					if (!Float.isNaN(entity.getOffset())) {
						updateStatement = updateStatement.set(OFFSET, entity.getOffset());
					}
					if (!Float.isNaN(entity.getIncrement())) {
						updateStatement = updateStatement.set(INCREMENT, entity.getIncrement());
					}
					// Only channel models 0, 1 and 2 are written; any other value, such as -1 or
					// 3, keeps the stored model.
					if (entity.getChannelModel() == 0 || entity.getChannelModel() == 1 || entity.getChannelModel() == 2) {
						updateStatement = updateStatement.set(CHANNEL_MODEL, entity.getChannelModel());
					}
					// Open status is a 0/1 flag; a value of 2 or -1 leaves the column unchanged.
					if (entity.getChannelOpen() == 0 || entity.getChannelOpen() == 1) {
						updateStatement = updateStatement.set(CHANNEL_OPEN_STATUS, entity.getChannelOpen());
					}
					// Targets the row with this channel ID.
					updateStatement.where(CHANNEL_ID).eq(entity.getChannelID());
					statement = updateStatement;
					break;

				case DB_SELECT_COUNT:
					// The entity is not read for a row count.
					statement = QueryStatement.rowCount().from(TABLE_NAME);
					break;

			}

			return statement;
		}
	};
}

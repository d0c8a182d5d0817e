/*
 * Builds database statements that store ScopeSaveData entities as rows of SCOPE_SAVE_DATA, and
 * supplies the column list for creating that table. OPERATOR maps an entity plus an operation type
 * to a row-count, insert, delete or update statement. It returns null for any other type. Delete
 * and update find their row by the SAVEDATA_ID primary key, so an update can also change the file
 * name. The update copies only fields that pass a per-field check and leaves the other stored
 * columns as they are.
 */
package com.Ixteto.maxi.scope.store.table;

import com.Ixteto.maxi.scope.data.save.entity.ScopeSaveData;
import com.Ixteto.maxi.scope.store.db.DBOperator;
import com.Ixteto.maxi.scope.store.db.annotation.Transient;
import com.Ixteto.maxi.scope.store.db.statement.CreateStatement;
import com.Ixteto.maxi.scope.store.db.statement.DeleteStatement;
import com.Ixteto.maxi.scope.store.db.statement.QueryStatement;
import com.Ixteto.maxi.scope.store.db.statement.Statement;
import com.Ixteto.maxi.scope.store.db.statement.UpdateStatement;
import com.Ixteto.maxi.scope.store.db.table.Table;

public class ScopeSaveDataTable extends Table {

    public static final String SAVEDATA_ID = "SAVEDATA_ID";
    public static final String FILE_NAME = "FILE_NAME";
    public static final String TIME_BASE_INDEX = "TIME_BASE_INDEX";
    public static final String SAMPLE_TIME_SPAN = "SAMPLE_TIME_SPAN";
    public static final String CONTINUUM_MODEL = "CONTINUUM_MODEL";
    public static final String SAVE_TIME = "SAVE_TIME";
    public static final String MULTIPLEXING_CHANNEL = "MULTIPLEXING_CHANNEL";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String MAX_SAMPLE_LENGTH = "MAX_SAMPLE_LENGTH";
    public static final String TABLE_NAME = "SCOPE_SAVE_DATA";

    @Transient
    public static final DBOperator<ScopeSaveData> OPERATOR =
            new DBOperator<ScopeSaveData>() {

                @Override
                public Statement produce(ScopeSaveData scopeSaveData,
                                         DBOperatorType type) {
                    // Remains null, and is returned as null, for any operator type not handled by
                    // a case.
                    Statement statement = null;
                    switch (type) {
                        case DB_SELECT_COUNT:
                            statement = QueryStatement.rowCount().from(TABLE_NAME);
                            break;

                        case DB_INSERT:
                            // Every column but the generated SAVEDATA_ID is written. The entity's
                            // own save-data ID plays no part in an insert.
                            statement = CreateStatement.produce(TABLE_NAME)
                                    .put(FILE_NAME, scopeSaveData.getFileName())
                                    .put(TIME_BASE_INDEX, scopeSaveData.getTimeBaseIndex())
                                    .put(SAMPLE_TIME_SPAN, scopeSaveData.getSampleTimeSpan())
                                    .put(CONTINUUM_MODEL, scopeSaveData.getContinuumModel())
                                    .put(SAVE_TIME, scopeSaveData.getSaveTime())
                                    .put(MAX_SAMPLE_LENGTH, scopeSaveData.getCacheMaxMinLengthByte())
                                    .put(MULTIPLEXING_CHANNEL, scopeSaveData.getMultiplexingChannel())
                                    .put(DESCRIPTION, scopeSaveData.getDescription());
                            break;

                        case DB_DELETE:
                            // The primary key matches at most one row, and this statement reads
                            // only the entity's save-data ID.
                            statement = DeleteStatement.produce(TABLE_NAME)
                                    .where(SAVEDATA_ID).eq(scopeSaveData.getSaveDataID());
                            break;

                        case DB_UPDATE:
                            // Skip values are null for the file name, save time and description; a
                            // negative time base index; Long.MAX_VALUE for the span; and anything
                            // other than 0 or 1 for the two flags.
                            UpdateStatement updateStatement = UpdateStatement.produce(TABLE_NAME);
                            statement = updateStatement;
                            // A non-null file name replaces the stored one. Because FILE_NAME is
                            // UNIQUE, the new name must not already belong to another row.
                            if (null != scopeSaveData.getFileName()) {
                                updateStatement = updateStatement.set(FILE_NAME, scopeSaveData.getFileName());
                            }
                            // Index 0 is written, while -1 leaves the stored index as it is.
                            if (0 <= scopeSaveData.getTimeBaseIndex()) {
                                updateStatement = updateStatement.set(TIME_BASE_INDEX, scopeSaveData.getTimeBaseIndex());
                            }
                            if (Long.MAX_VALUE != scopeSaveData.getSampleTimeSpan()) {
                                updateStatement = updateStatement.set(SAMPLE_TIME_SPAN, scopeSaveData.getSampleTimeSpan());
                            }
                            // A mode such as -1 or 2 is not written; only 0 and 1 reach the
                            // column.
                            if ((1 == scopeSaveData.getContinuumModel() || 0 == scopeSaveData.getContinuumModel())) {
                                updateStatement = updateStatement.set(CONTINUUM_MODEL, scopeSaveData.getContinuumModel());
                            }
                            if (null != scopeSaveData.getSaveTime()) {
                                updateStatement = updateStatement.set(SAVE_TIME, scopeSaveData.getSaveTime());
                            }
                            if ((1 == scopeSaveData.getMultiplexingChannel() || 0 == scopeSaveData.getMultiplexingChannel())) {
                                updateStatement = updateStatement.set(MULTIPLEXING_CHANNEL, scopeSaveData.getMultiplexingChannel());
                            }
                            // MAX_SAMPLE_LENGTH has no update step, so the value written at insert
                            // is kept.
                            if (null != scopeSaveData.getDescription()) {
                                updateStatement = updateStatement.set(DESCRIPTION, scopeSaveData.getDescription());
                            }
                            // The row is selected by primary key. If every field held a skip
                            // value, the builder carries only this condition.
                            updateStatement.where(SAVEDATA_ID).eq(scopeSaveData.getSaveDataID());
                            break;
                    }

                    return statement;
                }
            };

    /**
     * MAX_SAMPLE_LENGTH is NOT NULL here and SAVEDATA_ID is AUTOINCREMENT, so the insert supplies
     * the length and lets the database assign the key.
     */
    public static final CharSequence buildColumnDeclarations() {
        return concatColumns(SAVEDATA_ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT",
                FILE_NAME + " VARCHAR(255) NOT NULL UNIQUE",
                TIME_BASE_INDEX + " INTEGER NOT NULL",
                SAMPLE_TIME_SPAN + " INTEGER(1)",
                CONTINUUM_MODEL + " INTEGER(1) NOT NULL",
                SAVE_TIME + " VARCHAR(100) NOT NULL",
                MULTIPLEXING_CHANNEL + " INTEGER(1)",
                MAX_SAMPLE_LENGTH + " INTEGER NOT NULL",
                DESCRIPTION + " VARCHAR(255)");
    }
}

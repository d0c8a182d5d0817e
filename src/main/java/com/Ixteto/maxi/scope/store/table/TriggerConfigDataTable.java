/*
 * Builds database statements for ScopeReferenceData entities in the table named
 * SCOPE_REFERENCE_DATA. The table name and column declarations are the same as those in
 * ScopeReferenceDataTable. OPERATOR turns an entity and an operation type into a row-count,
 * insert, delete or update statement, and returns null for other types. Rows are located by the
 * UNIQUE file name for both delete and update. The update writes a column only when the entity's
 * field passes a check, so callers can change a subset of columns by leaving the rest at their
 * skip values.
 */
package com.Ixteto.maxi.scope.store.table;

import com.Ixteto.maxi.scope.data.save.entity.ScopeReferenceData;
import com.Ixteto.maxi.scope.store.db.DBOperator;
import com.Ixteto.maxi.scope.store.db.annotation.Transient;
import com.Ixteto.maxi.scope.store.db.statement.CreateStatement;
import com.Ixteto.maxi.scope.store.db.statement.DeleteStatement;
import com.Ixteto.maxi.scope.store.db.statement.QueryStatement;
import com.Ixteto.maxi.scope.store.db.statement.Statement;
import com.Ixteto.maxi.scope.store.db.statement.UpdateStatement;
import com.Ixteto.maxi.scope.store.db.table.Table;

public class TriggerConfigDataTable extends Table {
    /**
     * The key column is named here, but produce() does not use it; the declarations below write
     * the name out as a literal.
     */
    public static final String REFERENCEDATA_ID = "REFERENCE_DATA_ID";
    public static final String CHANNEL_ID = "CHANNEL_ID";
    public static final String FILE_NAME = "FILE_NAME";
    public static final String TIME_BASE_INDEX = "TIME_BASE_INDEX";
    public static final String SAMPLE_TIME_SPAN = "SAMPLE_TIME_SPAN";
    public static final String CONTINUUM_MODEL = "CONTINUUM_MODEL";
    public static final String SAVE_TIME = "SAVE_TIME";
    public static final String MULTIPLEXING_CHANNEL = "MULTIPLEXING_CHANNEL";
    public static final String REFERENCE_STATUS = "REFERENCE_STATUS";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String MAX_SAMPLE_LENGTH = "MAX_SAMPLE_LENGTH";
    public static final String TABLE_NAME = "SCOPE_REFERENCE_DATA";
    /**
     * These are the status values 0 and 1; REFERENCE_STATUS is updated only when the entity's
     * status equals one of them.
     */
    public static final int SCOPE_REFERENCE_STORE_NOT_DATA = 0;
    public static final int SCOPE_REFERENCE_STORE_HAS_DATA = 1;

    @Transient
    public static final DBOperator<ScopeReferenceData> OPERATOR =
            new DBOperator<ScopeReferenceData>() {

                @Override
                public Statement produce(ScopeReferenceData ReferenceData,
                                         DBOperatorType type) {
                    // Any operator type without a matching case leaves this null, and null is what
                    // the caller gets back.
                    Statement statement = null;
                    switch (type) {
                        case DB_SELECT_COUNT:
                            statement = QueryStatement.rowCount().from(TABLE_NAME);
                            break;

                        // DESCRIPTION is not written, and the key is generated by the database.
                        // getChannelInfo() is called on without a null test, so the entity must
                        // hold channel info when it is inserted.
                        case DB_INSERT:
                            statement = CreateStatement.produce(TABLE_NAME)
                                    .put(CHANNEL_ID, ReferenceData.getChannelInfo().getChannelID())
                                    .put(FILE_NAME, ReferenceData.getFileName())
                                    .put(TIME_BASE_INDEX, ReferenceData.getTimeBaseIndex())
                                    .put(SAMPLE_TIME_SPAN, ReferenceData.getSampleTimeSpan())
                                    .put(CONTINUUM_MODEL, ReferenceData.getContinuumModel())
                                    .put(SAVE_TIME, ReferenceData.getSaveTime())
                                    .put(MAX_SAMPLE_LENGTH, ReferenceData.getCacheMaxMinLengthByte())
                                    .put(REFERENCE_STATUS, ReferenceData.getReferenceStatus())
                                    .put(MULTIPLEXING_CHANNEL, ReferenceData.getMultiplexingChannel());
                            break;

                        // Because FILE_NAME is UNIQUE, this deletes at most one row, and only the
                        // entity's file name matters.
                        case DB_DELETE:
                            statement = DeleteStatement.produce(TABLE_NAME)
                                    .where(FILE_NAME).eq(ReferenceData.getFileName());
                            break;

                        // Skip values that leave a column unchanged are null channel info or save
                        // time, a negative time base index, Long.MAX_VALUE for the span, a length
                        // of 0 or less, and any flag or status other than 0 and 1.
                        case DB_UPDATE:
                            UpdateStatement updateStatement = UpdateStatement.produce(TABLE_NAME);
                            statement = updateStatement;
                            // When the channel info is null, CHANNEL_ID is left as stored; this is
                            // the one object field checked before use.
                            if (null != ReferenceData.getChannelInfo()) {
                                updateStatement = updateStatement.set(CHANNEL_ID, ReferenceData.getChannelInfo().getChannelID());
                            }
                            if (0 <= ReferenceData.getTimeBaseIndex()) {
                                updateStatement = updateStatement.set(TIME_BASE_INDEX, ReferenceData.getTimeBaseIndex());
                            }
                            // A span of 0 or a negative span is still written; only Long.MAX_VALUE
                            // is passed over.
                            if (Long.MAX_VALUE != ReferenceData.getSampleTimeSpan()) {
                                updateStatement = updateStatement.set(SAMPLE_TIME_SPAN, ReferenceData.getSampleTimeSpan());
                            }
                            if ((1 == ReferenceData.getContinuumModel() || 0 == ReferenceData.getContinuumModel())) {
                                updateStatement = updateStatement.set(CONTINUUM_MODEL, ReferenceData.getContinuumModel());
                            }
                            if (null != ReferenceData.getSaveTime()) {
                                updateStatement = updateStatement.set(SAVE_TIME, ReferenceData.getSaveTime());
                            }
                            // A length of 0 is skipped, while an index of 0 is written, so the two
                            // checks differ at zero.
                            if (0 < ReferenceData.getCacheMaxMinLengthByte()) {
                                updateStatement = updateStatement.set(MAX_SAMPLE_LENGTH, ReferenceData.getCacheMaxMinLengthByte());
                            }
                            if ((0 == ReferenceData.getReferenceStatus() || 1 == ReferenceData.getReferenceStatus())) {
                                updateStatement = updateStatement.set(REFERENCE_STATUS, ReferenceData.getReferenceStatus());
                            }
                            if ((1 == ReferenceData.getMultiplexingChannel() || 0 == ReferenceData.getMultiplexingChannel())) {
                                updateStatement = updateStatement.set(MULTIPLEXING_CHANNEL, ReferenceData.getMultiplexingChannel());
                            }
                            // FILE_NAME itself is never set, so the matched row keeps its name.
                            // With every field skipped, no column assignments are added.
                            updateStatement.where(FILE_NAME).eq(ReferenceData.getFileName());
                            break;
                    }

                    return statement;
                }
            };

    /**
     * The literal key declaration uses AUTOINCREMENT, so inserts do not supply it. The UNIQUE file
     * name backs the single-row delete and update above.
     */
    public static final CharSequence buildColumnDeclarations() {
        return concatColumns("REFERENCE_DATA_ID INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT",
                CHANNEL_ID + " INTEGER NOT NULL",
                FILE_NAME + " VARCHAR(255) NOT NULL UNIQUE",
                TIME_BASE_INDEX + " INTEGER NOT NULL",
                SAMPLE_TIME_SPAN + " LARGEINT",
                CONTINUUM_MODEL + " INTEGER(1) NOT NULL",
                SAVE_TIME + " VARCHAR(100) NOT NULL",
                MULTIPLEXING_CHANNEL + " INTEGER(1)NOT NULL",
                REFERENCE_STATUS + " INTEGER(1) NOT NULL",
                MAX_SAMPLE_LENGTH + " LARGEINT",
                DESCRIPTION + " VARCHAR(255)");
    }
}

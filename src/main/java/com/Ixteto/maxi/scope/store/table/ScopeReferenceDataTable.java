/*
 * Builds database statements that store ScopeReferenceData entities as rows of
 * SCOPE_REFERENCE_DATA, and supplies the column list for creating that table. Callers hand
 * OPERATOR an entity and an operation type and get back a row-count, insert, delete or update
 * statement. Both delete and update locate their row by file name, which the schema declares
 * UNIQUE. The update copies only fields whose values pass a per-field check, so columns whose
 * field holds a skip value keep what is stored.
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

public class ScopeReferenceDataTable extends Table {
    /**
     * produce() never reads or writes this key column, and buildColumnDeclarations() spells the
     * same name as a literal rather than using this constant.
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
     * These are the two REFERENCE_STATUS values 0 and 1, the only values the update below will
     * write to that column.
     */
    public static final int SCOPE_REFERENCE_STORE_NOT_DATA = 0;
    public static final int SCOPE_REFERENCE_STORE_HAS_DATA = 1;

    @Transient
    public static final DBOperator<ScopeReferenceData> OPERATOR =
            new DBOperator<ScopeReferenceData>() {

                @Override
                public Statement produce(ScopeReferenceData scopeData,
                                         DBOperatorType type) {
                    // Stays null for any operator type without a case below, so callers receive
                    // null for those types.
                    Statement statement = null;
                    switch (type) {
                        case DB_SELECT_COUNT:
                            statement = QueryStatement.rowCount().from(TABLE_NAME);
                            break;

                        // Every column except the generated key and DESCRIPTION is written, so new
                        // rows have no description. getChannelInfo() is dereferenced without a
                        // check, so an entity being inserted must carry channel info.
                        case DB_INSERT:
                            statement = CreateStatement.produce(TABLE_NAME)
                                    .put(CHANNEL_ID, scopeData.getChannelInfo().getChannelID())
                                    .put(FILE_NAME, scopeData.getFileName())
                                    .put(TIME_BASE_INDEX, scopeData.getTimeBaseIndex())
                                    .put(SAMPLE_TIME_SPAN, scopeData.getSampleTimeSpan())
                                    .put(CONTINUUM_MODEL, scopeData.getContinuumModel())
                                    .put(SAVE_TIME, scopeData.getSaveTime())
                                    .put(MAX_SAMPLE_LENGTH, scopeData.getCacheMaxMinLengthByte())
                                    .put(REFERENCE_STATUS, scopeData.getReferenceStatus())
                                    .put(MULTIPLEXING_CHANNEL, scopeData.getMultiplexingChannel());
                            break;

                        // FILE_NAME is UNIQUE in the schema, so at most one row is removed and the
                        // entity needs only its file name set.
                        case DB_DELETE:
                            statement = DeleteStatement.produce(TABLE_NAME)
                                    .where(FILE_NAME).eq(scopeData.getFileName());
                            break;

                        // Each field is written only when it is not its skip value: null for
                        // objects, a negative time base index, Long.MAX_VALUE for the span, a
                        // non-positive length, or anything other than 0 and 1 for the flags.
                        case DB_UPDATE:
                            UpdateStatement updateStatement = UpdateStatement.produce(TABLE_NAME);
                            statement = updateStatement;
                            if (null != scopeData.getChannelInfo()) {
                                updateStatement = updateStatement.set(CHANNEL_ID, scopeData.getChannelInfo().getChannelID());
                            }
                            // Index 0 is written, while -1 leaves the stored index unchanged.
                            if (0 <= scopeData.getTimeBaseIndex()) {
                                updateStatement = updateStatement.set(TIME_BASE_INDEX, scopeData.getTimeBaseIndex());
                            }
                            if (Long.MAX_VALUE != scopeData.getSampleTimeSpan()) {
                                updateStatement = updateStatement.set(SAMPLE_TIME_SPAN, scopeData.getSampleTimeSpan());
                            }
                            if ((1 == scopeData.getContinuumModel() || 0 == scopeData.getContinuumModel())) {
                                updateStatement = updateStatement.set(CONTINUUM_MODEL, scopeData.getContinuumModel());
                            }
                            if (null != scopeData.getSaveTime()) {
                                updateStatement = updateStatement.set(SAVE_TIME, scopeData.getSaveTime());
                            }
                            // Zero counts as a skip value here, unlike for the index: a length of
                            // 0 is not written, but a length of 1 is.
                            if (0 < scopeData.getCacheMaxMinLengthByte()) {
                                updateStatement = updateStatement.set(MAX_SAMPLE_LENGTH, scopeData.getCacheMaxMinLengthByte());
                            }
                            if ((0 == scopeData.getReferenceStatus() || 1 == scopeData.getReferenceStatus())) {
                                updateStatement = updateStatement.set(REFERENCE_STATUS, scopeData.getReferenceStatus());
                            }
                            if ((1 == scopeData.getMultiplexingChannel() || 0 == scopeData.getMultiplexingChannel())) {
                                updateStatement = updateStatement.set(MULTIPLEXING_CHANNEL, scopeData.getMultiplexingChannel());
                            }
                            // The row is matched by FILE_NAME, which is never set, so an update
                            // cannot change a row's file name. If every field held a skip value,
                            // the builder has no column assignments.
                            updateStatement.where(FILE_NAME).eq(scopeData.getFileName());
                            break;
                    }

                    return statement;
                }
            };

    /**
     * The key is AUTOINCREMENT, so the insert leaves it to the database. FILE_NAME is UNIQUE, so
     * inserting a second row with an existing file name is rejected by the database.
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

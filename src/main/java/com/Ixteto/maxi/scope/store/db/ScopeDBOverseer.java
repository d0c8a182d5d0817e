/*
 * Wraps one Android SQLite database, opened through a ScopeDBHelper, behind helpers that run
 * statement objects and map the results into values or entities. A caller first opens the database
 * with openDatabase, openWritable or openReadable; these set mSQLiteDatabase and the isConnect
 * flag that testSQLiteDatabase and the ContentValues wrappers check. Query helpers turn a
 * statement into SQL with toString and take its bind arguments from DBUtils, then read from a
 * cursor that is kept in the shared queryCursor field and closed in their finally blocks. Rows
 * become objects either through a RowMapper or through reflection in getEntity and setValue. Most
 * helpers catch and log failures and return a default value instead of throwing.
 */
package com.Ixteto.maxi.scope.store.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.Ixteto.maxi.scope.data.graphEntity.ProbeInfo;
import com.Ixteto.maxi.scope.store.db.statement.Alias;
import com.Ixteto.maxi.scope.store.db.statement.Parenthesize;
import com.Ixteto.maxi.scope.store.db.statement.QueryStatement;
import com.Ixteto.maxi.scope.store.db.statement.Scoping;
import com.Ixteto.maxi.scope.store.db.statement.Statement;
import com.Ixteto.maxi.scope.store.db.util.DBUtils;
import com.Ixteto.maxi.scope.util.LogTool;

import java.lang.reflect.Field;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScopeDBOverseer {
    private static final String TAG = "ScopeSQLiteDatabase";
    private static final String DB_NAME = "scope.db";
    private static final int DB_VERSION = 1;

    /**
     * Name and version handed to ScopeDBHelper; without explicit values the database is "scope.db"
     * at version 1.
     */
    public static class DBParams {
        private String dbName = DB_NAME;// 数据库名称
        private int dbVersion = DB_VERSION;// 数据库版本

        public DBParams() {
        }

        public DBParams(String dbName, int dbVersion) {
            this.dbName = dbName;
            this.dbVersion = dbVersion;
        }

        public String getDbName() {
            return dbName;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }
    }

    /**
     * Last SQL text recorded for getLastSql and error(); of the methods here, only hasTable sets
     * it.
     */
    private String queryStr = "";// 查询字符串
    private String error = "";// 错误信息
    /**
     * Shared by every query helper, so each call replaces the previous cursor; each method that
     * sets it also closes it in its finally block.
     */
    private Cursor queryCursor = null;// 数据游标
    /**
     * Set by openWritable and openReadable; testSQLiteDatabase also needs the handle to still be
     * open, so it reports false after close() even though this flag stays true.
     */
    private Boolean isConnect = false;// 是否有连接
    private SQLiteDatabase mSQLiteDatabase = null;// 数据库操作链接

    private DBUpdateListener mTadbUpdateListener;

    private ScopeDBHelper mDatabaseHelper = null; // SQLiteOpenHelper

    /* 判断是否是调试模式 */
    protected boolean mIsDebug;

    /**
     * Callback handed to ScopeDBHelper for version changes when the database is opened.
     */
    public static interface DBUpdateListener {
        void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldDb_version, int newDb_version);

        void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldDb_version, int newDb_version);
    }

    /**
     * 构造方法
     */
    public ScopeDBOverseer(Context context) {
        // 设置默认
        DBParams params = new DBParams();
        // Uses the DBParams defaults, so the file is "scope.db" at version 1.
        mDatabaseHelper = new ScopeDBHelper(context, params.getDbName(), null, params.getDbVersion());
    }

    /**
     * 构造方法
     */
    public ScopeDBOverseer(Context context, DBParams params) {
        mDatabaseHelper = new ScopeDBHelper(context, params.getDbName(), null, params.getDbVersion());
    }

    // 数据库版本升级或降级 设置监听器
    public void setOnDbUpdateListener(DBUpdateListener dbUpdateListener) {
        this.mTadbUpdateListener = dbUpdateListener;
        // A null listener only clears the local field; the helper keeps whatever listener it was
        // given before.
        if (mTadbUpdateListener != null) {
            mDatabaseHelper.setOndbUpdateListener(mTadbUpdateListener);
        }
    }

    // 建立数据库
    public SQLiteDatabase openDatabase(DBUpdateListener dbUpdateListener, Boolean isWritable) {
        // The listener is stored even when null, and openWritable and openReadable then skip
        // registering it, so the helper keeps any earlier listener.
        this.mTadbUpdateListener = dbUpdateListener;
        if (isWritable) {
            // 接口关联  建立可写数据库时 需要接口回调
            mSQLiteDatabase = openWritable(this.mTadbUpdateListener);
        } else {
            mSQLiteDatabase = openReadable(this.mTadbUpdateListener);
        }
        return mSQLiteDatabase;
    }

    // 建立可写数据库
    public SQLiteDatabase openWritable(DBUpdateListener dbUpdateListener) {
        // A null argument keeps the listener already stored, so one listener set earlier is reused
        // on each later open.
        if (dbUpdateListener != null) {
            this.mTadbUpdateListener = dbUpdateListener;
        }
        if (mTadbUpdateListener != null) {
            mDatabaseHelper.setOndbUpdateListener(mTadbUpdateListener);
        }
        try {
            // Opening through the helper can create or migrate the database, which is when the
            // registered listener can be called.
            this.mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
            this.isConnect = true;
        } catch (Exception e) {
            // On failure mSQLiteDatabase keeps its previous value, which may be null or an older
            // handle, and that value is what gets returned.
            this.isConnect = false;
        }
        return this.mSQLiteDatabase;
    }

    // 建立可读数据库
    public SQLiteDatabase openReadable(DBUpdateListener dbUpdateListener) {
        // Same listener handling as openWritable, but asks the helper for a readable handle.
        if (dbUpdateListener != null) {
            this.mTadbUpdateListener = dbUpdateListener;
        }
        if (mTadbUpdateListener != null) {
            mDatabaseHelper.setOndbUpdateListener(mTadbUpdateListener);
        }
        try {
            this.mSQLiteDatabase = mDatabaseHelper.getReadableDatabase();
            this.isConnect = true;
        } catch (Exception e) {
            this.isConnect = false;
        }
        return this.mSQLiteDatabase;
    }

    // 判断数据库是否正常
    public boolean testSQLiteDatabase() {
        // Short-circuit order matters: while isConnect is false the handle is never touched, so a
        // database that was never opened yields false rather than an exception.
        return this.isConnect && this.mSQLiteDatabase.isOpen();
    }

    // 获取最后添加id
    public int getLastInsertRowId(CharSequence tableName) {
        // Reads the seq column of the table's sqlite_sequence row; SQLite only keeps such rows for
        // AUTOINCREMENT tables, so other tables give the default 0.
        Statement insertLastId = QueryStatement.produce("seq").from("sqlite_sequence").where("name").eq(tableName);
        return getInt(insertLastId);
    }

    // 获取第一个int  默认null为0
    public int getInt(Object sql) {
        return getInt(sql, 0);
    }

    // 获取第一个int 自定义为null返回值
    public int getInt(Object sql, int def) {
        try {
            // getInts returns null when there is no row or the database is not open; indexing that
            // null throws, the general catch logs it, and def is returned.
            int[] list = getInts(sql);
            return list[0];
        } catch (IndexOutOfBoundsException e) {
            LogTool.e(TAG, e.getMessage());
        } catch (Exception e) {
            LogTool.e(TAG, e.getMessage());
        }
        return def;
    }

    // 获取所有结果Int
    public int[] getInts(Object sql) {
        // Unlike getStrings, this checks the connection first and returns null when it is closed.
        if (testSQLiteDatabase()) {
            try {
                debugSql(sql);
                queryCursor = this.mSQLiteDatabase.rawQuery(sql.toString(), DBUtils.getStringArgs(sql));
                // Only the first row is read; each of its columns becomes one element, so "select
                // a, b" on a row (3, 7) returns {3, 7}.
                if (queryCursor.moveToFirst()) {
                    int counts = queryCursor.getColumnCount();
                    int[] object = new int[counts];
                    for (int i = 0; i < counts; i++) {
                        object[i] = queryCursor.getInt(i);
                    }
                    return object;
                }
            } catch (Exception e) {
                LogTool.e(TAG, e.getMessage());
            } finally {
                // 关闭Cursor
                if (queryCursor != null) {
                    queryCursor.close();
                }
            }
        }
        return null;
    }

    // 获取第一个String  默认为null
    public String getString(Object sql) {
        return getString(sql, null);
    }

    // 获取第一个String 自定义为null返回值
    public String getString(Object sql, String def) {
        try {
            String[] list = getStrings(sql);
            return list[0];
        } catch (IndexOutOfBoundsException e) {
            LogTool.e(TAG, e.getMessage());
        } catch (Exception e) {
            LogTool.e(TAG, e.getMessage());
        }
        return def;
    }

    // 获取所有结果String 注意string[]获取下标从0开始
    public String[] getStrings(Object sql) {
        // No connection check here: a null handle throws inside the try, is logged, and null is
        // returned.
        try {
            debugSql(sql);
            queryCursor = this.mSQLiteDatabase.rawQuery(sql.toString(), DBUtils.getStringArgs(sql));

            if (queryCursor.moveToFirst()) {
                int counts = queryCursor.getColumnCount();
                String[] object = new String[counts];
                for (int i = 0; i < counts; i++) {
                    object[i] = queryCursor.getString(i);
                }
                return object;
            }
        } catch (Exception e) {
            LogTool.e(TAG, e.getMessage());
        } finally {
            // 关闭Cursor
            if (queryCursor != null) {
                queryCursor.close();
            }
        }
        return null;
    }

    // 判断结果是否存在
    public boolean checkIfExists(Object sql) {
        try {
            debugSql(sql);
            // True as soon as the query returns at least one row; any failure counts as not
            // existing.
            queryCursor = this.mSQLiteDatabase.rawQuery(sql.toString(), DBUtils.getStringArgs(sql));
            // 判断游标是否为空
            if (queryCursor.moveToFirst()){
                return true;
            }
        } catch (Exception e) {
            LogTool.e(TAG, e.getMessage());
        } finally {
            // 关闭Cursor
            if (queryCursor != null) {
                queryCursor.close();
            }
        }
        return false;
    }

    // 执行插入
    public long executeInsert(Object sql) {
        SQLiteStatement insertStmt = null;
        try {
            // The SQL is compiled first and the statement's arguments bound to it, so debugSql
            // logs only statements that compiled.
            insertStmt = this.mSQLiteDatabase.compileStatement(sql.toString());
            DBUtils.bindArgs(insertStmt, sql);
            debugSql(sql);
            // Returns the new row id from SQLite, or -1 when compiling, binding or executing
            // fails.
            return insertStmt.executeInsert();
        } catch (Exception e) {
            LogTool.e(TAG, e.getMessage());
        } finally {
            // 判断insertStmt不等于null
            if (insertStmt != null) {
                insertStmt.close();
            }
        }
        return -1L;
    }

    // 执行一般操作
    public int executeSql(Object sql) {
        int ret = 0;
        SQLiteStatement insertStmt = null;
        // Returns 0 without running anything when there is no handle or no statement.
        if (mSQLiteDatabase != null && sql != null) {
            try {
                insertStmt = this.mSQLiteDatabase.compileStatement(sql.toString());
                DBUtils.bindArgs(insertStmt, sql);
                debugSql(sql);
                LogTool.e("ScopeApplication", "createTable executeSql成功=" + sql);
                // The result is the number of rows changed by an UPDATE or DELETE; other
                // statements such as CREATE TABLE give 0 here as well.
                ret = insertStmt.executeUpdateDelete();
            } catch (Exception e) {
                LogTool.e(TAG, "createTable executeSql异常=" + e.getMessage());
            } finally {
                // 判断insertStmt不等于null
                if (insertStmt != null) {
                    insertStmt.close();
                }
            }
        }
        return ret;
    }

    // 填入集合参数
    public <T> void getList(Object sql, List<T> list, RowMapper<T> rowMapper) {
        try {
            debugSql(sql);
            // Returns before querying, leaving the caller's list unchanged, when no database is
            // held.
            if (mSQLiteDatabase == null) {
                return;
            }
            this.queryCursor = this.mSQLiteDatabase.rawQuery(sql.toString(), DBUtils.getStringArgs(sql));
            if (queryCursor.moveToFirst()) {
                do {
                    // Rows are appended to the caller's list, so entries already in it stay; if
                    // mapping fails partway, rows mapped before the failure remain in the list.
                    list.add(rowMapper.mapRow(queryCursor));
                } while (queryCursor.moveToNext());
            }
        } catch (Exception e) {
            LogTool.e(TAG, e.getMessage());
        } finally {
            if (queryCursor != null) {
                queryCursor.close();
            }
        }
    }

    // 获取list集合
    public <T> List<T> getList(Object sql, RowMapper<T> rowMapper) {
        // Always returns a list, empty when there are no rows or the query fails.
        List<T> list = new ArrayList<T>();
        getList(sql, list, rowMapper);
        return list;
    }

    // 获取list集合
    public <T> List<T> getList(Object sql, final Class<T> clazz) {
        // Each row is mapped by reflection into a new instance of clazz.
        return getList(sql, new RowMapper<T>() {
            @Override
            public T mapRow(Cursor cursor) {
                return getEntity(cursor, clazz);
            }
        });
    }

    // 获取分页列表
    public <T> PaginationList<T> getPaginationList(Statement sql, int pageNo, int pageSize, final Class<T> clazz) {
        // The total is counted by wrapping the whole statement in parentheses as the source of a
        // row-count query; a failed count gives 0 and takes the empty branch.
        int count = getInt(QueryStatement.rowCount().from(new Parenthesize(sql)));
        PaginationList<T> list;
        if (count > 0) {
            PaginationList<T> dataCacheList = new PaginationList<T>();
            // pageNo starts at 1: pageNo 3 with pageSize 10 gives limit(10, 20), skipping the
            // first 20 rows and returning rows 21 to 30; the limit is applied to the result of
            // copy().
            sql = sql.copy().limit(pageSize, (pageNo - 1) * pageSize);
            getList(sql, dataCacheList, new RowMapper<T>() {
                @Override
                public T mapRow(Cursor cursor) {
                    return getEntity(cursor, clazz);
                }
            });
            list = dataCacheList.setPagination(pageNo, pageSize, count);
        } else {
            // With no rows, an empty page list is built that still carries the requested page
            // number, size and a count of 0.
            list = new PaginationList<T>(pageNo, pageSize, count);
        }
        return list;
    }

    // 执行批量操作
    public <T> boolean executeBatch(List<T> list, DBOperator<T> dbo, DBOperator.DBOperatorType type) {
        boolean ret = false;
        // A null or empty list returns false without opening a transaction.
        if (list == null || list.size() == 0) {
            return false;
        }
        try {
            // All statements run in one transaction: if any produce or execSQL call throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back every statement
            // already run.
            mSQLiteDatabase.beginTransaction();
            for (T t : list) {
                Statement statement = dbo.produce(t, type);
                debugSql(statement);
                mSQLiteDatabase.execSQL(statement.toString(), DBUtils.getArgs(statement));
            }
            mSQLiteDatabase.setTransactionSuccessful();
            ret = true;
        } catch (Exception e) {
            LogTool.e(TAG, e.getMessage());
        } finally {
            if (mSQLiteDatabase != null) {
                // Guards the case where no handle is held, so that beginTransaction threw and
                // there is no transaction to end.
                mSQLiteDatabase.endTransaction();
            }
        }
        return ret;
    }

    // 执行数组多个操作
    public <T> boolean executeBatch(T[] ts, DBOperator<T> dbo, DBOperator.DBOperatorType type) {
        // Wraps the array as a list, so a null or empty array is rejected the same way.
        return executeBatch(Arrays.asList(ts), dbo, type);
    }

    // 根据dbo类型选择操作
    public <T> long executeByOperatorType(T t, DBOperator<T> dbo, DBOperator.DBOperatorType type) {
        SQLiteStatement statement = null;
        long ret = -1L;
        try {
            Statement stat = dbo.produce(t, type);
            debugSql(stat);
            statement = this.mSQLiteDatabase.compileStatement(stat.toString());
            DBUtils.bindArgs(statement, stat);

            // The result depends on the type: the new row id for an insert, the number of affected
            // rows for an update or delete, and the first column of the first row for a count; a
            // type without a case here leaves -1, as does any failure.
            switch (type) {
                case DB_INSERT:
                    ret = statement.executeInsert();
                    break;
                case DB_UPDATE:
                    ret = statement.executeUpdateDelete();
                    break;
                case DB_DELETE:
                    ret = statement.executeUpdateDelete();
                    break;
                case DB_SELECT_COUNT:
                    ret = statement.simpleQueryForLong();
                    break;
            }

        } catch (Exception e) {
            LogTool.e(TAG, e.getMessage());
        } finally {
            // 判断statement
            if (statement != null) {
                statement.close();
            }
        }
        return ret;

    }

    // 映射单个实体
    public <T> T getEntity(Object sql, RowMapper<T> rowMapper) {
        T t = null;
        try {
            debugSql(sql);
            queryCursor = this.mSQLiteDatabase.rawQuery(sql.toString(), DBUtils.getStringArgs(sql));
            // 判断游标是否为空
            if (queryCursor.moveToFirst()) {
                t = rowMapper.mapRow(queryCursor);
            }
        } catch (Exception e) {
            LogTool.e(TAG, e.getMessage());
        } finally {
            // 关闭游标
            if (queryCursor != null) {
                queryCursor.close();
            }
        }
        return t;
    }

    // 获取单个实体
    public <T> T getEntity(Object sql, final Class<T> clazz) {
        return getEntity(sql, new RowMapper<T>() {
            @Override
            public T mapRow(Cursor cursor) {
                return getEntity(cursor, clazz);
            }
        });
    }

    protected <T> T getEntity(Cursor cursor, Class<T> clazz) {
        try {
            // Needs a public no-argument constructor; without one newInstance throws and the catch
            // below returns null for the whole entity.
            T t = clazz.newInstance();
            // getDeclaredFields lists only fields declared on clazz itself, so fields inherited
            // from a superclass are never filled.
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                // 排除瞬态字段
                if (!DBUtils.isTransient(field)) {
                    String columnName = DBUtils.getColumnByField(field);
                    field.setAccessible(true);
                    setValue(field, columnName, t, cursor);
                }
            }
            return t;
        } catch (Exception e) {
            LogTool.e(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * 根据游标设置实体字段的值
     */
    private <T> void setValue(Field field, String columnName, T t, Cursor cursor) {
        try {
            // When no column name is configured, the field name is used as the column name.
            columnName = columnName == null || columnName.equals("") ? field.getName() : columnName;
            int index = cursor.getColumnIndex(columnName);
            // A column missing from the result gives index -1, and the field keeps its constructed
            // value.
            if (index >= 0) {
                Class<?> fieldType = field.getType();
                if (fieldType.equals(String.class)) {
                    String value = cursor.getString(index);
                    field.set(t, value);
                } else if (fieldType.equals(Integer.class) || fieldType.equals(int.class)) {
                    int value = cursor.getInt(index);
                    field.set(t, value);
                } else if (fieldType.equals(Float.class) || fieldType.equals(float.class)) {
                    float value = cursor.getFloat(index);
                    field.set(t, value);
                } else if (fieldType.equals(Double.class) || fieldType.equals(double.class)) {
                    double value = cursor.getDouble(index);
                    field.set(t, value);
                } else if (fieldType.equals(Short.class) || fieldType.equals(short.class)) {
                    short value = cursor.getShort(index);
                    field.set(t, value);
                } else if (fieldType.equals(Long.class) || fieldType.equals(long.class)) {
                    long value = cursor.getLong(index);
                    field.set(t, value);
                } else if (fieldType.equals(Byte.class) || fieldType.equals(byte.class)) {
                    // Read as an int and narrowed, so a stored 300 becomes 44 after the cast to
                    // byte.
                    byte b = (byte) cursor.getInt(index);
                    field.set(t, b);

                } else if (fieldType.equals(Boolean.class) || fieldType.equals(boolean.class)) {
                    // Boolean.valueOf is true only for the text "true" in any letter case, so a
                    // stored "1" maps to false.
                    Boolean value = Boolean.valueOf(cursor.getString(index));
                    field.set(t, value);
                } else if (fieldType.equals(Date.class)) {
                    String text = cursor.getString(index);
                    // Tries the "yyyy-MM-dd HH:mm:ss" pattern first; a parse that fails returns
                    // null rather than throwing because a ParsePosition is passed.
                    Date date = text == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text, new ParsePosition(0));
                    // When the pattern did not match, the text falls back to the Date(String)
                    // constructor; if that throws IllegalArgumentException, it is printed and the
                    // field is left unset.
                    field.set(t, date != null ? date : new Date(text));
                } else if (fieldType.equals(Character.class) || fieldType.equals(char.class)) {
                    String text = cursor.getString(index);
                    if (text != null && text.trim().length() > 0) {
                        // Takes the first character of the trimmed text, so "  xy" gives 'x'; null
                        // or blank text leaves the field unchanged.
                        Character character = (Character) text.trim().toCharArray()[0];
                        field.set(t, character);
                    }
                } else {
                    // Any other type is built recursively as a nested entity from the same cursor
                    // row, matching its fields against the same columns; if it cannot be built,
                    // null is stored.
                    Object obj = getEntity(cursor, field.getType());
                    field.set(t, obj);
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    // 转换列名
    protected String translateColumnName(String columnName) {
        // Removes every underscore, so "PROBE_ID" becomes "PROBEID".
        return columnName.replaceAll("_", "");
    }

    /**
     * 调试状态下输出SQL语句
     */
    protected void debugSql(Object sql) {
        // mIsDebug starts false, so statements are logged only after setIsDebug(true).
        if (mIsDebug == true) {
            LogTool.d(TAG,String.format("Performing: %s", sql));
        }
    }

    /**
     * 设置是否调试状态
     */
    public void setIsDebug(boolean isDebug) {
        mIsDebug = isDebug;
    }

    /**
     * 判断表是否存在
     *
     * @param t 表名
     * @return 是否存在
     */
    public boolean hasTable(Class<?> t) {
        // The table name comes from DBUtils for the class, and the string overload does the check.
        String tableName = DBUtils.getTableName(t);
        return hasTable(tableName);
    }

    /**
     * 判断表是否存在
     *
     * @param tableName 表名
     * @return 是否存在
     */
    public boolean hasTable(String tableName) {
        try {
            // A null or empty name, or a closed database, gives false without querying.
            if (tableName == null || tableName.equalsIgnoreCase("")) {
                LogTool.e(TAG, "判断数据表名不能为空！");
                return false;
            }
            if (!testSQLiteDatabase()) {
                LogTool.e(TAG, "数据库未打开！");
                return false;
            }
            // Counts matching table entries in SQLite's sqlite_master catalog; the name is passed
            // as a bind argument and trimmed before binding.
            String sql = "select count(*) as c from Sqlite_master  where type ='table' and name = ? ";
            if (sql != null && !sql.equalsIgnoreCase("")) {
                // Recording the SQL lets getLastSql and error() report this query afterwards.
                this.queryStr = sql;
            }
            // There is no catch block here, so a query failure propagates to the caller after the
            // finally block closes the cursor.
            queryCursor = this.mSQLiteDatabase.rawQuery(sql, new String[] {tableName.trim()});
            if (queryCursor.moveToNext()) {
                int count = queryCursor.getInt(0);
                if (count > 0) {
                    return true;
                }
            }
            return false;
        } finally {
            // 关闭Cursor
            if (queryCursor != null) {
                queryCursor.close();
            }
        }
    }

    public String error() {
        // Each call appends the recorded SQL to the stored error text again, so the returned text
        // grows with every call.
        if (this.queryStr != null && !this.queryStr.equalsIgnoreCase("")) {
            this.error += "\n [ SQL语句 ] : " + this.queryStr;
        }
        LogTool.e(TAG, this.error);
        return this.error;
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        if (testSQLiteDatabase()) {
            // Returns the new row id, or -1 when the database is not open or the insert fails.
            return this.mSQLiteDatabase.insert(table, nullColumnHack, values);
        } else {
            LogTool.e(TAG, "数据库未打开！");
            return -1;
        }
    }

    public Boolean insertOrThrow(String table, String nullColumnHack, ContentValues values) {
        if (testSQLiteDatabase()) {
            // Failures throw instead of returning, while a closed database still gives false; a
            // returned row id above 0 counts as success.
            return this.mSQLiteDatabase.insertOrThrow(table, nullColumnHack, values) > 0;
        } else {
            LogTool.e(TAG, "数据库未打开！");
            return false;
        }
    }

    public Boolean delete(String table, String whereClause, String[] whereArgs) {
        if (testSQLiteDatabase()) {
            // True only when at least one row was deleted; a closed database or no matching rows
            // gives false.
            return this.mSQLiteDatabase.delete(table, whereClause, whereArgs) > 0;
        } else {
            LogTool.e(TAG, "数据库未打开！");
            return false;
        }
    }

    public Boolean update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        if (testSQLiteDatabase()) {
            // True only when at least one row was changed.
            return this.mSQLiteDatabase.update(table, values, whereClause, whereArgs) > 0;
        } else {
            LogTool.e(TAG, "数据库未打开！");
            return false;
        }
    }

    public String getLastSql() {
        return this.queryStr;
    }

    public Cursor getQueryCursor() {
        // The cursor returned here has already been closed by the finally block of whichever
        // method last set it.
        return this.queryCursor;
    }

    // 关闭数据库
    public void close() {
        if (mSQLiteDatabase != null) {
            // testSQLiteDatabase then reports false because the handle is no longer open, though
            // isConnect stays true.
            mSQLiteDatabase.close();
        }
    }

    // 获取探针列表（过滤类型为2的探针）
    public List<ProbeInfo> getProbeList() {
        Alias pAlias = new Alias("SCOPE_PROBE_INFO", "p");
        // The condition compares PROBE_ID with itself, which SQL treats as true for every row
        // whose PROBE_ID is not NULL, so effectively all probes are selected.
        Statement selectStmt = QueryStatement.produce("*")
                .from(pAlias)
                .where(new Scoping(pAlias, "PROBE_ID")).eq(new Scoping(pAlias, "PROBE_ID"));
        List<ProbeInfo> listDataAll = getList(selectStmt, ProbeInfo.class);
        List<ProbeInfo> listData = new ArrayList<ProbeInfo>();
        for (ProbeInfo probeInfo : listDataAll) {
            // Type 2 is filtered out in Java after loading, not in the query, so those rows are
            // still read and mapped first.
            if (probeInfo.getProbeType() != 2)
                listData.add(probeInfo);
        }
        return listData;
    }

    public List<ProbeInfo> getAllProbeList() {
        Alias pAlias = new Alias("SCOPE_PROBE_INFO", "p");
        // Same query as getProbeList, but without the type filter, so type 2 probes are kept.
        Statement selectStmt = QueryStatement.produce("*")
                .from(pAlias)
                .where(new Scoping(pAlias, "PROBE_ID")).eq(new Scoping(pAlias, "PROBE_ID"));
        List<ProbeInfo> listDataAll = getList(selectStmt, ProbeInfo.class);
        return listDataAll;
    }
}

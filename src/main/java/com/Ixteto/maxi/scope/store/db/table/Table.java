package com.Ixteto.maxi.scope.store.db.table;

import com.Ixteto.maxi.scope.activity.ScopeApplication;
import com.Ixteto.maxi.scope.store.db.SQLiteDatabasePool;
import com.Ixteto.maxi.scope.store.db.ScopeDBOverseer;

/**
 * Base of the table classes. Each subclass has a TABLE_NAME and a static
 * buildColumnDeclarations().
 */
public abstract class Table {

    protected static CharSequence concatColumns(String... columnDeclarations) {
        // Declarations are joined with a comma and newline to sit inside CREATE TABLE's
        // parentheses.
        return String.join(",\n", columnDeclarations);
    }

    /**
     * Creates the table if it does not exist; an existing table and its rows are kept.
     */
    public static void prepare(Class<? extends Table> clazz) throws Exception {
        // getField and getMethod find only public members, and invoke(null) needs static ones.
        // Otherwise this throws.
        String tableName = (String) clazz.getField("TABLE_NAME").get(null);
        Object columns = clazz.getMethod("buildColumnDeclarations").invoke(null);
        SQLiteDatabasePool pool = ScopeApplication.getInstance().getSQLiteDatabasePool();
        ScopeDBOverseer overseer = pool.getScopeDBOverseer();
        try {
            overseer.executeSql("CREATE TABLE IF NOT EXISTS " + tableName + " (" + columns + ")");
        } finally {
            // Released in finally so a failing CREATE does not leave one of the pooled connections
            // busy.
            pool.releaseSQLiteDatabase(overseer);
        }
    }
}

/*
 * Turns an object into a Statement for the requested delete, update, insert or count operation.
 */
package com.Ixteto.maxi.scope.store.db;

import com.Ixteto.maxi.scope.store.db.statement.Statement;

public interface DBOperator<T>
{
    public Statement produce(T t, DBOperatorType type);

    public enum DBOperatorType
    {
        DB_DELETE,
        DB_UPDATE,
        DB_INSERT,
        DB_SELECT_COUNT;
    }
}

/*
 * Converts the cursor's current row into one object of type T.
 */
package com.Ixteto.maxi.scope.store.db;

import android.database.Cursor;

public interface RowMapper<T>
{
    public T mapRow(Cursor cursor);
}

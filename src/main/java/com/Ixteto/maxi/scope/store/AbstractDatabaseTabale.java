/*
 * Abstract contract for one table: its name, query, cursor parsing, insert, delete and update of
 * InfSaveData records, with selections passed as a where-clause string plus its arguments.
 */
package com.Ixteto.maxi.scope.store;

import android.database.Cursor;

import com.Ixteto.maxi.scope.data.save.InfSaveData;

public abstract class AbstractDatabaseTabale
{
    public abstract String getTableName();
    
    public abstract InfSaveData[] queryDataFromDatabase(String selection,String[] selectionArgs);
    public  abstract InfSaveData[] parseSearchData(Cursor cursor);
    public abstract long saveDataToDatabase(InfSaveData saveData);
    public abstract boolean deleteSaveDataFromDatabase(String selection,String[] selectionArgs);
    
    public abstract boolean updateSaveDataFromDatabase(InfSaveData saveData,String whereClause,String[] whereArgs);
    
}

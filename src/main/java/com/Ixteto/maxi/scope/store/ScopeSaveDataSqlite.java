/*
 * Opens a scope.db SQLite file in a directory under ScopeUtil.getSdPath() and runs insert, query,
 * delete and update for table classes, which supply the table name and, for queries, the cursor
 * parsing. Every operation takes one static lock, opens the database, does its work and closes it
 * again in a finally block, so no connection stays open between calls. Both table schemas are
 * created together when the file is first created.
 */
package com.Ixteto.maxi.scope.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.Ixteto.maxi.scope.data.save.InfSaveData;
import com.Ixteto.maxi.scope.util.ScopeUtil;

import java.io.File;

public class ScopeSaveDataSqlite extends SQLiteOpenHelper
{
     private static  final String DB_ROOT = ScopeUtil.getSdPath() + "/Scan/DataBase/";
     private static final String DB_NAME          = DB_ROOT+"scope.db";
    private static final int    DATABASE_VERSION = 1;

    public ScopeSaveDataSqlite(Context context)
    {
        super(context, DB_NAME, null, DATABASE_VERSION);
        // SQLiteOpenHelper opens the file lazily, so creating the directory here, before any
        // get*Database call, lets the first open find its parent folder.
        File f = new File(DB_ROOT);
        if(!f.exists())
        {
            f.mkdirs();
        }
    }

    /**
     * Static, so every helper instance, including one per table object, serialises on the same
     * lock.
     */
    private static final Object mDatabaseSync = new Object();

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase)
    {
        // Called only when the database has no version yet, so each table whose schema belongs in
        // this file must have its create SQL run here.
        sqLiteDatabase.execSQL(ScopeSaveDataTable.getCreateTableSql());
        sqLiteDatabase.execSQL(ScopeReferenceDataTable.getCreateTableSql());
        
    }

    @Override
    public void onUpgrade(
            SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion)
    {

    }

    /**
     * Synchronized on mDatabaseSync, like the other operations, so it cannot close the database
     * while a search holds it open.
     */
    public long insertDataToDB(
            AbstractDatabaseTabale databaseTabale,ContentValues contentValues)
    {
        synchronized (mDatabaseSync)
        {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        try
        {
            // insertOrThrow returns the new row id and throws on constraint or SQL errors; nothing
            // catches it, so the exception reaches the caller after finally closes the database.
            return sqLiteDatabase.insertOrThrow(databaseTabale.getTableName(),
                    null, contentValues);

            

        } finally
        {
            sqLiteDatabase.close();
        }
        }
        
    }

    public InfSaveData[] searchDatabase(AbstractDatabaseTabale databaseTabale,String selection,String[] selectionArgs)
    {
        synchronized (mDatabaseSync)
        {
            SQLiteDatabase sqLiteDatabase = getReadableDatabase();
            
            Cursor cursor = null ;
            
            try
            {
                  cursor = sqLiteDatabase.query(databaseTabale.getTableName(), null,
                        selection,selectionArgs, null, null, null);
                  
                  // Null, not an empty array, is returned for a null cursor, no match or any
                  // exception, so callers must check for null.
                  if(cursor==null)
                  {
                      return null;
                  }
                  int  size = cursor.getCount();
                  
                  if(size<=0)
                  {
                      return null;
                  }else
                  {
                      // The result is computed before finally runs, so parsing finishes while the
                      // cursor is still open.
                      return databaseTabale.parseSearchData(cursor);
                  }
                    
            } catch (Exception e)
            {
                e.printStackTrace();
            }finally
            {
                if(cursor!=null)
                {
                    cursor.close();
                }
                sqLiteDatabase.close();
            }
            
            return null;
        }
    }
    
    public boolean deleteDataFromDatabase(AbstractDatabaseTabale databaseTabale,String whereClause,String[] whereArgs)
    {
        boolean status = false;
        synchronized (mDatabaseSync)
        {
            // Any exception is printed and reported as false, the same as when no row matched.
            SQLiteDatabase sqLiteDatabase = getReadableDatabase();
            
            try
            {
               if(sqLiteDatabase.delete(databaseTabale.getTableName(), 
                        whereClause,whereArgs) > 0)
               {
                   status = true;
               }
                  
            } catch (Exception e)
            {
                e.printStackTrace();
            }finally
            {
                sqLiteDatabase.close();
            }
            
            return status;
        }
    }
    
    public boolean updateDataFromDatabase(AbstractDatabaseTabale databaseTabale,ContentValues contentValues,
            String whereClause,String[] whereArgs)
    {
        boolean status = false;
        synchronized (mDatabaseSync)
        {
            SQLiteDatabase sqLiteDatabase = getReadableDatabase();
            
            try
            {
               // True only when at least one row changed; failures are printed and give false.
               if(sqLiteDatabase.update(databaseTabale.getTableName(), contentValues, 
                        whereClause,whereArgs) > 0)
               {
                   status = true;
               }
                  
            } catch (Exception e)
            {
                e.printStackTrace();
            }finally
            {
                sqLiteDatabase.close();
            }
            
            return status;
        }
    }
    
}

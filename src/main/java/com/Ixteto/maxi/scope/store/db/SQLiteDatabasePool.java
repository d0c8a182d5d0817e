/*
 * Keeps one connection pool per database name, shared through getInstance. createPool fills the
 * pool with three opened connections. getScopeDBOverseer moves one connection from free to busy,
 * waiting while none is free, and releaseSQLiteDatabase moves it back and wakes waiting callers.
 * Each caller must release what it got, or the pool runs dry. All list access is synchronized on
 * the pool.
 */
package com.Ixteto.maxi.scope.store.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A few open connections to one database file, handed out one caller at a time.
 */
public class SQLiteDatabasePool {

    private static final int POOL_SIZE = 3;

    private static final long WAIT_MS = 250;

    /**
     * Keyed by name only: a later getInstance with the same name but another version or write flag
     * gets the first pool unchanged.
     */
    private static final HashMap<String, SQLiteDatabasePool> pools = new HashMap<String, SQLiteDatabasePool>();

    private final Context context;
    private final String dbName;
    private final int dbVersion;
    private final boolean isWrite;
    /**
     * Read only when a connection is opened, so it must be set before createPool for the first
     * connections to get it.
     */
    private ScopeDBOverseer.DBUpdateListener dbUpdateListener;

    private final ArrayList<ScopeDBOverseer> free = new ArrayList<ScopeDBOverseer>();
    private final ArrayList<ScopeDBOverseer> busy = new ArrayList<ScopeDBOverseer>();

    private SQLiteDatabasePool(Context context, String dbName, int dbVersion, boolean isWrite) {
        this.context = context;
        this.dbName = dbName;
        this.dbVersion = dbVersion;
        this.isWrite = isWrite;
    }

    public static synchronized SQLiteDatabasePool getInstance(Context context, String dbName, int dbVersion,
            boolean isWrite) {
        SQLiteDatabasePool pool = pools.get(dbName);
        if (pool == null) {
            pool = new SQLiteDatabasePool(context, dbName, dbVersion, isWrite);
            pools.put(dbName, pool);
        }
        return pool;
    }

    public void setOnDbUpdateListener(ScopeDBOverseer.DBUpdateListener dbUpdateListener) {
        this.dbUpdateListener = dbUpdateListener;
    }

    /**
     * Opens the connections; a second call does nothing.
     */
    public synchronized void createPool() {
        // Busy connections count too, so this only refills what was removed, for example after
        // closeSQLiteDatabase empties both lists.
        while (free.size() + busy.size() < POOL_SIZE) {
            free.add(newConnection());
        }
    }

    private ScopeDBOverseer newConnection() {
        ScopeDBOverseer overseer = new ScopeDBOverseer(context, new ScopeDBOverseer.DBParams(dbName, dbVersion));
        overseer.openDatabase(dbUpdateListener, isWrite);
        return overseer;
    }

    /**
     * A free connection, reopened if it no longer works; waits while all are in use.
     */
    public synchronized ScopeDBOverseer getScopeDBOverseer() {
        createPool();
        while (free.isEmpty()) {
            try {
                // wait releases the pool's lock so releaseSQLiteDatabase can run; the timeout
                // makes the loop recheck the list anyway.
                wait(WAIT_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // Restores the interrupt flag and returns null, so callers can get null here.
                return null;
            }
        }
        ScopeDBOverseer overseer = free.remove(0);
        // A connection that fails its test is closed and replaced by a new one, so the pool keeps
        // its size.
        if (!overseer.testSQLiteDatabase()) {
            overseer.close();
            overseer = newConnection();
        }
        busy.add(overseer);
        return overseer;
    }

    public synchronized void releaseSQLiteDatabase(ScopeDBOverseer overseer) {
        // Only connections this pool handed out come back: null, an unknown connection or a second
        // release of the same one is ignored.
        if (overseer != null && busy.remove(overseer)) {
            free.add(overseer);
            notifyAll();
        }
    }

    /**
     * Closes every connection and empties the pool.
     */
    public synchronized void closeSQLiteDatabase() {
        for (ScopeDBOverseer overseer : free) {
            overseer.close();
        }
        for (ScopeDBOverseer overseer : busy) {
            overseer.close();
        }
        free.clear();
        busy.clear();
        notifyAll();
    }
}

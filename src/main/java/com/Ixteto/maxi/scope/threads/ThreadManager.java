package com.Ixteto.maxi.scope.threads;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One worker thread per name: tasks started under a name run one after another on it, and
 * onDestroy interrupts the running task and drops the waiting ones.
 */
public class ThreadManager {

    /**
     * One manager per name for the whole process. onDestroy does not remove it, so getInstance
     * keeps returning the same one.
     */
    private static final HashMap<String, ThreadManager> managers = new HashMap<String, ThreadManager>();

    private final String name;
    private ExecutorService executor;

    private ThreadManager(String name) {
        this.name = name;
    }

    public static synchronized ThreadManager getInstance(String name) {
        ThreadManager manager = managers.get(name);
        if (manager == null) {
            manager = new ThreadManager(name);
            managers.put(name, manager);
        }
        return manager;
    }

    public synchronized void startTask(Runnable task) {
        // Created on first use and again after onDestroy, so tasks started after onDestroy run on
        // a new thread with the same name.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(r -> new Thread(r, name));
        }
        executor.execute(task);
    }

    public synchronized void onDestroy() {
        if (executor != null) {
            // The running task only stops if it reacts to the interrupt.
            executor.shutdownNow();
            executor = null;
        }
    }
}

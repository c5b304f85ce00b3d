/*
 * Runs submitted tasks on one thread pool shared by the whole process.
 */
package com.example.search.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared pool for background work.
 */
public class ThreadPoolUtil {
    /**
     * A cached pool starts a new thread whenever none is idle and reuses idle ones, so tasks start
     * at once instead of queuing; only execute is exposed, so nothing here shuts it down.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}

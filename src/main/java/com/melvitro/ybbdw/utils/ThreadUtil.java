/*
 * Runs background tasks on one shared fixed thread pool and exposes a main-looper Handler for
 * posting work back to the main thread.
 */
package com.melvitro.ybbdw.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
    public static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Sized to the processor count plus one, e.g. five threads on four cores; further submitted
     * tasks wait in the pool's queue.
     */
    private final static ExecutorService service = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);

    public static void runOnNewThread(Runnable runnable) {
        service.execute(runnable);
    }
}

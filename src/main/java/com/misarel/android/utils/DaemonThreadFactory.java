package com.misarel.android.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Threads that do not keep the process alive.
 */
public class DaemonThreadFactory implements ThreadFactory {
    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();

    @Override
    public Thread newThread(Runnable r) {
        Thread t = defaultFactory.newThread(r);
        t.setDaemon(true);
        return t;
    }
}

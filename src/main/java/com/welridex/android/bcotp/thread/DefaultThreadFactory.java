/*
 * Supplies new threads that carry a handler for uncaught exceptions, so failures that escape a
 * thread's run method are still logged.
 */
package com.welridex.android.bcotp.thread;

import java.util.concurrent.ThreadFactory;

/**
 * defaultのThreadFactoryの実装。
 */
public class DefaultThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r);
        // Each thread gets its own handler instance.
        t.setUncaughtExceptionHandler(new DefaultUncaughtExceptionHandlerImpl());
        return t;
    }
}

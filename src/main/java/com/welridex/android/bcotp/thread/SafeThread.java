/*
 * Base for worker classes: a subclass supplies run(), and this class owns the single Thread that
 * executes it. start() and stop() go through threadStart() and threadStop(), which create the
 * thread (from DefaultThreadFactory, so uncaught exceptions are logged) or detach and interrupt
 * it. Name, daemon flag and priority are kept in fields and copied onto each new thread, and the
 * setters also push them to a live one. The query methods report on the current thread and fall
 * back to false or null while none exists.
 */
package com.welridex.android.bcotp.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.locks.ReentrantLock;

/**
 * スレッドの基本クラス
 * 各種スレッドはこのクラスを継承すること。
 * スレッドの基本操作には必ず本クラスの操作を利用すること。
 * UncaughtExceptionHandlerなどの基本操作を標準化する。
 */
public abstract class SafeThread implements Runnable {
    /**
     * Shared counter for default names; it is read and incremented without synchronization.
     */
    private static int THREAD_INDEX = 0;
    /**
     * Current worker thread; it is null before the first start and after each stop, and volatile
     * so other threads see the change.
     */
    protected volatile Thread blinker;
    private String name = null;
    private boolean isDaemon = false;
    private int priority = Thread.NORM_PRIORITY;

    protected boolean started = false;
    protected long interval = 0;
    protected long startTime = 0;
    protected long stopTime = 0;
    protected long lastTime = 0;
    protected ThreadFactory threadFactory = null;
    protected final ReentrantLock threadLock =  new ReentrantLock();

    public SafeThread() {
        String className=this.getClass().getSimpleName();
        // Wraps the counter to 0 at Integer.MAX_VALUE so it does not overflow; the second instance
        // of a class Foo is named "Foo-1" when the counter starts at 0.
        if(THREAD_INDEX == Integer.MAX_VALUE) THREAD_INDEX = 0;
        this.name = className +"-"+THREAD_INDEX++;
        this.threadFactory = new DefaultThreadFactory();
    }

    public void start() throws Exception {
        started =true;
        threadStart();
    }

    public void stop() throws Exception {
        started =false;
        threadStop();
    }

    public void join() throws InterruptedException {
        // The thread must exist: blinker is null before start and after stop, and then this call
        // throws NullPointerException.
        blinker.join();
    }

    protected void threadStart() {
        startTime =System.currentTimeMillis();
        started =true;
        // A second start while a thread exists makes no new thread; it only resets startTime and
        // the flag.
        if(blinker==null) {
            blinker = threadFactory.newThread(this);
            blinker.setName(name);
            blinker.setDaemon(isDaemon);
            blinker.setPriority(priority);
            blinker.start();
        }
    }

    protected void threadStop() {
        stopTime =System.currentTimeMillis();
        started = false;
        if (blinker != null) {
            // Clearing blinker before the interrupt lets a later start create a fresh thread,
            // while the interrupt wakes the old one from sleep or wait.
            Thread moribund = blinker;
            blinker = null;
            moribund.interrupt();
        }
    }

    public abstract void run();

    public long getInterval() {
        return interval;
    }

    public void setInterval(long i) {
        interval = i;
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean f) {
        started = f;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        if(blinker!=null) {
            blinker.setName(name);
        }
    }

    public boolean isDaemon() {
        return isDaemon;
    }

    /**
     * Thread.setDaemon throws IllegalThreadStateException on a thread that is alive, so set this
     * before start.
     */
    public void setDaemon(boolean daemon) {
        isDaemon = daemon;
        if(blinker!=null) {
            blinker.setDaemon(daemon);
        }
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
        if(blinker!=null) {
            blinker.setPriority(priority);
        }
    }


    public boolean isAlive() {
        if(blinker==null) return false;
        return blinker.isAlive();
    }

    public boolean isInterrupted() {
        if(blinker==null) return false;
        return blinker.isInterrupted();
    }

    public Thread.State getState() {
        if(blinker==null) return null;
        return blinker.getState();
    }

    public String getStateStr() {
        if(blinker==null) return null;
        // Default for the only state not tested below.
        String str = "TERMINATED";
        Thread.State state = blinker.getState();
        if(state == Thread.State.NEW) str ="NEW";
        else if(state == Thread.State.RUNNABLE) str ="RUNNABLE";
        else if(state == Thread.State.BLOCKED) str ="BLOCKED";
        else if(state == Thread.State.WAITING) str ="WAITING";
        else if(state == Thread.State.TIMED_WAITING) str ="TIMED_WAITING";
        return str;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getStopTime() {
        return stopTime;
    }

    public long getLastTime() {
        return lastTime;
    }

}

/*
 * Runs background work on one shared thread pool, created lazily as a singleton. Callers pass
 * Runnables to execute, which rejects null and logs any error the pool throws. Worker threads get
 * a fixed prefix plus a running number as their name.
 */
package com.pridezo.task;

import com.pridezo.codec.StringDecoder;
import com.pridezo.log.Logger;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 任务队列处理
 */
public class TaskExecutor implements Executor {

    private static TaskExecutor instance;
    private static final String tag = StringDecoder.decode("");
    private ThreadPoolExecutor executor;
    private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;
    private BlockingDeque workQueue;
    private ThreadFactory threadFactory;

    private TaskExecutor() {
        workQueue = new LinkedBlockingDeque();
        threadFactory = new NamedThreadFactory();
        // Three core threads with an unbounded LinkedBlockingDeque, so once the core threads are
        // busy, new work waits in the queue.
        executor = new ThreadPoolExecutor(3, 5, 120L, keepAliveUnit, workQueue, threadFactory);
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    @Override
    public void execute(Runnable action) {
        // A null action is rejected with IllegalArgumentException before it reaches the pool.
        if (action == null) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        // Pool errors such as rejection are logged, not thrown, so the caller cannot tell that its
        // action did not run.
        try {
            executor.execute(action);
        } catch (Exception e) {
            Logger.logError(tag, e);
        }
    }


    private class NamedThreadFactory implements ThreadFactory {
        private final String mPrefix = StringDecoder.decode("");
        /**
         * Names come out as the prefix followed by 0, 1, 2 and so on, in creation order.
         */
        private int mNum = 0;

        @Override
        public Thread newThread(Runnable r) {
            String name = mPrefix + (mNum++);
            Thread t = new Thread(r, name);
            return t;
        }
    }

}

/*
 * Provides one process-wide thread pool for running tasks such as socket writes off the caller's
 * thread.
 */
package com.garnovex.register;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {

    private static final int poolSize = Runtime.getRuntime().availableProcessors() * 2;

    private static volatile TaskExecutor instance = new TaskExecutor();

    private final String tag = getClass().getSimpleName();

    /**
     * Bounded to 128 pending tasks; a full queue makes the pool add threads up to its maximum.
     */
    private final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(128);

    private final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Threads are named after the class with a running count, for example "TaskExecutor
            // #1".
            Thread thread = new Thread(r, tag + " #" + threadCounter.getAndIncrement());
            thread.setPriority(Thread.NORM_PRIORITY);
            return thread;
        }
    };

    /**
     * Keeps twice the CPU count as core threads and grows to 64 threads only when the queue is
     * full. Idle extra threads exit after one second. When both the queue and the pool are full,
     * the oldest queued task is dropped to make room for the new one.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(poolSize, 64, 1, TimeUnit.SECONDS,
            workQueue, threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}

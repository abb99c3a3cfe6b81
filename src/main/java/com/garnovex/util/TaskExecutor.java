/*
 * Runs plain Runnables and AsyncTask2 jobs on one process-wide thread pool built when the class
 * loads. It keeps twice the CPU count as core threads (16 on an 8-core device) and queues up to
 * 128 tasks. It adds threads, up to 64, only when the queue is full, and retires those extra
 * threads after 1 second idle. When all threads are busy and the queue is full,
 * DiscardOldestPolicy drops the oldest queued task to admit the new one.
 */
package com.garnovex.util;

import android.os.Handler;
import android.os.Looper;

import com.garnovex.task.AsyncTask2;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {
    /**
     * 核心线程数为CPU核心数的两倍
     *
     */
    private static final int poolSize = Runtime.getRuntime().availableProcessors() * 2;
    private final String threadPrefix = getClass().getSimpleName();
    /**
     * LinkedBlockingQueue阻塞队列的长度是128
     */
    private final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>(128);
    /**
     * 自定义线程工厂，线程名带递增编号
     * AtomicInteger线程安全的int
     *
     */
    private final ThreadFactory threadFactory = new ThreadFactory() {
        // Numbers threads from 1, so names read "TaskExecutor #1", "TaskExecutor #2" and so on;
        // getAndIncrement keeps the numbers unique even when threads are created concurrently.
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            // 通过工厂来创建新线程
            Thread thread = new Thread(runnable, threadPrefix + " #" + threadCounter.getAndIncrement());
            // 设置创建线程的优先级为正常
            thread.setPriority(Thread.NORM_PRIORITY);
            return thread;
        }
    };
    /**
     * Must stay below taskQueue and threadFactory, because instance fields initialize in textual
     * order. Likewise, poolSize is declared before instance, so it is already set when the
     * class-load constructor runs.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(poolSize, 64,
            1, TimeUnit.SECONDS, taskQueue, threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy()
            );
    /**
     * 类加载时创建的单例，被volatile修饰的字段具有可见性和禁止重排的特性
     *
     */
    private static volatile TaskExecutor instance = new TaskExecutor();
    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Runs task.doInBackground on the pool, then its onPostExecute (or onError) on the main thread.
     */
    public void execute(final AsyncTask2 task, final Object... params) {
        // Each call creates a Handler on the main looper, so onPostExecute and onError always run
        // on the UI thread.
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Only Exception is caught; an Error from doInBackground stays on the pool thread.
                // A task dropped by the discard policy runs neither callback.
                try {
                    final Object result = task.doInBackground(params);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            task.onPostExecute(result, params);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            task.onError(e, params);
                        }
                    });
                }
            }
        });
    }
}

/*
 * Runs jobs on one shared pool built when the class loads and reached through getInstance. The
 * pool has a fixed thread count and an unbounded queue. Its threads are daemons named job-1, job-2
 * and so on, and idle ones end after 30 seconds, so the pool holds no threads while nothing runs.
 */
package com.norlatra.common.job;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's pool of background threads. Jobs run off the main thread; they post their results
 * to the main thread themselves.
 */
public final class JobExecutor implements Executor {
    private static final JobExecutor INSTANCE = new JobExecutor();

    private final ExecutorService pool;

    private JobExecutor() {
        final AtomicInteger count = new AtomicInteger();
        // Between 2 and 4 threads: 8 cores give 4, 3 give 3, 1 gives 2.
        int threads = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
        // Core and maximum sizes are equal and the queue is unbounded, so extra jobs wait in the
        // queue instead of adding threads, and none is rejected for lack of room.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "job-" + count.incrementAndGet());
                // Daemon threads do not keep the process's JVM alive on their own.
                t.setDaemon(true);
                return t;
            }
        });
        // Without this the 30-second keep-alive applies only to threads above the core size, which
        // is never exceeded here, so idle threads would never end.
        executor.allowCoreThreadTimeOut(true);
        pool = executor;
    }

    public static JobExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable job) {
        pool.execute(job);
    }
}

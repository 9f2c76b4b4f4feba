/*
 * Runs Runnables on one static ThreadPoolExecutor that execute creates lazily and recreates after
 * a shutdown. Every method synchronizes on the class, so creation, removal, lookup and shutdown do
 * not interleave. The bounded queue and thread factory are reused by each new executor, so thread
 * numbering keeps counting across recreations.
 */
package org.mirevo.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolUtil {

    // Creates a thread pool manager
    public static ThreadPoolExecutor executor = null;
    /**
     * For example, 4 processors give 5 core threads and at most 9.
     */
    private static final int cpuCount = Runtime.getRuntime()
            .availableProcessors();

    // Keep-alive time of idle threads, in seconds
    private static final int keepAliveSeconds = 1;

    // Sets the initial threadpool size to the CPU count plus one
    private static final int corePoolSize = cpuCount + 1;

    // Sets the maximum threadpool size to twice the CPU count plus one
    private static final int maxPoolSize = cpuCount * 2 + 1;

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        public Thread newThread(final Runnable r) {
            return new Thread(r, "Thread #"
                    + threadNumber.getAndIncrement());
        }
    };
    // A queue of max 128 Runnables
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(
            128);

    public static synchronized void execute(Runnable run) {
        if (run != null) {
            if (executor == null || executor.isShutdown()) {
                // Threads beyond the core count start only once the 128-slot queue is full; with
                // the queue full and all maximum threads busy, execute throws
                // RejectedExecutionException under the default policy.
                executor = new ThreadPoolExecutor(corePoolSize,
                        maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS,
                        workQueue, threadFactory);
                System.out.println("---------");
            }
            executor.execute(run);
        }
    }

    public static synchronized void remove(Runnable run) {
        if (executor != null) {
            if (!executor.isShutdown() || executor.isTerminating()) {
                // Removes only a task still waiting in the queue; one already running is not
                // stopped.
                executor.remove(run);
            }
        }
    }

    public static synchronized boolean contains(Runnable run) {
        if (executor != null) {
            if (!executor.isShutdown() || executor.isTerminating()) {
                // Checks only the queue, so a running or finished task reports false.
                return executor.getQueue().contains(run);
            }
        }
        return false;
    }

    public static synchronized void shutdownNow() {
        if (executor != null) {
            if (!executor.isShutdown() || executor.isTerminating()) {
                // Interrupts running workers and discards queued tasks; the next execute builds a
                // fresh executor.
                executor.shutdownNow();
            }
        }
    }

    public static synchronized void shutdown() {
        if (executor != null) {
            if (!executor.isShutdown() || executor.isTerminating()) {
                executor.shutdown();
            }
        }
    }
}

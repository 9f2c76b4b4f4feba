/*
 * Fixed-size executor whose waiting tasks are ordered by priority rather than arrival. Submitted
 * work is wrapped by newTaskFor in a PriorityFutureTask that records its priority, and the queue's
 * comparator reads that value, a PrioritizedTask priority, or the default. NamedThreadFactory
 * gives each worker a numbered name and normal, non-daemon settings.
 */
package com.selvenex.mkmoney.common.concurrent;

import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

class PriorityThreadPool extends ThreadPoolExecutor {

	private static final int INITIAL_QUEUE_CAPACITY = 11;

	public PriorityThreadPool(int maxThreads) {
		// Core and maximum sizes are equal and the queue is unbounded, so the pool never grows and
		// rejection, and with it CallerRunsPolicy, only happens after shutdown. While fewer than
		// maxThreads workers exist, a new task starts a thread directly, so ordering applies only
		// once every worker is busy.
		super(maxThreads, maxThreads, 0, TimeUnit.MILLISECONDS,
				new PriorityBlockingQueue<Runnable>(INITIAL_QUEUE_CAPACITY, new PriorityComparator()),
				new NamedThreadFactory(), new CallerRunsPolicy());

	}

	@Override
	protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
		// A Callable that also implements PrioritizedTask keeps its own priority; any other runs
		// at PRIORITY_NORMAL.
		return callable instanceof PrioritizedTask ?
				new PriorityFutureTask<T>(((PrioritizedTask) callable).getPriority(), callable) :
						new PriorityFutureTask<T>(PrioritizedTask.PRIORITY_DEFAULT, callable); // 任务的优先级均为此
	}

	@Override
	protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
		return runnable instanceof PrioritizedTask
				? new PriorityFutureTask<T>(((PrioritizedTask) runnable).getPriority(), runnable, value) :
				new PriorityFutureTask<T>(PrioritizedTask.PRIORITY_DEFAULT, runnable, value); // 任务的优先级均为此
	}

	/**
	 * PriorityBlockingQueue 任务的比较器
	 */
	private static class PriorityComparator implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareTasks((Runnable) lhs, (Runnable) rhs);
		}

		public int compareTasks(final Runnable r1, final Runnable r2) {
			// Descending order: with r1 at 500 and r2 at 300 the result is 300 - 500 = -200, so r1
			// sorts first. Equal priorities give 0, so their order among themselves is not kept.
			return priorityOf(r2) - priorityOf(r1);
		}

		// A plain Runnable from execute() gets its PrioritizedTask priority or PRIORITY_DEFAULT.
		private static int priorityOf(Runnable r) {
			return r instanceof PriorityFutureTask ? ((PriorityFutureTask) r).priority
					: r instanceof PrioritizedTask ? ((PrioritizedTask) r).getPriority() : PrioritizedTask.PRIORITY_DEFAULT;
		}
	}

	private static final class PriorityFutureTask<T> extends FutureTask<T> implements Comparable {
		private final int priority;

		@Override
		public int compareTo(Object another) {
			return comparePriority((PriorityFutureTask) another);
		}

		public PriorityFutureTask(final int priority, final Callable<T> callable) {
			super(callable);
			this.priority = priority;
		}

		public PriorityFutureTask(final int priority, final Runnable runnable, final T result) {
			super(runnable, result);
			this.priority = priority;
		}

		public int comparePriority(PriorityFutureTask<T> another) {
			// Same descending rule as the comparator: this task ranks ahead when its priority is
			// larger.
			return another.priority - priority;
		}
	}

	/**
	 * 自定义的ThreadFactory 主要用于命名线程，便于调试
	 */
	static class NamedThreadFactory implements ThreadFactory {
		private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
		private final ThreadGroup group;
		private final AtomicInteger threadNumber = new AtomicInteger(1);
		private final String namePrefix;

		NamedThreadFactory() {
			SecurityManager s = System.getSecurityManager();
			group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
			// The pool number counts factories created in this process, so the second factory's
			// first thread is named "pool-2-thread-1".
			namePrefix = "pool-" + POOL_NUMBER.getAndIncrement() + "-thread-";
		}

		@Override
		public Thread newThread(Runnable r) {
			final Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
			// A new thread inherits daemon status and priority from the thread that creates it;
			// both are reset so workers behave the same whichever thread triggered their creation.
			if (t.isDaemon()) {
				t.setDaemon(false);
			}
			if (t.getPriority() != Thread.NORM_PRIORITY) {
				t.setPriority(Thread.NORM_PRIORITY);
			}
			return t;
		}
	}
}

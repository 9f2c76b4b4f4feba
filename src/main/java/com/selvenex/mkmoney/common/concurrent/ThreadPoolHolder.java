/*
 * Lazily creates one shared two-thread PriorityThreadPool; the synchronized getter keeps
 * concurrent first calls from building two pools.
 */
package com.selvenex.mkmoney.common.concurrent;

import java.util.concurrent.ExecutorService;

public class ThreadPoolHolder {
	private static final int POOL_SIZE = 2;

	private static ExecutorService executor;

	public static synchronized ExecutorService getExecutor() {
		if (executor == null) {
			executor = new PriorityThreadPool(POOL_SIZE);
		}
		return executor;
	}
}

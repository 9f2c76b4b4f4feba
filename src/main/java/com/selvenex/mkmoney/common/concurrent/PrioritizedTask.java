/*
 * Sets a task priority scale from 100 to 500 in steps of 100; in PriorityThreadPool a larger
 * number is taken from the queue sooner.
 */
package com.selvenex.mkmoney.common.concurrent;

/**
 * 任务的优先级
 * 
 *
 */
public interface PrioritizedTask {
	public static final int PRIORITY_LOWEST = 100;
	public static final int PRIORITY_LOW = 200;
	public static final int PRIORITY_NORMAL = 300;
	public static final int PRIORITY_HIGH = 400;
	public static final int PRIORITY_HIGHEST = 500;
	static final int PRIORITY_DEFAULT = PRIORITY_NORMAL;

	int getPriority();
}

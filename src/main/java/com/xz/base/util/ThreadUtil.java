/*
 * Shared thread pools and a sleep that keeps the interrupt status.
 */
package com.xz.base.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程工具类
 */
public final class ThreadUtil {

	/** 固定大小的线程池 */
	private static final ExecutorService sFixedPool = Executors.newFixedThreadPool(5);
	/** 可缓存的线程池 */
	private static final ExecutorService sCachedPool = Executors.newCachedThreadPool();

	/**
	 * 当前线程休眠，被中断时直接返回
	 * @param millis
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException ex) {
			// Catching InterruptedException clears the flag, so it is set again for code further
			// up the stack.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * 在固定大小的线程池中执行
	 * @param task
	 */
	public static void execute(Runnable task) {
		// At most five tasks run at once; extra tasks wait in an unbounded queue.
		sFixedPool.execute(task);
	}

	/**
	 * 在可缓存的线程池中执行
	 * @param task
	 */
	public static void executeByCachePool(Runnable task) {
		// Creates threads as needed and reuses idle ones, so tasks don't queue.
		sCachedPool.execute(task);
	}
}

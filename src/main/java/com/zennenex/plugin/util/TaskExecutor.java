package com.zennenex.plugin.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background work (picture downloads) off the main thread.
 */
public final class TaskExecutor {

	private static TaskExecutor instance;

	private final ExecutorService executor = Executors.newCachedThreadPool();

	public static synchronized TaskExecutor getInstance() {
		if (instance == null) {
			instance = new TaskExecutor();
		}
		return instance;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}
}

/*
 * Lazily creates one process-wide thread pool. getInstance guards the singleton with a class lock,
 * and ThreadPool builds its executor on the first execute call under its own lock.
 */
package com.elveza.android.lib.tracking.core.dispatch;

import android.annotation.SuppressLint;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
	private static TaskExecutor instance;

	public ThreadPool executor;

	private TaskExecutor() {
		executor = new ThreadPool(1, 5, 500);
	}

	public static synchronized TaskExecutor getInstance() {
		if (instance == null) {
			instance = new TaskExecutor();
		}

		return instance;
	}

	public class ThreadPool {
		private int corePoolSize; 
		private int maximumPoolSize;
		private int keepAliveTime;

		private ThreadPoolExecutor pool;

		ThreadPool(int corePoolSize, int maximumPoolSize, int keepAliveTime) {
			this.corePoolSize = corePoolSize;
			this.maximumPoolSize = maximumPoolSize;
			this.keepAliveTime = keepAliveTime;
		}

		@SuppressLint("NewApi")
		public synchronized void execute(Runnable task) {
			if (null == pool) {
				// With an unbounded deque, threads beyond the core size of 1 are never added, so
				// tasks run one at a time in submission order.
				pool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.MILLISECONDS,
						new LinkedBlockingDeque<Runnable>(), Executors.defaultThreadFactory());
			}
			pool.execute(task);

		}
	}
}

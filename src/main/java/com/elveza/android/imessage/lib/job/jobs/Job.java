package com.elveza.android.imessage.lib.job.jobs;

import com.elveza.android.imessage.lib.data.MapData;
import com.elveza.android.imessage.lib.org.LogAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 任务: start后在所属通道(channel)的线程上反复推进(doMarch), 未完成(undone)时稍后再推进,
 * 直到成功或失败. 成功后启动then()接上的下一个任务
 */
public abstract class Job {

	private static final String TAG = "Job";
	private static final AtomicLong ID_GENERATOR = new AtomicLong();
	private static final long MARCH_INTERVAL = 30;
	private static final Map<String, ScheduledExecutorService> CHANNELS = new HashMap<>();

	public interface Callback {
		void onJobDone(Job job, State state);
	}

	/**
	 * 一次推进的结果
	 */
	public static class State {
		private static final int UNDONE = 0;
		private static final int SUCCESS = 1;
		private static final int FAIL = 2;

		private final int code;
		private final String message;
		private Throwable exception;

		private State(int code, String message) {
			this.code = code;
			this.message = message == null ? "" : message;
		}

		public static State sucess() {
			return new State(SUCCESS, "");
		}

		public static State sucess(String message) {
			return new State(SUCCESS, message);
		}

		public static State fail(String message) {
			return new State(FAIL, message);
		}

		public static State undone() {
			return new State(UNDONE, "");
		}

		public static State undone(String message) {
			return new State(UNDONE, message);
		}

		public State withException(Throwable e) {
			exception = e;
			return this;
		}

		public boolean isSuccess() {
			return code == SUCCESS;
		}

		public boolean isFail() {
			return code == FAIL;
		}

		public boolean isUndone() {
			return code == UNDONE;
		}

		public String getMessage() {
			return message;
		}

		public Throwable getException() {
			return exception;
		}

		@Override
		public String toString() {
			return (code == SUCCESS ? "SUCCESS" : code == FAIL ? "FAIL" : "UNDONE") + "(" + message + ")";
		}
	}

	private final long id = ID_GENERATOR.incrementAndGet();
	private final String name;
	private String channel = "default";
	private volatile boolean inQueue;
	private volatile boolean canceled;
	private volatile State state;
	private MapData result;
	private Job next;
	private Callback callback;

	public Job(String name) {
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public Job then(Job next) {
		this.next = next;
		return next;
	}

	public Job setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	public MapData getResult() {
		return result;
	}

	public void setResult(MapData result) {
		this.result = result;
	}

	public State getState() {
		return state;
	}

	public boolean isInQueue() {
		return inQueue;
	}

	public void cancel() {
		canceled = true;
		inQueue = false;
	}

	public void start() {
		canceled = false;
		inQueue = true;
		onBeforeStart();
		schedule(0);
	}

	protected void onBeforeStart() {
	}

	protected abstract State doMarch();

	private void schedule(long delay) {
		executorOf(channel).schedule(new Runnable() {
			@Override
			public void run() {
				march();
			}
		}, delay, TimeUnit.MILLISECONDS);
	}

	private void march() {
		if (canceled) {
			return;
		}
		State s;
		try {
			s = doMarch();
		} catch (Throwable e) {
			LogAgent.e(TAG, name + "#" + id + " march error", e);
			s = State.fail("march error " + e).withException(e);
		}
		if (s == null || s.isUndone()) {
			schedule(MARCH_INTERVAL);
			return;
		}
		state = s;
		inQueue = false;
		if (callback != null) {
			callback.onJobDone(this, s);
		}
		if (s.isSuccess() && next != null) {
			next.start();
		}
	}

	private static synchronized ScheduledExecutorService executorOf(final String channel) {
		ScheduledExecutorService executor = CHANNELS.get(channel);
		if (executor == null) {
			executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "im-job-" + channel);
					thread.setDaemon(true);
					return thread;
				}
			});
			CHANNELS.put(channel, executor);
		}
		return executor;
	}
}

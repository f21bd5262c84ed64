/*
 * Counts playback progress in fixed steps. A single-thread scheduled executor fires TickTask,
 * which posts each tick through a Handler to the thread that called start. There TickRunnable
 * advances elapsed and notifies ProgressListener. duration, elapsed and interval are milliseconds.
 * start must run on a thread with a Looper; stop and start may repeat, but not after release.
 */
package com.adsdk.view;

import android.os.Handler;

import com.adsdk.util.HandlerUtils;

import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class ProgressTimer {
	ProgressListener listener;
	long interval;
	int duration;
	int elapsed;

	private TickTask task;
	ScheduledExecutorService executor = null;

	/**
	 * Maps an executor thread id to the hash of the first TickTask that ran on that thread.
	 */
	private ConcurrentHashMap<Long, Integer> threadTokens = new ConcurrentHashMap<Long, Integer>();

	class TickTask extends TimerTask {
		final ProgressTimer timer = ProgressTimer.this;
		/**
		 * Created when start builds the task, so ticks run on the Looper of the thread that called
		 * start; Handler() throws on a thread without one.
		 */
		private Handler handler = new Handler();

		private TickTask() {}

		protected long threadId() {
			return Thread.currentThread().getId();
		}

		// implements request for run method
		@Override
		public void run() {
			// The first task to run on a thread claims it; a task whose hash differs from the
			// stored one posts nothing.
			threadTokens.putIfAbsent(threadId(), hashCode());

			if (threadTokens.get(threadId()).equals(hashCode())) {
				// UIスレッド操作
				HandlerUtils.post(handler, new TickRunnable(this));
			}
		} // run()
	}

	// timer
	public ProgressTimer(long interval) {
		this.interval = interval;

		duration = 0;
		elapsed = 0;
	}

	public void start() {
		// Stopping first leaves at most one task and one executor.
		stop();

		if (executor == null || executor.isShutdown()) {
			executor = Executors.newSingleThreadScheduledExecutor();
		}

		task = new TickTask();
		// First tick after a fixed 1000 ms, then every interval ms.
		executor.scheduleAtFixedRate(task, 1000, interval, TimeUnit.MILLISECONDS);
	}

	public void stop() {
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (executor != null) {
			// shutdownNow also interrupts a running tick; the next start creates a new executor.
			executor.shutdownNow();
			executor = null;
		}
	}

	public void resetElapsed() {
		elapsed = 0;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getRemainingSeconds() {
		// Example: duration 30000 and elapsed 12400 give 17600 / 1000 = 17.6, rounded to 18; past
		// the end it clamps to 0.
		int sec = Math.round((duration - elapsed) / 1000f);
		return (sec < 0) ? 0 : sec;
	}

	public int getElapsed() {
		return (elapsed < 0) ? 0 : elapsed;
	}

	public void setElapsed(int elapsed) {
		if (elapsed < 0) {
			this.elapsed = 0;
		} else {
			this.elapsed = elapsed;
		}
	}

	// other
	protected interface ProgressListener {
		/**
		 * remaining is the rounded number of seconds left, sec the whole seconds elapsed.
		 */
		void onProgress(int remaining, int sec);
	}

	protected void setListener(ProgressListener listener) {
		this.listener = listener;
	}

	protected void release() {
		listener = null;
		stop();
		threadTokens.clear();
		// The map is null from here on, so this timer must not be started again.
		threadTokens = null;

	}

}

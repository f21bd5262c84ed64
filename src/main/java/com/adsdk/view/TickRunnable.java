/*
 * Handles one timer tick on the handler thread: it adds interval ms to elapsed, reports remaining
 * and elapsed seconds to the listener, and shuts the executor down once elapsed reaches duration.
 */
package com.adsdk.view;

class TickRunnable implements Runnable {
	final ProgressTimer.TickTask tickTask;
	TickRunnable(ProgressTimer.TickTask _tickTask) { tickTask = _tickTask; }
	
	// perform run of handler queue
	@Override
	public void run() {
		tickTask.timer.elapsed += tickTask.timer.interval;

		if (tickTask.timer.listener != null) {
			tickTask.timer.listener.onProgress(tickTask.timer.getRemainingSeconds(), tickTask.timer.getElapsed() / 1000);
		}

		// Example: interval 1000 with duration 3000 stops after the third tick; a duration of 0
		// stops after the first.
		if (tickTask.timer.elapsed >= tickTask.timer.duration) {
			if (tickTask.timer.executor != null) {
				tickTask.timer.executor.shutdownNow();
			}
		}
	}
}

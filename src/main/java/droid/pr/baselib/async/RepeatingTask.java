package droid.pr.baselib.async;

import android.os.Handler;

/**
 * Runs the action repeatedly on the handler's thread. The first run comes one interval after
 * start().
 */
public final class RepeatingTask {

	private Handler handler;
	private int interval;
	private Runnable action;
	private Runnable tickRunnable;
	private boolean running;

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public RepeatingTask(int interval, Runnable action) {
		this.interval = interval;

		if (action != null) {
			this.action = action;
			this.tickRunnable = new Runnable() {

				@Override
				public void run() {
					if (RepeatingTask.this.action != null) {
						RepeatingTask.this.action.run();
						// Rescheduling after the action runs means the interval counts from the
						// end of each run. setInterval() applies from the next scheduling. An action
						// that called stop() is not rescheduled.
						if (running) {
							handler.postDelayed(tickRunnable, RepeatingTask.this.interval);
						}
					}
				}
			};
		}

		// A no-argument Handler binds to the Looper of the constructing thread.
		this.handler = new Handler();
	}

	public void start() {
		// Guards against posting a second chain of ticks.
		if (!running) {
			handler.postDelayed(tickRunnable, interval);
			running = true;
		}
	}

	public void stop() {
		// Removes any pending tick. start() can be called again afterwards.
		handler.removeCallbacks(tickRunnable);
		running = false;
	}
}

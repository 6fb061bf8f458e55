/*
 * Countdown text view. addTime accumulates a duration. start fixes an end time on the
 * elapsed-realtime clock and runs a tick that redraws the text and reposts itself until nothing is
 * left. Detaching drops the pending tick, and reattaching resumes from the same end time, so time
 * spent detached still counts.
 */
package com.dorrarex.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the time left, counting down each second after start().
 */
public class CountDownTimerView extends TextView {

	private static final long SECOND = 1000;
	/**
	 * Milliseconds in a day, as a long.
	 */
	private static final long DAY = 24 * 60 * 60 * SECOND;

	private long timeMillis;
	private long endTime;
	private boolean running;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Elapsed realtime is not affected by changes to the wall clock; remaining time is
			// clamped at 0.
			long left = Math.max(0, endTime - SystemClock.elapsedRealtime());
			setText(format(left));
			if (left > 0) {
				// Waits at most a second, and less for the last fraction, so the display reaches
				// zero on time.
				postDelayed(this, Math.min(SECOND, left));
			} else {
				running = false;
			}
		}
	};

	public CountDownTimerView(Context context) {
		super(context);
	}

	public CountDownTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Adds days to the time counted down. */
	public void addTime(int days) {
		// DAY is a long, so days * DAY is computed in long arithmetic.
		timeMillis += days * DAY;
		setText(format(timeMillis));
	}

	public void start() {
		// Drops any pending tick so a repeated start does not run two chains.
		removeCallbacks(tick);
		endTime = SystemClock.elapsedRealtime() + timeMillis;
		running = true;
		tick.run();
	}

	/** "2天03时04分05秒"; the day part is left out when less than a day remains. */
	static String format(long millis) {
		// Rounds up to whole seconds: 97445000 ms gives 97445 s, 1 day, 3 h, 4 min and 5 s, shown
		// as "1天03时04分05秒". Hours are taken mod 24 because the days are shown separately.
		long seconds = (millis + SECOND - 1) / SECOND;
		long days = seconds / (24 * 3600);
		String time = String.format(Locale.US, "%02d时%02d分%02d秒", seconds / 3600 % 24, seconds / 60 % 60, seconds % 60);
		return days > 0 ? days + "天" + time : time;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes only a countdown that has not finished.
		if (running) {
			removeCallbacks(tick);
			tick.run();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(tick);
		super.onDetachedFromWindow();
	}
}

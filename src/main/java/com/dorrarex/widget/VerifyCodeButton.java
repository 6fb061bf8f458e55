/*
 * Button that counts down after a verification code is sent.
 */
package com.dorrarex.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that fetches an SMS code; once sent it stays disabled for 60 seconds, counting down.
 */
public class VerifyCodeButton extends Button {

	private static final int COUNTDOWN_SECONDS = 60;

	private CountDownTimer countDownTimer;
	private CharSequence normalText;

	public VerifyCodeButton(Context context) {
		super(context);
	}

	public VerifyCodeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerifyCodeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Called after the code has been sent. */
	public void setSendedStatus() {
		// A running countdown is cancelled and restarted. The label is saved only when no
		// countdown is running, so countdown text is never kept as the normal label.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		} else {
			normalText = getText();
		}
		setEnabled(false);
		countDownTimer = new CountDownTimer(COUNTDOWN_SECONDS * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds up: 59500 ms left shows 60 seconds.
				setText(String.format("重新获取%d秒", (millisUntilFinished + 999) / 1000));
			}

			@Override
			public void onFinish() {
				resetStatus();
			}
		};
		countDownTimer.start();
	}

	private void resetStatus() {
		// Clearing the timer lets the next send save the label again.
		countDownTimer = null;
		setEnabled(true);
		setText(normalText);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Detaching mid-countdown restores the enabled button and its label.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			resetStatus();
		}
		super.onDetachedFromWindow();
	}
}

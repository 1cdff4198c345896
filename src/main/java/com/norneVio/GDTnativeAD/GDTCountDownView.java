package com.norneVio.GDTnativeAD;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The splash screens' skip label: start() counts 5 seconds down, showing the seconds left, and
 * tells its listener when the count starts and when it ends.
 */
public class GDTCountDownView extends TextView {

	public interface CountDownTimerListener {
		void onStartCount();

		void onFinishCount();
	}

	private CountDownTimerListener listener;

	public GDTCountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCountDownTimerListener(CountDownTimerListener listener) {
		this.listener = listener;
	}

	public void start() {
		listener.onStartCount();
		new CountDownTimer(5000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				setText("跳过" + (millisUntilFinished + 999) / 1000 + "s");
			}

			@Override
			public void onFinish() {
				setText("跳过0s");
				listener.onFinishCount();
			}
		}.start();
	}
}

/*
 * Keeps two fixed 60-slot windows, received and sent, filled by a self-rescheduling sampler that
 * runs only between attach and detach. Each sample stores the byte difference from the previous
 * totals, so a slot holds about one second of traffic. onDraw joins the filled slots into two
 * polylines that share one vertical scale.
 */
package dev.wanna.be.myactivity.graph.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.TrafficStats;
import android.util.AttributeSet;
import android.view.View;

/**
 * While attached, samples the total received and sent bytes once a second and draws the recent
 * per-second rates, scaled to the largest: received in green, sent in orange.
 */
public class BrirarenSpeedGraph extends View {
	private static final int SAMPLES = 60;
	private final long[] received = new long[SAMPLES];
	private final long[] sent = new long[SAMPLES];
	/**
	 * Number of filled slots at the right end of the windows, capped at SAMPLES.
	 */
	private int count;
	/**
	 * -1 means no baseline yet: the first sample only records totals, because a difference needs
	 * two readings. If TrafficStats answers -1 for unsupported, the baseline never becomes valid
	 * and nothing is drawn.
	 */
	private long lastRx = -1, lastTx = -1;
	private final Paint rxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint txPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Runnable sampler = new Runnable() {
		@Override
		public void run() {
			sample();
			postDelayed(this, 1000);
		}
	};

	public BrirarenSpeedGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		rxPaint.setColor(Color.rgb(76, 175, 80));
		rxPaint.setStrokeWidth(3);
		txPaint.setColor(Color.rgb(255, 152, 0));
		txPaint.setStrokeWidth(3);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		postDelayed(sampler, 1000);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(sampler);
		super.onDetachedFromWindow();
	}

	private void sample() {
		long rx = TrafficStats.getTotalRxBytes();
		long tx = TrafficStats.getTotalTxBytes();
		if (lastRx >= 0) {
			System.arraycopy(received, 1, received, 0, SAMPLES - 1);
			System.arraycopy(sent, 1, sent, 0, SAMPLES - 1);
			// Clamped at zero, so totals that drop between readings give no negative rate.
			received[SAMPLES - 1] = Math.max(0, rx - lastRx);
			sent[SAMPLES - 1] = Math.max(0, tx - lastTx);
			count = Math.min(count + 1, SAMPLES);
			invalidate();
		}
		lastRx = rx;
		lastTx = tx;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Starting at 1 avoids dividing by zero while every slot is empty; on a 100px view a
		// 500-byte sample against a 2000-byte max sits at y = 100 - 100 * 500 / 2000 = 75.
		long max = 1;
		for (int i = 0; i < SAMPLES; i++) {
			max = Math.max(max, Math.max(received[i], sent[i]));
		}
		float step = (float) getWidth() / (SAMPLES - 1);
		float height = getHeight();
		// Each segment needs two filled points: with count 1 the loop starts at 60 and draws
		// nothing, with count 2 it draws one segment from slot 58 to 59.
		for (int i = SAMPLES - count + 1; i < SAMPLES; i++) {
			canvas.drawLine((i - 1) * step, height - height * received[i - 1] / max, i * step, height - height * received[i] / max, rxPaint);
			canvas.drawLine((i - 1) * step, height - height * sent[i - 1] / max, i * step, height - height * sent[i] / max, txPaint);
		}
	}
}

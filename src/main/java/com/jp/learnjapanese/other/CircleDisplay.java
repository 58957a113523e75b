package com.jp.learnjapanese.other;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circle that shows a value of a total as an arc, with the value and its unit as text in the
 * middle; used as the download progress of the kana slides.
 */
public class CircleDisplay extends View {

	private float mValue = 0f;
	private float mTotal = 100f;
	private float mValueWidthPercent = 50f;
	private float mStepSize = 1f;
	private int mAnimDuration = 1000;
	private int mFormatDigits = 0;
	private boolean mTouchEnabled = true;
	private String mUnit = "%";

	private Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mBox = new RectF();
	private ValueAnimator mAnimator;

	public CircleDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBackPaint.setColor(Color.rgb(192, 255, 140));
		mArcPaint.setColor(Color.rgb(0, 128, 80));
		mInnerPaint.setColor(Color.WHITE);
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		setDimAlpha(80);
		setTextSize(24f);
	}

	/**
	 * Shows toShow of total; animated, the arc grows from 0 over the animation time. A later call
	 * ends the animation an earlier one started.
	 */
	public void showValue(float toShow, float total, boolean animated) {
		mTotal = total;
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		if (animated) {
			mAnimator = ValueAnimator.ofFloat(0f, toShow);
			mAnimator.setDuration(mAnimDuration);
			mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					mValue = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			mAnimator.start();
		} else {
			mValue = toShow;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		mBox.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawCircle(cx, cy, radius, mBackPaint);
		float angle = mTotal > 0 ? Math.min(mValue / mTotal, 1f) * 360f : 0f;
		canvas.drawArc(mBox, 270f, angle, true, mArcPaint);
		canvas.drawCircle(cx, cy, radius * (1f - mValueWidthPercent / 100f), mInnerPaint);
		String text = String.format("%." + mFormatDigits + "f", mValue) + " " + mUnit;
		canvas.drawText(text, cx, cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2f, mTextPaint);
	}

	public void setAnimDuration(int durationMillis) {
		mAnimDuration = durationMillis;
	}

	/**
	 * Width of the arc in percent of the radius.
	 */
	public void setValueWidthPercent(float percentFromTotalWidth) {
		mValueWidthPercent = percentFromTotalWidth;
	}

	public void setFormatDigits(int digits) {
		mFormatDigits = digits;
	}

	/**
	 * Alpha (0-255) of the full circle behind the arc.
	 */
	public void setDimAlpha(int alpha) {
		mBackPaint.setAlpha(alpha);
	}

	public void setTouchEnabled(boolean enabled) {
		mTouchEnabled = enabled;
	}

	public void setUnit(String unit) {
		mUnit = unit;
	}

	public void setStepSize(float stepsize) {
		mStepSize = stepsize;
	}

	/**
	 * Text size in dp.
	 */
	public void setTextSize(float size) {
		mTextPaint.setTextSize(size * getResources().getDisplayMetrics().density);
	}

	/**
	 * Told of a value picked on the circle by touch.
	 */
	public interface SelectionListener {
		void onSelectionUpdate(float val, float maxval);

		void onValueSelected(float val, float maxval);
	}
}

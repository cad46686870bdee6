/*
 * Draws the image clipped to the largest circle that fits the view, then strokes a white ring 2dp
 * wide on top. The ring's radius is reduced by half the stroke width, so the whole stroke stays
 * inside the circle. The clip is restored before the border is drawn, so the border itself is not
 * clipped.
 */
package com.beltabex.dingding.community.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: 图片裁剪为圆形并带白色边框
 */
public class CircleImageView extends ImageView {

	private final Path mPath = new Path();
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(Color.WHITE);
		mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float r = Math.min(cx, cy);
		mPath.reset();
		mPath.addCircle(cx, cy, r, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
		canvas.drawCircle(cx, cy, r - mBorderPaint.getStrokeWidth() / 2, mBorderPaint);
	}
}

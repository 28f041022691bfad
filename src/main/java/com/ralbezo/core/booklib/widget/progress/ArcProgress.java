/*
 * Draws a gauge on each onDraw, centred in the largest square the view holds. It draws a
 * background arc, then the finished arc over it, then the percentage text at a quarter of the
 * square's side. setProgress clamps the value to 0..100 and redraws.
 */
package com.ralbezo.core.booklib.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress gauge: an arc open at the bottom, filled in proportion to progress out of 100, with
 * the percentage written in its middle.
 */
public class ArcProgress extends View {

    private static final int MAX = 100;
    private static final float ARC_ANGLE = 288f;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final float strokeWidth;
    private int finishedColor = 0xFFFF6400;
    private int unfinishedColor = 0xFFFFE5D4;
    private int progress = 0;

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 4 * getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(strokeWidth);
        textPaint.setColor(finishedColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, MAX));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // Insets the bounds by half the stroke so the stroke stays inside the square: in a 200x100
        // view with a 4 px stroke, size is 100, left is 50+2 = 52 and top is 2.
        float left = (getWidth() - size) / 2 + strokeWidth / 2;
        float top = (getHeight() - size) / 2 + strokeWidth / 2;
        arcBounds.set(left, top, left + size - strokeWidth, top + size - strokeWidth);
        // Centres the 288° sweep on the top (270°): it starts at 126° and runs clockwise to 54°,
        // leaving a 72° gap at the bottom.
        float startAngle = 270 - ARC_ANGLE / 2;
        arcPaint.setColor(unfinishedColor);
        canvas.drawArc(arcBounds, startAngle, ARC_ANGLE, false, arcPaint);
        if (progress > 0) {
            arcPaint.setColor(finishedColor);
            canvas.drawArc(arcBounds, startAngle, ARC_ANGLE * progress / MAX, false, arcPaint);
        }
        textPaint.setTextSize(size / 4);
        // Moves the baseline by half of ascent plus descent so the text is vertically centred on
        // the arc's middle.
        float baseline = arcBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "%", arcBounds.centerX(), baseline, textPaint);
    }
}

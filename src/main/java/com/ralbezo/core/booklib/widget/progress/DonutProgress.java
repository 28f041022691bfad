/*
 * Draws a ring on each onDraw: the whole oval in the unfinished colour, then an arc in the
 * finished colour over it, then the main text and an optional lower text. Every setter stores its
 * value and calls invalidate, so the next draw uses it. setProgress clamps to 0..100, and the text
 * setters turn null into an empty string.
 */
package com.ralbezo.core.booklib.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top in proportion to progress out of 100, with a text in its
 * middle and a smaller text below that.
 */
public class DonutProgress extends View {

    private static final int MAX = 100;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private final float strokeWidth;
    private int finishedStrokeColor = 0xFFFF6400;
    private int unfinishedStrokeColor = 0xFFFFE5D4;
    private int textColor = 0xFFFF6400;
    private int innerBottomTextColor = 0xFFFF6400;
    private String text = "";
    private String innerBottomText = "";
    private int progress = 0;

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 3 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, MAX));
        invalidate();
    }

    public void setFinishedStrokeColor(int color) {
        finishedStrokeColor = color;
        invalidate();
    }

    public void setUnfinishedStrokeColor(int color) {
        unfinishedStrokeColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setInnerBottomTextColor(int color) {
        innerBottomTextColor = color;
        invalidate();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setInnerBottomText(String text) {
        innerBottomText = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The ring is inset by half the stroke, so it fits the largest centred square without
        // clipping its stroke.
        float left = (getWidth() - size) / 2 + strokeWidth / 2;
        float top = (getHeight() - size) / 2 + strokeWidth / 2;
        ringBounds.set(left, top, left + size - strokeWidth, top + size - strokeWidth);
        ringPaint.setColor(unfinishedStrokeColor);
        canvas.drawOval(ringBounds, ringPaint);
        if (progress > 0) {
            ringPaint.setColor(finishedStrokeColor);
            // Starts at -90°, the top, and sweeps clockwise 3.6° per percent: 25 gives 90°, ending
            // at the right.
            canvas.drawArc(ringBounds, -90, 360f * progress / MAX, false, ringPaint);
        }
        textPaint.setColor(textColor);
        // The main text is a fifth of the square's side and the lower text a seventh: in a 140 px
        // square that is 28 px and 20 px.
        textPaint.setTextSize(size / 5);
        float baseline = ringBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, ringBounds.centerX(), baseline, textPaint);
        // An empty lower text is not drawn, and the setters keep this field non-null. Its baseline
        // sits 78% of the ring's height below the ring's top.
        if (!innerBottomText.equals("")) {
            textPaint.setColor(innerBottomTextColor);
            textPaint.setTextSize(size / 7);
            canvas.drawText(innerBottomText, ringBounds.centerX(), ringBounds.top + ringBounds.height() * 0.78f, textPaint);
        }
    }
}

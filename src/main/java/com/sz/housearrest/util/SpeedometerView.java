package com.sz.housearrest.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A 0-100 dial: a 270-degree arc that opens at the bottom, a tick every 5 units with a label
 * every 20, and a needle from the centre. calculateAngleOfDeviation moves the needle to a value
 * and redraws; 0 points to the lower left, 50 straight up, 100 to the lower right.
 */
public class SpeedometerView extends View {

    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;
    private static final int MAX_VALUE = 100;

    private Paint arcPaint, tickPaint, textPaint, needlePaint, hubPaint;
    private RectF arcRect = new RectF();
    private int needleValue = 0;

    public SpeedometerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(Color.GRAY);

        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setColor(Color.GRAY);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);

        needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        needlePaint.setColor(Color.RED);
        needlePaint.setStrokeCap(Paint.Cap.ROUND);

        hubPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hubPaint.setColor(Color.RED);
    }

    /**
     * Sets the needle to value (0-100) and redraws. Must be called on the main thread.
     */
    public void calculateAngleOfDeviation(int value) {
        needleValue = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.9f;

        arcPaint.setStrokeWidth(radius * 0.04f);
        tickPaint.setStrokeWidth(radius * 0.02f);
        textPaint.setTextSize(radius * 0.14f);
        needlePaint.setStrokeWidth(radius * 0.04f);

        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, arcPaint);

        for (int value = 0; value <= MAX_VALUE; value += 5) {
            double angle = Math.toRadians(angleOf(value));
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            float inner = value % 20 == 0 ? radius * 0.82f : radius * 0.9f;
            canvas.drawLine(cx + inner * cos, cy + inner * sin,
                    cx + radius * cos, cy + radius * sin, tickPaint);
            if (value % 20 == 0) {
                float labelRadius = radius * 0.66f;
                canvas.drawText(String.valueOf(value), cx + labelRadius * cos,
                        cy + labelRadius * sin - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
            }
        }

        double needleAngle = Math.toRadians(angleOf(needleValue));
        float needleLength = radius * 0.8f;
        canvas.drawLine(cx, cy, cx + needleLength * (float) Math.cos(needleAngle),
                cy + needleLength * (float) Math.sin(needleAngle), needlePaint);
        canvas.drawCircle(cx, cy, radius * 0.07f, hubPaint);
    }

    /**
     * Canvas angle in degrees (clockwise from 3 o'clock) for a dial value.
     */
    private float angleOf(int value) {
        return START_ANGLE + SWEEP_ANGLE * value / MAX_VALUE;
    }
}

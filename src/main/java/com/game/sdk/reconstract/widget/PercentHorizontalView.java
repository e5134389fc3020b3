/*
 * Draws a horizontal progress bar: a light grey track 12 pixels tall, centered vertically, and a
 * yellow fill over it whose right edge sits at a percentage of the view width. setProgress stores
 * the percentage and posts a redraw that onDraw then renders.
 */
package com.game.sdk.reconstract.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class PercentHorizontalView extends View {

    private Paint mPaint = new Paint();
    private Rect mBound;
    private int percent = 0; // 百分比

    public PercentHorizontalView(Context context) {
        super(context);
    }

    public PercentHorizontalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentHorizontalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(Color.parseColor("#eaeaed"));
        // The track runs from x=6 to the full width. It spans from 6 pixels above to 6 pixels
        // below the vertical center.
        canvas.drawRect(6, getHeight() / 2 - 6, getWidth(), getHeight() / 2 + 6, mPaint);
        // Zero skips the fill, so only the grey track shows.
        if (percent != 0) {
            mPaint.setColor(Color.parseColor("#ffc900"));
            // The right edge is width times percent/100. For example, a 300-pixel view at 50 gives
            // 150. The value is not clamped, and if the edge falls at or left of x=6 (percent 2 on
            // 300 pixels) nothing visible is filled.
            canvas.drawRect(6, getHeight() / 2 - 6, getWidth() * (percent * 0.01f), getHeight() / 2 + 6, mPaint);
        }
    }

    public void setProgress(int percent) {
        this.percent = percent;
        // new Handler() binds to the calling thread's Looper, so the caller needs one. The redraw
        // runs on a later pass of that thread's message loop.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }
}

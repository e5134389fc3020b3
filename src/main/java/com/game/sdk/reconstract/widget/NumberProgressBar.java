/*
 * Horizontal progress line with the percentage text placed at the end of the filled part, followed
 * by the remaining track. setProgress clamps the value to 0–100 and triggers a redraw.
 */
package com.game.sdk.reconstract.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向进度条，已完成部分后面显示百分比。
 */
public class NumberProgressBar extends View {

    private int progress;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 10sp to pixels, so the text follows the user's font scale.
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int progress) {
        // Example: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = paint.measureText(text);
        float y = getHeight() / 2f;
        // The text width is reserved first so the label always fits. With width 200, text 30 and
        // progress 50, the filled part ends at 85 and the remaining track starts at 115.
        float reachedEnd = (getWidth() - textWidth) * progress / 100f;
        paint.setStrokeWidth(getHeight() / 4f);
        paint.setColor(Color.parseColor("#ff9600"));
        canvas.drawLine(0, y, reachedEnd, y, paint);
        // ascent is negative, so subtracting half of descent plus ascent centres the text
        // vertically on y.
        canvas.drawText(text, reachedEnd, y - (paint.descent() + paint.ascent()) / 2, paint);
        paint.setColor(Color.parseColor("#cccccc"));
        canvas.drawLine(reachedEnd + textWidth, y, getWidth(), y, paint);
    }
}

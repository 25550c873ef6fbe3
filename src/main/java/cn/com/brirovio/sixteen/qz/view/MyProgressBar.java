/*
 * A horizontal progress bar that draws the whole-number percentage as text centred over the normal
 * bar.
 */
package cn.com.brirovio.sixteen.qz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 水平进度条，中间显示百分比
 */
public class MyProgressBar extends ProgressBar {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyProgressBar(Context context, AttributeSet attrs) {
        // Passes the horizontal style attribute itself, so any style set in the layout XML does
        // not pick the bar's look.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        mPaint.setColor(Color.DKGRAY);
        // 12 sp converted to pixels, so the text follows the user's font scale.
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer maths rounds down: progress 37 of max 80 gives 3700/80 = 46. A max of 0 shows 0
        // instead of dividing by zero.
        int percent = getMax() > 0 ? getProgress() * 100 / getMax() : 0;
        // ascent is negative and descent positive, so subtracting half their sum puts the text's
        // visual middle on the view's centre line.
        float y = getHeight() / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
        canvas.drawText(percent + "%", getWidth() / 2f, y, mPaint);
    }
}

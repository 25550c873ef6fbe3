/*
 * Draws a one-pixel light grey line under every visible item of a RecyclerView. getItemOffsets
 * reserves the space below each item, and onDraw paints into that space, so the line never covers
 * the content.
 */
package cn.com.brirovio.sixteen.qz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 竖直列表的分割线，每行下面一条 1 像素的灰线
 */
public class MyDecoration extends RecyclerView.ItemDecoration {
    private static final int DIVIDER_HEIGHT = 1;
    private final Paint mPaint = new Paint();

    public MyDecoration(Context context) {
        mPaint.setColor(0xFFE5E5E5);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Pushes the next item down by DIVIDER_HEIGHT; without this, the line drawn at the child's
        // bottom would overlap the following row.
        outRect.set(0, 0, 0, DIVIDER_HEIGHT);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // The line spans the parent between its left and right padding, not the child's own width.
        int right = parent.getWidth() - parent.getPaddingRight();
        // Only attached children are drawn, which are the rows currently laid out on screen.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            c.drawRect(left, top, right, top + DIVIDER_HEIGHT, mPaint);
        }
    }
}

/*
 * Wraps one content child with a status header above it and a status footer below it, and moves
 * all three by the current pull distance. dispatchTouchEvent turns finger movement into pullDownY
 * or pullUpY and drives a state machine: INIT, RELEASE_TO_REFRESH or RELEASE_TO_LOAD while
 * pulling, then REFRESHING or LOADING after release, and DONE once a finish method reports a
 * result. onLayout then shifts the content by pullDownY minus pullUpY and attaches the header and
 * footer to its edges. After DONE, hideRunnable runs one second later, resets both distances and
 * returns to INIT.
 */
package cn.com.brirovio.sixteen.qz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的布局。布局文件里放的子控件就是内容（比如 GridView），
 * 头部和底部由本类在代码里加上。内容已滚到顶（底）时才能下拉（上拉）。
 * 回调 onRefresh/onLoadMore 之后一直保持刷新中/加载中，直到调用 refreshFinish/loadmoreFinish
 */
public class PullToRefreshLayout extends RelativeLayout {
    /**
     * This shares the value 0 with INIT, but it is compared only against the result passed to the
     * finish methods.
     */
    private static final int SUCCEED = 0;

    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;

    /**
     * Only changeState writes this, so the label texts always match the state.
     */
    private int state = INIT;
    private OnRefreshListener mListener;

    private TextView headView;
    private View contentView;
    private TextView loadmoreView;

    /**
     * 头部拉出的距离和底部拉出的距离
     */
    private float pullDownY = 0;
    /**
     * Only one of pullDownY and pullUpY is ever non-zero; the move handling starts a new direction
     * only while the other is 0.
     */
    private float pullUpY = 0;
    /**
     * The Y of the previous event, used to turn each move into a distance change.
     */
    private float lastY;

    /**
     * Posted one second after a finish call, so the success or failure text stays readable before
     * everything collapses.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            pullDownY = 0;
            pullUpY = 0;
            changeState(INIT);
            requestLayout();
        }
    };

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content must be taken before the header is inserted at index 0, or this would return
        // the header.
        contentView = getChildAt(0);
        // 60 dp in pixels; this height is also the pull distance needed to trigger refresh or
        // load.
        int height = (int) (60 * getResources().getDisplayMetrics().density);
        headView = createStateView();
        addView(headView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        loadmoreView = createStateView();
        addView(loadmoreView, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        // changeState writes to both status views, so it can run only after both have been added.
        changeState(INIT);
    }

    private TextView createStateView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xFF999999);
        return textView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * 结束刷新，refreshResult 为 SUCCEED 时显示成功，否则显示失败
     */
    public void refreshFinish(int refreshResult) {
        // A call made while not refreshing, including a second call, is ignored.
        if (state != REFRESHING) {
            return;
        }
        changeState(DONE);
        headView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        postDelayed(hideRunnable, 1000);
    }

    /**
     * 结束加载，refreshResult 为 SUCCEED 时显示成功，否则显示失败
     */
    public void loadmoreFinish(int refreshResult) {
        if (state != LOADING) {
            return;
        }
        changeState(DONE);
        loadmoreView.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
        postDelayed(hideRunnable, 1000);
    }

    /**
     * DONE has no case here, so the texts set by the finish methods stay visible until
     * hideRunnable resets to INIT.
     */
    private void changeState(int to) {
        state = to;
        switch (state) {
            case INIT:
                headView.setText("下拉刷新");
                loadmoreView.setText("上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                headView.setText("释放立即刷新");
                break;
            case REFRESHING:
                headView.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                loadmoreView.setText("释放立即加载");
                break;
            case LOADING:
                loadmoreView.setText("正在加载...");
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 拉动距离取手指移动的一半
                float dy = (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                // During loading, refreshing or the result display, moves still update lastY but
                // pull nothing.
                if (state == REFRESHING || state == LOADING || state == DONE) {
                    break;
                }
                // A pull down starts only when the finger moves down and the content cannot scroll
                // further up; once started it continues in either direction until it reaches 0.
                if (pullUpY == 0 && (pullDownY > 0 || (dy > 0 && !contentView.canScrollVertically(-1)))) {
                    // Clamped at 0, so pushing back up ends the pull instead of going negative.
                    pullDownY = Math.max(0, pullDownY + dy);
                    // The state flips exactly at the header's height and back again when pushed
                    // below it.
                    changeState(pullDownY >= headView.getHeight() ? RELEASE_TO_REFRESH : INIT);
                    requestLayout();
                    // 拉动时取消内容的点击和滚动
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                } else if (pullDownY == 0 && (pullUpY > 0 || (dy < 0 && !contentView.canScrollVertically(1)))) {
                    // dy is negative when moving up, so subtracting it grows pullUpY: dy = -10
                    // adds 10 px.
                    pullUpY = Math.max(0, pullUpY - dy);
                    changeState(pullUpY >= loadmoreView.getHeight() ? RELEASE_TO_LOAD : INIT);
                    requestLayout();
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing past the threshold starts the work; the listener is called after the
                // state changes, so a finish call made inside the listener is accepted.
                if (state == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    // Snaps back to exactly the header height, so the refreshing label stays
                    // visible while the content sits just below it.
                    pullDownY = headView.getHeight();
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    changeState(LOADING);
                    pullUpY = loadmoreView.getHeight();
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                } else if (state == INIT) {
                    pullDownY = 0;
                    pullUpY = 0;
                }
                requestLayout();
                break;
        }
        // The event goes to the children, possibly changed to CANCEL, and true is always returned,
        // so this layout receives the rest of the gesture.
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 内容随拉动距离上下移动，头部紧贴内容上方，底部紧贴内容下方
        int offset = (int) (pullDownY - pullUpY);
        // contentView.getTop here is the position super.onLayout just gave it, so the offset never
        // builds up across layouts.
        int top = contentView.getTop() + offset;
        int bottom = contentView.getBottom() + offset;
        contentView.layout(contentView.getLeft(), top, contentView.getRight(), bottom);
        headView.layout(0, top - headView.getMeasuredHeight(), headView.getMeasuredWidth(), top);
        loadmoreView.layout(0, bottom, loadmoreView.getMeasuredWidth(), bottom + loadmoreView.getMeasuredHeight());
    }

    /**
     * 刷新和加载更多的回调
     */
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}

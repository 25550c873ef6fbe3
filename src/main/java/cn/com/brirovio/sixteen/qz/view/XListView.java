/*
 * A ListView with a stretchable refresh header and a clickable footer. onTouchEvent changes the
 * header text view's layout height as the list is pulled at the top; releasing past
 * mHeaderViewHeight sets mPullRefreshing, keeps the header open and calls onRefresh until
 * stopRefresh collapses it. Clicking the footer calls onLoadMore once until stopLoadMore, and only
 * while setPullLoadEnable(true) is in force. The mPullRefreshing and mPullLoading flags block a
 * second request of the same kind while one is running.
 */
package cn.com.brirovio.sixteen.qz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;

/**
 * 下拉刷新、点击底部加载更多的列表。刷新头是列表的第 0 项，适配器里的 position 要减 1；
 * 底部“查看更多”只在 setPullLoadEnable(true) 时显示
 */
public class XListView extends ListView {
    /**
     * 下拉的阻尼，手指移动 1.8 像素头部拉开 1 像素
     */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * -1 means no touch is being followed; it is reset when each gesture ends.
     */
    private float mLastY = -1;
    private IXListViewListener mListViewListener;

    private TextView mHeaderHintView;
    /**
     * 拉过这个高度松手就刷新
     */
    private int mHeaderViewHeight;
    private boolean mPullRefreshing = false;

    private TextView mFooterHintView;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The release threshold is 60 dp in pixels.
        mHeaderViewHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        View headerView = LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
        mHeaderHintView = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
        // Not selectable, so the header never reacts to item clicks, but it still takes adapter
        // position 0.
        addHeaderView(headerView, null, false);

        View footerView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
        mFooterHintView = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Added as the last item and also not selectable; its own click listener does the work
        // instead.
        addFooterView(footerView, null, false);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    /**
     * 打开或关闭底部“查看更多”
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Enabling again clears a load still marked as running, so the footer can be clicked
            // at once.
            mPullLoading = false;
            mFooterHintView.setText("查看更多");
            mFooterHintView.setVisibility(View.VISIBLE);
        } else {
            mFooterHintView.setVisibility(View.GONE);
        }
    }

    public void stopRefresh() {
        // Collapses the header only when a refresh is in progress; otherwise the call does
        // nothing.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterHintView.setText("查看更多");
        }
    }

    private void startLoadMore() {
        // Ignores clicks while loading is off or a load is already running, so onLoadMore is never
        // called twice at once.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterHintView.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private int getHeaderHeight() {
        return mHeaderHintView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderHintView.getLayoutParams();
        // Clamped at 0, so pushing up past the top leaves a zero-height header rather than a
        // negative size.
        lp.height = Math.max(0, height);
        mHeaderHintView.setLayoutParams(lp);
        if (mPullRefreshing) {
            mHeaderHintView.setText("正在刷新...");
        } else if (lp.height > mHeaderViewHeight) {
            mHeaderHintView.setText("松开刷新数据");
        } else {
            mHeaderHintView.setText("下拉刷新");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a gesture whose DOWN event was not seen here, so the first move does not jump
        // from a stale point.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used, so the header growing and moving the list does
                // not change the measured finger distance.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // 列表在顶部时下拉，拉开刷新头
                if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // Example: a 36 px move adds 36 / 1.8 = 20 px to the header.
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
                    // Keeps the header pinned at the top while it grows, instead of letting the
                    // list scroll.
                    setSelection(0);
                }
                break;
            // Every other action, UP and CANCEL included, ends the gesture.
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A new refresh starts only when none is running and the header was pulled
                    // past the threshold.
                    if (!mPullRefreshing && getHeaderHeight() > mHeaderViewHeight) {
                        mPullRefreshing = true;
                        setHeaderHeight(mHeaderViewHeight);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    } else {
                        // Snaps back to the threshold height during a refresh, or closes the
                        // header completely.
                        setHeaderHeight(mPullRefreshing ? mHeaderViewHeight : 0);
                    }
                }
                break;
        }
        // The event always reaches ListView, so normal scrolling and clicks go on alongside the
        // header handling.
        return super.onTouchEvent(ev);
    }

    /**
     * 下拉刷新和加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}

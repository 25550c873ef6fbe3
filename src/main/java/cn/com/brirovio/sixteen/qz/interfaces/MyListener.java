/*
 * Bridges pull-to-refresh gestures to ManPrivateFragment. Each gesture starts the fragment's
 * refresh or load-more, then registers a callback that ends the layout's refresh or load-more
 * state with code 0 when the fragment calls it.
 */
package cn.com.brirovio.sixteen.qz.interfaces;

import cn.com.brirovio.sixteen.qz.fragmnet.ManPrivateFragment;
import cn.com.brirovio.sixteen.qz.view.PullToRefreshLayout;

public class MyListener implements PullToRefreshLayout.OnRefreshListener{
    private ManPrivateFragment mPrivateFragment;
    public MyListener(ManPrivateFragment privateFragment){
        mPrivateFragment = privateFragment;
    }
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        mPrivateFragment.onRefreshHttp();
        // Each gesture replaces the fragment's callback, so the callback finishes the layout
        // passed to the latest gesture.
        mPrivateFragment.setPullToRefresh(new ManPrivateFragment.PullToRefresh() {
            @Override
            public void pullToRefresh() {
                pullToRefreshLayout.refreshFinish(0);
            }
        });
    }
    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        mPrivateFragment.onLoadMore();
        mPrivateFragment.setPullToRefresh(new ManPrivateFragment.PullToRefresh() {
            @Override
            public void pullToRefresh() {
                pullToRefreshLayout.loadmoreFinish(0);
            }
        });
    }
}

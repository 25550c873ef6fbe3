/*
 * Shows a paged list of fan records for the cached user id in an XListView, loading page one when
 * the view is first built. Pull-to-refresh empties the shared list and resets the page to 1, and
 * load-more raises the page before making the same request. The callback appends each non-empty
 * page to the list the adapter was built on, and turns load-more off when a page comes back empty
 * or null.
 */
package cn.com.brirovio.sixteen.qz.fragmnet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.baseadapter.AttentionBaseAdapter;
import cn.com.brirovio.sixteen.qz.bean.FansListBean;
import cn.com.brirovio.sixteen.qz.connected.HttpConnected;
import cn.com.brirovio.sixteen.qz.dialog.LoadingDialog;
import cn.com.brirovio.sixteen.qz.interfaces.CompleteDataListener;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.qz.view.XListView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AttentionFragment extends BaseFragment {
    /**
     * Used both as the request tag and as the log tag.
     */
    private String TAG = "AttentionFragment";
    private XListView mXListView;

    private View mView;
    private AttentionBaseAdapter mAdapter;
    private List<FansListBean.ResultBean> mResultBeanList;

    /**
     * One-based page number sent with each request; load-more raises it before the request goes
     * out.
     */
    private int pager = 1;
    /**
     * Limits the loading dialog to the first request; it is cleared before the request, so
     * refreshes and load-more never show the dialog.
     */
    private boolean isFirst = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and cached, so coming back to this fragment reuses the loaded
        // list instead of fetching again. intiData must run before intiView because the adapter is
        // built on that list.
        if (mView == null) {
            mView = View.inflate(getActivity(), R.layout.attention_fragment, null);
            intiData();
            intiView();
            httpData();
        }
        return mView;
    }

    private void httpData() {
        if (isFirst) {
            LoadingDialog.show(getActivity(), "");
        }
        isFirst = false;
        // The page is sent as a string, so pager 3 goes out as "3".
        HttpConnected.getIntent().getAllFans(TAG, getActivity(), CatchUtil.getUerId(getActivity()), String.valueOf(pager), 1, new CompleteDataListener() {
            @Override
            public void dataListener(String response) {
                // Both indicators are stopped whichever gesture started the request, because only
                // one of them is active at a time.
                mXListView.stopRefresh();
                mXListView.stopLoadMore();
                FansListBean attentionBean = null;
                // A parse failure is only logged and leaves the bean null, so nothing is added and
                // paging state stays as it is.
                try {
                    attentionBean = new Gson().fromJson(response, FansListBean.class);
                } catch (Exception e) {
                    LogUtils.e(TAG, e.toString());
                }
                if (attentionBean != null) {
                    // Any status other than 1 is ignored without a message.
                    if (attentionBean.getStatus() == 1) {
                        List<FansListBean.ResultBean> beanList = attentionBean.getResult();
                        if (beanList != null && beanList.size() > 0) {
                            mResultBeanList.addAll(beanList);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // An empty or null page means no more data; load-more stays off until
                            // a refresh turns it back on.
                            mXListView.setPullLoadEnable(false);
                        }
                    }
                }
            }

            @Override
            public void error() {
                mXListView.stopRefresh();
                mXListView.stopLoadMore();
                // A failed load-more steps the page back, so the next one asks for it again.
                if (pager > 1) {
                    pager--;
                }
            }
        });
    }

    private void intiData() {
        // The adapter holds this same list, so rows are changed by editing it and then calling
        // notifyDataSetChanged.
        mResultBeanList = new ArrayList<>();
    }

    private void intiView() {
        mXListView = (XListView) mView.findViewById(R.id.x_list_view);
        mAdapter = new AttentionBaseAdapter(mResultBeanList, getActivity());
        mXListView.setPullLoadEnable(true);
        mXListView.setAdapter(mAdapter);
        mXListView.setOnItemClickListener(mAdapter);
        onXListView();
    }

    private void onXListView() {
        mXListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                onRefreshHttp();
            }

            @Override
            public void onLoadMore() {
                httpPost();
            }
        });
    }

    private void httpPost() {
        // For example, with pager at 2 this requests page 3; if that request fails, the error path
        // sets pager back to 2.
        pager++;
        httpData();
    }

    private void onRefreshHttp() {
        // Load-more is turned back on because an earlier empty page may have switched it off. The
        // list is cleared and the adapter told before the request, so old rows vanish while page 1
        // loads.
        mXListView.setPullLoadEnable(true);
        mResultBeanList.clear();
        mAdapter.notifyDataSetChanged();
        pager = 1;
        httpData();
    }
}

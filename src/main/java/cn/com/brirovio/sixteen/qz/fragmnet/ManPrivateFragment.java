/*
 * Shows a paged grid of private-show entries inside a PullToRefreshLayout, plus a tappable prompt
 * that opens the validation screen for some auth statuses. The layout's refresh listener is a
 * MyListener built with this fragment. The public onLoadMore and onRefreshHttp advance or restart
 * the paging, and the PullToRefresh callback set through setPullToRefresh runs after each
 * response. Each page is appended to the list the adapter holds, and a refresh clears that list
 * and starts again at page 1.
 */
package cn.com.brirovio.sixteen.qz.fragmnet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.activity.ShowValidationActivity;
import cn.com.brirovio.sixteen.qz.baseadapter.ManPrivateAdapter;
import cn.com.brirovio.sixteen.qz.bean.PrivateShowBean;
import cn.com.brirovio.sixteen.qz.connected.HttpConnected;
import cn.com.brirovio.sixteen.qz.interfaces.DataListener;
import cn.com.brirovio.sixteen.qz.interfaces.MyListener;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.qz.view.PullToRefreshLayout;
import cn.com.brirovio.sixteen.uikit.common.activity.JUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ManPrivateFragment extends BaseFragment implements View.OnClickListener {
    private String TAG = "ManPrivateFragment";
    private GridView gridView;
    private View mView;
    private int pager = 1;
    private ManPrivateAdapter mAdapter;
    private List<PrivateShowBean.ResultBean> mResultBeen;
    private TextView identification_tv;
    /**
     * Stays null until setPullToRefresh is called; while it is null, responses are handled without
     * running the callback.
     */
    private PullToRefresh mPullToRefresh;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once, so going back to this fragment keeps the grid contents and does
        // not fetch again.
        if (mView == null) {
            mView = View.inflate(getActivity(), R.layout.man_private_fragment, null);
            intiData();
            intiView();
            httpData();
        }
        return mView;
    }

    private void httpData() {
        HttpConnected.getIntent().httpPrivateList(TAG, getActivity(), String.valueOf(pager), new DataListener() {
            @Override
            public void dataListener(String response) {
                // The callback runs before parsing, so it fires even when the response fails to
                // parse or carries a status other than 1.
                if (mPullToRefresh != null) {
                    mPullToRefresh.pullToRefresh();
                }
                PrivateShowBean privateShowBean = null;
                try {
                    privateShowBean = new Gson().fromJson(response, PrivateShowBean.class);
                } catch (Exception e) {
                    LogUtils.e(TAG, e.toString());
                }
                if (privateShowBean != null) {
                    if (privateShowBean.getStatus() == 1) {
                        List<PrivateShowBean.ResultBean> resultBeen = privateShowBean.getResult();
                        // An empty or null page adds nothing and leaves the page number as it is,
                        // so a later load-more asks for the next page.
                        if (resultBeen != null && resultBeen.size() > 0) {
                            mResultBeen.addAll(resultBeen);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Any status other than 1 shows the server's message as a toast.
                        JUtils.Toast(privateShowBean.getMsg());
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The visibility is checked again on every resume, so the prompt shows whenever the cached
        // status is "0" or "-2", for example after returning from the validation screen.
        if (CatchUtil.getAuthStatus(getActivity()).equals("0") || CatchUtil.getAuthStatus(getActivity()).equals("-2")) {
            identification_tv.setVisibility(View.VISIBLE);
        } else {
            identification_tv.setVisibility(View.GONE);
        }
    }

    private void intiView() {
        identification_tv = (TextView) mView.findViewById(R.id.identification_tv);
        identification_tv.setOnClickListener(this);
        PullToRefreshLayout refreshView = (PullToRefreshLayout) mView.findViewById(R.id.refresh_view);
        // The listener is handed this fragment, which gives it access to the public paging methods
        // below.
        refreshView.setOnRefreshListener(new MyListener(this));
        gridView = (GridView) mView.findViewById(R.id.content_view);
        // The adapter is built on mResultBeen, so the addAll and clear calls on that list,
        // followed by notifyDataSetChanged, change what the grid shows.
        mAdapter = new ManPrivateAdapter(getActivity(), mResultBeen);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(mAdapter);
    }

    private void intiData() {
        mResultBeen = new ArrayList<>();
    }

    public void onLoadMore() {
        // For example, with pager at 1 this requests page 2.
        pager++;
        httpData();
    }

    public void onRefreshHttp() {
        // The list is emptied and the grid redrawn before page 1 is requested, so old entries
        // vanish while the request is pending.
        mResultBeen.clear();
        mAdapter.notifyDataSetChanged();
        pager = 1;
        httpData();
    }

    public void setPullToRefresh(PullToRefresh pullToRefresh) {
        mPullToRefresh = pullToRefresh;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.identification_tv:
                onIdentification();
                break;
        }
    }

    private void onIdentification() {
        Intent intent = new Intent(getActivity(), ShowValidationActivity.class);
        startActivity(intent);
    }

    /**
     * Callback run after each list response arrives, before the response is parsed.
     */
    public interface PullToRefresh {
        void pullToRefresh();
    }
}

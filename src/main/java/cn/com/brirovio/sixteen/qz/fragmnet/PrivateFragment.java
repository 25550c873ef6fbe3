/*
 * Shows a paged list of private-show entries in an XListView, plus an identification prompt whose
 * text and visibility depend on the cached gender and auth status. A refresh clears through the
 * adapter and requests page 1, and load-more raises the page first. A page-1 response replaces
 * what the adapter shows and later pages append to it. Tapping the prompt opens the validation
 * screen, except when the cached status is "-1": then it asks the server for the current status
 * and acts on the answer.
 */
package cn.com.brirovio.sixteen.qz.fragmnet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.brirovio.sixteen.NimApplication;
import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.activity.ShowValidationActivity;
import cn.com.brirovio.sixteen.qz.baseadapter.PrivateBaseAdapter;
import cn.com.brirovio.sixteen.qz.bean.PrivateShowBean;
import cn.com.brirovio.sixteen.qz.bean.UserInfoBean;
import cn.com.brirovio.sixteen.qz.connected.HttpConnected;
import cn.com.brirovio.sixteen.qz.dialog.LoadingDialog;
import cn.com.brirovio.sixteen.qz.interfaces.DataListener;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.qz.view.XListView;
import cn.com.brirovio.sixteen.uikit.common.activity.JUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/****
 * 私密的Fragment*
 ***/
public class PrivateFragment extends BaseFragment implements View.OnClickListener {
    private String TAG = "PrivateFragment";
    private XListView mXListView;
    private PrivateBaseAdapter mAdapter;
    private View mView;
    private int pager = 1;
    private TextView identification_tv;
    /**
     * Package-private and shared by reference with the adapter, so appending here and notifying
     * changes the visible rows.
     */
    List<PrivateShowBean.ResultBean> mResultBeen;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once, so the list and page number survive going back to this fragment.
        if (mView == null) {
            mView = View.inflate(getActivity(), R.layout.private_fragment, null);
            intiData();
            intiView();
            httpData();
        }
        return mView;
    }

    private void intiData() {
        mResultBeen = new ArrayList<>();
    }

    private void intiView() {
        mXListView = (XListView) mView.findViewById(R.id.x_list_view);
        identification_tv = (TextView) mView.findViewById(R.id.identification_tv);
        identification_tv.setOnClickListener(this);
        mAdapter = new PrivateBaseAdapter(mResultBeen, getActivity());
        mXListView.setAdapter(mAdapter);
        mXListView.setPullLoadEnable(true);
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
                // For example, with pager at 1 this requests page 2.
                pager++;
                httpData();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only gender "2" sees the entry. Within that, "0" and "-2" show it with the apply text,
        // "-1" shows it with the under-review text, and any other status hides it.
        if (CatchUtil.getGender(NimApplication.getApplication()).equals("2")) {
            if (CatchUtil.getAuthStatus(getActivity()).equals("0") || CatchUtil.getAuthStatus(getActivity()).equals("-2")) {
                identification_tv.setVisibility(View.VISIBLE);
                identification_tv.setText("申请主播认证");
            } else if (CatchUtil.getAuthStatus(getActivity()).equals("-1")) {
                identification_tv.setVisibility(View.VISIBLE);
                identification_tv.setText("审核中");
            } else {
                identification_tv.setVisibility(View.GONE);
            }
        } else {
            identification_tv.setVisibility(View.GONE);
        }
    }

    private void httpData() {
        HttpConnected.getIntent().httpPrivateList(TAG, getActivity(), String.valueOf(pager), new DataListener() {
            @Override
            public void dataListener(String response) {
                // Both indicators are stopped on every response, whichever gesture started the
                // request.
                mXListView.stopRefresh();
                mXListView.stopLoadMore();
                PrivateShowBean privateShowBean = null;
                try {
                    privateShowBean = new Gson().fromJson(response, PrivateShowBean.class);
                } catch (Exception e) {
                    LogUtils.e(TAG, e.toString());
                }
                if (privateShowBean != null) {
                    if (privateShowBean.getStatus() == 1) {
                        List<PrivateShowBean.ResultBean> resultBeen = privateShowBean.getResult();
                        // Only a null result turns load-more off. An empty but non-null list adds
                        // no rows and leaves load-more on.
                        if (resultBeen != null) {
                            // On page 1 the adapter is cleared before the new rows are added, so a
                            // first page replaces what is shown instead of extending it.
                            if (pager == 1) {
                                mAdapter.clear();
                            }
                            mResultBeen.addAll(resultBeen);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mXListView.setPullLoadEnable(false);
                        }
                    } else {
                        // Any status other than 1 shows the server's message as a toast.
                        JUtils.Toast(privateShowBean.getMsg());
                    }
                }
            }
        });
    }

    private void onRefreshHttp() {
        // Load-more is turned back on because a null page may have switched it off earlier.
        mAdapter.clear();
        mXListView.setPullLoadEnable(true);
        pager = 1;
        httpData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.identification_tv:
                // A cached "-1" means the request is under review, so the server is asked for the
                // current status. Every other cached status opens the validation screen directly.
                if (CatchUtil.getAuthStatus(getActivity()).equals("-1")) {
                    httpDataStatus();
                } else {
                    onIdentification();
                }
                break;
        }
    }

    private void onIdentification() {
        Intent intent = new Intent(getActivity(), ShowValidationActivity.class);
        startActivity(intent);
    }

    private void httpDataStatus() {
        LoadingDialog.show(getActivity(), "");
        // The token and user id are read from the local cache.
        HttpConnected.getIntent().getUserInfo(TAG, getActivity(), CatchUtil.getToken(getActivity()), CatchUtil.getUerId(getActivity()), new DataListener() {
            @Override
            public void dataListener(String response) {
                UserInfoBean userInfoBean = null;
                try {
                    userInfoBean = new Gson().fromJson(response, UserInfoBean.class);
                } catch (Exception e) {
                    LogUtils.e(TAG, e.toString());
                }
                if (userInfoBean != null) {
                    if (userInfoBean.getStatus() == 1) {
                        // Server status "-1" keeps the under-review toast, "1" reports approval
                        // and hides the prompt, and any other value opens the validation screen.
                        if (userInfoBean.getResult().getStatus().equals("-1")) {
                            JUtils.Toast("正在审核中，暂时无法直播");
                        } else if (userInfoBean.getResult().getStatus().equals("1")) {
                            JUtils.Toast("审核通过");
                            identification_tv.setVisibility(View.GONE);
                        } else {
                            onIdentification();
                        }
                    } else {
                        // A response status other than 1 shows the server's message instead.
                        JUtils.Toast(userInfoBean.getMsg());
                    }
                }
            }
        });
    }
}

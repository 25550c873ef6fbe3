/*
 * Shows a paged host list filtered by sex and city in an XListView, plus a button that starts live
 * streaming or routes to validation depending on auth status. Filter changes arrive as
 * EventFactory.UpdateShowList events on the default EventBus. The fragment registers when its view
 * is built and unregisters in onDestroy. A changed filter reloads from page 1; each response
 * replaces the adapter contents on page 1 and appends on later pages.
 */
package cn.com.brirovio.sixteen.qz.fragmnet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.activity.LiveStreamingActivity;
import cn.com.brirovio.sixteen.qz.activity.ShowValidationActivity;
import cn.com.brirovio.sixteen.qz.baseadapter.ShowMainBaseAdapter;
import cn.com.brirovio.sixteen.qz.bean.ShowFragmentBean;
import cn.com.brirovio.sixteen.qz.bean.UserInfoBean;
import cn.com.brirovio.sixteen.qz.connected.HttpConnected;
import cn.com.brirovio.sixteen.qz.dialog.LoadingDialog;
import cn.com.brirovio.sixteen.qz.event.EventFactory;
import cn.com.brirovio.sixteen.qz.interfaces.DataListener;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.qz.view.XListView;
import cn.com.brirovio.sixteen.uikit.common.activity.JUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShowMainFragment extends BaseFragment implements View.OnClickListener {
    private View mView;
    private String TAG = "ShowMainFragment";
    private int pager = 1;

    private XListView mXListView;
    private ShowMainBaseAdapter mAdapter;
    private List<ShowFragmentBean.ResultBean.ListBean> mListBeen;
    /**
     * The filter values start as "0" and are sent with every request; only a filter event changes
     * them.
     */
    private String sex = "0";
    private String city = "0";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view, list and adapter are rebuilt on every call, unlike the cached views in the
        // sibling fragments.
        mView = View.inflate(getActivity(), R.layout.show_main_fragment, null);
        intiData();
        intiView();
        httpData();
        // EventBus throws if the same subscriber is registered twice, so the check keeps a repeat
        // onCreateView from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mView;
    }

    private void httpData() {

        // The page, sex and city are all sent with the request, so a filter change only takes
        // effect on the next request.
        HttpConnected.getIntent().httpShowList(TAG, getActivity(), String.valueOf(pager), sex, city, new DataListener() {
            @Override
            public void dataListener(String response) {
                mXListView.stopRefresh();
                mXListView.stopLoadMore();
                ShowFragmentBean showFragmentBean = null;
                try {
                    showFragmentBean = new Gson().fromJson(response, ShowFragmentBean.class);
                } catch (Exception e) {
                    LogUtils.e(TAG, e.toString());
                }
                if (showFragmentBean != null) {
                    if (showFragmentBean.getStatus() == 1) {
                        List<ShowFragmentBean.ResultBean.ListBean> listBeen = showFragmentBean.getResult().getList();
                        if (listBeen != null) {
                            // Page 1 clears the adapter before adding rows, so a refresh or filter
                            // change replaces the list. Later pages append to it.
                            if (pager == 1) {
                                mAdapter.clear();
                            }
                            mAdapter.addAll(listBeen);
                        } else {
                            // A null list means no more pages; load-more stays off until
                            // onRefreshHttp turns it back on.
                            mXListView.setPullLoadEnable(false);
                        }
                    } else {
                        // Any status other than 1 shows the server's message as a toast.
                        JUtils.Toast(showFragmentBean.getMsg());
                    }
                }
            }
        });
    }


    // 主播列表筛选
    @Subscribe
    public void onUpdateFilter(EventFactory.UpdateShowList data) {
        // An event that repeats the current filter does nothing: for example, sex "0" and city "0"
        // while both are already "0" shows no dialog and makes no request.
        if (sex.equals(data.sex) && city.equals(data.city)) {
            return;
        }
        // The dialog is shown before the filter fields change and the reload starts.
        LoadingDialog.show(getActivity(), "");
        sex = data.sex;
        city = data.city;
        onRefreshHttp();
    }

    private void intiData() {
        mListBeen = new ArrayList<>();
    }

    private void intiView() {
        mXListView = (XListView) mView.findViewById(R.id.x_list_view);
        mView.findViewById(R.id.show_live_tv).setOnClickListener(this);
        // The adapter is built on mListBeen, the same list that refresh clears.
        mAdapter = new ShowMainBaseAdapter(mListBeen, getActivity());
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
                // For example, with pager at 2 this requests page 3 using the current sex and
                // city.
                pager++;
                httpData();
            }
        });
    }

    private void onRefreshHttp() {
        // Load-more is turned back on because a null page may have switched it off. The page-1
        // response also clears the adapter before adding rows.
        mXListView.setPullLoadEnable(true);
        mListBeen.clear();
        pager = 1;
        httpData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_live_tv:
                // Cached status "0" or "-2" opens validation, "-1" checks the server first, and
                // any other value goes straight to live streaming.
                if (CatchUtil.getAuthStatus(getActivity()).equals("0") || CatchUtil.getAuthStatus(getActivity()).equals("-2")) {
                    onIdentification();
                } else {
                    System.out.println("1=" + CatchUtil.getAuthStatus(getActivity()));
                    if (CatchUtil.getAuthStatus(getActivity()).equals("-1")) {//审核中
                        httpDataStatus();
                    } else//审核通过
                        onLive();
                }
                break;
        }
    }

    private void onLive() {
        Intent intent = new Intent(getActivity(), LiveStreamingActivity.class);
        startActivity(intent);
    }

    private void onIdentification() {
        Intent intent = new Intent(getActivity(), ShowValidationActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in onCreateView, so the fragment stops receiving
        // filter events once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void httpDataStatus() {
        // The token and user id from the cache are used to fetch the user's current status instead
        // of trusting the cached "-1".
        LoadingDialog.show(getActivity(), "");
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
                        // Server status "-1" keeps the under-review toast, "1" opens live
                        // streaming, and any other value opens validation.
                        if (userInfoBean.getResult().getStatus().equals("-1")) {
                            JUtils.Toast("正在审核中，暂时无法直播");
                        } else if (userInfoBean.getResult().getStatus().equals("1")) {
                            onLive();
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

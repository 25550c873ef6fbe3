/*
 * Shows the user's fans as a paged list in an XListView, fetched one page at a time from the
 * server with the user id from CatchUtil. Each page that comes back is appended to one list that
 * FansBaseAdapter also holds, so adding and notifying is enough to redraw. Pull-to-refresh clears
 * that list and starts again at page 1, while load-more asks for the next page. The pager field is
 * the only record of which page was last asked for.
 */
package cn.com.brirovio.sixteen.qz.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.baseadapter.FansBaseAdapter;
import cn.com.brirovio.sixteen.qz.bean.FansListBean;
import cn.com.brirovio.sixteen.qz.connected.HttpConnected;
import cn.com.brirovio.sixteen.qz.dialog.LoadingDialog;
import cn.com.brirovio.sixteen.qz.interfaces.CompleteDataListener;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.qz.view.XListView;
import cn.com.brirovio.sixteen.uikit.common.activity.BaseActivity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FansActivity extends BaseActivity implements View.OnClickListener {

    private String     TAG = "FansActivity";
    private XListView mXListView;
    private FansBaseAdapter mAdapter;
    private List<FansListBean.ResultBean> mResultBeanList;
    /**
     * Page number of the last request, starting at 1; for example, two load-mores raise it to 3,
     * and if the second one fails it drops back to 2.
     */
    private int pager = 1;
    /**
     * Only the first request shows the loading dialog; refresh and load-more rely on the list's
     * own indicators.
     */
    private boolean isFirst = true;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans);
        intiData();
        intiView();
        httpData();
    }

    private void httpData() {
        if (isFirst){
            LoadingDialog.show(this , "");
        }
        isFirst =false;
        HttpConnected.getIntent().getAllFans(TAG, this, CatchUtil.getUerId(this), String.valueOf(pager), 2, new CompleteDataListener() {
            @Override
            public void dataListener(String response) {
                // Both indicators are stopped whichever gesture started the request, so one
                // callback serves refresh and load-more alike.
                mXListView.stopRefresh();
                mXListView.stopLoadMore();
                FansListBean fansListBean = null;
                try {
                    Gson gson = new Gson();
                    fansListBean = gson.fromJson(response , FansListBean.class);
                }catch (Exception e){
                    LogUtils.e(TAG , e.toString());
                }

                // If the reply does not parse, nothing changes and the page number stays raised.
                if (fansListBean != null) {
                    if (fansListBean.getStatus() == 1) {
                        List<FansListBean.ResultBean> beanList = fansListBean.getResult();
                        // An empty or missing page turns off load-more until the next refresh
                        // turns it back on. A status other than 1 leaves the list unchanged and
                        // takes back the raised page number.
                        if (beanList != null && beanList.size() > 0) {
                            mResultBeanList.addAll(beanList);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mXListView.setPullLoadEnable(false);
                        }
                    } else if (pager > 1) {
                        pager--;
                    }
                }
            }

            @Override
            public void error() {
                mXListView.stopRefresh();
                mXListView.stopLoadMore();
                // A failed load-more asks for the same page again next time.
                if (pager > 1) {
                    pager--;
                }
            }
        });
    }

    private void intiData() {
        // Must be created before intiView, since the adapter is built around this same list.
        mResultBeanList = new ArrayList<>();
    }

    private void intiView() {
        findViewById(R.id.top_back_iv).setOnClickListener(this);
        TextView top_center_tv = (TextView) findViewById(R.id.top_center_tv);
        top_center_tv.setText(getString(R.string.fans_text));
        mXListView = (XListView) findViewById(R.id.fans_list_view);
        mAdapter = new FansBaseAdapter(mResultBeanList,this);
        mXListView.setPullLoadEnable(true);
        mXListView.setAdapter(mAdapter);
        // The adapter also handles item taps.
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
                // The page number is raised before the request is sent, and lowered again if
                // it fails.
                pager++;
                httpData();
            }
        });
    }
    /**
     * Load-more is re-enabled, the list is cleared (and the adapter told) and the page is reset
     * before the new request goes out.
     */
    private void onRefreshHttp() {
        mXListView.setPullLoadEnable(true);
        mResultBeanList.clear();
        mAdapter.notifyDataSetChanged();
        pager = 1;
        httpData();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.top_back_iv:
                finish();
                break;
        }
    }
}

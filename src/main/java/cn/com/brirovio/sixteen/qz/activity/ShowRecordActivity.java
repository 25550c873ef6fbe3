/*
 * Shows a pull-to-refresh list of show records, built from a list of strings. Refresh and
 * load-more only rebuild or extend that list with ten "00" entries and then notify the adapter.
 * intiData creates and fills the list before intiView passes it to the adapter.
 */
package cn.com.brirovio.sixteen.qz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.baseadapter.ShowRecordAdapter;
import cn.com.brirovio.sixteen.qz.view.XListView;
import cn.com.brirovio.sixteen.uikit.common.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * I秀记录
 */
public class ShowRecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * xlist列表
     */
    private XListView mXListView;
    /**
     * xlist 填充字符器
     */
    private List<String> mStrings;
    /**
     * adapter适配器
     */
    private ShowRecordAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_record);
        intiData();
        intiView();
    }

    /**
     * 数据
     */
    private void intiData() {
        mStrings = new ArrayList<>();
        onRefreshHttp();
    }

    /**
     * 初始化控件
     */
    private void intiView() {
        findViewById(R.id.top_back_iv).setOnClickListener(this);
        TextView topTv = (TextView) findViewById(R.id.top_center_tv);
        topTv.setText(getString(R.string.show_record_text));
        mXListView = (XListView) findViewById(R.id.x_list_view);
        findViewById(R.id.identification_tv).setOnClickListener(this);
        mAdapter = new ShowRecordAdapter(mStrings, this);
        mXListView.setAdapter(mAdapter);
        onXListView();
    }

    /**
     * xlist实现刷新接口
     */
    private void onXListView() {
        // Both callbacks change the list at once and notify the adapter straight after; no network
        // request is made.
        mXListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                onRefreshHttp();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLoadMore() {
                httpPost();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 模拟xlist上拉加载
     */
    private void httpPost() {
        // Appends without clearing, so two load-mores starting from 10 entries give 30.
        for (int i = 0; i < 10; i++) {
            mStrings.add("00");
        }
    }

    /**
     * 模拟xlist刷新
     */
    private void onRefreshHttp() {
        // Clearing first keeps the size at 10 however many load-mores came before; for example, 30
        // entries go back to 10.
        mStrings.clear();
        for (int i = 0; i < 10; i++) {
            mStrings.add("00");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.top_back_iv:
                finish();
                break;
        }
    }
}

/*
 * Earnings screen that shows the 秀票 amount received from the caller and a combined history list.
 * The two history lists are created first and handed to the RecyclerView adapter. The cash-out
 * history request runs on creation and, once it succeeds, chains the 秀币 exchange-history request;
 * each callback appends to its own list and refreshes the adapter. A screen started from here with
 * request code 1 can send back new 秀票 and 秀币 values, which update the label and the fields.
 * Leaving by the back key or the back arrow returns both values to the caller with result code 1.
 */
package cn.com.brirovio.sixteen.qz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.baseadapter.MyEarningsAdapter;
import cn.com.brirovio.sixteen.qz.bean.ShowExchangeMoneyBean;
import cn.com.brirovio.sixteen.qz.bean.ShowRecordBean;
import cn.com.brirovio.sixteen.qz.connected.HttpConnected;
import cn.com.brirovio.sixteen.qz.dialog.LoadingDialog;
import cn.com.brirovio.sixteen.qz.interfaces.DataListener;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.qz.view.MyDecoration;
import cn.com.brirovio.sixteen.uikit.common.activity.BaseActivity;
import cn.com.brirovio.sixteen.uikit.common.activity.JUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MyEarningsActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private MyEarningsAdapter mAdapter;
    private String showTicket;//秀票
    private String showMoney;//秀币
    private TextView money_tv;
    private String TAG="MyEarningsActivity";//用于区分当前的请求
    private List<ShowRecordBean.ResultBean> mBeanList;//秀票提现记录
    private List<ShowExchangeMoneyBean.ResultBean> mResultBeanList;//秀币兑换记录
    /**
     * Holds this activity so it can be passed as the context of the exchange-history request.
     */
    private MyEarningsActivity mMyEarningsActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_earnings);
        mMyEarningsActivity=this;
        // intiData must run before intiView, because the adapter is built with mBeanList and
        // mResultBeanList, which intiData creates.
        intiData();
        intiView();
        httpShowData();
    }

    private void intiData() {
        Intent intent = getIntent();
        showTicket=intent.getStringExtra("showTicket");
        showMoney = intent.getStringExtra("showMoney");
        mBeanList=new ArrayList<>();
        mResultBeanList=new ArrayList<>();
    }

    /**
     * 秀币兑换记录
     */
    private void httpShowMoneyData() {
        LoadingDialog.show(this, "");
        // The result is appended to mResultBeanList, the same list object the adapter was given.
        HttpConnected.getIntent().exchangeShowTickList(TAG, mMyEarningsActivity, new DataListener() {

            @Override
            public void dataListener(String data) {
                ShowExchangeMoneyBean recordBean=null;
                try {
                    recordBean= new Gson().fromJson(data, ShowExchangeMoneyBean.class);
                }catch (Exception e){
                    LogUtils.e(TAG,e.toString());
                }
                if(recordBean!=null){
                    if(recordBean.getStatus()==1){
                        List<ShowExchangeMoneyBean.ResultBean> resultBeen = recordBean.getResult();
                        if(resultBeen!=null&&resultBeen.size()>0){
                            // Entries are appended rather than replaced, so running this request
                            // twice would list them twice.
                            mResultBeanList.addAll(resultBeen);
                            mAdapter.notifyDataSetChanged();
                        }
                    }else {
                        JUtils.Toast(recordBean.getMsg());
                    }
                }


            }
        });
    }

    /**
     * 提现记录
     */
    private void httpShowData() {
        LoadingDialog.show(this, "");
        HttpConnected.getIntent().exchangeShowMoneyList(TAG, this, new DataListener() {

            @Override
            public void dataListener(String data) {
                ShowRecordBean recordBean=null;
                try {
                    recordBean= new Gson().fromJson(data, ShowRecordBean.class);
                }catch (Exception e){
                    LogUtils.e(TAG,e.toString());
                }
                if(recordBean!=null){
                    if(recordBean.getStatus()==1){
                        List<ShowRecordBean.ResultBean> resultBeen = recordBean.getResult();
                        if(resultBeen!=null&&resultBeen.size()>0){
                            // Cash-out records go into mBeanList. The exchange history is
                            // requested after any status 1 reply here, even when the record list
                            // is empty, and never after a failed or unparseable reply.
                            mBeanList.addAll(resultBeen);
                            mAdapter.notifyDataSetChanged();
                        }
                        //获取秀币兑换记录
                        httpShowMoneyData();
                    }else {
                        JUtils.Toast(recordBean.getMsg());
                    }
                }


            }
        });
    }

    private void intiView() {
        findViewById(R.id.top_back_iv).setOnClickListener(this);
        money_tv = findViewById(R.id.money_tv);
        // showTicket is null when the caller passes no "showTicket" extra.
        money_tv.setText(showTicket);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new MyDecoration(this));
        mAdapter = new MyEarningsAdapter(this,mBeanList,mResultBeanList);
        mRecyclerView.setAdapter(mAdapter);
        TextView top_center_tv = findViewById(R.id.top_center_tv);
        top_center_tv.setText(getString(R.string.earnings_text));
        findViewById(R.id.top_back_iv).setOnClickListener(this);//关闭
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // Only result code 1 for request 1 is handled; everything else just reaches the
                // superclass.
                if (resultCode == 1) {
                    setView(data);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setView(Intent data) {

        if (data != null) {
            // These locals shadow the fields, and the setters below copy them into the fields, so
            // a missing extra overwrites a field with null.
            String showTicket = data.getStringExtra("showTicket");
            String showMoney = data.getStringExtra("showMoney");
            setMoneyTv(showTicket);
            setShowTicket(showTicket);
            setShowMoney(showMoney);
        }

    }
    public void setMoneyTv(String money) {
        money_tv.setText(money);
    }

    public void setShowTicket(String moneyNumber) {
        showTicket = moneyNumber;
    }

    public void setShowMoney(String money) {
        showMoney = money;
    }

    /**
     * Exposes the current 秀票 amount, the same value setResult returns.
     */
    public String getShowTicket() {
        return showTicket;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //点击关闭当前界面
            setResult();
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back_iv://关闭
                setResult();
                break;

        }
    }
    private void setResult() {
        Intent intent = new Intent();
        intent.putExtra("showTicket", showTicket);
        intent.putExtra("showMoney", showMoney);
        // Both values go back under "showTicket" and "showMoney" with result code 1, whether or
        // not they changed.
        setResult(1, intent);
        finish();

    }
}

/*
 * Top-up screen for the user's 秀币 balance. It shows the balance passed in by the caller or,
 * failing that, the locally cached one, and it loads the list of purchasable packages into the
 * adapter. The user must first tick WeChat or Alipay, which sets payCode; tapping a package then
 * requests an order from the server, and the reply goes to PayTools for the chosen channel. When
 * PayTools reports success, the user profile is fetched again, and the new balance is cached,
 * displayed and announced over EventBus. Leaving by the back key or the back arrow returns the
 * current balance to the caller with result code 1.
 */
package cn.com.brirovio.sixteen.qz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.pay.PayTools;
import cn.com.brirovio.sixteen.qz.baseadapter.MyAccountBaseAdapter;
import cn.com.brirovio.sixteen.qz.bean.BuyShowMoneyBean;
import cn.com.brirovio.sixteen.qz.bean.ShowMoneyListBean;
import cn.com.brirovio.sixteen.qz.bean.UserInfoBean;
import cn.com.brirovio.sixteen.qz.connected.HttpConnected;
import cn.com.brirovio.sixteen.qz.dialog.LoadingDialog;
import cn.com.brirovio.sixteen.qz.event.EventFactory;
import cn.com.brirovio.sixteen.qz.interfaces.DataListener;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.uikit.common.activity.BaseActivity;
import cn.com.brirovio.sixteen.uikit.common.activity.JUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyAccountActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Looked up with the same view id as mListView, so both fields hold one ListView.
     */
    private ListView myaccountlv;
    private RadioButton weixinrd;
    private RadioButton zfbrd;
    private TextView tvbalance;
    private ListView mListView;
    private MyAccountBaseAdapter mAdapter;
    private String TAG="MyAccountActivity";
    private PayTools payTools;
    /**
     * Null until a radio button is checked; each checked callback overwrites it, and nothing
     * clears it afterwards.
     */
    private  String payCode;//支付方式
    /**
     * This is the value setResult hands back, so it is refreshed whenever httpUserinfo succeeds.
     */
    private String showMoney;//当前用户秀币余额
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        intiView();
        initData();
    }

    private void intiView() {
        mListView = findViewById(R.id.my_account_lv);
        mAdapter=new MyAccountBaseAdapter(this,new ArrayList<ShowMoneyListBean.ResultBean>());
        mListView.setAdapter(mAdapter);
        tvbalance = findViewById(R.id.tv_balance);
        weixinrd = findViewById(R.id.weixin_rd);
        zfbrd = findViewById(R.id.zfb_rd);
        myaccountlv = findViewById(R.id.my_account_lv);
        TextView top_center_tv = findViewById(R.id.top_center_tv);
        top_center_tv.setText(getString(R.string.account_balance_text));
        findViewById(R.id.top_back_iv).setOnClickListener(this);//关闭
        mAdapter.setItemOnclickListener(new MyAccountBaseAdapter.ItemOnclickListener() {
            @Override
            public void onItemListener(int postion) {
                // An empty payCode means no payment method has been ticked yet, so no order
                // request is sent and a "please choose a payment method" toast appears instead.
                if(!TextUtils.isEmpty(payCode)){
                    httpBuyShowMoney(mAdapter.getShowMoney(postion));
                }else {
                    JUtils.Toast("请选择支付方式");
                }

            }
        });
        zfbrd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                 // "alipayApp" and "weixin" are the codes sent to the server as payCode; the SDK
                 // branch in httpBuyShowMoney is picked from zfbrd's checked state, not from this
                 // string.
                 payCode="alipayApp";
                }
            }
        });
        weixinrd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    payCode="weixin";
                }
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        // The caller's "showMoney" extra wins; an empty or missing extra falls back to the value
        // cached by CatchUtil.
        showMoney = intent.getStringExtra("showMoney");
        if(TextUtils.isEmpty(showMoney)){
            showMoney=CatchUtil.getShowMoney(this);
        }
        tvbalance.setText(""+showMoney);
        httpShowMoneyListData();
        // The pay-result listener is registered during onCreate, before the user can tap a package
        // and start an order.
        payTools = PayTools.getInstance(this);
        payTools.setOnPayResultListener(new PayTools.OnPayResultListener() {
            @Override
            public void paySuccessfulResult(String paytype, String result) {
                // On success the balance is not added up locally; httpUserinfo re-reads it from
                // the server profile after the toast.
                JUtils.Toast(result);
                //请求个人资料  更新用户秀币
                httpUserinfo();
            }

            @Override
            public void failedPayResult(String paytype, String result) {
                JUtils.Toast(result);
            }
        });
    }

    /**
     * 支付秀币
     * @param resultBean
     */
    private void httpBuyShowMoney(ShowMoneyListBean.ResultBean resultBean) {
        LoadingDialog.show(this, "");
        // The request carries the package's show-money amount, its price and payCode; the server
        // answers with either Alipay pay info or the WeChat signing fields.
        HttpConnected.getIntent().httpBuyShowMoney(TAG, this, resultBean.getShow_money(), resultBean.getMoney(), payCode, new DataListener() {
            @Override
            public void dataListener(String data) {
                BuyShowMoneyBean buyShowMoneyBean=null;
                try {
                    buyShowMoneyBean=new Gson().fromJson(data,BuyShowMoneyBean.class);
                }catch (Exception e){
                    LogUtils.e(TAG,e.toString());
                    // A parse failure also shows a generic "server data error" toast here, while
                    // the other requests on this screen only log it.
                    JUtils.Toast("服务器数据异常，请稍后再试");
                }
                if(buyShowMoneyBean!=null){
                    if(buyShowMoneyBean.getStatus()==1){
                        BuyShowMoneyBean.ResultBean result = buyShowMoneyBean.getResult();
                        if(result!=null){
                            // The channel is chosen from zfbrd's current checked state, so
                            // anything other than Alipay being checked takes the WeChat path.
                            if(zfbrd.isChecked()){
                             payTools.payByZFB(buyShowMoneyBean.getResult().getPayInfo());
                            }else {//微信
                                // All seven WeChat fields come straight from the order reply and
                                // are passed on unchanged.
                                payTools.payByWX(result.getAppId(), result.getPartnerId(), result.getPrepayId(), result.getPackageValue(), result.getNonceStr(), result.getTimeStamp(), result.getSign());
                                //执行微信支付
                            }
                        }else {
                            JUtils.Toast("服务器数据异常，请稍后再试");
                        }
                    }else {
                        JUtils.Toast(buyShowMoneyBean.getMsg());
                    }
                }

            }
        });
    }

    /**
     * 秀币列表
     */
    private void httpShowMoneyListData() {
        LoadingDialog.show(this, "");
        HttpConnected.getIntent().httpShowMoneyList(TAG, this, new DataListener() {

            @Override
            public void dataListener(String data) {
                ShowMoneyListBean showMoneyListBean=null;
                try {
                    showMoneyListBean= new Gson().fromJson(data, ShowMoneyListBean.class);
                }catch (Exception e){
                    LogUtils.e(TAG,e.toString());
                }
                if(showMoneyListBean!=null){
                    if(showMoneyListBean.getStatus()==1){
                        List<ShowMoneyListBean.ResultBean> resultBeen = showMoneyListBean.getResult();
                        // Only a non-empty list is appended; an empty successful reply leaves the
                        // package list blank without a message.
                        if(resultBeen!=null&&resultBeen.size()>0){
                            mAdapter.addAll(resultBeen);
                        }
                    }else {
                        JUtils.Toast(showMoneyListBean.getMsg());
                    }
                }


            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //点击关闭当前界面
            setResult();
        }
        // The back key first stores the balance as the result through setResult, which also calls
        // finish, and then falls through to the default key handling.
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
        intent.putExtra("showMoney", showMoney);
        // The caller receives result code 1 and the latest balance under "showMoney".
        setResult(1, intent);
        finish();

    }

    /**
     * 请求用户资料 更新本地存储的秀币
     */
    private void httpUserinfo() {
        LoadingDialog.show(this, "");
        HttpConnected.getIntent().getUserInfo(TAG,this, CatchUtil.getToken(this), CatchUtil.getUerId(this), new DataListener() {
            @Override
            public void dataListener(String data) {
                UserInfoBean userInfoBean = null;
                try {
                    userInfoBean = new Gson().fromJson(data, UserInfoBean.class);
                } catch (Exception e) {
                    LogUtils.e(TAG, e.toString());
                }

                if (userInfoBean != null) {
                    if (userInfoBean.getStatus() == 1) {
                        // showMoney is updated before the cache, the label and the event, so a
                        // later setResult returns the refreshed balance.
                        showMoney=userInfoBean.getResult().getShow_money_count();
                        CatchUtil.setShowMoney(MyAccountActivity.this,showMoney);
                        tvbalance.setText(""+showMoney);
                        // The event is built with no argument, so any subscriber that needs the
                        // new amount can find it in CatchUtil, which was updated just above.
                        EventBus.getDefault().post(new EventFactory.showMonyChange());
                    } else {
                        JUtils.Toast(userInfoBean.getMsg());
                    }
                }

            }
        });
    }
}

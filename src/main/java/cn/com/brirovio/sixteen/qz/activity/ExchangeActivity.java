/*
 * Lets the user cash out an amount handed in by the launching Intent: phone number, QQ and a
 * payment account are required, then the request goes to the server with the user id from
 * CatchUtil. On a status 1 reply the new ticket and money counts are passed back through setResult
 * and the screen closes. Any other parsed status just shows the server message.
 */
package cn.com.brirovio.sixteen.qz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.bean.ExchangeMoneyBean;
import cn.com.brirovio.sixteen.qz.connected.HttpConnected;
import cn.com.brirovio.sixteen.qz.dialog.LoadingDialog;
import cn.com.brirovio.sixteen.qz.interfaces.DataListener;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.uikit.common.activity.BaseActivity;
import cn.com.brirovio.sixteen.uikit.common.activity.JUtils;

import com.google.gson.Gson;

public class ExchangeActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "ExchangeActivity";
    private TextView money_tv;
    private EditText phone_edt,qq_edt,pay_edt;
    private String monkey, show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        // intiData has to run first, because intiView writes the amount read from the Intent into
        // money_tv.
        intiData();
        intiView();
    }

    private void intiData() {
        Intent intent = getIntent();
        // Both extras are read as strings; if the monkey extra is missing, the label reads "null元"
        // because string concatenation turns null into that text.
        monkey = intent.getStringExtra("monkey");
        show   = intent.getStringExtra("show");
        LogUtils.e(TAG ,monkey);
        LogUtils.e(TAG ,show);
    }

    private void intiView() {
        money_tv  = (TextView) findViewById(R.id.money_tv);
        phone_edt = (EditText) findViewById(R.id.phone_edt);
        qq_edt    = (EditText) findViewById(R.id.qq_edt);
        pay_edt   = (EditText) findViewById(R.id.pay_edt);
        findViewById(R.id.enter_tv).setOnClickListener(this);
        findViewById(R.id.top_back_iv).setOnClickListener(this);
        TextView  top_center_tv = (TextView) findViewById(R.id.top_center_tv);
        top_center_tv.setText(getString(R.string.exchange_text));
        money_tv.setText(monkey+"元");
    }

    private String getEditText(EditText editText){return editText.getText().toString();}

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.enter_tv:
                onEnter();
                break;
            case R.id.top_back_iv:
                finish();
                break;
        }
    }

    private void onEnter() {
        // Fields are checked in the order phone, QQ, payment account; the first empty one gets a
        // toast and no request is sent. Only emptiness is checked, not format.
        if (TextUtils.isEmpty(getEditText(phone_edt))){
            JUtils.Toast("请输入手机号码");
        }else if (TextUtils.isEmpty(getEditText(qq_edt))){
            JUtils.Toast("请输入QQ");
        }else if (TextUtils.isEmpty(getEditText(pay_edt))){
            JUtils.Toast("请输入支付宝账号");
        }else {
            httpData();
        }
    }

    private void httpData() {
        LoadingDialog.show(this,"");
        // The show and monkey values from the Intent are sent back as they came, along with the
        // three typed fields.
        HttpConnected.getIntent().exchangeMoney(TAG, this, CatchUtil.getUerId(this), show, monkey, getEditText(phone_edt), getEditText(qq_edt), getEditText(pay_edt), new DataListener() {
            @Override
            public void dataListener(String response) {
                ExchangeMoneyBean exchangeMoneyBean = null;
                try {
                    Gson gson = new Gson();
                    exchangeMoneyBean = gson.fromJson(response , ExchangeMoneyBean.class);
                }catch (Exception e){
                    LogUtils.e(TAG , e.toString());
                }

                if (exchangeMoneyBean != null){
                    // Both branches show the server message; only status 1 returns data.
                    if (exchangeMoneyBean.getStatus() == 1){
                        JUtils.Toast(exchangeMoneyBean.getMsg());
                        Intent intent = new Intent();
                        intent.putExtra("showTicket" , exchangeMoneyBean.getResult().getShow_ticket_count());
                        intent.putExtra("showMoney" , exchangeMoneyBean.getResult().getShow_money_count());
                        // Result code 1 with showTicket and showMoney extras goes to the Activity
                        // that started this one for a result.
                        setResult(1 , intent);
                        finish();
                    }else {
                        JUtils.Toast(exchangeMoneyBean.getMsg());
                    }
                }
            }
        });
    }
}

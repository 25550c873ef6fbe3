/*
 * Lets the user report another user: the reported nickname and id arrive as intent extras and fill
 * two boxes, and a content box is capped at LIMITNUMBER characters with a live remaining-count.
 * The title-bar submit button checks the three boxes before posting the id and content to the
 * server. Views are looked up and listeners attached in initialize, which must run before initData
 * because initData writes into the looked-up boxes. A server reply with status 1 shows its message
 * and closes the screen; any other parsed reply only shows its message.
 */
package cn.com.brirovio.sixteen.qz.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.bean.BaseBean;
import cn.com.brirovio.sixteen.qz.connected.HttpConnected;
import cn.com.brirovio.sixteen.qz.dialog.LoadingDialog;
import cn.com.brirovio.sixteen.qz.interfaces.DataListener;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.uikit.common.activity.JUtils;

import com.google.gson.Gson;

import java.io.File;

public class ReportActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * 限制文字长度
     */
    private static final int LIMITNUMBER = 300;

    /**
     * 文字长度提示
     */
    private TextView limittv;

    /**
     * 标题
     */
    private TextView top_center_tv;
    /**
     * 提交
     */
    private TextView top_right_tv;
    /**
     * 昵称
     */
    private EditText nicknameet;
    /**
     * id
     */
    private EditText useridedt;
    /**
     * 内容
     */
    private EditText contentet;

    private String TAG = "ReportActivity";
    private LinearLayout activityreport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        initialize();
        // initData needs nicknameet and useridedt, so it comes after the first initialize. The
        // second initialize looks the same views up again and adds another TextWatcher to the
        // content box.
        initData();
        initialize();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // A missing extra comes back null, and the concatenation turns it into the text "null", so
        // the box is then not empty and passes the check in commit.
        nicknameet.setText(getIntent().getStringExtra("nickName") + "");
        useridedt.setText(getIntent().getStringExtra("userId") + "");
    }

    /**
     * 初始化控件
     */
    private void initialize() {
        top_center_tv = (TextView) findViewById(R.id.top_center_tv);
        top_right_tv = (TextView) findViewById(R.id.top_right_tv);
        //昵称
        nicknameet = (EditText) findViewById(R.id.nick_name_et);
        //id
        useridedt = (EditText) findViewById(R.id.user_id_edt);
        //内容
        contentet = (EditText) findViewById(R.id.content_et);

        top_center_tv.setText("举报");
        findViewById(R.id.top_back_iv).setOnClickListener(this);
        top_right_tv.setOnClickListener(this);
        top_right_tv.setText("提交");
        top_right_tv.setVisibility(View.VISIBLE);

        limittv = (TextView) findViewById(R.id.limit_tv);//输入文字长度
        activityreport = (LinearLayout) findViewById(R.id.activity_report);
        contentet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trims whatever goes past 300, a typed character or a long paste. The delete
                // fires this watcher again with 300 characters, which shows "0/300". At 120
                // characters the counter reads "180/300".
                if (s.length() > LIMITNUMBER) {
                    s.delete(LIMITNUMBER, s.length());
                    JUtils.Toast("签名不能超过" + LIMITNUMBER + "个字符");
                } else {
                    limittv.setText((LIMITNUMBER - s.length()) + "/" + LIMITNUMBER + "");
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.top_back_iv:
                finish();
                break;
            case R.id.top_right_tv://提交
                commit();
                break;
        }
    }

    /**
     * 提交
     */
    private void commit() {
        // Checks run in the order id, content, nickname. Only the first empty box is reported, and
        // nothing is sent until all three hold text.
        if (TextUtils.isEmpty(useridedt.getText())) {
            JUtils.Toast("对方ID不能为空");
            return;
        }
        if (TextUtils.isEmpty(contentet.getText())) {
            JUtils.Toast("内容不能为空");
            return;
        }
        if (TextUtils.isEmpty(nicknameet.getText())) {
            JUtils.Toast("对方昵称不能为空");
            return;
        }

        LoadingDialog.show(ReportActivity.this, " ");
        HttpConnected.getIntent().httpReport(TAG, this, useridedt.getText().toString(), contentet.getText().toString(), new File("sd"), new DataListener() {
            @Override
            public void dataListener(String response) {
                // A reply that fails to parse leaves baseBean null and is only logged. No toast
                // shows and the screen stays open.
                BaseBean baseBean = null;
                try {
                    baseBean = new Gson().fromJson(response, BaseBean.class);
                } catch (Exception ex) {
                    LogUtils.e(TAG, ex.toString());
                }
                if (baseBean != null) {
                    // Only status 1 closes the screen; any other status shows the server message
                    // and keeps the typed text for another try.
                    if (baseBean.getStatus() == 1) {
                        JUtils.Toast(baseBean.getMsg() + "");
                        finish();
                    } else {
                        JUtils.Toast(baseBean.getMsg() + "");
                    }
                }
            }
        });
    }
}

/*
 * Lists system messages for the cached user id. onCreate gives the list view an adapter over an
 * empty list, then one request fetches all messages. A reply with status 1 adds its results to the
 * adapter, and every parsed reply shows its message as a toast. initialize must run before the
 * adapter is set because it looks up messagelv.
 */
package cn.com.brirovio.sixteen.qz.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.baseadapter.SystemMessageAdapter;
import cn.com.brirovio.sixteen.qz.bean.SystemMessageBean;
import cn.com.brirovio.sixteen.qz.connected.HttpConnected;
import cn.com.brirovio.sixteen.qz.dialog.LoadingDialog;
import cn.com.brirovio.sixteen.qz.interfaces.DataListener;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.uikit.common.activity.JUtils;

import com.google.gson.Gson;

import java.util.ArrayList;

public class SystemMessageActivity extends FragmentActivity {


    private String TAG="SystemMessageActivity";

    private ListView messagelv;
    private SystemMessageAdapter adaper;
    private LinearLayout activitysystemmessage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        ((TextView)findViewById(R.id.top_center_tv)).setText("系统消息");
        findViewById(R.id.top_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initialize();
       // The adapter starts empty, so the list shows nothing until the reply arrives.
       adaper=new SystemMessageAdapter(new ArrayList<SystemMessageBean.ResultBean>(),this);
       messagelv.setAdapter(adaper);
       initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        LoadingDialog.show(SystemMessageActivity.this," ");
       // The user id is read from CatchUtil at call time. The request is made once per onCreate,
       // and the list has no refresh.
       HttpConnected.getIntent().httpAllMessage(TAG, CatchUtil.getUerId(this), new DataListener() {
            @Override
            public void dataListener(String response) {
                SystemMessageBean systemMessageBean = null;
                try {
                    // A reply that fails to parse is only logged; nothing is added and no toast
                    // shows.
                    systemMessageBean = new Gson().fromJson(response, SystemMessageBean.class);
                } catch (Exception ex) {
                    LogUtils.e(TAG, ex.toString());
                }
                if (systemMessageBean != null) {
                    if (systemMessageBean.getStatus() == 1) {
                       // The returned result list is added to the adapter's contents.
                       adaper.addAll(systemMessageBean.getResult());
                        JUtils.Toast(systemMessageBean.getMsg() + "");

                    } else {
                        JUtils.Toast(systemMessageBean.getMsg() + "");
                    }
                }
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initialize() {
        messagelv = (ListView) findViewById(R.id.message_lv);
        activitysystemmessage = (LinearLayout) findViewById(R.id.activity_system_message);
    }
}

/*
 * Shows the administrators of one chat room and lets the user delete the one picked in the list.
 * onCreate reads the room id from the launching intent, builds the views and the adapter, then
 * requests the admin list, and the response callback fills the adapter. Tapping the header's
 * right-hand text sends a delete request for the adapter's current pick, and a successful reply
 * tells the adapter to drop a row. Both requests go through HttpConnected with the tag
 * "ManageDialog" and come back as a raw JSON string that is parsed with Gson.
 */
package cn.com.brirovio.sixteen.qz.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.baseadapter.ManageListAdapter;
import cn.com.brirovio.sixteen.qz.bean.AttentionBean;
import cn.com.brirovio.sixteen.qz.bean.ManageListBean;
import cn.com.brirovio.sixteen.qz.connected.HttpConnected;
import cn.com.brirovio.sixteen.qz.dialog.LoadingDialog;
import cn.com.brirovio.sixteen.qz.interfaces.DataListener;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.uikit.common.activity.JUtils;

import com.google.gson.Gson;

import java.util.ArrayList;

public class ManageListActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView top_back_iv;
    private TextView top_right_tv;
    private ListView managelv;
    private ManageListAdapter manageListAdapter;
    private TextView top_center_tv;
    private LinearLayout activitymanagelist;
    private String roomid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_list);
        // The "roomid" extra is the only input to this screen; if the launcher omits it, roomid
        // stays null and is still sent with the list request.
        roomid = getIntent().getStringExtra("roomid");
        initialize();
        // initialize must run first, because the list callback writes into manageListAdapter,
        // which is created there.
        initData();
    }

    private void initData() {
        LoadingDialog.show(this, "");
        HttpConnected.getIntent().httpChatroomAdminList("ManageDialog", roomid, new DataListener() {
            @Override
            public void dataListener(String data) {
                ManageListBean manageListBean = null;
                // A malformed reply is only logged; the bean stays null and the user sees no
                // message.
                try {
                    manageListBean = new Gson().fromJson(data, ManageListBean.class);
                } catch (Exception e) {
                    LogUtils.e("ManageDialog", e.toString());
                }
                if (manageListBean != null) {
                    if (manageListBean.getStatus() == 1) {
                        // Status 1 with at least one entry appends the entries. Status 1 with a
                        // null or empty result shows the "no administrators yet" toast, and any
                        // other status shows the server's message.
                        if (manageListBean.getResult() != null && manageListBean.getResult().size() > 0) {
                            manageListAdapter.addAll(manageListBean.getResult());
                        } else {
                            JUtils.Toast("暂无管理员");
                        }
                    } else {
                        JUtils.Toast(manageListBean.getMsg());
                    }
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
            case R.id.top_right_tv:
                // getManage returns the adapter's current pick; with nothing picked or an empty id
                // the tap does nothing and no request goes out.
                ManageListBean.ResultBean resultBean = manageListAdapter.getManage();
                if(resultBean!=null&&!TextUtils.isEmpty(resultBean.getId())){
                    delManage(manageListAdapter.getManage().getId());
                }
                break;
        }
    }

    private void delManage(String id) {
        LoadingDialog.show(this, "");
        HttpConnected.getIntent().httpDelChatAdmin("ManageDialog", id, new DataListener() {
            @Override
            public void dataListener(String data) {
                AttentionBean attentionBean = null;
                try {
                    attentionBean = new Gson().fromJson(data, AttentionBean.class);
                } catch (Exception e) {
                    LogUtils.e("ManageDialog", e.toString());
                }
                if (attentionBean != null) {
                    if (attentionBean.getStatus() == 1) {
                        // No id is passed here, so the adapter itself decides which row
                        // disappears; a failed status leaves the list unchanged and shows the
                        // server message.
                        manageListAdapter.remove();
                    } else {
                        JUtils.Toast(attentionBean.getMsg());
                    }
                }
            }
        });
    }

    private void initialize() {
        top_right_tv = (TextView) findViewById(R.id.top_right_tv);
        top_back_iv = (ImageView) findViewById(R.id.top_back_iv);
        top_center_tv = (TextView) findViewById(R.id.top_center_tv);
        manageListAdapter = new ManageListAdapter(new ArrayList<ManageListBean.ResultBean>(), this);
        // The right-hand header text becomes a visible "delete" button, and its clicks reach
        // onClick.
        top_right_tv.setText("删除");
        top_right_tv.setVisibility(View.VISIBLE);
        managelv = findViewById(R.id.manage_lv);
        activitymanagelist = findViewById(R.id.activity_manage_list);
        managelv.setAdapter(manageListAdapter);
        top_center_tv.setText("管理员列表");
        top_back_iv.setOnClickListener(this);
        top_right_tv.setOnClickListener(this);
    }
}

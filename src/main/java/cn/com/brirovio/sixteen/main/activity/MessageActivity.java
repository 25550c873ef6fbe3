/*
 * Lists recent private conversations as text rows, refreshed on every onResume from the NIM recent
 * contact query. Tapping a row opens a P2P session with that contact, which needs both the NIM
 * account and the app user id. The id comes from SessionHelper when it is known, and otherwise
 * from a server lookup by account.
 */
package cn.com.brirovio.sixteen.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.bean.GiftAttachment;
import cn.com.brirovio.sixteen.qz.bean.YunxinUserInfoBean;
import cn.com.brirovio.sixteen.qz.connected.HttpConnected;
import cn.com.brirovio.sixteen.qz.dialog.LoadingDialog;
import cn.com.brirovio.sixteen.qz.interfaces.DataListener;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.session.SessionHelper;
import cn.com.brirovio.sixteen.uikit.common.activity.BaseActivity;
import cn.com.brirovio.sixteen.uikit.common.activity.JUtils;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 私信：最近的私聊会话，点击进入私聊
 */
public class MessageActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "MessageActivity";
    /**
     * Holds the contacts in the same order as the adapter rows, so a clicked position indexes it
     * directly.
     */
    private List<RecentContact> mContacts = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MessageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ((TextView) findViewById(R.id.top_center_tv)).setText("私信");
        findViewById(R.id.top_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.recent_lv);
        mAdapter = new ArrayAdapter<String>(this, R.layout.message_item, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so returning from a chat shows the updated last messages.
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> contacts) {
                // The list is replaced and the adapter rebuilt from it, which keeps the rows and
                // mContacts aligned.
                mContacts = contacts;
                mAdapter.clear();
                for (RecentContact contact : contacts) {
                    // Gift attachments show as a fixed label instead of the content, for example
                    // "user1：[礼物]".
                    mAdapter.add(contact.getContactId() + "：" + (contact.getAttachment() instanceof GiftAttachment ? "[礼物]" : contact.getContent()));
                }
            }

            @Override
            public void onFailed(int code) {
                LogUtils.e(TAG, "query recent contacts failed, code=" + code);
            }

            @Override
            public void onException(Throwable exception) {
                LogUtils.e(TAG, "query recent contacts exception, e=" + exception);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Declared final so the server callback below can use it.
        final String account = mContacts.get(position).getContactId();
        String userId = SessionHelper.getUserId(account);
        if (userId != null) {
            SessionHelper.startP2PSession(this, account, userId);
            return;
        }
        // 不知道对方的用户id时向服务器查询
        LoadingDialog.show(this, "");
        // The callback opens the session only on status 1 with a result. Other statuses show the
        // server message, and a reply that cannot be parsed does nothing.
        HttpConnected.getIntent().httpYunxinUserInfo(TAG, this, account, new DataListener() {
            @Override
            public void dataListener(String string) {
                YunxinUserInfoBean bean = null;
                try {
                    bean = new Gson().fromJson(string, YunxinUserInfoBean.class);
                } catch (Exception e) {
                    LogUtils.e(TAG, e.toString());
                }
                if (bean != null) {
                    if (bean.getStatus() == 1 && bean.getResult() != null) {
                        SessionHelper.startP2PSession(MessageActivity.this, account, bean.getResult().getUser_id());
                    } else {
                        JUtils.Toast(bean.getMsg());
                    }
                }
            }
        });
    }
}

/*
 * A one-to-one chat screen built on the NIMClient message services. It registers a receive
 * observer, then loads up to 100 older messages for the session, and adds both to a string list
 * adapter. shownUuids is shared by history loading, incoming messages and sent messages, so each
 * message appears once however its sources overlap. History is placed before anything already
 * shown, and new or sent messages are added at the end. The observer is registered in onCreate and
 * removed in onDestroy.
 */
package cn.com.brirovio.sixteen.session;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.brirovio.sixteen.DemoCache;
import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.bean.GiftAttachment;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.qz.view.PrivateChatGiftPopupWindow;
import cn.com.brirovio.sixteen.uikit.common.activity.BaseActivity;
import cn.com.brirovio.sixteen.uikit.common.activity.JUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 私聊页面：历史和新消息、发送文字、送礼物
 */
public class P2PMessageActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "P2PMessageActivity";
    /**
     * The peer's account: it is the session id for queries and sends, the title text, and the key
     * for telling the peer's messages from mine.
     */
    private String account;
    /**
     * Used only when opening the gift popup.
     */
    private String userId;
    private LinearLayout p2p_root_ll;
    private LinearLayout p2p_bottom_ll;
    private EditText p2p_edt;
    private ArrayAdapter<String> mAdapter;
    /**
     * Holds the uuid of every message shown; a message whose uuid is already here is skipped.
     */
    private final Set<String> shownUuids = new HashSet<>();

    public static void start(Context context, String account, String userId) {
        Intent intent = new Intent(context, P2PMessageActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2p_message);
        account = getIntent().getStringExtra("account");
        userId = getIntent().getStringExtra("userId");
        ((TextView) findViewById(R.id.top_center_tv)).setText(account);
        findViewById(R.id.top_back_iv).setOnClickListener(this);
        p2p_root_ll = (LinearLayout) findViewById(R.id.p2p_root_ll);
        p2p_bottom_ll = (LinearLayout) findViewById(R.id.p2p_bottom_ll);
        p2p_edt = (EditText) findViewById(R.id.p2p_edt);
        findViewById(R.id.p2p_send_tv).setOnClickListener(this);
        findViewById(R.id.p2p_gift_tv).setOnClickListener(this);
        mAdapter = new ArrayAdapter<String>(this, R.layout.message_item, new ArrayList<String>());
        ((ListView) findViewById(R.id.p2p_msg_lv)).setAdapter(mAdapter);

        // Registered before the history query, so messages arriving while it runs are not lost;
        // the shared uuid set removes any overlap.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessage, true);
        queryHistory();
    }

    private void queryHistory() {
        IMMessage anchor = MessageBuilder.createEmptyMessage(account, SessionTypeEnum.P2P, 0);
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, 100, true)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> messages) {
                        // 历史消息排在已显示的新消息前面
                        int index = 0;
                        for (IMMessage message : messages) {
                            // add returns false for a uuid already shown, so a message that came
                            // in live is not inserted twice.
                            if (shownUuids.add(message.getUuid())) {
                                mAdapter.insert(text(message), index++);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        LogUtils.e(TAG, "query history failed, code=" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        LogUtils.e(TAG, "query history exception, e=" + exception);
                    }
                });
    }

    private Observer<List<IMMessage>> incomingMessage = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            for (IMMessage message : messages) {
                // The observer receives messages from every session, so only those from this
                // peer's session are shown.
                if (account.equals(message.getSessionId())) {
                    show(message);
                }
            }
        }
    };

    private void show(IMMessage message) {
        // Covers both sending and receiving: the uuid check keeps a message from being listed
        // twice.
        if (shownUuids.add(message.getUuid())) {
            mAdapter.add(text(message));
        }
    }

    private String text(IMMessage message) {
        // Any sender other than the peer's account is labelled as me.
        String who = account.equals(message.getFromAccount()) ? "对方" : "我";
        if (message.getAttachment() instanceof GiftAttachment) {
            // Gift messages show the gift name taken from the attachment data instead of the
            // message text.
            return who + "：送出礼物 " + ((GiftAttachment) message.getAttachment()).getData().getString("giftName");
        }
        return who + "：" + message.getContent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_iv:
                finish();
                break;
            case R.id.p2p_send_tv:
                onSend();
                break;
            case R.id.p2p_gift_tv:
                // The popup is created and not kept; it receives the root and bottom layouts, both
                // ids and the session type.
                new PrivateChatGiftPopupWindow(this, p2p_root_ll, p2p_bottom_ll, userId, account, SessionTypeEnum.P2P);
                break;
        }
    }

    private void onSend() {
        String content = p2p_edt.getText().toString();
        // Only empty text is refused; text made only of spaces is sent.
        if (TextUtils.isEmpty(content)) {
            JUtils.Toast("请输入内容");
            return;
        }
        IMMessage message = MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, content);
        // A failure is only reported with a toast; the message stays in the list because it was
        // already shown.
        NIMClient.getService(MsgService.class).sendMessage(message, false)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                    }

                    @Override
                    public void onFailed(int code) {
                        Toast.makeText(DemoCache.getContext(), "消息发送失败：code:" + code, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Toast.makeText(DemoCache.getContext(), "消息发送失败！", Toast.LENGTH_SHORT).show();
                    }
                });
        // 发出的消息立即显示
        show(message);
        // The input is cleared right after the send is started, without waiting for the result.
        p2p_edt.setText("");
    }

    @Override
    protected void onDestroy() {
        // Passing false removes the observer registered in onCreate, so it stops delivering
        // messages to this closed screen.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessage, false);
        super.onDestroy();
    }
}

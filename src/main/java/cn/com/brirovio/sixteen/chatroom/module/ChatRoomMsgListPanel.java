/*
 * Binds a ListView to a string adapter of chat lines and, while alive, observes every incoming
 * chat room message. Messages for other rooms are skipped, and notification messages trigger one
 * member refetch per batch. The remaining messages go through show, which formats text and gift
 * lines and also hands gifts to the static SendGiftListener. Member refetches post the online list
 * on the default EventBus as a ChatRoomChange. Callers must call onDestroy to unregister the
 * observer.
 */
package cn.com.brirovio.sixteen.chatroom.module;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.bean.GiftAttachment;
import cn.com.brirovio.sixteen.qz.bean.GiftRecBean;
import cn.com.brirovio.sixteen.qz.event.EventFactory;
import cn.com.brirovio.sixteen.qz.interfaces.SendGiftListener;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 聊天室消息列表：文字消息（等级、昵称）和礼物；收到或送出礼物时通知 SendGiftListener，
 * 有人进出时刷新成员并发出 EventFactory.ChatRoomChange
 */
public class ChatRoomMsgListPanel {
    private static final String TAG = "ChatRoomMsgListPanel";
    /**
     * Static, so one listener serves every panel; the last setSendGiftListener call wins, and
     * nothing here clears it.
     */
    private static SendGiftListener sendGiftListener;

    private Context mContext;
    private String mRoomId;
    private ArrayAdapter<String> mAdapter;

    public static void setSendGiftListener(SendGiftListener listener) {
        sendGiftListener = listener;
    }

    /**
     * Registering incomingMessage here works even though it is declared further down, because
     * field initializers run before the constructor body.
     */
    public ChatRoomMsgListPanel(Context context, ListView listView, String roomId) {
        mContext = context;
        mRoomId = roomId;
        mAdapter = new ArrayAdapter<String>(context, R.layout.chat_room_msg_item, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingMessage, true);
        // Initial fetch, so the member list fills without waiting for a notification.
        fetchMembers();
    }

    /**
     * 自己发出的消息立即显示
     */
    public void onMsgSend(ChatRoomMessage message) {
        // Uses the locally cached nickname. A gift sent by the user also reaches the
        // SendGiftListener, just as received gifts do.
        show(CatchUtil.getNickname(mContext), message);
    }

    public void onDestroy() {
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingMessage, false);
    }

    private Observer<List<ChatRoomMessage>> incomingMessage = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            boolean membersChanged = false;
            for (ChatRoomMessage message : messages) {
                if (!mRoomId.equals(message.getSessionId())) {
                    continue;
                }
                // Notification messages are not shown. One fetch after the loop covers them all,
                // so three people joining in one batch cause a single request.
                if (message.getMsgType() == MsgTypeEnum.notification) {
                    membersChanged = true;
                    continue;
                }
                // Falls back to the sender account when no nickname extension is present.
                String nick = message.getChatRoomMessageExtension() == null ? null
                        : message.getChatRoomMessageExtension().getSenderNick();
                show(nick == null ? message.getFromAccount() : nick, message);
            }
            if (membersChanged) {
                fetchMembers();
            }
        }
    };

    private void show(String nick, ChatRoomMessage message) {
        if (message.getAttachment() instanceof GiftAttachment) {
            mAdapter.add(nick + " 送出 " + ((GiftAttachment) message.getAttachment()).getData().getString("giftName"));
            if (sendGiftListener != null) {
                // The attachment is serialized to JSON and parsed again as GiftRecBean for the
                // listener.
                sendGiftListener.sendGiftListener(new Gson().fromJson(message.getAttachment().toJson(false), GiftRecBean.class));
            }
        } else if (message.getMsgType() == MsgTypeEnum.text) {
            // Messages that are neither gifts nor text add nothing. For example, level 5, nick Ann
            // and content hi give "Lv5 Ann：hi"; without a level the line is "Ann：hi".
            Map<String, Object> ext = message.getRemoteExtension();
            Object level = ext == null ? null : ext.get("level");
            mAdapter.add((level == null ? "" : "Lv" + level + " ") + nick + "：" + message.getContent());
        }
    }

    /**
     * 取在线成员，发出 ChatRoomChange
     */
    private void fetchMembers() {
        // Only the list returned by this one call is posted, so subscribers receive at most this
        // single page of online normal members.
        NIMClient.getService(ChatRoomService.class).fetchRoomMembers(mRoomId, MemberQueryType.ONLINE_NORMAL, 0, 100)
                .setCallback(new RequestCallback<List<ChatRoomMember>>() {
                    @Override
                    public void onSuccess(List<ChatRoomMember> members) {
                        for (ChatRoomMember member : members) {
                            // Stamps each member with this panel's room id before posting.
                            member.setRoomId(mRoomId);
                        }
                        EventFactory.ChatRoomChange change = new EventFactory.ChatRoomChange();
                        change.result = members;
                        EventBus.getDefault().post(change);
                    }

                    @Override
                    public void onFailed(int code) {
                        LogUtils.e(TAG, "fetch members failed, code=" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        LogUtils.e(TAG, "fetch members exception, e=" + exception);
                    }
                });
    }
}

/*
 * Chat room message area. onCreateView inflates the layout and looks up its views. init, called by
 * the hosting activity once the room is entered, builds the message list panel and wires the input
 * entry. announcement fetches the room info to show its notice. The panel is created inside init,
 * so it exists only after that call, and onDestroy stops its message observer.
 */
package cn.com.brirovio.sixteen.chatroom.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.chatroom.module.ChatRoomMsgListPanel;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.qz.view.InputPopupWindow;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;

/**
 * 聊天室消息：公告、消息列表和输入入口
 */
public class ChatRoomMessageFragment extends Fragment {
    private static final String TAG = "ChatRoomMessageFragment";
    private View rootView;
    private TextView announcementText;
    private ListView messageListView;
    private View textMessageLayout;
    private ChatRoomMsgListPanel msgListPanel;
    private String roomId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.chat_room_message_fragment, container, false);
        announcementText = (TextView) rootView.findViewById(R.id.announcement_tv);
        messageListView = (ListView) rootView.findViewById(R.id.message_list_view);
        textMessageLayout = rootView.findViewById(R.id.text_message_layout);
        return rootView;
    }

    /**
     * Must run after onCreateView, because it uses messageListView and textMessageLayout. It also
     * stores the roomId that announcement reads, so call it before announcement.
     */
    public void init(String roomId) {
        this.roomId = roomId;
        msgListPanel = new ChatRoomMsgListPanel(getActivity(), messageListView, roomId);
        textMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new InputPopupWindow, given the root view and this fragment.
                new InputPopupWindow(getActivity(), rootView, getActivity(), ChatRoomMessageFragment.this.roomId, ChatRoomMessageFragment.this);
            }
        });
    }

    /**
     * 显示聊天室公告
     */
    public void announcement() {
        NIMClient.getService(ChatRoomService.class).fetchRoomInfo(roomId).setCallback(new RequestCallback<ChatRoomInfo>() {
            @Override
            public void onSuccess(ChatRoomInfo info) {
                // An empty or null announcement leaves the view in its layout state; this is the
                // only place the view is made visible.
                if (announcementText != null && !TextUtils.isEmpty(info.getAnnouncement())) {
                    announcementText.setText(info.getAnnouncement());
                    announcementText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed(int code) {
                LogUtils.e(TAG, "fetch room info failed, code=" + code);
            }

            @Override
            public void onException(Throwable exception) {
                LogUtils.e(TAG, "fetch room info exception, e=" + exception);
            }
        });
    }

    public View getTextMessageLayout() {
        return textMessageLayout;
    }

    /**
     * Returns null until init has run.
     */
    public ChatRoomMsgListPanel getChatRoomMsgListPanel() {
        return msgListPanel;
    }

    @Override
    public void onDestroy() {
        // Unregisters the panel's incoming message observer; the null check covers a fragment
        // destroyed before init.
        if (msgListPanel != null) {
            msgListPanel.onDestroy();
        }
        super.onDestroy();
    }
}

/*
 * Shows whether the chat room is connected, using a single TextView built in code rather than
 * inflated from a layout.
 */
package cn.com.brirovio.sixteen.chatroom.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 聊天室连接状态
 */
public class ChatRoomFragment extends Fragment {
    private TextView statusText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        statusText = new TextView(getActivity());
        return statusText;
    }

    /**
     * Calls made before onCreateView has run are dropped, because statusText is still null then.
     */
    public void updateOnlineStatus(boolean online) {
        if (statusText != null) {
            statusText.setText(online ? "已连接" : "未连接");
        }
    }
}

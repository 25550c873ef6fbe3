/*
 * Shows a full-width input popup at the bottom of the given anchor view and raises the soft
 * keyboard, all from the constructor, so there is no separate show call. Tapping send checks that
 * the field holds text. It then builds a chat-room text message for the stored room id, carrying a
 * "level" remote extension, and sends it through the chat-room service. The same message is handed
 * to the fragment's message list panel at once, without waiting for the send result. Success
 * clears the field, and failures only show a toast. onDismiss hides the keyboard and then closes
 * the popup.
 */
package cn.com.brirovio.sixteen.qz.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.com.brirovio.sixteen.DemoCache;
import cn.com.brirovio.sixteen.NimApplication;
import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.chatroom.fragment.ChatRoomMessageFragment;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;
import cn.com.brirovio.sixteen.uikit.common.activity.JUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class InputPopupWindow implements View.OnClickListener {
    private PopupWindow popupWindow;
    private String TAG = InputPopupWindow.class.getSimpleName();
    private Context mContext;
    private View mView;
    private EditText mEditText;
    private ChatRoomMessageFragment mMessageFragment;
    private String mRoomId;

    /**
     * The fields must be set before intiView runs, because it reads mContext to inflate and mView
     * as the anchor for showing the popup.
     */
    public InputPopupWindow(Context context, View v, Activity activity, String roomId, ChatRoomMessageFragment messageFragment) {
        this.mContext = context;
        this.mView = v;
        this.mRoomId = roomId;
        this.mActivity= activity;
        this.mMessageFragment = messageFragment;
        intiView();

    }

    private String text;
    private Activity mActivity;

    private void intiView() {
        // With a null parent the root's layout params are not applied, so the popup's own
        // MATCH_PARENT by WRAP_CONTENT size is what counts.
        View view = View.inflate(mContext, R.layout.video_chat_layout, null);
        mEditText = (EditText) view.findViewById(R.id.chat_edt);
        view.findViewById(R.id.chat_send_tv).setOnClickListener(this);
        // The last argument makes the popup focusable, which the EditText needs to take focus and
        // typed input.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));//咱们要实现点击外部关闭弹窗，就需要给他设置一个背景色为透明的背景
        popupWindow.setOutsideTouchable(true);
        // INPUT_METHOD_NEEDED lets the keyboard open with the popup, and ADJUST_RESIZE resizes the
        // window so the bottom-anchored popup sits above the keyboard.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(mView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Returning false passes every touch on to the popup's normal handling, including the
        // outside-touch dismissal.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.isShowing();
        showKeyboard(mEditText);
    }

    public void hideKeyboard(EditText edt) {
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with a forced request.
        InputMethodManager imm = (InputMethodManager) edt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void showKeyboard(final EditText edt) {
        edt.setFocusable(true);
        edt.setFocusableInTouchMode(true);
        edt.requestFocus();
        final Timer timer = new Timer();
        // The keyboard request waits 200 ms on a Timer thread so the popup window and the focus
        // request are in place before the input method is asked. A new Timer is made on every
        // call and cancelled after its one task.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) edt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edt, 0);
                timer.cancel();
            }
        }, 200L);
    }

    public void onDismiss() {

        if (popupWindow != null && mEditText != null) {
            // The keyboard is hidden while the field still has its window token.
            hideKeyboard(mEditText);

            popupWindow.dismiss();

        }
    }

    private String getString(EditText editText) {
        return editText.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // Only the send button is registered with this listener, so other ids fall through and do
        // nothing.
        switch (v.getId()) {
            case R.id.chat_send_tv:
                onSend();
                break;
        }
    }

    private void onSend() {
        // TextUtils.isEmpty is true only for null or "", so text of only spaces passes and is
        // sent.
        if (TextUtils.isEmpty(getString(mEditText))) {
            JUtils.Toast("请输入内容");
        } else {
            httpSend();
        }

    }

    private void httpSend() {
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(
                mRoomId, getString(mEditText));
        Map<String, Object> ext = new HashMap<String, Object>();
        // The sender's level is read from CatchUtil and travels in the message's remote extension
        // map under "level".
        ext.put("level", CatchUtil.getLevel(NimApplication.getApplication().getBaseContext()));
        message.setRemoteExtension(ext);
        NIMClient.getService(ChatRoomService.class).sendMessage(message, false)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        // The field is cleared only on success, so text from a failed send stays
                        // in place to try again.
                        mEditText.setText("");
                    }

                    @Override
                    public void onFailed(int code) {
                        // A muted user gets its own toast, and any other code is shown in the
                        // failure text.
                        if (code == ResponseCode.RES_CHATROOM_MUTED) {

                            Toast.makeText(DemoCache.getContext(), "用户被禁言", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DemoCache.getContext(), "消息发送失败：code:" + code, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Toast.makeText(DemoCache.getContext(), "消息发送失败！", Toast.LENGTH_SHORT).show();
                    }
                });
        // This runs as soon as the send is issued, before any callback, so the message appears in
        // the local list whatever the outcome.
        mMessageFragment.getChatRoomMsgListPanel().onMsgSend(message);
    }
}

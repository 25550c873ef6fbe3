/*
 * Shows a bottom popup in a chat room where the user picks a gift from a grid, sees their balance
 * and sends the gift to another user. Construction inflates and shows the window at once, then
 * fires two requests: one for the balance and one for the gift list, which fills the list shared
 * with GiftAdapter. Picking a grid cell records mPosition and enables the send button. Sending
 * first charges through the server, and only on success posts a custom chat room message
 * describing the gift and adds it to the fragment's message list. mLayout is hidden while the
 * popup is open and shown again when it closes.
 */
package cn.com.brirovio.sixteen.qz.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.brirovio.sixteen.DemoCache;
import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.chatroom.fragment.ChatRoomMessageFragment;
import cn.com.brirovio.sixteen.qz.activity.MyAccountActivity;
import cn.com.brirovio.sixteen.qz.baseadapter.GiftAdapter;
import cn.com.brirovio.sixteen.qz.bean.GiftAttachment;
import cn.com.brirovio.sixteen.qz.bean.GiftListBean;
import cn.com.brirovio.sixteen.qz.bean.SendGiftBean;
import cn.com.brirovio.sixteen.qz.bean.ShowMoenyBean;
import cn.com.brirovio.sixteen.qz.connected.HttpConnected;
import cn.com.brirovio.sixteen.qz.dialog.RemindRechargeDialog;
import cn.com.brirovio.sixteen.qz.interfaces.DataListener;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.uikit.common.activity.JUtils;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.ArrayList;
import java.util.List;

public class GiftPopupWindow implements View.OnClickListener {
    private String TAG = "GiftPopupWindow";
    private Context mContext;
    private PopupWindow popupWindow;
    private View mView;
    private GridView grid_view;
    private GiftAdapter mAdapter;
    private int mPosition = 0;
    private TextView gift_money_tv;
    private TextView gift_send_tv;
    /**
     * The same list object is handed to GiftAdapter, so appending to it and calling
     * notifyDataSetChanged is how the grid gets its items; assigning a new list here would leave
     * the adapter on the old one.
     */
    private List<GiftListBean.ResultBean> mResultBeen;
    private String receive_user_id;
    private String send_user_id;
    private String gift_id;
    private String mRoomId;//聊天室ID
    private LinearLayout mLayout;
    private ChatRoomMessageFragment mMessageFragment;

    /**
     * all_fl is the view the popup is shown over, layout is the view hidden while it is open, and
     * user_id is the gift receiver. intiView must run before the two requests because their
     * callbacks write to gift_money_tv and mAdapter.
     */
    public GiftPopupWindow(Context context, FrameLayout all_fl, LinearLayout layout, String user_id, String mRoomId, ChatRoomMessageFragment messageFragment) {
        this.mContext = context;
        this.mView = all_fl;
        this.mLayout = layout;
        this.receive_user_id = user_id;
        this.mRoomId = mRoomId;
        this.mMessageFragment = messageFragment;
        mResultBeen = new ArrayList<>();
        intiView();
        httpShowMoney();
        httpData();
    }

    /**
     * Status 1 caches the balance through CatchUtil and shows it. Status -1 also builds the
     * recharge dialog before showing the server message, and any other status only shows the
     * message. A reply that cannot be parsed is logged and ignored.
     */
    private void httpShowMoney() {
        HttpConnected.getIntent().findShowMoney(TAG, mContext, CatchUtil.getUerId(mContext), new DataListener() {
            @Override
            public void dataListener(String str) {
                ShowMoenyBean showMoneyBean = null;
                try {
                    showMoneyBean = new Gson().fromJson(str, ShowMoenyBean.class);
                } catch (Exception e) {
                    LogUtils.e(TAG, e.toString());
                }
                if (showMoneyBean != null) {
                    if (showMoneyBean.getStatus() == 1) {
                        CatchUtil.setShowMoney(mContext, showMoneyBean.getResult().getShow_money_count());
                        gift_money_tv.setText("充值：" + showMoneyBean.getResult().getShow_money_count() + " ");
                    } else {
                        if (showMoneyBean.getStatus() == -1 ) {
                            showDialog();
                        }
                        JUtils.Toast(showMoneyBean.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Confirming the dialog opens MyAccountActivity, the same screen reached by tapping the
     * balance label.
     */
    private void showDialog() {
        RemindRechargeDialog remindRechargeDialog = new RemindRechargeDialog(mContext);
        remindRechargeDialog.setRemind();
        remindRechargeDialog.setEnterTv(new RemindRechargeDialog.EnterTv() {
            @Override
            public void enter() {
                Intent intent = new Intent(mContext,MyAccountActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Items are only ever appended, never cleared. An empty or failed reply leaves the grid empty,
     * and the send button stays disabled.
     */
    private void httpData() {
        HttpConnected.getIntent().getChannelGiftList(TAG, mContext, new DataListener() {
            @Override
            public void dataListener(String str) {
                GiftListBean giftListBean = null;
                try {
                    giftListBean = new Gson().fromJson(str, GiftListBean.class);
                } catch (Exception e) {
                    LogUtils.e(TAG, e.toString());
                }
                if (giftListBean != null && giftListBean.getStatus() == 1) {
                    List<GiftListBean.ResultBean> resultBeen = giftListBean.getResult();
                    if (resultBeen != null && resultBeen.size() > 0) {
                        mResultBeen.addAll(resultBeen);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void intiView() {
        View view = View.inflate(mContext, R.layout.gift_show_layout, null);
        grid_view = (GridView) view.findViewById(R.id.grid_view);
        gift_money_tv = (TextView) view.findViewById(R.id.gift_money_tv);
        gift_send_tv = (TextView) view.findViewById(R.id.gift_send_tv);
        gift_send_tv.setOnClickListener(this);//发送礼物
        // Starts disabled so that onGiftSend can run only after a checked cell has enabled it,
        // which keeps mPosition pointing at a real, chosen item.
        gift_send_tv.setEnabled(false);
        gift_money_tv.setOnClickListener(this);//充值
        mAdapter = new GiftAdapter(mContext, mResultBeen);
        grid_view.setAdapter(mAdapter);
        grid_view.setOnItemClickListener(mAdapter);
        mAdapter.setOnCheckListener(new GiftAdapter.OnCheckListener() {
            @Override
            public void onCheckListener(int position) {
                // mPosition keeps the last tapped cell even when that tap unchecked it; in that
                // case the disabled button below is what prevents a send.
                mPosition = position;
                mAdapter.notifyDataSetChanged();
                if (mResultBeen != null && mResultBeen.size() > 0) {
                    if (mResultBeen.get(position).isCheck()) {
                        gift_send_tv.setEnabled(true);
                        gift_send_tv.setBackgroundResource(R.drawable.send_gift_bag_press);
                    } else {
                        gift_send_tv.setEnabled(false);
                        gift_send_tv.setBackgroundResource(R.drawable.send_gift_bag_nor);
                    }
                }
            }
        });

        // The final true makes the popup focusable, so it takes touch and key focus while it is
        // open.
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));  // 要为popWindow设置一个背景才有效
        popupWindow.setOutsideTouchable(true);// 设置点击窗口外边窗口消失
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 在底部居中显示
        popupWindow.showAtLocation(mView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // Every touch schedules a check 200 ms later, after the touch has taken effect (for
        // example, an outside tap that dismisses the window), and hides or shows mLayout to match.
        // Returning false leaves the touch to normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (popupWindow.isShowing()) {
                            mLayout.setVisibility(View.GONE);
                        } else {
                            mLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }, 200);

                return false;
            }
        });
        popupWindow.isShowing();
        // Runs on every dismissal, including ones not caused by a touch, so mLayout always
        // reappears.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * A replacement window does not get the touch and dismiss listeners set in intiView.
     */
    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    /**
     * Shows the balance cached by CatchUtil without asking the server, for example after returning
     * from the recharge screen.
     */
    public void updateUI() {
        if (gift_money_tv != null) {
            gift_money_tv.setText("充值：" + CatchUtil.getShowMoney(mContext) + " ");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gift_money_tv://充值
                onPayMoney();
                break;
            case R.id.gift_send_tv://发送礼物
                onGiftSend();
                break;
        }
    }

    private void onGiftSend() {
        // The gift picked now is the one announced, even if another is picked before the reply.
        final int position = mPosition;
        // The sender is the logged-in user from CatchUtil. The server performs the charge before
        // any chat message is sent.
        HttpConnected.getIntent().sendGift(TAG, mContext, CatchUtil.getUerId(mContext), receive_user_id, mResultBeen.get(position).getGift_id(), new DataListener() {
            @Override
            public void dataListener(String str) {
                SendGiftBean sendGiftBean = null;
                try {
                    sendGiftBean = new Gson().fromJson(str, SendGiftBean.class);
                } catch (Exception e) {
                    LogUtils.e(TAG, e.toString());
                }
                if (sendGiftBean != null) {
                    if (sendGiftBean.getStatus() == 1) {
                        // The balance is taken from the reply rather than computed by subtracting
                        // the gift price locally.
                        CatchUtil.setShowMoney(mContext, sendGiftBean.getResult().getShow_money_count());
                        gift_money_tv.setText("充值：" + sendGiftBean.getResult().getShow_money_count() + " ");
                        // generateId is built from the reply's sender id and gift id. The
                        // receiver's ticket count from the reply goes in as the last argument.
                        sendHttpTcp(position, sendGiftBean.getResult().getSend_user_id() + sendGiftBean.getResult().getGift_id(), sendGiftBean.getResult().getReceive_show_ticket_count());
                    } else {
                        JUtils.Toast(sendGiftBean.getMsg());
                    }
                }
            }
        });
    }

    private void sendHttpTcp(int position, String generateId, String totalShowTicket) {
        // giftNumber is always 1 because one tap sends one gift. totalShowTicket carries the
        // chosen gift's show_money price from the list, while receive_show_ticket_count carries
        // the receiver's count returned by the server.
        GiftAttachment attachment = new GiftAttachment(5);
        attachment.setJSONObject("giftNumber", "1");//礼物数量
        attachment.setJSONObject("headUrl", CatchUtil.getHeadPic(mContext));//用户头像
        attachment.setJSONObject("giftUrl", mResultBeen.get(position).getGiftpath());//礼物图片
        attachment.setJSONObject("giftName", mResultBeen.get(position).getGiftname());//礼物名称
        attachment.setJSONObject("nickName", CatchUtil.getNickname(mContext));//用户名称
        attachment.setJSONObject("totalShowTicket", mResultBeen.get(position).getShow_money());
        attachment.setJSONObject("generateId",generateId );
        attachment.setJSONObject("receive_show_ticket_count",totalShowTicket );

        // mRoomId selects the target chat room, and the fixed text is set as the message's push
        // content.
        final ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(mRoomId, attachment);
        message.setPushContent("收到一条礼物消息");
        NIMClient.getService(ChatRoomService.class)
                .sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                // Added to the local message list only after the chat server accepts it, so a
                // failed send never appears as sent.
                mMessageFragment.getChatRoomMsgListPanel().onMsgSend(message);
            }

            @Override
            public void onFailed(int code) {
                // By this point the server charge from onGiftSend has already succeeded. A mute
                // gets its own text, and other failures show the numeric code; the toasts use
                // DemoCache's context rather than mContext.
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
    }

    /**
     * Opens the recharge screen. The balance label is not refreshed on return unless updateUI is
     * called.
     */
    private void onPayMoney() {
        Intent intent = new Intent(mContext, MyAccountActivity.class);
        mContext.startActivity(intent);
    }

}

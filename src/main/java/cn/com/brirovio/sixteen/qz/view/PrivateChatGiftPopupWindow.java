/*
 * Shows a gift panel popup with a grid of gifts and a balance label, and sends a chosen gift as an
 * HTTP request followed by a custom IM message to one session. The constructor builds and shows
 * the popup, then fetches the balance and the gift list. Both replies fill views and the list that
 * intiView creates. Picking a gift goes through the adapter's check listener, which records
 * mPosition and enables the send button. A send with status 1 updates the cached balance and posts
 * a GiftAttachment message to accout. Status -1 offers a recharge dialog. Tapping the balance
 * registers for one EventBus money-change event before opening the account screen. mLayout is
 * hidden while the popup is open and shown again on dismiss.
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
import cn.com.brirovio.sixteen.qz.event.EventFactory;
import cn.com.brirovio.sixteen.qz.interfaces.DataListener;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.uikit.common.activity.JUtils;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PrivateChatGiftPopupWindow implements View.OnClickListener {
    private PopupWindow popupWindow;
    /**
     * Passed as the request tag on each HttpConnected call.
     */
    private String TAG = "GiftPopupWindow";
    private Context mContext;
    private View mView;
    private GridView grid_view;
    private TextView gift_money_tv;
    private TextView gift_send_tv;
    /**
     * Handed to GiftAdapter in intiView. httpData fills it in place and then notifies the adapter,
     * and positions from the adapter index into it.
     */
    private List<GiftListBean.ResultBean> mResultBeen;
    private GiftAdapter mAdapter;
    private ChatRoomMessageFragment mMessageFragment;
    private String mRoomId;
   /**
    * Session id that the custom gift message is addressed to. It is also sent with the HTTP gift
    * request.
    */
   private String accout;
    private int mPosition = 0;
    private LinearLayout mLayout;
    private String gift_id;
    private String send_user_id;
    private String receive_user_id;
    private SessionTypeEnum sessionType;

    /**
     * intiView must run before the two HTTP calls, because their callbacks write to gift_money_tv
     * and mAdapter, which intiView creates.
     */
    public PrivateChatGiftPopupWindow(Context context, LinearLayout flyout, LinearLayout ll, String mReceiveUserId, String account,  SessionTypeEnum sessionType) {
        this.mContext = context;
        this.mView = flyout;
        this.mLayout = ll;
        this.receive_user_id = mReceiveUserId;
      this. accout = account;
        this.sessionType = sessionType;
        mResultBeen = new ArrayList<>();
        intiView();
        httpShowMoney();
        httpData();
    }

    private void httpShowMoney() {
        HttpConnected.getIntent().findShowMoney(TAG, mContext, CatchUtil.getUerId(mContext), new DataListener() {
            @Override
            public void dataListener(String response) {
                ShowMoenyBean showMoneyBean = null;
                try {
                    showMoneyBean = new Gson().fromJson(response, ShowMoenyBean.class);
                } catch (Exception e) {
                    LogUtils.e(TAG, e.toString());
                }
                // A parse failure leaves the bean null and is only logged, so the label keeps its
                // layout text.
                if (showMoneyBean != null) {
                    if (showMoneyBean.getStatus() == 1) {
                        // The new balance is cached first, so later reads through
                        // CatchUtil.getShowMoney match the label.
                        CatchUtil.setShowMoney(mContext, showMoneyBean.getResult().getShow_money_count());

                        gift_money_tv.setText("充值：" + showMoneyBean.getResult().getShow_money_count() + " ");
                    } else {
                        JUtils.Toast(showMoneyBean.getMsg());
                    }
                }

            }
        });

    }

    private void httpData() {
        HttpConnected.getIntent().getChatGiftList(TAG, mContext, new DataListener() {
            @Override
            public void dataListener(String response) {
                GiftListBean giftListBean = null;
                try {
                    giftListBean = new Gson().fromJson(response, GiftListBean.class);
                } catch (Exception e) {
                    LogUtils.e(TAG, e.toString());
                }
                // A parse failure, a status other than 1, or an empty result all leave the grid
                // empty with no message.
                if (giftListBean == null) {
                    return;
                }
                if (giftListBean.getStatus() == 1) {
                    List<GiftListBean.ResultBean> resultBeen = giftListBean.getResult();
                    if (resultBeen != null && resultBeen.size() > 0) {

                        // The list is appended to, not replaced. httpData is called once, from the
                        // constructor, while the list is still empty.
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
        gift_send_tv.setOnClickListener(this);
        // Send stays disabled until a gift is checked, so onGiftSend never runs on the default
        // mPosition of 0 without a tap.
        gift_send_tv.setEnabled(false);
        gift_money_tv.setOnClickListener(this);
        mAdapter = new GiftAdapter(mContext, mResultBeen);
        grid_view.setAdapter(mAdapter);
        // The adapter backs the grid and also takes its item clicks, then reports the tapped
        // position through OnCheckListener.
        grid_view.setOnItemClickListener(mAdapter);
        mAdapter.setOnCheckListener(new GiftAdapter.OnCheckListener() {

            @Override
            public void onCheckListener(int position) {
                // mPosition indexes mResultBeen and stays 0 until a gift is tapped. onGiftSend
                // keeps the index it sent, and sendHttpTcp reads the gift name, path and price by
                // that index when the HTTP reply arrives.
                mPosition = position;
                mAdapter.notifyDataSetChanged();
                if (mResultBeen != null && mResultBeen.size() > 0) {
                    // The button follows the isCheck flag the adapter left on the tapped item:
                    // enabled with the pressed background, or disabled with the normal one.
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
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));//咱们要实现点击外部关闭弹窗，就需要给他设置一个背景色为透明的背景
        popupWindow.setOutsideTouchable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(mView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // Each touch posts a check 200 ms later, by which time an outside touch has dismissed the
        // popup. For example, a tap outside ends with mLayout VISIBLE, while a tap inside a
        // still-open popup leaves it GONE. Returning false lets the touch be handled normally.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The Handler binds to the looper of the thread delivering the touch, so the
                // delayed visibility change runs on that UI thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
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
        // Restores mLayout on every way the popup can close, including outside touches and dismiss
        // calls.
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
     * The touch interceptor reads this field when its delayed check runs, so replacing it changes
     * which window's isShowing is checked.
     */
    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gift_send_tv:
                onGiftSend();
                break;
            case R.id.gift_money_tv:
                onPayMoney();
                break;
        }
    }

    /**
     * Unregistering first makes this a one-shot subscription that only onPayMoney sets up. The
     * label is refreshed from the cached balance, not from the event object.
     */
    @Subscribe
    public void onShowMoneyChange(EventFactory.showMonyChange data) {
        EventBus.getDefault().unregister(this);
        if (gift_money_tv != null) {
            gift_money_tv.setText("充值：" + CatchUtil.getShowMoney(mContext) + " ");
        }
    }

    private void onGiftSend() {
        System.out.println("session=" + accout);
        // The gift picked now is the one announced, even if another is picked before the reply.
        final int position = mPosition;
        // The gift id is read from mResultBeen at the captured position, and the sender id comes
        // from the CatchUtil cache.
        HttpConnected.getIntent().sendPrivteChatGift(TAG, mContext, CatchUtil.getUerId(mContext), receive_user_id, mResultBeen.get(position).getGift_id(), accout, new DataListener() {

            @Override
            public void dataListener(String response) {
                SendGiftBean sendGiftBean = null;
                System.out.println("response" + response);
                try {
                    sendGiftBean = new Gson().fromJson(response, SendGiftBean.class);
                } catch (Exception e) {
                    LogUtils.e(TAG, e.toString());
                }
                if (sendGiftBean != null) {
                    if (sendGiftBean.getStatus() == 1) {

                        CatchUtil.setShowMoney(mContext, sendGiftBean.getResult().getShow_money_count());
                        gift_money_tv.setText("充值：" + sendGiftBean.getResult().getShow_money_count() + " ");
                        // The generated id concatenates the sender id and the gift id as strings.
                        // For example, sender "12" and gift "7" give "127".
                        sendHttpTcp(position, sendGiftBean.getResult().getSend_user_id() + sendGiftBean.getResult().getGift_id(), sendGiftBean.getResult().getReceive_show_ticket_count());
                    } else {
                        // Status -1 opens the recharge dialog and also shows the server's message.
                        // Any other failure status shows only the message.
                        if (sendGiftBean.getStatus() == -1) {
                            //弹出充值
                            showDialog();
                        }
                        JUtils.Toast(sendGiftBean.getMsg());
                    }
                }
            }
        });
    }

    private void showDialog() {
        RemindRechargeDialog remindRechargeDialog = new RemindRechargeDialog(mContext);
        remindRechargeDialog.setRemind();
        remindRechargeDialog.setEnterTv(new RemindRechargeDialog.EnterTv() {
            @Override
            public void enter() {
                Intent intent = new Intent(mContext, MyAccountActivity.class);
                mContext.startActivity(intent);
            }
        });
    }
    /**
     * Addressed to accout with the session type given to the constructor, so the same panel works
     * for whatever session type the caller passes.
     */
    protected IMMessage createCustomMessage(MsgAttachment msgAttachment) {

        return MessageBuilder.createCustomMessage(accout, sessionType, msgAttachment);
    }
    private void sendHttpTcp(int position, String id, String receive_show_ticket_count) {
        GiftAttachment giftAttachment = new GiftAttachment(5);
        // Each send announces exactly one gift.
        giftAttachment.setJSONObject("giftNumber", "1");
        giftAttachment.setJSONObject("headUrl", CatchUtil.getHeadPic(mContext));
        giftAttachment.setJSONObject("giftUrl", mResultBeen.get(position).getGiftpath());
        giftAttachment.setJSONObject("giftName", mResultBeen.get(position).getGiftname());
        giftAttachment.setJSONObject("nickName", CatchUtil.getNickname(mContext));

        giftAttachment.setJSONObject("generateId", id);
        // totalShowTicket carries the picked gift's show_money price, and
        // receive_show_ticket_count comes from the HTTP reply.
        giftAttachment.setJSONObject("totalShowTicket", mResultBeen.get(position).getShow_money());
        giftAttachment.setJSONObject("receive_show_ticket_count", receive_show_ticket_count);
        IMMessage message = createCustomMessage(giftAttachment);
        message.setPushContent("收到一条礼物消息");
        NIMClient.getService(MsgService.class).sendMessage(message, false)
                .setCallback(new RequestCallback<Void>() {
                    // Nothing changes locally on success; the balance was already updated from the
                    // HTTP reply.
                    @Override
                    public void onSuccess(Void param) {

                    }

                    @Override
                    public void onFailed(int code) {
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
    private void onPayMoney() {
        // EventBus throws when an already registered subscriber registers again, so the check
        // makes repeated taps harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mContext.startActivity(new Intent(mContext, MyAccountActivity.class));
    }
}

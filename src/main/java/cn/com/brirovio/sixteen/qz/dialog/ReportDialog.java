/*
 * Shows a floating card for the user whose accid is given, fills it from a user-info request, and
 * lets the viewer follow, unfollow, report or manage that user. The constructor shows the dialog
 * first and then sends the request, so the card starts with layout defaults. updateUI later fills
 * the views and stores uid and target, which the report, manage and follow paths read. All taps go
 * through onClick, which routes by view id. onAttention flips IsFollow and disables the follow
 * button, and each path through httpAttention re-enables the button and then keeps or reverses
 * that flip.
 */
package cn.com.brirovio.sixteen.qz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.activity.ReportActivity;
import cn.com.brirovio.sixteen.qz.bean.AttentionBean;
import cn.com.brirovio.sixteen.qz.bean.YunxinUserInfoBean;
import cn.com.brirovio.sixteen.qz.connected.HttpConnected;
import cn.com.brirovio.sixteen.qz.interfaces.CompleteDataListener;
import cn.com.brirovio.sixteen.qz.interfaces.DataListener;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.qz.utli.UrlUtil;
import cn.com.brirovio.sixteen.qz.view.RoundImageView;
import cn.com.brirovio.sixteen.uikit.common.activity.JUtils;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

/**
 *  用戶點击頭像的dialog界面
 */

public class ReportDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private ImageView close_iv;
    private RoundImageView headiv;
    private TextView nicktv, sextv, leveltv, idtv, guanzhutv, fanstv, sendgiftv, receivetv;
    private TextView guanzhubtn;
    /**
     * True means the next tap on the follow button sends a follow (type 1), and false means it
     * sends an unfollow (type 2). updateUI sets it from the server's follow flag.
     */
    private boolean IsFollow = true;
    //type=1 表示是主播， type = 2 标识是普通用户
    private int mType;
    private String accid, roomId;
    /**
     * Both stay null until updateUI runs. uid is the server user id used for follow and report,
     * and target is the accid passed to the manage sheet.
     */
    private String target;
    private String uid;

    public ReportDialog(Context context, int type, String accid, String roomId) {
        mType = type;
        mContext = context;
        this.accid = accid;
        this.roomId = roomId;
        mDialog = new Dialog(context, R.style.Theme_login_FloatActivity);
        View view = View.inflate(context, R.layout.report_dialog, null);
        intiView(view);
        mDialog.setContentView(view);
        // The card is shown before the request so it appears at once; the reply fills it in later
        // through updateUI.
        mDialog.show();
        initdata();
    }

    private void initdata() {
        LoadingDialog.show(mContext, "");
        // A reply that does not parse is only logged. The card then keeps its defaults and uid
        // stays null, so follow taps are undone until a good reply arrives.
        HttpConnected.getIntent().httpYunxinUserInfo("reportDialog", mContext, accid, new DataListener() {
            @Override
            public void dataListener(String response) {
                YunxinUserInfoBean userInfoBean = null;
                try {
                    userInfoBean = new Gson().fromJson(response, YunxinUserInfoBean.class);
                } catch (Exception e) {
                    LogUtils.e("reportDialog", e.toString());
                }
                if (userInfoBean != null) {
                    // Only status 1 with a result fills the card; any other status toasts the
                    // server's message.
                    if (userInfoBean.getStatus() == 1 && userInfoBean.getResult() != null) {
                        updateUI(userInfoBean.getResult());
                    } else {
                        JUtils.Toast(userInfoBean.getMsg());
                    }
                }
            }
        });
    }

    private void intiView(View view) {
        close_iv = (ImageView) view.findViewById(R.id.close_iv);
        TextView mange_tv = (TextView) view.findViewById(R.id.mange_tv);
        TextView report_tv = (TextView) view.findViewById(R.id.report_tv);
        headiv = (RoundImageView) view.findViewById(R.id.head_iv);
        nicktv = (TextView) view.findViewById(R.id.nick_tv);
        sextv = (TextView) view.findViewById(R.id.sex_tv);
        leveltv = (TextView) view.findViewById(R.id.level_tv);
        idtv = (TextView) view.findViewById(R.id.id_tv);
        guanzhutv = (TextView) view.findViewById(R.id.guanzhu_tv);
        fanstv = (TextView) view.findViewById(R.id.fans_tv);
        sendgiftv = (TextView) view.findViewById(R.id.send_gif_tv);
        receivetv = (TextView) view.findViewById(R.id.receive_tv);
        guanzhubtn = (TextView) view.findViewById(R.id.guanzhu_btn);

        close_iv.setOnClickListener(this);
        mange_tv.setOnClickListener(this);
        report_tv.setOnClickListener(this);
        guanzhubtn.setOnClickListener(this);

        // With type 1 the report button is relabelled with the manage text and opens the manage
        // sheet. Type 2 hides the manage button and shows the close icon. Other values leave the
        // layout as inflated.
        if (mType == 1) {
            report_tv.setText(mContext.getString(R.string.manage_text));
        } else if (mType == 2) {
            mange_tv.setVisibility(View.GONE);
            close_iv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_iv:
                mDialog.dismiss();
                break;
            case R.id.report_tv:
                onReport();
                break;
            case R.id.mange_tv:
                onMange();
                break;
            case R.id.guanzhu_btn:
                onAttention();
                break;
        }
    }

    private void onReport() {
        //type=1 表示是主播， type = 2 标识是普通用户
        if (mType == 1) {
            // Opens the manage sheet at the bottom centre, closable by a touch outside. fillData
            // runs after show() with the room, the viewer's own accid and the shown user's accid,
            // which is null if updateUI has not run yet.
            ManageDialog manageDialog = new ManageDialog(mContext);
            manageDialog.setCanceledOnTouchOutside(true);
            manageDialog.setCancelable(true);

            Window dialogWindow = manageDialog.getWindow();
            dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            manageDialog.show();
            manageDialog.fillData(roomId, CatchUtil.getAccId(mContext), target);
            System.out.println("roomId=" + roomId);
        } else {
            onReportUser();
        }
    }

    private void onReportUser() {
        HintDialog dialog = new HintDialog(mContext);
        dialog.getContextTv().setText(mContext.getString(R.string.enter_report_text));
        // Nothing is sent until the user confirms. enter() closes the hint and opens
        // ReportActivity with the nickname currently shown and the stored uid.
        dialog.setEnterTv(new HintDialog.EnterTv() {
            @Override
            public void enter() {
                dialog.onDismiss();
                Intent intent = new Intent(mContext, ReportActivity.class);
                intent.putExtra("nickName", "" + nicktv.getText().toString());
                intent.putExtra("userId", "" + uid);
                mContext.startActivity(intent);
            }
        });
    }

    private void onMange() {

    }

    public void updateUI(YunxinUserInfoBean.ResultBean userInfoBean) {
        if (!TextUtils.isEmpty(userInfoBean.getUser_picture())) {
            Picasso.with(mContext)
                    .load(UrlUtil.HEAD + userInfoBean.getUser_picture())
                    .placeholder(R.mipmap.head_image_ico)
                    .error(R.mipmap.head_image_ico)
                    .into(headiv);
        }
        nicktv.setText(userInfoBean.getNickname());
        // Any sex value other than "1" is shown as 女.
        if (userInfoBean.getSex().equals("1")) {
            sextv.setText("男");
        } else {
            sextv.setText("女");
        }
        leveltv.setText(userInfoBean.getLevel());
        idtv.setText("ID：" + userInfoBean.getUser_id());
        guanzhutv.setText(userInfoBean.getFollow_count());
        fanstv.setText(userInfoBean.getFans_count());
        sendgiftv.setText(userInfoBean.getSend_show_money_count());
        receivetv.setText(userInfoBean.getReceive_show_ticket_count());
        uid = userInfoBean.getUser_id();
        target = userInfoBean.getAccid();
        // Example: isFollow "0" shows 关注 and sets IsFollow true, so the next tap sends type 1. Any
        // other value shows 已关注 and sets it false, so the next tap sends type 2.
        if (userInfoBean.getIsFollow().equals("0")) {
            //表示没有关注主播
            guanzhubtn.setText("关注");
            IsFollow = true;
        } else {
            //表示 已关注主播
            guanzhubtn.setText("已关注");
            IsFollow = false;
        }

    }

    /**
     * 關注
     */
    private void onAttention() {
        // The button stays disabled until the follow response or error() re-enables it, so
        // repeated taps cannot send overlapping requests. IsFollow is flipped before the request
        // is sent; when no request is sent, or it fails or is refused, it is undone.
        guanzhubtn.setEnabled(false);
        if (IsFollow) {
            //关注操作
            IsFollow = false;
            httpAttention(1);
        } else {
            //取消关注
            IsFollow = true;
            httpAttention(2);
        }
    }

    // 关注和取消
    private void httpAttention(final int type) {
        // With no uid yet, because the user info has not loaded, nothing is sent and the flip is
        // undone.
        if (!TextUtils.isEmpty(uid)) {
            // If the shown user is the viewer, the request is refused locally with a toast before
            // anything is sent.
            if (uid.equals(CatchUtil.getUerId(mContext))) {
                JUtils.Toast("自己不能关注自己");
                undoAttention();
                return;
            }
            LoadingDialog.show(mContext, "");
            HttpConnected.getIntent().follow("reportDialog", mContext, uid, type, new CompleteDataListener() {
                @Override
                public void dataListener(String response) {
                    // Re-enabled first, so every reply, parsed or not, frees the button.
                    guanzhubtn.setEnabled(true);
                    AttentionBean attentionBean = null;
                    try {
                        attentionBean = new Gson().fromJson(response, AttentionBean.class);
                    } catch (Exception e) {
                        LogUtils.e("reportDialog", e.toString());
                    }
                    if (attentionBean != null) {
                        JUtils.Toast(attentionBean.getMsg());
                        // Statuses 1 and 2 both set the label to match the action just sent. Other
                        // statuses only toast the message, leave the label as it was and undo the
                        // flip.
                        if (attentionBean.getStatus() == 1) {
                            if (type == 1) {
                                guanzhubtn.setText("已关注");
                            } else {
                                guanzhubtn.setText("关注");
                            }

                        } else if (attentionBean.getStatus() == 2) {
                            if (type == 1) {
                                guanzhubtn.setText("已关注");
                            } else {
                                guanzhubtn.setText("关注");
                            }
                        } else {
                            // Reverts the flip made in onAttention. The button was already
                            // re-enabled above, so only the flag is inverted.
                            IsFollow = !IsFollow;
                        }
                    } else {
                        // A reply that does not parse also reverts the flip, and the label stays
                        // unchanged.
                        IsFollow = !IsFollow;
                    }
                }

                @Override
                public void error() {
                    // A failed request frees the button and reverts the flip, and the label stays
                    // unchanged.
                    undoAttention();
                }
            });

        } else {
            undoAttention();
        }
    }

    /**
     * Re-enables the button and inverts IsFollow, reversing the single flip made in onAttention.
     * It must run at most once per tap, or the flag ends up inverted.
     */
    private void undoAttention() {
        guanzhubtn.setEnabled(true);
        IsFollow = !IsFollow;
    }
}

/*
 * Shows another user's profile and lets the viewer follow or unfollow them, open their live
 * stream, start a private chat, or open a second screen with their nickname and id. onCreate reads
 * the extras, binds the views, then requests the profile. A successful response is kept in
 * mUserInfoBean, which the live and chat actions read later. The IsFollow flag is shared between
 * the follow tap handler and the follow request callback. Private chat first checks the viewer's
 * balance against a threshold of 50.
 */
package cn.com.brirovio.sixteen.qz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.neliveplayerdemo.NEVideoPlayerActivity;
import cn.com.brirovio.sixteen.qz.bean.AttentionBean;
import cn.com.brirovio.sixteen.qz.bean.ShowMoenyBean;
import cn.com.brirovio.sixteen.qz.bean.UserInfoBean;
import cn.com.brirovio.sixteen.qz.connected.HttpConnected;
import cn.com.brirovio.sixteen.qz.dialog.LoadingDialog;
import cn.com.brirovio.sixteen.qz.dialog.RemindRechargeDialog;
import cn.com.brirovio.sixteen.qz.interfaces.CompleteDataListener;
import cn.com.brirovio.sixteen.qz.interfaces.DataListener;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.qz.utli.UrlUtil;
import cn.com.brirovio.sixteen.qz.view.RoundImageView;
import cn.com.brirovio.sixteen.session.SessionHelper;
import cn.com.brirovio.sixteen.uikit.common.activity.BaseActivity;
import cn.com.brirovio.sixteen.uikit.common.activity.JUtils;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

public class PersonDataActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used both as the log tag and as the tag passed with each request from this screen.
     */
    private String TAG = "PersonDataActivity";
    /**
     * Profile user id from the "User_id" extra; the follow request and the top-right screen use
     * it.
     */
    private String uid;
    /**
     * Null until a profile response parses; onShowLive and onPrivate do nothing while it is null.
     */
    private UserInfoBean mUserInfoBean;

    private TextView top_right_tv, top_center_tv, sex_tv, grade_tv, attention_number_tv, fans_number_tv, send_number_tv;
    private TextView id_tv, record_number_tv, call_money_tv, type_tv, privatetv, showlivetv;
    private RoundImageView head_iv;
    private TextView attention_tv;
    private String token;
    /**
     * True means the next tap on the follow button sends type 1 (follow), false means type 2.
     * setView sets it from the profile and onAttention flips it.
     */
    private boolean IsFollow = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_data);
        // The extras must be read before httpData checks them, and the views must be bound before
        // the response callback writes into them.
        intiData();
        intiView();
        httpData();
    }

    private void intiData() {

        Intent intent = getIntent();
        uid = intent.getStringExtra("User_id");
        token = intent.getStringExtra("token");
        LogUtils.e(TAG, "" + uid);
    }

    private void httpData() {
        // The request runs if either extra is non-empty. It sends token and the id that
        // CatchUtil.getUerId returns, not uid.
        if (!TextUtils.isEmpty(uid) || !TextUtils.isEmpty(token)) {
            LoadingDialog.show(this, "");
            HttpConnected.getIntent().getUserInfo(TAG, this, token, CatchUtil.getUerId(this), new DataListener() {
                @Override
                public void dataListener(String strJson) {
                    // A parse error leaves mUserInfoBean as it was, null on first load, so nothing
                    // is shown and no listeners are attached.
                    try {
                        mUserInfoBean = new Gson().fromJson(strJson, UserInfoBean.class);
                    } catch (Exception e) {
                        LogUtils.e(TAG, e.toString());

                    }
                    if (mUserInfoBean != null) {
                        if (mUserInfoBean.getStatus() == 1) {
                            // The private, live, top-right and follow listeners are attached only
                            // after a successful load. Only the back button works before that.
                            // They go first, since setOnClickListener makes a view clickable and
                            // setView then leaves the greyed button untappable.
                            intiOnClick();
                            setView(mUserInfoBean);
                        } else {
                            // Any status other than 1 only shows the server message.
                            JUtils.Toast(mUserInfoBean.getMsg());
                        }
                    }
                }
            });
        }
    }

    private void setView(UserInfoBean userInfoBean) {
        if (userInfoBean != null) {
            UserInfoBean.ResultBean bean = userInfoBean.getResult();
            String isFollow = bean.getIsFollow();//关注
            String User_id = bean.getUser_id();
            String Anchor_tag = bean.getAnchor_tag();
            String Level = bean.getLevel();
            String User_picture = bean.getUser_picture();
            String Follow_count = bean.getFollow_count();
            String Fans_count = bean.getFans_count();
            String Nickname = bean.getNickname();
            String Sex = bean.getSex();
            LogUtils.e(TAG, isFollow + "is");
            // A follow flag of "0" means not yet followed: the label reads 关注 and IsFollow is
            // true, so the next tap follows. Any other value shows 已关注, and the next tap
            // unfollows.
            if (isFollow.equals("0")) {
                attention_tv.setText("关注");
                IsFollow = true;
            } else {
                attention_tv.setText("已关注");
                IsFollow = false;
            }

            id_tv.setText("ID：" + User_id);
            // Only "1" is shown as 男; every other value, including an empty string, is shown as 女.
            if (Sex.equals("1")) {
                sex_tv.setText("男");
            } else {
                sex_tv.setText("女");
            }
            send_number_tv.setText("");
            record_number_tv.setText("");
            type_tv.setText(Anchor_tag);
            attention_number_tv.setText(Follow_count);
            fans_number_tv.setText(Fans_count);
            grade_tv.setText(Level);
            top_center_tv.setText(Nickname);
            // Without a picture name the layout's image stays. Otherwise Picasso loads
            // UrlUtil.HEAD plus the name and shows head_image_ico while loading or on error.
            if (!TextUtils.isEmpty(User_picture))
                Picasso.with(this).load(UrlUtil.HEAD + User_picture).placeholder(R.mipmap.head_image_ico).error(R.mipmap.head_image_ico).into(head_iv);
            // Exactly one of the two buttons is tappable. Channel status 1 enables the live button
            // and greys out private chat; any other status does the reverse.
            if (bean.getChannelStatus() == 1) {
                privatetv.setBackgroundColor(getResources().getColor(R.color.gray7));
                privatetv.setClickable(false);
                showlivetv.setBackgroundColor(getResources().getColor(R.color.white));
                showlivetv.setClickable(true);
            } else {
                showlivetv.setBackgroundColor(getResources().getColor(R.color.gray7));
                showlivetv.setClickable(false);
                privatetv.setBackgroundColor(getResources().getColor(R.color.white));
                privatetv.setClickable(true);
            }
        }
    }

    private void intiView() {
        findViewById(R.id.top_back_iv).setOnClickListener(this);
        top_right_tv = (TextView) findViewById(R.id.top_right_tv);
        top_center_tv = (TextView) findViewById(R.id.top_center_tv);
        sex_tv = (TextView) findViewById(R.id.sex_tv);
        grade_tv = (TextView) findViewById(R.id.grade_tv);
        attention_number_tv = (TextView) findViewById(R.id.attention_number_tv);
        fans_number_tv = (TextView) findViewById(R.id.fans_number_tv);
        send_number_tv = (TextView) findViewById(R.id.send_number_tv);
        record_number_tv = (TextView) findViewById(R.id.record_number_tv);
        call_money_tv = (TextView) findViewById(R.id.call_money_tv);
        id_tv = (TextView) findViewById(R.id.id_tv);
        type_tv = (TextView) findViewById(R.id.type_tv);
        head_iv = (RoundImageView) findViewById(R.id.head_iv);
        privatetv = (TextView) findViewById(R.id.private_tv);
        showlivetv = (TextView) findViewById(R.id.show_live_tv);
        attention_tv = (TextView) findViewById(R.id.attention_tv);
        // The top-right view is made visible here, but its listener is attached only after the
        // profile loads.
        top_right_tv.setVisibility(View.VISIBLE);
    }

    private void intiOnClick() {
        findViewById(R.id.private_tv).setOnClickListener(this);
        findViewById(R.id.show_live_tv).setOnClickListener(this);
        top_right_tv.setOnClickListener(this);
        attention_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap on private_tv checks the balance through httpShowMoney instead of opening the chat
        // directly.
        switch (v.getId()) {
            case R.id.top_back_iv:
                finish();
                break;
            case R.id.private_tv:
                httpShowMoney();
                break;
            case R.id.show_live_tv:
                onShowLive();
                break;
            case R.id.top_right_tv:
                onRight();
                break;
            case R.id.attention_tv:
                onAttention();
                break;

        }
    }

    /**
     * Opens the user's live room in the player with the extras that the live list's big image
     * gives.
     */
    private void onShowLive() {
        if (mUserInfoBean != null) {
            UserInfoBean.ResultBean bean = mUserInfoBean.getResult();
            Intent intent = new Intent(this, NEVideoPlayerActivity.class);
            intent.putExtra("media_type", "livestream");
            intent.putExtra("decode_type", "software");
            intent.putExtra("videoPath", bean.getHttppullurl());
            intent.putExtra("ROOM_ID", bean.getRoomid());
            intent.putExtra("picture", bean.getUser_picture());
            intent.putExtra("Nickname", bean.getNickname());
            intent.putExtra("user_id", bean.getUser_id());
            intent.putExtra("accid", bean.getAccid());
            intent.putExtra("show_ticket_count", bean.getShow_ticket_count());
            startActivity(intent);
        }
    }

    private void onPrivate() {
        // Opens a one-to-one chat with the profile's accid and user id; nothing happens before a
        // profile loads.
        if (mUserInfoBean != null)
            SessionHelper.startP2PSession(this, mUserInfoBean.getResult().getAccid(), mUserInfoBean.getResult().getUser_id());

    }

    private void httpShowMoney() {
        // The request carries the viewer's own id from CatchUtil, so the check is on the viewer's
        // balance. Its logs use the tag "PrivateBaseAdapter".
        HttpConnected.getIntent().findShowMoney("PrivateBaseAdapter", this, CatchUtil.getUerId(this), new DataListener() {
            @Override
            public void dataListener(String strJson) {
                ShowMoenyBean showMoneyBean = null;
                try {
                    showMoneyBean = new Gson().fromJson(strJson, ShowMoenyBean.class);
                } catch (Exception e) {
                    LogUtils.e("PrivateBaseAdapter", e.toString());
                }
                if (showMoneyBean != null) {
                    if (showMoneyBean.getStatus() == 1) {
                        // The balance is stored through CatchUtil before it is compared.
                        CatchUtil.setShowMoney(PersonDataActivity.this, showMoneyBean.getResult().getShow_money_count());
                        // The count must parse as a float, since Float.parseFloat throws on other
                        // text. At 50 or more the chat opens: "50" opens it, while "49.5" goes to
                        // the recharge prompt.
                        if (Float.parseFloat(showMoneyBean.getResult().getShow_money_count()) >= 50) {
                            onPrivate();
                        } else {
                            showDialog();
                        }
                    } else {
                        JUtils.Toast(showMoneyBean.getMsg());
                    }
                }
            }
        });


    }

    private void showDialog() {
        RemindRechargeDialog remindRechargeDialog = new RemindRechargeDialog(this);
        // Confirming in the recharge prompt opens MyAccountActivity.
        remindRechargeDialog.setEnterTv(new RemindRechargeDialog.EnterTv() {
            @Override
            public void enter() {
                Intent intent = new Intent(PersonDataActivity.this, MyAccountActivity.class);
                startActivity(intent);
            }
        });
    }

    private void onAttention() {
        // The button stays disabled until the follow response or error arrives, so a second tap
        // cannot send another request meanwhile.
        attention_tv.setEnabled(false);
        // IsFollow is flipped before the request is sent, and flipped back if it fails.
        if (IsFollow) {
            IsFollow = false;
            // Example: with label 关注 and IsFollow true, this sends type 1 and leaves IsFollow
            // false, which matches the 已关注 label set on success.
            httpAttention(1);
        } else {
            IsFollow = true;
            httpAttention(2);
        }
    }

    private void httpAttention(final int type) {
        LoadingDialog.show(this, "");
        // Unlike the profile load, this request carries uid, the id of the profile being shown.
        HttpConnected.getIntent().follow(TAG, this, uid, type, new CompleteDataListener() {
            @Override
            public void dataListener(String strJson) {
                // The button is re-enabled before parsing, so it works again even when the
                // response cannot be parsed.
                attention_tv.setEnabled(true);
                AttentionBean attentionBean = null;
                try {
                    attentionBean = new Gson().fromJson(strJson, AttentionBean.class);
                } catch (Exception e) {
                    LogUtils.e(TAG, e.toString());
                }
                if (attentionBean != null) {
                    JUtils.Toast(attentionBean.getMsg());
                    // Statuses 1 and 2 update the label the same way, based on the type that was
                    // sent. Any other status shows the message and keeps the follow state.
                    if (attentionBean.getStatus() == 1) {
                        if (type == 1) {
                            attention_tv.setText("已关注");
                        } else {
                            attention_tv.setText("关注");
                        }
                    } else if (attentionBean.getStatus() == 2) {
                        if (type == 1) {
                            attention_tv.setText("已关注");
                        } else {
                            attention_tv.setText("关注");
                        }
                    } else {
                        // Type 1 is sent only when IsFollow was true, so type == 1 restores the
                        // value held before the tap.
                        IsFollow = type == 1;
                    }
                } else {
                    // A response that cannot be parsed also restores the flag, with no message
                    // shown.
                    IsFollow = type == 1;
                }
            }

            @Override
            public void error() {
                attention_tv.setEnabled(true);
                // The request failed, so the next tap sends the same type again.
                IsFollow = type == 1;
            }
        });
    }

    private void onRight() {
        // The nickname comes from the title view, which setView fills from the profile.
        Intent intent = new Intent(this, ParentsDataDialogActivity.class);
        intent.putExtra("nickName", "" + top_center_tv.getText());
        intent.putExtra("userId", "" + uid);
        startActivity(intent);
    }
}

/*
 * Shows the signed-in user's profile screen. onCreate binds the views and requests the user info
 * with the cached token and user id. A reply with status 1 fills the labels, stores some values
 * through CatchUtil and only then wires the row click handlers. Clicks open other screens, some
 * for a result that onActivityResult writes back into the money and ticket labels, or open an edit
 * dialog whose text httpUpData sends with mType choosing nickname (1) or anchor message (2). A
 * cropped head picture returned with a path extra is previewed and then uploaded through
 * upLoadFile, which reads the mFile set just before.
 */
package cn.com.brirovio.sixteen.qz.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.bean.UpdateuserInfoBean;
import cn.com.brirovio.sixteen.qz.bean.UploadImageBean;
import cn.com.brirovio.sixteen.qz.bean.UserInfoBean;
import cn.com.brirovio.sixteen.qz.connected.HttpConnected;
import cn.com.brirovio.sixteen.qz.dialog.CutViewActivity;
import cn.com.brirovio.sixteen.qz.dialog.HintDialog;
import cn.com.brirovio.sixteen.qz.dialog.LoadingDialog;
import cn.com.brirovio.sixteen.qz.dialog.TypeDialog;
import cn.com.brirovio.sixteen.qz.interfaces.DataListener;
import cn.com.brirovio.sixteen.qz.interfaces.TypeListener;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;
import cn.com.brirovio.sixteen.qz.utli.InputUlits;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.qz.utli.UrlUtil;
import cn.com.brirovio.sixteen.qz.view.RoundImageView;
import cn.com.brirovio.sixteen.uikit.common.activity.BaseActivity;
import cn.com.brirovio.sixteen.uikit.common.activity.JUtils;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 我的
 *
 */
public class MyInformationActivity extends BaseActivity implements View.OnClickListener {
    private TextView fans_number_tv,record_tv,account_tv;
    private TextView grade_tv, attention_number_tv;
    private TextView id_tv,nick_name_tv,sex_tv,anchor_message_tv,grade_on_tv,my_account_type_tv;
    /**
     * Balance strings from the last profile reply or returned result; they are passed to the
     * earnings and account screens and replaced by what those screens send back.
     */
    private String Show_money_count,Show_ticket_count;
    private RoundImageView head_iv;
    /**
     * Cropped head picture set in resultPic; upLoadFile reads it, so it must be assigned before
     * the upload starts.
     */
    private File mFile;
    private String TAG="MyInformationActivity";
    /**
     * Edit kind shared by onNickName, setNickName and httpUpData: 1 edits the nickname, 2 the
     * anchor message.
     */
    private int mType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_fragment);
        intiView();
        httpData();
    }

    /**
     * Fetches the profile. A reply that fails to parse is only logged, and a status other than 1
     * only toasts the server message; in both cases the labels keep their layout text and the rows
     * stay unclickable.
     */
    private void httpData() {
        LoadingDialog.show(this, "");
        HttpConnected.getIntent().getUserInfo(TAG, this, CatchUtil.getToken(this),CatchUtil.getUerId(this), new DataListener() {
            @Override
            public void dataListener(String response) {
                UserInfoBean userInfoBean = null;
                try {
                    userInfoBean = new Gson().fromJson(response, UserInfoBean.class);
                } catch (Exception e) {
                    LogUtils.e(TAG, e.toString());
                }
                if (userInfoBean != null) {
                    if (userInfoBean.getStatus() == 1) {
                        setView(userInfoBean);
                    } else {
                        JUtils.Toast(userInfoBean.getMsg());
                    }
                }
            }


        });
    }
/**
 * 修改用户信息
 */
    private void httpUpData(final String content) {
        final int type = mType;
        LoadingDialog.show(this,"");
        // The user id goes before the token here, the reverse of the argument order getUserInfo
        // takes.
        HttpConnected.getIntent().updateUserInfo(TAG,this, CatchUtil.getUerId(this), CatchUtil.getToken(this), content, mType, new DataListener() {
            @Override
            public void dataListener(String response) {
                UpdateuserInfoBean userInfoBean = null;
                try {
                    userInfoBean = new Gson().fromJson(response, UpdateuserInfoBean.class);
                }catch (Exception e){
                    LogUtils.e(TAG,e.toString());
                }
                // type is the dialog's type when the request went out, so the reply updates the
                // label that was edited.
                if (userInfoBean!=null){
                    if (userInfoBean.getStatus()==1){
                        // Type 2 goes through setAuchorMessge, which ignores empty text;
                        // setNickName has already rejected empty input before the request.
                        if (type==2) {
                            setAuchorMessge(content);
                        }else if (type==1){
                            nick_name_tv.setText("昵称："+content);
                        }
                    }else{
                        JUtils.Toast(userInfoBean.getMsg());
                    }
                }
            }
        });
    }

    private void setView(UserInfoBean userInfoBean) {
        if (userInfoBean != null) {
            // Handlers are attached here rather than in intiView, so the rows respond only after a
            // profile reply with status 1.
            setOnClick();
            UserInfoBean.ResultBean bean=userInfoBean.getResult();
            String User_id=bean.getUser_id();
            bean.getUser_money();
            Show_money_count=bean.getShow_money_count();
            String Anchor_tag=bean.getAnchor_tag();
            String Level=bean.getLevel();
            Show_ticket_count=bean.getShow_ticket_count();
            String User_picture=bean.getUser_picture();
            String Follow_count=bean.getFollow_count();
            String Fans_count=bean.getFans_count();
            String Nickname=bean.getNickname();
            String Sex=bean.getSex();
        /*设置数据*/

            id_tv.setText("ID："+User_id);
            // Any value other than "1" shows 女; the raw value is stored through CatchUtil either
            // way.
            if (Sex.equals("1")){
                sex_tv.setText("男");
            }else{
                sex_tv.setText("女");
            }
            CatchUtil.setGender(this,Sex);
            // The two balances get unit suffixes, e.g. "20" shows as "20秀票" and "15" as "15秀币".
            record_tv.setText(Show_ticket_count + "秀票");
            account_tv.setText(Show_money_count + "秀币");
            my_account_type_tv.setText(Anchor_tag);
            grade_on_tv.setText(Level+"级");
            attention_number_tv.setText(Follow_count);
            fans_number_tv.setText(Fans_count);
            grade_tv.setText(Level);
            nick_name_tv.setText("昵称："+Nickname);
            if (!TextUtils.isEmpty(User_picture)) {
                // The stored picture name is appended to UrlUtil.HEAD, and the default head icon
                // shows while loading and on failure. An empty name keeps the layout's image.
                Picasso.with(this).load(UrlUtil.HEAD+User_picture).placeholder(R.mipmap.head_image_ico).error(R.mipmap.head_image_ico).into(head_iv);
            }
        /*设置主播留言*/
            setAuchorMessge(bean.getAnchor_message());
            // Status, head_pic and ticket count are stored separately from the labels set above.
            CatchUtil.setAuthStatus(this,bean.getStatus());
            CatchUtil.setHeadPic(this,bean.getHead_pic());
            CatchUtil.setShowTicketCount(this,bean.getShow_ticket_count());
        }

    }

    private void intiView() {
        TextView top_center_tv= (TextView) findViewById(R.id.top_center_tv);
        top_center_tv.setText(getString(R.string.my_text));
        // Back is wired here, so it works even when the profile request never succeeds.
        findViewById(R.id.top_back_iv).setOnClickListener(this);
        anchor_message_tv= (TextView) findViewById(R.id.anchor_message_tv);
        head_iv= (RoundImageView) findViewById(R.id.head_iv);
        nick_name_tv= (TextView) findViewById(R.id.nick_name_tv);

        nick_name_tv= (TextView) findViewById(R.id.nick_name_tv);
        sex_tv= (TextView) findViewById(R.id.sex_tv);
        grade_tv = (TextView) findViewById(R.id.grade_tv);
        attention_number_tv = (TextView) findViewById(R.id.attention_number_tv);
        fans_number_tv = (TextView) findViewById(R.id.fans_number_tv);
        id_tv= (TextView) findViewById(R.id.id_tv);

        record_tv= (TextView) findViewById(R.id.record_tv);
        account_tv= (TextView) findViewById(R.id.account_tv);
        grade_on_tv= (TextView) findViewById(R.id.grade_on_tv);
        my_account_type_tv= (TextView) findViewById(R.id.my_account_type_tv);

    }

    private void setOnClick() {
        findViewById(R.id.attention_ll).setOnClickListener(this);
        findViewById(R.id.account_ll).setOnClickListener(this);
        findViewById(R.id.earning_ll).setOnClickListener(this);
        findViewById(R.id.grade_ll).setOnClickListener(this);
        findViewById(R.id.fans_ll).setOnClickListener(this);
        findViewById(R.id.set_ll).setOnClickListener(this);
        findViewById(R.id.anchor_message_ll).setOnClickListener(this);
        nick_name_tv.setOnClickListener(this);
        head_iv.setOnClickListener(this);
        my_account_type_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Nickname and anchor message share one edit dialog, told apart by the 1 or 2 passed to
        // onNickName.
        switch (v.getId()) {
            case R.id.head_iv:
                onHeadIv();
                break;
            case R.id.nick_name_tv:
                onNickName(1);
                break;
            case R.id.attention_ll:
                onAttention();
                break;
            case R.id.fans_ll:
                onFans();
                break;
            case R.id.earning_ll:
                onEarning();
                break;
            case R.id.account_ll:
                onAccount();
                break;
            case R.id.grade_ll:
                onGrade();
                break;
            case R.id.my_account_type_tv:
                onType();
                break;
            case R.id.anchor_message_ll:
                onNickName(2);
                break;
            case R.id.set_ll:
                onSet();
                break;
            case R.id.top_back_iv:
                finish();
                break;
        }
    }
   /*设置主播留言*/
    private void setAuchorMessge(String message) {
        // An empty or null message leaves the label's previous text in place.
        if (!TextUtils.isEmpty(message)){
            anchor_message_tv.setText("留言："+message);
        }

    }
/**
 * 我的收益
 */
    private void onEarning() {
        Intent intent=new Intent(this,MyEarningsActivity.class);
        intent.putExtra("showTicket",Show_ticket_count);
        intent.putExtra("showMoney",Show_money_count);
        // Request code 2; onActivityResult treats result code 1 as success and reads showTicket
        // and showMoney from the returned intent.
        startActivityForResult(intent,2);
    }
    /*修改選擇類型*/
    private void onType() {
        TypeDialog typeDialog=new TypeDialog(this);
        typeDialog.setTypeListener(new TypeListener() {
            @Override
            public void dataListener(String response) {
                // The chosen text only updates the label; nothing is sent to the server from here.
                my_account_type_tv.setText(response);
            }
        });
    }
/**
 * 修改用户头像
 */
    private void onHeadIv() {
        Intent intent=new Intent();
        intent.setClass(this, CutViewActivity.class);
        intent.putExtra("type",3);
        // Request code 1 is routed to resultPic; the crop screen receives type 3.
        startActivityForResult(intent,1);
    }

    /**
     * Opens the edit dialog in input mode: type 1 keeps the default hint, and any other type gets
     * the message hint and a 50-character limit. Confirming dismisses the dialog and hands the
     * text to setNickName, which reads mType, so mType is stored first.
     */
    private void onNickName(int type) {
        mType=type;
        final HintDialog dialog=new HintDialog(this);
        dialog.getContextTv().setVisibility(View.GONE);
        dialog.getEditText().setVisibility(View.VISIBLE);
        if (mType!=1){
            dialog.getEditText().setHint(R.string.anchor_message_hint_text);
            InputUlits.setEditTextLength(50, dialog.getEditText());
        }
        dialog.setEnterTv(new HintDialog.EnterTv() {
            @Override
            public void enter() {
                dialog.onDismiss();
                String text=dialog.getEditText().getText().toString();
                setNickName(text);
            }
        });
    }

    private void setNickName(String text) {
        // Empty text is rejected with a toast chosen by mType, and no request goes out.
        if (TextUtils.isEmpty(text)){
            if (mType==1) {
                JUtils.Toast(getString(R.string.nick_name_hint_text));
            }else{
                JUtils.Toast(getString(R.string.anchor_message_hint_text));
            }
        }else{
            httpNick(text);
        }
    }

    private void httpNick(String text) {
        httpUpData(text);
    }

    private void onAccount() {
        Intent intent=new Intent(this,MyAccountActivity.class);
        intent.putExtra("showMoney", Show_money_count);
        // Request code 99; a result code 1 reply is expected to carry showMoney.
        startActivityForResult(intent,99);
    }

    private void onGrade() {
        startActivity(new Intent(this,MyGradeActivity.class));
    }

    private void onSet() {
        startActivity(new Intent(this,SetActivity.class));
    }

    private void onFans() {
        startActivity(new Intent(this,FansActivity.class));
    }

    private void onAttention() {
        startActivity(new Intent(this,AttentionActivity.class));
    }
/**
 * 页面回传
 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 is the success value for each request code handled here.
        switch (requestCode){
            case 1:
                resultPic(resultCode,data);
                break;
            case 2:
                if (resultCode==1){
                    setData(data);
                }
            case 99:
                // A result code 1 here requires a non-null data intent, which is read directly.
                if (resultCode==1){
                    Show_money_count=data.getStringExtra("showMoney");
                    account_tv.setText(Show_money_count+"秀币");
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Null data leaves both counts and labels unchanged.
     */
    private void setData(Intent data) {
        if (data!=null){
            Show_ticket_count=data.getStringExtra("showTicket");
            Show_money_count=data.getStringExtra("showMoney");
            record_tv.setText(Show_ticket_count + "秀票");
            account_tv.setText(Show_money_count + "秀币");
        }
    }

    /**
     * 上传图片
     */
    private void upLoadFile() {
        LoadingDialog.show(this,"");
        // Sends mFile with a fixed 1 argument. Both statuses only toast the server message, and
        // the preview set in resultPic stays whatever the outcome.
        HttpConnected.getIntent().httpUpFile(TAG,this,mFile,1, new DataListener() {
            @Override
            public void dataListener(String response) {
                UploadImageBean uploadImageBean = null;
                try {
                    uploadImageBean = new Gson().fromJson(response, UploadImageBean.class);
                }catch (Exception e){
                    LogUtils.e(TAG,e.toString());
                }
                if (uploadImageBean!=null){
                    if (uploadImageBean.getStatus()==1){
                      JUtils.Toast(uploadImageBean.getMsg());
                    }else{
                        JUtils.Toast(""+uploadImageBean.getMsg());
                    }
                }
            }
        });
    }


    /**
     * Only result code 1 with a non-empty path to an existing file that decodes to a bitmap
     * changes anything. The bitmap is shown at once as the head preview, and then the same file is
     * uploaded.
     */
    private void resultPic(int resultCode, Intent data) {
        if (resultCode==1){
            if (data!=null) {
                String path=data.getStringExtra("path");
                if (!TextUtils.isEmpty(path)){
                    mFile=new File(path);
                    if (mFile.isFile()){
                        Bitmap bitmap= BitmapFactory.decodeFile(path);
                        if (bitmap!=null){
                            head_iv.setImageBitmap(bitmap);
                            upLoadFile();
                        }
                    }
                }
            }
        }
    }

}

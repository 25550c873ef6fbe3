/*
 * Asks the viewer to pick one of five type labels and submits the choice to the server for the
 * current user. The label set is a string array chosen by the gender stored in CatchUtil, so the
 * radio buttons, the visible text and the submitted value all index the same array. Picking a
 * radio stores the label in mType. The confirm button sends it with the user id, and on success
 * passes the returned anchor tag to the registered TypeListener before dismissing.
 */
package cn.com.brirovio.sixteen.qz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.bean.TypeBean;
import cn.com.brirovio.sixteen.qz.connected.HttpConnected;
import cn.com.brirovio.sixteen.qz.interfaces.DataListener;
import cn.com.brirovio.sixteen.qz.interfaces.TypeListener;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.uikit.common.activity.JUtils;

import com.google.gson.Gson;

/**
 * Type的Dialog
 */

public class TypeDialog implements View.OnClickListener {

    private Context mContext;
    /**
     * Static, so all instances share one Dialog. Building a new TypeDialog replaces it, and the
     * dismiss in the reply handler closes the one built most recently.
     */
    private static Dialog mDialog;
    private RadioGroup mGroup;
    private String mType;
    private TypeListener mTypeListener;
    private String[] woman_string_array;
    private String[] man_string_array;
    /**
     * Set to 1 when the stored gender is "1", otherwise 2. It picks man_string_array or
     * woman_string_array throughout this class.
     */
    private int genderType;
    private String TAG = "TypeDialog";

    public TypeDialog(Context context) {
        if(CatchUtil.getGender(context).equals("1")){
            genderType = 1;
        }else{
            genderType = 2;
        }
        mContext = context;
        woman_string_array = mContext.getResources().getStringArray(R.array.woman_string_array);
        man_string_array = mContext.getResources().getStringArray(R.array.man_string_array);
        mDialog = new Dialog(context, R.style.Theme_login_FloatActivity);
        View view = View.inflate(context, R.layout.type_dialog, null);
        intiView(view);
        mDialog.setContentView(view);
        mDialog.show();
    }

    private void intiView(View view) {
        view.findViewById(R.id.type_enter_tv).setOnClickListener(this);
        TextView type1_dialog_tv = (TextView) view.findViewById(R.id.type1_dialog_tv);
        TextView type2_dialog_tv = (TextView) view.findViewById(R.id.type2_dialog_tv);
        TextView type3_dialog_tv = (TextView) view.findViewById(R.id.type3_dialog_tv);
        TextView type4_dialog_tv = (TextView) view.findViewById(R.id.type4_dialog_tv);
        TextView type5_dialog_tv = (TextView) view.findViewById(R.id.type5_dialog_tv);
        // Each label array needs at least five entries; indices 0 to 4 fill the type1 to type5
        // views.
        if(genderType==1){
            setTextView(type1_dialog_tv, man_string_array[0]);
            setTextView(type2_dialog_tv, man_string_array[1]);
            setTextView(type3_dialog_tv, man_string_array[2]);
            setTextView(type4_dialog_tv, man_string_array[3]);
            setTextView(type5_dialog_tv, man_string_array[4]);
        }else {
            setTextView(type1_dialog_tv, woman_string_array[0]);
            setTextView(type2_dialog_tv, woman_string_array[1]);
            setTextView(type3_dialog_tv, woman_string_array[2]);
            setTextView(type4_dialog_tv, woman_string_array[3]);
            setTextView(type5_dialog_tv, woman_string_array[4]);
        }


        mGroup = (RadioGroup) view.findViewById(R.id.radio_gp);
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
              // radio_1 to radio_5 map to indices 0 to 4 in the same order as the labels, so
              // radio_3 submits entry 2 of the current array.
              switch (checkedId){
                  case R.id.radio_1:
                      sexType(0);
                      break;
                  case R.id.radio_2:
                      sexType(1);
                      break;
                  case R.id.radio_3:
                      sexType(2);
                      break;
                  case R.id.radio_4:
                      sexType(3);
                      break;
                  case R.id.radio_5:
                      sexType(4);
                      break;
              }
            }
        });
    }

    /**
     * Stores the label string itself, not its index, as the value httpData submits.
     */
    private void sexType(int i){
        if(genderType==1){
            mType=man_string_array[i];
        }else {
            mType=woman_string_array[i];
        }
    }

    private void setTextView(TextView textView, String text) {
        textView.setText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.type_enter_tv:
                onTypeEnter();
                break;
        }
    }


    private void onTypeEnter() {
        // mType stays null until a radio is picked, so confirming before that only toasts and
        // sends nothing.
        if (!TextUtils.isEmpty(mType)) {
            setSelect();
        } else {
            JUtils.Toast("请选择类型");
        }
    }

    private void setSelect() {
        httpData();
    }

    /**
     * Optional: without a listener a successful reply is only toasted. It must be set before the
     * reply arrives to receive the tag.
     */
    public void setTypeListener(TypeListener typeListener) {
        this.mTypeListener = typeListener;
    }

    private void httpData() {
        LoadingDialog.show(mContext, "");
        HttpConnected.getIntent().selectType(TAG, mContext, CatchUtil.getUerId(mContext), mType, new DataListener() {
            @Override
            public void dataListener(String response) {
                TypeBean typeBean = null;
                try {
                    typeBean = new Gson().fromJson(response, TypeBean.class);
                } catch (Exception e) {
                    LogUtils.e(TAG, e.toString());
                }
                // A reply that does not parse is only logged and leaves the dialog open. A parsed
                // reply closes it whatever its status.
                if (typeBean != null) {
                    if (typeBean.getStatus() == 1) {
                        JUtils.Toast(typeBean.getMsg());
                        //响应的回调接口
                        if (mTypeListener != null) {
                            mTypeListener.dataListener(typeBean.getResult().getAnchor_tag());
                        }
                    } else {
                        JUtils.Toast("" + typeBean.getMsg());
                    }
                    mDialog.dismiss();
                }
            }
        });

    }
}

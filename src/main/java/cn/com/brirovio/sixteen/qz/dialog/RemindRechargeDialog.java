/*
 * Shows a themed recharge reminder dialog from the remind_recharge_dialog layout and sends its
 * enter button to a callback the caller supplies. As in HintDialog, the constructor builds, wires
 * and shows the dialog in one step. Cancel dismisses it, while enter only runs the EnterTv
 * callback. setRemind replaces the reminder line with a fixed Chinese prompt.
 */
package cn.com.brirovio.sixteen.qz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;

public class RemindRechargeDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private TextView context_tv;
    private TextView cancel_tv;
    private TextView enter_tv;
    private RadioGroup mGroup;
    private TextView remind_tv;
    private EnterTv mEnterTv;

    public RemindRechargeDialog(Context context) {
        mContext=context;
        mDialog=new Dialog(context,R.style.Theme_login_FloatActivity);
        View view=View.inflate(context, R.layout.remind_recharge_dialog,null);
        intiView(view);
        mDialog.setContentView(view);
        mDialog.show();
    }

    /**
     * enter_tv, cancel_tv and remind_tv are looked up; enter_tv and cancel_tv get a click listener.
     * getContextTv returns null.
     */
    private void intiView(View view) {
        enter_tv= (TextView) view.findViewById(R.id.enter_tv);
        enter_tv.setOnClickListener(this);
        remind_tv= (TextView) view.findViewById(R.id.remind_tv);
        cancel_tv= (TextView) view.findViewById(R.id.cancel_tv);
        cancel_tv.setOnClickListener(this);
    }
    /**
     * Safe to call any time after construction, because remind_tv is looked up in the constructor.
     */
    public void setRemind(){
        remind_tv.setText("有秀币才能送礼哦");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.enter_tv:
                onEnter();
                break;
            case R.id.cancel_tv:
                onCancel();
                break;
            default:
                break;
        }
    }

    /**
     * With no callback set, tapping enter does nothing and the dialog stays open until onDismiss
     * or cancel.
     */
    private void onEnter() {
        if (mEnterTv!=null){
            mEnterTv.enter();
        }
    }

    private void onCancel() {
        mDialog.dismiss();
    }
    public TextView getContextTv() {
        return context_tv;
    }

    public TextView getCancelTv() {
        return cancel_tv;
    }

    public TextView getEnterTv() {
        return enter_tv;
    }


    public void onDismiss() {
        mDialog.dismiss();
    }

    public void setEnterTv(EnterTv enterTv){
        mEnterTv=enterTv;
    }
    /**
     * The caller implements this to handle the enter tap and registers it through setEnterTv.
     */
    public interface EnterTv{
        void enter();
    }
}

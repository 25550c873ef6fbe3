/*
 * Shows a themed hint dialog built from the hint_dialog layout and hands its enter button to a
 * callback the caller supplies. Constructing the object inflates the view, wires both buttons and
 * shows the dialog at once, so callers change texts afterwards through the getters. Cancel
 * dismisses the dialog, while enter only runs the EnterTv callback and leaves closing to the
 * caller through onDismiss.
 */
package cn.com.brirovio.sixteen.qz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;

public class HintDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private EditText input_text_edt;
    private TextView context_tv;
    private TextView cancel_tv;
    private TextView enter_tv;
    private RadioGroup mGroup;
    private EnterTv mEnterTv;

    /**
     * Showing happens here, after setContentView, so callers make no separate show call.
     */
    public HintDialog(Context context) {
        mContext=context;
        mDialog=new Dialog(context,R.style.Theme_login_FloatActivity);
        View view=View.inflate(context, R.layout.hint_dialog,null);
        intiView(view);
        mDialog.setContentView(view);
        mDialog.show();
    }

    private void intiView(View view) {
        input_text_edt= (EditText) view.findViewById(R.id.input_text_edt);
        context_tv= (TextView) view.findViewById(R.id.context_tv);
        cancel_tv= (TextView) view.findViewById(R.id.cancel_tv);
        enter_tv= (TextView) view.findViewById(R.id.enter_tv);
        cancel_tv.setOnClickListener(this);
        enter_tv.setOnClickListener(this);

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
     * Does nothing until setEnterTv has supplied a callback, and in both cases the dialog stays
     * open.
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

    public EditText getEditText() {
        return input_text_edt;
    }

    public void onDismiss() {
        mDialog.dismiss();
    }

    public void setEnterTv(EnterTv enterTv){
        mEnterTv=enterTv;
    }
    public interface EnterTv{
        void enter();
    }
}

/*
 * Keeps at most one ProgressDialog in a static field. Every show path first dismisses and forgets
 * the current dialog, then builds a new one and stores it. dismiss and updateLoadingMessage act
 * only on that stored instance, so they need no reference from the caller.
 */
package cn.com.brirovio.sixteen.qz.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import cn.com.brirovio.sixteen.qz.utli.LogUtils;

/**
 * 全局唯一的加载框。show 会替换正在显示的加载框；dismiss 在没有加载框时什么也不做，
 * 每个网络请求结束都会调用
 */
public class LoadingDialog {
    private static final String TAG = "LoadingDialog";
    /**
     * This is the only reference to the current dialog; it is null when none exists.
     */
    private static ProgressDialog mDialog;

    public static void show(Context context, String message) {
        showProgressDialog(context, null, message, true, null);
    }

    /**
     * 显示加载框并返回它；页面已关闭时只创建不显示
     */
    public static Dialog showProgressDialog(Context context, String title, String message, boolean cancelable,
                                            DialogInterface.OnCancelListener listener) {
        // Closes any earlier dialog first, so two loading dialogs never pile up.
        dismiss();
        mDialog = new ProgressDialog(context);
        mDialog.setTitle(title);
        mDialog.setMessage(message);
        mDialog.setCancelable(cancelable);
        mDialog.setOnCancelListener(listener);
        // For a finishing or destroyed activity the dialog is stored but never shown; the next
        // dismiss simply clears it.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return mDialog;
        }
        try {
            mDialog.show();
        } catch (WindowManager.BadTokenException e) {
            LogUtils.e(TAG, e.toString());
        }
        return mDialog;
    }

    public static void updateLoadingMessage(String message) {
        if (mDialog != null) {
            mDialog.setMessage(message);
        }
    }

    public static void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            try {
                mDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // 所属页面已销毁
                LogUtils.e(TAG, e.toString());
            }
        }
        // The reference is cleared in every case, so the next dismiss does nothing.
        mDialog = null;
    }
}

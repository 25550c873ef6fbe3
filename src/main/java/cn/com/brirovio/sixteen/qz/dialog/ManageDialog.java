/*
 * A bottom dialog of moderator actions for one member of a room. fillData stores the room id,
 * operator and target, which must be set before any button is tapped because each action sends
 * them. Setting a manager and muting each show a loading dialog, send an HttpConnected request,
 * parse the JSON reply with Gson and toast the reply's message. The list button starts
 * ManageListActivity for the room, and cancel closes the dialog.
 */
package cn.com.brirovio.sixteen.qz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.activity.ManageListActivity;
import cn.com.brirovio.sixteen.qz.bean.BaseBean;
import cn.com.brirovio.sixteen.qz.bean.YunxinUserInfoBean;
import cn.com.brirovio.sixteen.qz.connected.HttpConnected;
import cn.com.brirovio.sixteen.qz.interfaces.DataListener;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.uikit.common.activity.JUtils;

import com.google.gson.Gson;

public class ManageDialog extends Dialog implements View.OnClickListener {

	private String target;
	private TextView setmangetv;
	private TextView bannedposttv;
	private TextView mangelisttv;
	private TextView canceltv;
	private LinearLayout parentsheaddialogallll;
	private String roomid;
	private String operator;
	private Context mContext;

	/**
	 * Every constructor sets mContext, which the actions use for the loading dialog, network
	 * calls and starting the list page.
	 */
	public ManageDialog(Context context) {
		super(context, R.style.BottomPushDialog);
		this.mContext = context;
	}

	public ManageDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.mContext = context;
	}

	protected ManageDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
	}

	/**
	 * requestWindowFeature has to run before setContentView, which otherwise throws. The window is
	 * then set to full width and content height.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_dialog_layout);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;//宽度充满屏幕
		getWindow().setAttributes(params);

		initialize();
	}

	/**
	 * The values stay null until this is called, but they are only read when a button is tapped,
	 * so calling it after the dialog is shown and before a tap still works.
	 */
	public void fillData(String roomid, String operator, String target) {
		this.roomid = roomid;
		this.operator = operator;
		this.target = target;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancel_tv:
				dismiss();
				break;
			case R.id.set_mange_tv:
				onSetMange();
				break;
			case R.id.banned_post_tv:
				onBannedPost();
				break;
			case R.id.mange_list_tv:
				onMangeList();
				break;
			default:
				break;
		}
	}

	/**
	 * Passes "1" as the opt value of the role request, the only value this class sends.
	 */
	private void onSetMange() {
		setMemberRole("1");
	}

	private void onBannedPost() {
		LoadingDialog.show(mContext, "");
		HttpConnected.getIntent().httpTemporaryMute("ManageDialog", roomid, operator, target, new DataListener() {
			@Override
			public void dataListener(String result) {
				BaseBean baseBean = null;

				// A reply that Gson cannot read as a BaseBean is logged and leaves baseBean null,
				// so no toast appears.
				try {
					Gson gson = new Gson();
					baseBean = gson.fromJson(result, BaseBean.class);
				} catch (Exception e) {
					LogUtils.e("ManageDialog", e.toString());
				}

				// Both status branches toast the server's message, so the user sees it whether the
				// status is 1 or not.
				if (baseBean != null) {
					if (baseBean.getStatus() == 1) {
						JUtils.Toast(baseBean.getMsg());
					} else {
						JUtils.Toast(baseBean.getMsg());
					}
				}
			}
		});
	}

	/**
	 * Only the room id is passed to the list page.
	 */
	private void onMangeList() {
		Intent mIntent = new Intent(mContext, ManageListActivity.class);
		mIntent.putExtra("roomid",roomid);
		mContext.startActivity(mIntent);
	}

	private void setMemberRole(final String opt) {
		LoadingDialog.show(mContext, "");
		// Unlike the mute request, this call also passes mContext and the opt value, and its reply
		// is parsed as a YunxinUserInfoBean.
		HttpConnected.getIntent().httpSetMemberRole("ManageDialog",mContext,roomid,operator,target,opt, new DataListener() {
			@Override
			public void dataListener(String result) {
				YunxinUserInfoBean userInfoBean = null;

				// On a parse failure the error is logged under the ManageDialog tag, userInfoBean
				// stays null and no toast is shown.
				try {
					Gson gson = new Gson();
					userInfoBean = gson.fromJson(result, YunxinUserInfoBean.class);
				} catch (Exception e) {
					LogUtils.e("ManageDialog", e.toString());
				}

				if (userInfoBean != null) {
					if (userInfoBean.getStatus() == 1) {
						JUtils.Toast(userInfoBean.getMsg());
					} else {
						JUtils.Toast(userInfoBean.getMsg());
					}
				}
			}
		});
	}

	/**
	 * Called from onCreate after setContentView, since the dialog's findViewById only finds views
	 * once the layout is set.
	 */
	private void initialize() {
		setmangetv = (TextView) findViewById(R.id.set_mange_tv);
		bannedposttv = (TextView) findViewById(R.id.banned_post_tv);
		mangelisttv = (TextView) findViewById(R.id.mange_list_tv);
		canceltv = (TextView) findViewById(R.id.cancel_tv);
		parentsheaddialogallll = (LinearLayout) findViewById(R.id.parents_head_dialog_all_ll);

		setmangetv.setOnClickListener(this);
		bannedposttv.setOnClickListener(this);
		mangelisttv.setOnClickListener(this);
		canceltv.setOnClickListener(this);
	}
}

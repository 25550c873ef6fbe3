/*
 * Shows a small action panel for another user whose nickName and userId come from the launching
 * intent. Share opens a share sheet whose text includes that userId. Report first asks for
 * confirmation in a HintDialog, then opens ReportActivity and closes the panel. Cancel just closes
 * it.
 */
package cn.com.brirovio.sixteen.qz.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.dialog.HintDialog;
import cn.com.brirovio.sixteen.sharesdk.share.demo.ShareMain;

public class ParentsDataDialogActivity extends Activity implements View.OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_message_dialog_layout);
		intiView();
	}

	private void intiView() {
		findViewById(R.id.report_tv).setOnClickListener(this);
		findViewById(R.id.share_tv).setOnClickListener(this);
		findViewById(R.id.cancel_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.share_tv:
				onShare();
				break;
			case R.id.cancel_tv:
				finish();
				break;
			case R.id.report_tv:
				onReportUser();
				break;
		}
	}
/**
 * 举报
 */
	private void onReport() {
		Intent intent=new Intent(this,ReportActivity.class);
		// Prefixing "" turns a missing extra into the text "null" rather than a null value.
		intent.putExtra("nickName",""+getIntent().getStringExtra("nickName"));
		intent.putExtra("userId",""+getIntent().getStringExtra("userId"));
		startActivity(intent);
		// Finishing here means going back from the report screen skips this panel.
		finish();
	}

	private void onShare() {
		ShareMain.showShare(this,null,true,"我在这里直播","赶紧进入我的直播间"+getIntent().getStringExtra("userId"),"http://media.example/Public/upload/logo/logo.png", "http://sj.qq.com/myapp/detail.htm?apkName=cn.com.brirovio.sixteen");
	}

	private void onReportUser() {
		final HintDialog dialog=new HintDialog(this);
		dialog.getContextTv().setText(getString(R.string.enter_report_text));
		dialog.setEnterTv(new HintDialog.EnterTv() {
			@Override
			public void enter() {
				dialog.onDismiss();
				onReport();
			}
		});
	}
}

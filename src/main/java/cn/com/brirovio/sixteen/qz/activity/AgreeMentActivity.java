/*
 * Shows the service agreement page: it sets the title bar text, wires the back arrow to close the
 * screen, and loads a fixed agreement address into a SimpleWebView, which luncher opens from any
 * Activity.
 */
package cn.com.brirovio.sixteen.qz.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.view.SimpleWebView;
import cn.com.brirovio.sixteen.uikit.common.activity.BaseActivity;

public class AgreeMentActivity extends BaseActivity {
    public static final String Url = "http://service.example/agreement.html";
    private TextView top_center_tv;
    private SimpleWebView agreedwebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agree_ment);
        initView();
        initData();
    }

    protected void initView() {
        top_center_tv = (TextView) findViewById(R.id.top_center_tv);
        top_center_tv.setText("服务协议");
        findViewById(R.id.top_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AgreeMentActivity.this.finish();
            }
        });
        agreedwebview = (SimpleWebView) findViewById(R.id.agreed_webview);
    }

    /**
     * The page is loaded once right away and once more from a Runnable posted to the web view,
     * which runs later on the main thread once the work already queued there has been handled.
     */
    protected void initData() {
        agreedwebview.loadUrl(Url);
        agreedwebview.post(new Runnable() {
            @Override
            public void run() {
                agreedwebview.loadUrl(Url);
            }
        });
    }

    public static void luncher(Activity mActivity) {
        Intent mIntent = new Intent(mActivity, AgreeMentActivity.class);
        mActivity.startActivity(mIntent);
    }
}

/*
 * Menu screen for the message centre: it sets the header title and sends taps on the back arrow,
 * the system-messages entry and the private-messages entry to onClick, which either closes the
 * screen or opens the matching message screen.
 */
package cn.com.brirovio.sixteen.qz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.main.activity.MessageActivity;

public class MessageCenterActivity extends FragmentActivity implements View.OnClickListener {

    private TextView privateMessageTv;
    private LinearLayout activitymessagecenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        initialize();
    }

    private void initialize() {
        ((TextView) findViewById(R.id.top_center_tv)).setText("消息中心");
        // privateMessageTv and the view wired to the listener below are the same textView3 view.
        privateMessageTv = findViewById(R.id.textView3);
        activitymessagecenter = (LinearLayout) findViewById(R.id.activity_message_center);
        findViewById(R.id.top_back_iv).setOnClickListener(this);
        findViewById(R.id.xitong_tv).setOnClickListener(this);
        findViewById(R.id.textView3).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back_iv:
                finish();
                break;
            case R.id.xitong_tv:
                Intent mIntent = new Intent(this,SystemMessageActivity.class);
                startActivity(mIntent);
                break;
            case R.id.textView3:
                // Private messages open through MessageActivity's own static start method, while
                // system messages use a plain explicit Intent.
                MessageActivity.start(this);
                break;
        }
    }
}

/*
 * Screen that hosts the attention list: the list itself is a fragment placed in the layout, and
 * this Activity only sets the title text and closes itself when the back arrow is tapped.
 */
package cn.com.brirovio.sixteen.qz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.fragmnet.AttentionFragment;
import cn.com.brirovio.sixteen.uikit.common.activity.BaseActivity;

public class AttentionActivity extends BaseActivity implements View.OnClickListener {

    private AttentionFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);
        intiView();
    }

    private void intiView() {
        findViewById(R.id.top_back_iv).setOnClickListener(this);
        TextView   top_center_tv = (TextView) findViewById(R.id.top_center_tv);
        top_center_tv.setText(getString(R.string.attention_text));
        // The fragment is taken from the layout by its container id rather than created here, so
        // the layout has to declare it.
        fragment = (AttentionFragment) getSupportFragmentManager().findFragmentById(R.id.attention_fl);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.top_back_iv:
                finish();
                break;
        }
    }
}

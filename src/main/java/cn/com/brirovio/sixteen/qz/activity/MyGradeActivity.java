/*
 * Shows the user's level and progress towards the next one. onCreate binds the views and then
 * fetches level info. A status 1 reply goes to updateUI, which fills the level label, the progress
 * bar and the point labels, while any other status shows the server message.
 */
package cn.com.brirovio.sixteen.qz.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.bean.LeveInfoBean;
import cn.com.brirovio.sixteen.qz.connected.HttpConnected;
import cn.com.brirovio.sixteen.qz.dialog.LoadingDialog;
import cn.com.brirovio.sixteen.qz.interfaces.DataListener;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.qz.view.MyProgressBar;
import cn.com.brirovio.sixteen.uikit.common.activity.BaseActivity;
import cn.com.brirovio.sixteen.uikit.common.activity.JUtils;

import com.google.gson.Gson;

public class MyGradeActivity extends BaseActivity {

    private TextView lvtv;
    private MyProgressBar progressbar;
    private TextView mintv;
    private TextView maxtv;
    private TextView distancetv;
    private String TAG="MyGradeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_grade);
        initialize();
        httpdata();
    }

    private void httpdata() {
        LoadingDialog.show(this,"");
        HttpConnected.getIntent().httpLevelInfo(TAG, this, new DataListener() {
            @Override
            public void dataListener(String data) {
                LeveInfoBean leveInfoBean = null;
                try {
                    leveInfoBean=new Gson().fromJson(data,LeveInfoBean.class);
                }catch (Exception e){
                    LogUtils.e(TAG,e.toString());
                }
               if(leveInfoBean!=null){
                   if(leveInfoBean.getStatus()==1){
                        updateUI(leveInfoBean);
                   }else {
                        JUtils.Toast(""+leveInfoBean.getMsg());
                   }
               }
            }
        });

    }

    private void updateUI(LeveInfoBean leveInfoBean) {
        lvtv.setText("LV."+leveInfoBean.getResult().getLevel());

        // Points already held are the points needed for the next level minus the points still
        // missing; for example, 500 needed and 200 missing gives 300.
        int currentExp=(leveInfoBean.getResult().getNextLevelNeedPoints()-leveInfoBean.getResult().getNextLeveldiff());
        // The float cast avoids integer division, which would give 0 for any value below the
        // total; 300 / 500 * 100 gives 60. The bar measures from zero, not from the
        // currentLevelNeedPoints shown in mintv.
        int progress = (int) (((float)currentExp/leveInfoBean.getResult().getNextLevelNeedPoints())*100);
        progressbar.setProgress(progress);
        progressbar.setMax(100);
        // "还需" means "still needs" and is followed by the missing points.
        distancetv.setText("还需"+leveInfoBean.getResult().getNextLeveldiff());
        mintv.setText(String.valueOf(leveInfoBean.getResult().getCurrentLevelNeedPoints()));
        maxtv.setText(String.valueOf(leveInfoBean.getResult().getNextLevelNeedPoints()));
    }

    private void initialize() {
        lvtv = (TextView) findViewById(R.id.lv_tv);
        progressbar = (MyProgressBar) findViewById(R.id.progress_bar);
        mintv = (TextView) findViewById(R.id.min_tv);
        distancetv = (TextView) findViewById(R.id.distance_tv);
        maxtv = (TextView) findViewById(R.id.max_tv);
    }
}

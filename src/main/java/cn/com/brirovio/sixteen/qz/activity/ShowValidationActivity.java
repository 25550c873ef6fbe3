/*
 * Identity check screen for a show. The user crops a photo in CutViewActivity, and the photo is
 * displayed and uploaded at once; the user also picks a type from a TypeDialog. The next button
 * opens TranscribeVideoActivity only when the upload succeeded and a type was picked, which two
 * flags track. Results are routed by request code: 1 is the cropped photo, and any other returning
 * request closes this screen. selecttypetv is looked up in initialize, after intiView attaches the
 * click listeners.
 */
package cn.com.brirovio.sixteen.qz.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.bean.UploadImageBean;
import cn.com.brirovio.sixteen.qz.connected.HttpConnected;
import cn.com.brirovio.sixteen.qz.dialog.CutViewActivity;
import cn.com.brirovio.sixteen.qz.dialog.LoadingDialog;
import cn.com.brirovio.sixteen.qz.dialog.TypeDialog;
import cn.com.brirovio.sixteen.qz.interfaces.DataListener;
import cn.com.brirovio.sixteen.qz.interfaces.TypeListener;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.uikit.common.activity.BaseActivity;
import cn.com.brirovio.sixteen.uikit.common.activity.JUtils;

import com.google.gson.Gson;

import java.io.File;

/**
 * 秀验证
 */
public class ShowValidationActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "ShowValidationActivity";

    /**
     * 选择数据类型
     */
    private TextView selecttypetv;

    private ImageView show_upload_iv;
    /**
     * 图片路径
     */
    private File mFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_validation);
        intiView();
        initialize();
    }

    /**
     * 初始化控件
     */
    private void intiView() {
        show_upload_iv = (ImageView) findViewById(R.id.show_upload_iv);
        findViewById(R.id.upload_iv).setOnClickListener(this);
        findViewById(R.id.select_type_tv).setOnClickListener(this);
        findViewById(R.id.show_next_tv).setOnClickListener(this);
        findViewById(R.id.top_back_iv).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.select_type_tv:
                onSelectTYpe();
                break;
            case R.id.upload_iv:
                onUploadIv();
                break;
            case R.id.show_next_tv:
                onNext();
                break;
            case R.id.top_back_iv:
                finish();
                break;
        }
    }

    /**
     * 上传图片
     */
    private void onUploadIv() {
        Intent intent = new Intent();
        intent.setClass(this, CutViewActivity.class);
        // type 3 is passed to CutViewActivity as it is, and request code 1 routes its result to
        // resultPic.
        intent.putExtra("type", 3);
        startActivityForResult(intent, 1);
    }

    /**
     * isUpdaPic becomes true only when the server answers status 1 for the latest upload.
     * isSelectedType becomes true once a type is picked.
     */
    private boolean isSelectedType = false;
    private boolean isUpdaPic = false;

    /**
     * 下一页
     */
    private void onNext() {
        // The photo check comes first, so when neither step is done only the upload message shows.
        if (!isUpdaPic) {
            JUtils.Toast("请上传本人高清头像");
            return;
        }
        if (!isSelectedType) {
            JUtils.Toast("请选择类型");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, TranscribeVideoActivity.class);
        // With request code 2, any return from the video screen, whatever its result, reaches the
        // else branch of onActivityResult and finishes this screen.
        startActivityForResult(intent, 2);

    }


    /**
     * 选择类型
     */
    private void onSelectTYpe() {
        new TypeDialog(this).setTypeListener(new TypeListener() {
            @Override
            public void dataListener(String type) {
                // Picking a type again replaces the shown text, and the flag stays true.
                selecttypetv.setText(type);
                isSelectedType = true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // resultPic checks resultCode itself. The super call comes after either branch.
        if (requestCode == 1) {
            resultPic(resultCode, data);

        } else {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 开始上传图片
     */
    private void upLoadFile() {
        httpData();
    }

    /**
     * 上传图片请求
     */
    private void httpData() {

        // The photo now shown counts only once the server accepts it.
        isUpdaPic = false;
        LoadingDialog.show(ShowValidationActivity.this, "");
        // The argument 1 is passed to httpUpFile together with the chosen file.
        HttpConnected.getIntent().httpUpFile(TAG, this, mFile, 1, new DataListener() {
            @Override
            public void dataListener(String response) {
                UploadImageBean uploadImageBean = null;
                try {
                    uploadImageBean = new Gson().fromJson(response, UploadImageBean.class);
                } catch (Exception ex) {
                    LogUtils.e(TAG, ex.toString());
                }
                if (uploadImageBean != null) {
                    // Only status 1 sets the flag. A failed or unparsable reply leaves it false,
                    // so the user must pick a photo again to retry.
                    if (uploadImageBean.getStatus() == 1) {
                        JUtils.Toast(uploadImageBean.getMsg());

                        isUpdaPic = true;


                    } else {
                        JUtils.Toast(uploadImageBean.getMsg() + "");
                    }
                }
            }
        });
    }

    /**
     * 裁剪后返回头像
     */
    private void resultPic(int resultCode, Intent data) {
        // Only result code 1, with a non-empty path to an existing file that decodes to a bitmap,
        // shows the image and starts the upload. Any other case changes neither the image nor
        // isUpdaPic.
        if (resultCode == 1) {
            if (data != null) {
                String path = data.getStringExtra("path");
                if (!TextUtils.isEmpty(path)) {
                    mFile = new File(path);
                    if (mFile.isFile()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        if (bitmap != null) {
                            show_upload_iv.setImageBitmap(bitmap);
                            upLoadFile();
                        }
                    }
                }
            }
        }
    }


    private void initialize() {
        selecttypetv = (TextView) findViewById(R.id.select_type_tv);
    }


}

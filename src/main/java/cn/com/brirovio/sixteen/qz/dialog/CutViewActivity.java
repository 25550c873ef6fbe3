/*
 * Lets the user pick an image, crops its centre to a square, saves it as a JPEG in the cache
 * directory and returns the file path to the caller. The picker is launched once from onCreate,
 * and its reply comes back through onActivityResult, which calls cutPicture. The activity finishes
 * after every picker reply, whether the crop worked or not. cutPicture decodes the image in two
 * passes, bounds first and then pixels, to pick a downsampling factor before loading anything
 * large.
 */
package cn.com.brirovio.sixteen.qz.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.uikit.common.activity.BaseActivity;
import cn.com.brirovio.sixteen.uikit.common.activity.JUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 选择图片并裁剪成正方形，结果码 1，路径放在 "path"
 */
public class CutViewActivity extends BaseActivity {
    private static final String TAG = "CutViewActivity";
    private static final int PICK_IMAGE = 10;
    /**
     * 读取图片时的最大边长
     */
    private static final int MAX_SIZE = 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker starts only on first creation; after a recreation the request is already
        // pending and its reply still arrives in onActivityResult.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            try {
                startActivityForResult(intent, PICK_IMAGE);
            } catch (ActivityNotFoundException e) {
                JUtils.Toast("没有可用的相册");
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies to other request codes are ignored and do not finish the activity.
        if (requestCode != PICK_IMAGE) {
            return;
        }
        // When the pick is cancelled or returns no Uri, nothing is set, so the caller receives the
        // default RESULT_CANCELED.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = cutPicture(data.getData());
            if (path != null) {
                Intent intent = new Intent();
                intent.putExtra("path", path);
                // The result code is 1, not RESULT_OK, so callers must test for 1.
                setResult(1, intent);
            } else {
                JUtils.Toast("图片读取失败");
            }
        }
        finish();
    }

    /**
     * 居中裁剪成正方形并保存为 JPEG，返回文件路径
     */
    private String cutPicture(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight and allocates no pixels.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // Picks the largest power of two that still leaves the shorter side at or above
            // MAX_SIZE. For 4000x3000 the shorter side is 3000: 3000/2 = 1500 passes, so sample
            // becomes 2; 3000/4 = 750 fails, so it stays 2. A shorter side under 2048 keeps sample
            // at 1.
            while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIZE) {
                sample *= 2;
            }
            // New options are needed so that inJustDecodeBounds from the first pass is not carried
            // over.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap == null) {
                return null;
            }
            // Centres the square on the longer axis. For a 2000x1500 bitmap, side is 1500, the x
            // offset is (2000-1500)/2 = 250 and the y offset is 0.
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                    (bitmap.getHeight() - side) / 2, side, side);
            // The timestamp in the name gives each pick its own file, so an earlier result is not
            // overwritten.
            File file = new File(getCacheDir(), "head_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
            return null;
        }
    }
}

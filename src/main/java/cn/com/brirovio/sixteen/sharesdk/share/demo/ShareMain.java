/*
 * Shares a title, plus a text followed by a space and the link, through the system chooser.
 * Starting from a non-Activity context adds NEW_TASK, which Android requires outside an activity.
 */
package cn.com.brirovio.sixteen.sharesdk.share.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 分享：通过系统分享面板分享标题、内容和链接
 */
public class ShareMain {

    public static void showShare(Context context, String platform, boolean showContentEdit, String title,
                                 String text, String imageUrl, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
        Intent chooser = Intent.createChooser(intent, "分享到");
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}

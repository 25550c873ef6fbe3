/*
 * Setting a plain WebViewClient makes clicked links load in this view instead of being handed to
 * another app.
 */
package cn.com.brirovio.sixteen.qz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页控件，页面里的链接在本控件内打开
 */
public class SimpleWebView extends WebView {
    public SimpleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient());
    }
}

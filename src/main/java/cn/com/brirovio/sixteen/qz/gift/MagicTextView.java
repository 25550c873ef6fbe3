/*
 * A TextView with only the XML-inflation constructor, so it can be declared in layouts.
 */
package cn.com.brirovio.sixteen.qz.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 礼物连送数字（X3）。View 的 tag 由 GiftShowManager 用来存累计数量，这里不占用
 */
public class MagicTextView extends TextView {
    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Replaces the EditText's whole filter array with one length filter, so filters set earlier are
 * dropped.
 */
package cn.com.brirovio.sixteen.qz.utli;

import android.text.InputFilter;
import android.widget.EditText;

/**
 * 输入框工具
 */
public class InputUlits {
    /**
     * 限制输入框最多输入 maxLength 个字符
     */
    public static void setEditTextLength(int maxLength, EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}

/*
 * Callback that receives a GiftRecBean when a gift is sent.
 */
package cn.com.brirovio.sixteen.qz.interfaces;

import cn.com.brirovio.sixteen.qz.bean.GiftRecBean;

public interface SendGiftListener {
    /**
     * 发送礼物通知
     */
    void sendGiftListener(GiftRecBean bean);
}

/*
 * Turns the attach JSON string of a received custom message back into an attachment object: the
 * type field picks the class, and the data object is handed to that object's parseData.
 */
package cn.com.brirovio.sixteen.session.extension;

import cn.com.brirovio.sixteen.qz.bean.GiftAttachment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 把收到的自定义消息附件还原成对象：类型 5 为礼物
 */
public class CustomAttachParser implements MsgAttachmentParser {
    private static final int TYPE_GIFT = 5;

    @Override
    public MsgAttachment parse(String attach) {
        JSONObject object = JSON.parseObject(attach);
        int type = object.getIntValue("type");
        CustomAttachment attachment = null;
        if (type == TYPE_GIFT) {
            attachment = new GiftAttachment(type);
        }
        if (attachment != null) {
            JSONObject data = object.getJSONObject("data");
            // A missing data object is replaced by an empty one, so parseData never gets null; any
            // type other than 5 skips this and returns null.
            attachment.parseData(data == null ? new JSONObject() : data);
        }
        return attachment;
    }
}

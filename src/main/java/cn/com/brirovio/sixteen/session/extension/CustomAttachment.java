/*
 * Base for custom message attachments: a subclass supplies parseData and packData, and toJson puts
 * packData's object beside the fixed type, in the shape CustomAttachParser reads back.
 */
package cn.com.brirovio.sixteen.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 自定义消息附件：以 {"type":类型,"data":数据} 的形式收发
 */
public abstract class CustomAttachment implements MsgAttachment {
    private final int type;

    protected CustomAttachment(int type) {
        this.type = type;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject object = new JSONObject();
        object.put("type", type);
        object.put("data", packData());
        return object.toJSONString();
    }

    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();
}

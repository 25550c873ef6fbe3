// Stands in for the IM SDK's client (not served by any registry): a peer and the last message exchanged with it.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

public class RecentContact {
    private String contactId;
    private String fromAccount;
    private String content;
    private long time;
    private MsgTypeEnum msgType;
    private MsgAttachment attachment;

    public String getContactId() {
        return contactId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }
}

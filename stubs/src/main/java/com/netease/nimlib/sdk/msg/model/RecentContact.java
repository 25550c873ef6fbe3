// Stands in for the IM SDK's client (not served by any registry): a peer and the last message exchanged with it.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class RecentContact {
    private String contactId;
    private String content;
    private MsgAttachment attachment;

    public String getContactId() {
        return contactId;
    }

    public String getContent() {
        return content;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }
}

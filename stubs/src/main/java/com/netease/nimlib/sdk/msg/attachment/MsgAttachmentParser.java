// Stands in for the IM SDK's client (not served by any registry): turns a received attachment's text back into an object.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String attach);
}

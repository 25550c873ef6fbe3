// Stands in for the IM SDK's client (not served by any registry): a custom message's attachment; it travels as its toJson(false) text.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    String toJson(boolean send);
}

// Stands in for the IM SDK's client (not served by any registry): the kind of a message (notification: a member entered or left a room).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text, custom, notification
}

// Stands in for the IM SDK's client (not served by any registry): result codes given to RequestCallback.onFailed.
package com.netease.nimlib.sdk;

/**
 * The SDK's class defines many more codes, such as RES_SUCCESS; this stub defines only this one.
 */
public class ResponseCode {
    /** The member is muted in the chat room. */
    public static final int RES_CHATROOM_MUTED = 13004;
}

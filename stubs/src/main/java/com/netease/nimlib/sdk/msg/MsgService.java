// Stands in for the IM SDK's client (not served by any registry): one-to-one messages, their history, recent contacts, and the custom attachment parser.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgService {
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /** Up to limit messages of anchor's session before the anchor (anchor time 0: before now). */
    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc);

    /** One entry per peer, with the last message exchanged, newest first. */
    InvocationFuture<List<RecentContact>> queryRecentContacts();

    /** Turns the attachment text of received custom messages back into objects. */
    void registerCustomAttachmentParser(MsgAttachmentParser parser);
}

// Stand-in for the OpenIM SDK (com.alibaba.mobileim), which cannot be had: a plain in-memory
// replacement that calls no server.
package com.alibaba.mobileim.conversation;

/**
 * A conversation of one type; its body is the YWP2PConversationBody, YWTribeConversationBody or
 * YWCustomConversationBody that matches the type. No messages arrive, so nothing is unread.
 */
public class YWConversation {
    private final YWConversationType mType;
    private final Object mBody;
    boolean mTop;

    public YWConversation(YWConversationType type, Object body) {
        mType = type;
        mBody = body;
    }

    public YWConversationType getConversationType() {
        return mType;
    }

    public Object getConversationBody() {
        return mBody;
    }

    public boolean isTop() {
        return mTop;
    }

    public int getUnreadCount() {
        return 0;
    }
}

// Stand-in for the OpenIM SDK (com.alibaba.mobileim), which cannot be had: a plain in-memory
// replacement that calls no server.
package com.alibaba.mobileim.conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation of one type; its body is the YWP2PConversationBody, YWTribeConversationBody or
 * YWCustomConversationBody that matches the type. Only custom conversations get messages (the
 * system messages that IYWConversationService.addMessage leaves); they are unread until markReaded.
 */
public class YWConversation {
    private final YWConversationType mType;
    private final Object mBody;
    boolean mTop;
    final List<YWMessage> mMessages = new ArrayList<YWMessage>();
    int mUnreadCount;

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
        return mUnreadCount;
    }

    public List<YWMessage> getMessages() {
        return mMessages;
    }
}

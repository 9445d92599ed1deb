// Stand-in for the OpenIM SDK (com.alibaba.mobileim), which cannot be had: a plain in-memory
// replacement that calls no server.
package com.alibaba.mobileim.conversation;

/**
 * A system message of a custom conversation: a friend request (author: the asker) or a tribe
 * invitation (author: the inviter, content: the tribe's name).
 */
public class YWMessage {
    private final String mAuthorUserId;
    private final String mContent;

    public YWMessage(String authorUserId, String content) {
        mAuthorUserId = authorUserId;
        mContent = content;
    }

    public String getAuthorUserId() {
        return mAuthorUserId;
    }

    public String getContent() {
        return mContent;
    }
}

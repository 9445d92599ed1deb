// Stand-in for the OpenIM SDK (com.alibaba.mobileim), which cannot be had: a plain in-memory
// replacement that calls no server.
package com.alibaba.mobileim;

import com.alibaba.mobileim.conversation.IYWConversationService;

/**
 * The signed-in user and the conversation list. The user has no profile here, so the show name
 * is the user id.
 */
public class YWIMCore {
    private final String mUserId;
    private final String mAppKey;
    private final IYWConversationService mConversationService = new IYWConversationService();

    YWIMCore(String userId, String appKey) {
        mUserId = userId;
        mAppKey = appKey;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getShowName() {
        return mUserId;
    }

    public String getLoginUserId() {
        return mUserId;
    }

    public IYWConversationService getConversationService() {
        return mConversationService;
    }
}

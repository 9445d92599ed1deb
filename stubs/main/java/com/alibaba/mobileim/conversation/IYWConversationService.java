// Stand-in for the OpenIM SDK (com.alibaba.mobileim), which cannot be had: a plain in-memory
// replacement that calls no server.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation list, in memory, newest first with the pinned ones ahead. Every change is told
 * to the listeners on the main looper.
 */
public class IYWConversationService {
    private final List<YWConversation> mConversations = new ArrayList<YWConversation>();
    private final List<IYWConversationListener> mListeners = new ArrayList<IYWConversationListener>();

    public void addConversation(YWConversation conversation) {
        mConversations.add(0, conversation);
        notifyUpdated();
    }

    public List<YWConversation> getConversationList() {
        List<YWConversation> list = new ArrayList<YWConversation>();
        for (YWConversation conversation : mConversations) {
            if (conversation.isTop()) {
                list.add(conversation);
            }
        }
        for (YWConversation conversation : mConversations) {
            if (!conversation.isTop()) {
                list.add(conversation);
            }
        }
        return list;
    }

    public void deleteConversation(YWConversation conversation) {
        mConversations.remove(conversation);
        notifyUpdated();
    }

    public void setTopConversation(YWConversation conversation) {
        conversation.mTop = true;
        notifyUpdated();
    }

    public void removeTopConversation(YWConversation conversation) {
        conversation.mTop = false;
        notifyUpdated();
    }

    public void syncRecentConversations(IWxCallback callback) {
        YWAPI.success(callback);
    }

    public void addConversationListener(IYWConversationListener listener) {
        mListeners.add(listener);
    }

    public void removeConversationListener(IYWConversationListener listener) {
        mListeners.remove(listener);
    }

    private void notifyUpdated() {
        for (final IYWConversationListener listener : new ArrayList<IYWConversationListener>(mListeners)) {
            YWAPI.post(new Runnable() {
                @Override
                public void run() {
                    listener.onItemUpdated();
                }
            });
        }
    }
}

// Stand-in for the OpenIM SDK (com.alibaba.mobileim), which cannot be had: a plain in-memory
// replacement that calls no server.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation list, in memory, newest first with the pinned ones ahead. A one-to-one or
 * custom conversation is started on first use. Every change is told to the listeners on the main
 * looper.
 */
public class IYWConversationService {
    private final List<YWConversation> mConversations = new ArrayList<YWConversation>();
    private final List<IYWConversationListener> mListeners = new ArrayList<IYWConversationListener>();

    public void addConversation(YWConversation conversation) {
        mConversations.add(0, conversation);
        notifyUpdated();
    }

    /** The conversation with this user (P2P) or of this identity (Custom), or null. */
    private YWConversation find(String id) {
        for (YWConversation conversation : mConversations) {
            Object body = conversation.getConversationBody();
            if (body instanceof YWP2PConversationBody && ((YWP2PConversationBody) body).getContact().getUserId().equals(id)
                    || body instanceof YWCustomConversationBody && ((YWCustomConversationBody) body).getIdentity().equals(id)) {
                return conversation;
            }
        }
        return null;
    }

    public YWConversation getP2PConversation(IYWContact contact) {
        YWConversation conversation = find(contact.getUserId());
        if (conversation == null) {
            conversation = new YWConversation(YWConversationType.P2P, new YWP2PConversationBody(contact));
            addConversation(conversation);
        }
        return conversation;
    }

    public YWConversation getCustomConversation(String identity) {
        YWConversation conversation = find(identity);
        if (conversation == null) {
            conversation = new YWConversation(YWConversationType.Custom, new YWCustomConversationBody(identity));
            addConversation(conversation);
        }
        return conversation;
    }

    public void addMessage(YWConversation conversation, YWMessage message) {
        conversation.mMessages.add(message);
        conversation.mUnreadCount++;
        notifyUpdated();
    }

    public void markReaded(YWConversation conversation) {
        conversation.mUnreadCount = 0;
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

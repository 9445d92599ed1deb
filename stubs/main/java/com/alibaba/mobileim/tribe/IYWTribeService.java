// Stand-in for the OpenIM SDK (com.alibaba.mobileim), which cannot be had: a plain in-memory
// replacement that calls no server.
package com.alibaba.mobileim.tribe;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tribes and their member ids, in memory. Creating a tribe also starts its conversation. Each
 * other user put into a tribe gets a notice (inviter, tribe name) in the "sysTribe" conversation.
 * Ids start at 1; an unknown id reads as a nameless group with no members.
 */
public class IYWTribeService {
    private final String mUserId;
    private final String mAppKey;
    private final IYWConversationService mConversationService;
    private final Map<Long, YWTribe> mTribes = new LinkedHashMap<Long, YWTribe>();
    private final Map<Long, List<String>> mMembers = new LinkedHashMap<Long, List<String>>();
    private long mLastTribeId;

    public IYWTribeService(String userId, String appKey, IYWConversationService conversationService) {
        mUserId = userId;
        mAppKey = appKey;
        mConversationService = conversationService;
    }

    public YWTribe getTribe(long tribeId) {
        YWTribe tribe = mTribes.get(tribeId);
        return tribe != null ? tribe : new YWTribe(tribeId, YWTribeType.CHATTING_GROUP, "");
    }

    public void createTribe(IWxCallback callback, YWTribeCreationParam param) {
        YWTribe tribe = new YWTribe(++mLastTribeId, param.mTribeType, param.mTribeName);
        mTribes.put(tribe.getTribeId(), tribe);
        mMembers.put(tribe.getTribeId(), new ArrayList<String>(param.mUsers));
        mConversationService.addConversation(new YWConversation(YWConversationType.Tribe, new YWTribeConversationBody(tribe)));
        for (String userId : param.mUsers) {
            if (!userId.equals(mUserId)) {
                YWAPI.deliver(userId, mAppKey, "sysTribe", new YWMessage(mUserId, tribe.getTribeName()));
            }
        }
        YWAPI.success(callback, tribe);
    }

    public void inviteMembers(IWxCallback callback, long tribeId, List<String> userIds) {
        List<String> members = mMembers.get(tribeId);
        if (members == null) {
            YWAPI.error(callback, 1, "no such tribe");
            return;
        }
        for (String userId : userIds) {
            if (!members.contains(userId)) {
                members.add(userId);
                YWAPI.deliver(userId, mAppKey, "sysTribe", new YWMessage(mUserId, getTribe(tribeId).getTribeName()));
            }
        }
        YWAPI.success(callback, 0);
    }

    public void getAllTribesFromServer(IWxCallback callback) {
        YWAPI.success(callback, new ArrayList<YWTribe>(mTribes.values()));
    }

    public void getTribeFromServer(IWxCallback callback, long tribeId) {
        YWAPI.success(callback, getTribe(tribeId));
    }

    public void getMembersFromServer(IWxCallback callback, long tribeId) {
        List<YWTribeMember> members = new ArrayList<YWTribeMember>();
        if (mMembers.containsKey(tribeId)) {
            for (String userId : mMembers.get(tribeId)) {
                members.add(new YWTribeMember(userId));
            }
        }
        YWAPI.success(callback, members);
    }

    public void exitFromTribe(IWxCallback callback, long tribeId) {
        // In this stub, exiting deletes the whole tribe record and its member list, so getTribe
        // then falls back to a nameless group. In the SDK, exiting a tribe takes only the caller
        // out of it.
        mTribes.remove(tribeId);
        mMembers.remove(tribeId);
        YWAPI.success(callback);
    }
}

// Stand-in for the OpenIM SDK (com.alibaba.mobileim), which cannot be had: a plain in-memory
// replacement that calls no server.
package com.alibaba.mobileim.contact;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Profiles and the friend list, in memory. A profile is made on first sight of a user id, named
 * by its imported nick (YWAPI.importUser), else by the id, until a remark is set. The friend list
 * is the app's server's friend records (YWAPI.importFriends): adding a contact leaves a friend
 * request in that user's "sysfrdreq" conversation, and a friendship ends on the server.
 */
public class IYWContactService {
    private final String mUserId;
    private final String mAppKey;
    private final Map<String, Contact> mProfiles = new HashMap<String, Contact>();

    public IYWContactService(String userId, String appKey) {
        mUserId = userId;
        mAppKey = appKey;
    }

    private Contact profile(String userId, String appKey) {
        Contact contact = mProfiles.get(userId);
        if (contact == null) {
            contact = new Contact(userId, appKey);
            mProfiles.put(userId, contact);
        }
        return contact;
    }

    public IYWContact getWXIMContact(String userId) {
        return profile(userId, mAppKey);
    }

    /** The profile of a user the IM service knows, or null for an account it does not know. */
    public IYWContact findContact(String userId) {
        return YWAPI.profileOf(userId) != null ? profile(userId, mAppKey) : null;
    }

    public List<IYWDBContact> getContactsFromCache() {
        List<IYWDBContact> friends = new ArrayList<IYWDBContact>();
        for (String userId : YWAPI.friendsOf(mUserId)) {
            friends.add(profile(userId, mAppKey));
        }
        return friends;
    }

    public void syncContacts(IWxCallback callback) {
        YWAPI.success(callback);
    }

    public void addContact(String userId, String appKey, String remark, String message, IWxCallback callback) {
        YWAPI.deliver(userId, appKey, "sysfrdreq", new YWMessage(mUserId, message));
        YWAPI.success(callback);
    }

    public void delContact(String userId, String appKey, IWxCallback callback) {
        YWAPI.success(callback);
    }

    public void chgContactRemark(String userId, String appKey, String remark, IWxCallback callback) {
        profile(userId, appKey).mShowName = remark;
        YWAPI.success(callback);
    }

    public boolean isBlackContact(String userId, String appKey) {
        return false;
    }

    private static class Contact implements IYWDBContact {
        private final String mUserId;
        private final String mAppKey;
        private String mShowName;
        private final String mAvatar;

        Contact(String userId, String appKey) {
            String[] imported = YWAPI.profileOf(userId);
            mUserId = userId;
            mAppKey = appKey;
            mShowName = imported != null ? imported[0] : userId;
            mAvatar = imported != null ? imported[1] : "";
        }

        @Override
        public String getUserId() {
            return mUserId;
        }

        @Override
        public String getAppKey() {
            return mAppKey;
        }

        @Override
        public String getShowName() {
            return mShowName;
        }

        @Override
        public String getAvatarPath() {
            return mAvatar;
        }
    }
}

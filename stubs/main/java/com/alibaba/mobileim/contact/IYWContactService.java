// Stand-in for the OpenIM SDK (com.alibaba.mobileim), which cannot be had: a plain in-memory
// replacement that calls no server.
package com.alibaba.mobileim.contact;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Profiles and the friend list, in memory. A profile is made on first sight of a user id, named
 * by its imported nick (YWAPI.importUser), else by the id, until a remark is set. Adding a
 * contact puts it in the friend list at once, deleting takes it out.
 */
public class IYWContactService {
    private final String mAppKey;
    private final Map<String, Contact> mProfiles = new HashMap<String, Contact>();
    private final List<IYWDBContact> mFriends = new ArrayList<IYWDBContact>();

    public IYWContactService(String appKey) {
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

    public List<IYWDBContact> getContactsFromCache() {
        return new ArrayList<IYWDBContact>(mFriends);
    }

    public void syncContacts(IWxCallback callback) {
        YWAPI.success(callback);
    }

    public void addContact(String userId, String appKey, String remark, String message, IWxCallback callback) {
        Contact contact = profile(userId, appKey);
        if (!mFriends.contains(contact)) {
            mFriends.add(contact);
        }
        YWAPI.success(callback);
    }

    public void delContact(String userId, String appKey, IWxCallback callback) {
        mFriends.remove(mProfiles.get(userId));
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

// Stand-in for the OpenIM SDK (com.alibaba.mobileim), which cannot be had: a plain in-memory
// replacement that calls no server.
package com.alibaba.mobileim;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands out one IM kit per user and app key, kept for the life of the process, delivers system
 * messages from one user's kit to another's, and delivers callbacks on the main looper.
 */
public class YWAPI {
    private static final Map<String, YWIMKit> sKits = new HashMap<String, YWIMKit>();
    /** The IM service's user profiles (show name, avatar) by user id, as the app's server imports them. */
    private static final Map<String, String[]> sProfiles = new HashMap<String, String[]>();
    private static FriendRecords sFriendRecords;
    private static Context sContext;

    /** The app's server's friend records, which the IM contacts follow. */
    public interface FriendRecords {
        List<String> friendsOf(String userId);
    }

    public static void importFriends(FriendRecords records) {
        sFriendRecords = records;
    }

    /** The user ids of a user's friends, as the friend records hold them now. */
    public static List<String> friendsOf(String userId) {
        return sFriendRecords.friendsOf(userId);
    }

    public static void importUser(String userId, String nick, String avatar) {
        sProfiles.put(userId, new String[] {nick, avatar});
    }

    /** The imported {nick, avatar} of a user, or null. */
    public static String[] profileOf(String userId) {
        return sProfiles.get(userId);
    }

    public static YWIMKit getIMKitInstance(Context context, String userId, String appKey) {
        String key = appKey + "/" + userId;
        YWIMKit kit = sKits.get(key);
        if (kit == null) {
            sContext = context.getApplicationContext();
            kit = new YWIMKit(sContext, userId, appKey);
            sKits.put(key, kit);
        }
        return kit;
    }

    /** Leaves an unread system message in a user's custom conversation of this identity. */
    public static void deliver(String userId, String appKey, String identity, YWMessage message) {
        IYWConversationService service = getIMKitInstance(sContext, userId, appKey).getIMCore().getConversationService();
        service.addMessage(service.getCustomConversation(identity), message);
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void success(final IWxCallback callback, final Object... result) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    public static void error(final IWxCallback callback, final int code, final String info) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, info);
            }
        });
    }
}

// Stand-in for the OpenIM SDK (com.alibaba.mobileim), which cannot be had: a plain in-memory
// replacement that calls no server.
package com.alibaba.mobileim;

import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.login.IYWLoginService;
import com.alibaba.mobileim.tribe.IYWTribeService;

/**
 * One signed-in user's IM: its services share this kit's in-memory contacts, tribes and
 * conversations. Chat intents open the stand-in ChattingActivity; a one-to-one chat's intent also
 * puts its conversation into the list.
 */
public class YWIMKit {
    private final Context mContext;
    private final YWIMCore mIMCore;
    private final IYWContactService mContactService;
    private final IYWTribeService mTribeService;
    private final IYWLoginService mLoginService = new IYWLoginService();

    YWIMKit(Context context, String userId, String appKey) {
        mContext = context;
        mIMCore = new YWIMCore(userId, appKey);
        mContactService = new IYWContactService(userId, appKey);
        mTribeService = new IYWTribeService(userId, appKey, mIMCore.getConversationService());
    }

    public YWIMCore getIMCore() {
        return mIMCore;
    }

    public IYWContactService getContactService() {
        return mContactService;
    }

    public IYWTribeService getTribeService() {
        return mTribeService;
    }

    public IYWLoginService getLoginService() {
        return mLoginService;
    }

    public Intent getChattingActivityIntent(String userId, String appKey) {
        IYWContact contact = mContactService.getWXIMContact(userId);
        mIMCore.getConversationService().getP2PConversation(contact);
        return new Intent(mContext, ChattingActivity.class)
                .putExtra(ChattingActivity.EXTRA_TITLE, contact.getShowName());
    }

    public Intent getTribeChattingActivityIntent(long tribeId) {
        return new Intent(mContext, ChattingActivity.class)
                .putExtra(ChattingActivity.EXTRA_TITLE, mTribeService.getTribe(tribeId).getTribeName());
    }
}

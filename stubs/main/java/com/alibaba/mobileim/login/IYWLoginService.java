// Stand-in for the OpenIM SDK (com.alibaba.mobileim), which cannot be had: a plain in-memory
// replacement that calls no server.
package com.alibaba.mobileim.login;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * Sign-in always succeeds; nothing is checked.
 */
public class IYWLoginService {

    public void login(String userId, String password, IWxCallback callback) {
        YWAPI.success(callback);
    }

    public void logout(IWxCallback callback) {
        YWAPI.success(callback);
    }
}

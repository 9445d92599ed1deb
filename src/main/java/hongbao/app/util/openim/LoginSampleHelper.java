/*
 * A single shared instance keeps the current IM kit. initIMKit must run before login_Sample, which
 * calls the kit's login service directly and needs a non-null kit. loginOut_Sample returns at once
 * when there is no kit.
 */
package hongbao.app.util.openim;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;

import hongbao.app.App;

/**
 * Holds the IM kit of the signed-in user. getIMKit() is null until initIMKit and again after
 * setIMKit(null) on logout.
 */
public class LoginSampleHelper {
    private static LoginSampleHelper sInstance = new LoginSampleHelper();

    private YWIMKit mIMKit;

    public static LoginSampleHelper getInstance() {
        return sInstance;
    }

    public YWIMKit getIMKit() {
        return mIMKit;
    }

    public void setIMKit(YWIMKit imKit) {
        mIMKit = imKit;
    }

    public void initIMKit(String userId, String appKey) {
        mIMKit = YWAPI.getIMKitInstance(App.getContext(), userId, appKey);
    }

    public void login_Sample(String userId, String password, String appKey, IWxCallback callback) {
        mIMKit.getLoginService().login(userId, password, callback);
    }

    public void loginOut_Sample() {
        if (mIMKit == null) {
            return;
        }
        // The callback's methods are empty, so the logout result is not reported. mIMKit is left
        // set here; setIMKit(null) clears it.
        mIMKit.getLoginService().logout(new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int code, String info) {
            }
        });
    }
}

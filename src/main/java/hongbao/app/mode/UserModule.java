/*
 * Runs account operations: password and third-party login, logout, registration, phone binding,
 * password reset, verification and sign codes, a sell trade and profile lookups. Each method
 * builds a string HashMap of parameters and runs a NetRequest, or a CommunityNetRequest for the
 * messaging profile, with the caller's Handler, choosing post or get per endpoint. Both login
 * paths end in loginResponse, which copies the user fields from resultCode into UserPrivacyModule
 * and sets the token and money on App; later calls read that token back from App. login stores the
 * account and password on App before loginResponse runs, because loginResponse saves them from
 * there.
 */
package hongbao.app.mode;

import android.os.Handler;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.push.CloudPushService;

import hongbao.app.App;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserModule extends VolleyModule {
    /**
     * Filled on the first getInstance call and reused by every later call.
     */
    private static UserModule instance;
    public static final int USER_GETCHECKCODE_FAILED = 0x211;
    public static final int USER_GETCHECKCODE_SUCCESS = 0x212;


    public static UserModule getInstance() {
        if (instance == null) {
            instance = new UserModule();
        }
        return instance;
    }


    public void login(final Handler handler, final String account, final String password) {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("uname", account);
        jsonRequest.put("passwd", password);
        // Unlike logout or register, this URL carries the NetworkConstants.API_URL prefix.
        String url = NetworkConstants.API_URL + "user/login";
        CloudPushService pushService = AlibabaSDK.getService(CloudPushService.class);
        // A missing push device id is replaced by an empty string, so the deviceId key is always
        // sent with a string value.
        jsonRequest.put("deviceId", pushService.getDeviceId() == null ? "" : pushService.getDeviceId());
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest,
                1,
                2);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                // Account and password go into App before loginResponse, which reads them back
                // from App to save them with the profile; swapping the order would save the values
                // App held before.
                App.getInstance().setAccount(account);
                App.getInstance().setPasswd(password);
                loginResponse(result, handler);
                return null;
            }
        });

    }

    public void logout(final Handler handler) {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        String url = "user/logout";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest,
                1,
                2);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                return null;
            }
        });
    }


    public void register(final Handler handler, final String username, final String mobile, String checkcode, final String password, String type) {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("uname", username);
        jsonRequest.put("mobile", mobile);
        jsonRequest.put("passwd", password);
        jsonRequest.put("code", checkcode);
        String url = "user/register";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest,
                1,
                2);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                // The mobile number, not the username, becomes the App account after registering.
                App.getInstance().setAccount(mobile);
                return null;
            }
        });

    }

    /**
     * 绑定手机
     */
    public void bindmobile(final Handler handler, final String mobile, String checkcode, final String password, String uid) {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("uid", uid);
        jsonRequest.put("mobile", mobile);
        jsonRequest.put("passwd", password);
        jsonRequest.put("codeStr", checkcode);
        String url = NetworkConstants.API_URL + "user/bindmobile";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest,
                1,
                2);
        // Binding uses get, records the mobile as the App account and returns resultCode as a
        // string.
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                App.getInstance().setAccount(mobile);
                return result.getString("resultCode");
            }
        });
    }

    /**
     * Requires resultCode to be an object: otherwise optJSONObject returns null and the first
     * optString throws NullPointerException.
     */
    private void loginResponse(JSONObject response, Handler handler) {
        JSONObject json = response.optJSONObject("resultCode");
        // optString gives an empty string for an absent key, so missing fields are saved as ""
        // instead of failing the login.
        String token = json.optString("token");
        String id = json.optString("id");
        String mobile = json.optString("mobile");
        String accountId = json.optString("accountId");
        String nickName = json.optString("nickName");
        String imgUrl = json.optString("imgUrl");
        String type = json.optString("type");
        String passwd = json.optString("passwd");
        String sex = json.optString("sex");
        String grade = json.optString("grade");
        String score = json.optString("score");
        String city = json.optString("city");
        String cityId = json.optString("cityId");
        String country = json.optString("country");
        String countryId = json.optString("countryId");
        String province = json.optString("province");
        String provinceId = json.optString("provinceId");
        // optDouble yields NaN when money is absent or not numeric, and that NaN is passed to both
        // UserPrivacyModule and App.
        double money = json.optDouble("money");
        String bind = json.optString("bind");
        UserPrivacyModule privacyModule = new UserPrivacyModule(handler);
        // Account and password are read from App, which login fills just before; oauthlogin does
        // not, so for it whatever App already held is saved.
        privacyModule.save(id, App.getInstance().getAccount(), App.getInstance().getPasswd(), mobile, accountId, "", nickName, imgUrl, type, passwd, money, token, bind);
        privacyModule.saveProfile(sex, grade, score, city, cityId, country, countryId, province, provinceId, bind);
        // Load runs after both saves so it reads back what was just stored; the App token and
        // money are set only afterwards.
        privacyModule.Load();
        App.getInstance().setToken(token);
        App.getInstance().setMoney(money);
    }

    public void getCheckCode(Handler handler, String mobile, String sign, String type) {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("mobile", mobile);
        jsonRequest.put("sign", sign);
        jsonRequest.put("type", type);
        String url = "public/getcode";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest,
                1,
                2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                // Returns the resultCode object, or null when resultCode is absent or not an
                // object.
                return result.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 出售桃啤
     */
    public void sellPeach(Handler handler, String peachNum, String code) {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("peachNum", peachNum);
        jsonRequest.put("code", code);
        String url = "trade/peach/sell";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest,
                1,
                2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                return result.optJSONObject("resultCode");
            }
        });
    }

    public void getSignCode(final Handler handler, String mobile) {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("mobile", mobile);
        String url = "public/getsigncode";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest,
                1,
                2
        );
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                // Only the sign field is returned, as "" when resultCode has no sign.
                return result.optJSONObject("resultCode").optString("sign");
            }
        });
    }

    /**
     * 重置密码
     */
    public void resetPassword(final Handler handler, final String mobile, final String checkcode, final String password) {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("mobile", mobile);
        jsonRequest.put("verificationCode", checkcode);
        jsonRequest.put("password", password);
        String url = "user/resetpassword";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest,
                1,
                2
        );
        netRequest.post(new NetRequest.NetCallBack() {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                return null;
            }
        });

    }

    public void oauthlogin(final Handler handler, String oauthType, final String screen_name, final String profile_image_url, final String uid) {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("oauthType", oauthType);
        jsonRequest.put("nickName", screen_name);
        jsonRequest.put("accountId", uid);
        jsonRequest.put("pic", profile_image_url);
        // parentId and groupId are always sent as "0" for third-party login.
        jsonRequest.put("parentId", "0");
        jsonRequest.put("groupId", "0");
        // The device id comes from the App field here, not from the push service as in login.
        jsonRequest.put("deviceId", App.getInstance().deviceId);
        String url = NetworkConstants.API_URL + "user/oauthlogin";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest,
                1,
                2);
        netRequest.get(new NetRequest.NetCallBack() {
            @SuppressWarnings("unused")
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                // App's account and password are not set here, so loginResponse saves whatever App
                // currently holds for them.
                loginResponse(result, handler);
                return null;
            }
        });
    }

    public void getOpenUserInfo(Handler handler) {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        // A new UserPrivacyModule is built with a new Handler, which Android allows only on a
        // thread with a Looper, and its Load supplies the stored accountId.
        jsonRequest.put("accountIds", new UserPrivacyModule(new Handler()).Load().getAccountId());
        // This is the only call in this class made through CommunityNetRequest, with the API_URL3
        // prefix.
        String url = NetworkConstants.API_URL3 + "im/user/get";
        CommunityNetRequest netRequest = new CommunityNetRequest(handler, url, jsonRequest,
                1,
                2);
        netRequest.get(new CommunityNetRequest.CommunityNetCallBack() {

            @SuppressWarnings("unused")
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                return result;
            }
        });

    }

    public void getPersonalCommunityPic(Handler handler, String uid) {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("uid", uid);
        String url = NetworkConstants.API_URL3 + "topic/usertopicpics";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest,
                1,
                2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                // The pics value is printed to standard output and then read again for the return;
                // getString throws JSONException if pics is absent.
                System.out.println("123456000" + result.optJSONObject("resultCode").getString("pics"));
                return result.optJSONObject("resultCode").getString("pics");
            }
        });
    }

}

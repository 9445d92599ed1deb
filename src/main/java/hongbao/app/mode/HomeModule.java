/*
 * Wraps the app's server endpoints as one method per call, covering red envelopes, balances,
 * addresses, collections, orders, group buys, community topics, flowers, jobs, rentals and
 * second-hand goods. Most methods read the login token from the App singleton and put it in a
 * string map with their own arguments. They then build a NetRequest, CommunityNetRequest or
 * NetRequests with the caller's Handler and the fixed codes 1 and 2; upgrade and getPacketMoney
 * pass caller-supplied codes instead. Each supplies an onSuccess callback that turns the JSON
 * body, usually its resultCode member, into a bean, list, text, flag or raw object. Only
 * getRandomRedEnvelope builds a Volley StringRequest itself, reads the response code and posts
 * numbered messages through the inherited sendMessage helpers. Every method returns void, so
 * results reach the caller only by way of the Handler passed in.
 */
package hongbao.app.mode;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import hongbao.app.App;
import hongbao.app.bean.BindKeyBean;
import hongbao.app.bean.CitySecondListBean;
import hongbao.app.bean.CommentBean;
import hongbao.app.bean.CommunityBean;
import hongbao.app.bean.CommunityDetailsBean;
import hongbao.app.bean.CompanyJobBean;
import hongbao.app.bean.CompanyJobDetailBean;
import hongbao.app.bean.CreatedOrderBean;
import hongbao.app.bean.FlowerDetailBean;
import hongbao.app.bean.GiftBean;
import hongbao.app.bean.GroupAndOrderNumBean;
import hongbao.app.bean.GroupSucBean;
import hongbao.app.bean.HometownBean;
import hongbao.app.bean.HometownViewPagerBean;
import hongbao.app.bean.MyAddressBean;
import hongbao.app.bean.MyCollectBean;
import hongbao.app.bean.MyGroupBean;
import hongbao.app.bean.MyOrderBean;
import hongbao.app.bean.OrderDetailBean;
import hongbao.app.bean.PandoraDetailBean;
import hongbao.app.bean.PayOrderBean;
import hongbao.app.bean.RedEnvelope;
import hongbao.app.bean.RegionBean;
import hongbao.app.bean.RegionCommunityBean;
import hongbao.app.bean.RentHouseBean;
import hongbao.app.bean.RentHouseDetailBean;
import hongbao.app.bean.ShareBean;
import hongbao.app.bean.WithdrawalsCardBean;
import hongbao.app.bean.WuLiuBean;
import hongbao.app.util.GSONUtils;
import hongbao.app.util.SoutUtil;
import hongbao.app.util.StringUtils;
import hongbao.app.volley.Request;
import hongbao.app.volley.RequestQueue;
import hongbao.app.volley.Response;
import hongbao.app.volley.VolleyError;
import hongbao.app.volley.toolbox.StringRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a lazily created singleton through getInstance. It keeps no per-request state: every
 * call builds its own parameter map, request object and callback, so calls do not share data
 * through this object.
 */
public class HomeModule extends VolleyModule
{
    /**
     * GETDATA_FAILED and Home both hold 784, so a switch on message codes can use only one of them
     * as a case label; Java rejects duplicate constant labels.
     */
    public static final int GETDATA_FAILED = 784;
    public static final int Home = 784;

    private static HomeModule instance;

    /**
     * Returns the one shared module. The instance is created on the first call and the same object
     * is returned on every later call.
     */
    public static HomeModule getInstance()
    {
        if (instance == null)
        {
            instance = new HomeModule();
        }
        return instance;
    }

    /**
     * 获得开机广告图片
     *
     * @param handler
     * @param versionName
     * @param versionCode
     */
    public void getGuidePics(final Handler handler, String versionName, String versionCode)
    {
        // Sends no token, only the version name and code strings and a fixed source tag of
        // android, so the server can pick startup pictures by client version.
        HashMap<String, String> jsonRequest = new HashMap<String, String>(3);
        jsonRequest.put("versionCode", versionCode);
        jsonRequest.put("versionName", versionName);
        jsonRequest.put("source", "android");
        String url = "startup/startuplogo";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                // pics keeps its initial value if resultCode or its pics field is missing, because
                // the JSONException is caught here instead of propagating. The callback still
                // returns normally in that case, so the caller gets a text result rather than a
                // failure.
                String pics = "";
                try
                {
                    JSONObject resultCodeJsonObject = result.getJSONObject("resultCode");
                    pics = resultCodeJsonObject.getString("pics");
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                return pics;
            }
        });

    }

    /**
     * 获得系统红包详情列表
     *
     * @param handler
     * @param pageSize
     * @param pageNumber
     */
    public void getMyRedEnvelopeList(final Handler handler, int pageSize, int pageNumber)
    {
        // Page values are sent as decimal strings built by concatenation; for example, pageSize 20
        // and pageNumber 1 become "20" and "1".
        HashMap<String, String> jsonRequest = new HashMap<String, String>(3);
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("pageSize", "" + pageSize);
        jsonRequest.put("pageNumber", "" + pageNumber);
        String url = "packet/mypacket";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                // resultCode is read as raw text and handed to Gson. The anonymous TypeToken
                // subclass keeps the generic List<RedEnvelope> type that erasure would otherwise
                // drop. getString throws JSONException if resultCode is absent, and that exception
                // leaves this callback.
                String json = result.getString("resultCode");
                Type type = new TypeToken<List<RedEnvelope>>()
                {
                }.getType();
                return GSONUtils.parseJson(type, json);

            }
        });

    }

    /**
     * 获得系统红包详情
     *
     * @param handler
     * @param packetId
     */
    public void getPandoraDetail(final Handler handler, String packetId)
    {
        // Needs both the stored token and the packet id; the id is passed through unchanged as
        // text.
        HashMap<String, String> jsonRequest = new HashMap<String, String>(2);
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("packetId", packetId);
        String url = "packet/detail";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                // bean stays null when resultCode is missing or is not an object, since that
                // JSONException is caught and only printed. The callback then yields null instead
                // of throwing.
                PandoraDetailBean bean = null;
                try
                {
                    Class<PandoraDetailBean> c = PandoraDetailBean.class;
                    JSONObject pandora = result.getJSONObject("resultCode");
                    // The resultCode object is serialized back to text so Gson can map it onto
                    // PandoraDetailBean by field name.
                    bean = GSONUtils.parseJson(c, pandora.toString());

                } catch (JSONException e)
                {
                    e.printStackTrace();
                }

                return bean;
            }
        });

    }

    /**
     * 七夕疯狂砸蛋活动的领奖接口
     *
     * @param handler
     * @param userId
     * @param aid
     */
    public void getGift(final Handler handler, String userId, String aid)
    {
        // Identifies the user by the userId argument rather than the stored token. It also targets
        // the complete SMASH_EGG_URL constant rather than a path relative to the usual base.
        HashMap<String, String> jsonRequest = new HashMap<String, String>(2);
        jsonRequest.put("userId", userId);
        jsonRequest.put("aid", aid);
        String url = NetworkConstants.SMASH_EGG_URL;
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                // Same pattern as getPandoraDetail: a missing or non-object resultCode is caught
                // and printed, and the callback yields a null GiftBean.
                GiftBean bean = null;
                try
                {
                    Class<GiftBean> c = GiftBean.class;
                    JSONObject gift = result.getJSONObject("resultCode");
                    bean = GSONUtils.parseJson(c, gift.toString());

                } catch (JSONException e)
                {
                    e.printStackTrace();
                }

                return bean;
            }
        });
    }

    /**
     * 获得系统红包中的金额，并返账户
     *
     * @param handler
     * @param packetId
     */
    public void getPandoraDetailMoney(final Handler handler, String packetId)
    {
        // Calls packet/add with only token and packet id. addMoney2RedPacket further down hits the
        // same path and also sends aid.
        HashMap<String, String> jsonRequest = new HashMap<String, String>(2);
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("packetId", packetId);
        String url = "packet/add";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                // Returns null, so nothing parsed from the response body is passed on; the caller
                // can only act on whichever outcome code arrives.
                return null;
            }
        });

    }

    /**
     * 加入我的号码包
     *
     * @param handler
     * @param mid
     * @param aid
     * @param mobile
     * @param name
     */
    public void getJoin(final Handler handler, String mid, String aid, String mobile, String name)
    {
        // Sends mid, aid, name and mobile with the token to coupon/add. The callback returns null
        // and reads nothing from the body.
        HashMap<String, String> jsonRequest = new HashMap<String, String>(5);
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("mid", mid);
        jsonRequest.put("aid", aid);
        jsonRequest.put("name", name);
        jsonRequest.put("mobile", mobile);
        String url = "coupon/add";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                return null;
            }
        });
    }

    /**
     * 根据regionId获取抢红包
     *
     * @param handler
     * @param regionId
     */
    public void getRandomRedEnvelope(final Handler handler, String regionId)
    {
        // Bypasses NetRequest and uses the RequestQueue held by App directly. All response-code
        // handling for this call therefore lives in the listeners below, not in a shared helper.
        RequestQueue requestQueue = App.getInstance().getRequestQueue();
        Map<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("regionId", regionId);
        // token and regionId are appended to the query string because this is a GET request. For
        // example, regionId 12 yields a URL ending in packet/getpacket?token=<stored
        // token>&regionId=12.
        String url = NetworkConstants.API_URL + "packet/getpacket?token="
                + App.getInstance().getToken() + "&" + "regionId=" + regionId;
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String result)
                    {
                        // Logs the raw body with a fixed prefix before any parsing.
                        SoutUtil.sout("1263" + result);
                        JSONObject response;
                        try
                        {
                            // If the body text is not valid JSON, the constructor throws and the
                            // catch block below reports message code 3.
                            response = new JSONObject(result);
                            // A body without a code field ends the listener without sending
                            // anything, so the Handler receives no message for that response.
                            if (response == null || response.isNull("code"))
                            {
                                return;
                            }
                            String code = response.optString("code");
                            String message = response.optString("message");
                            // Code 10000 reads resultCode.status. true sends what=1 and false
                            // sends what=2, both with no payload object.
                            if ("10000".equals(code))
                            {
                                Boolean status = response.optJSONObject("resultCode").getBoolean("status");
                                if (status)
                                {
                                    sendMessage(null, handler, 1);
                                } else
                                {
                                    sendMessage(null, handler, 2);
                                }
                            } else if ("50000".equals(code))
                            {
                                // Code 50000 posts two messages in order. First comes what=6
                                // carrying resultCode.isOk as text. Then what=2 carries
                                // resultCode.url when flag equals 1, or null otherwise. A missing
                                // flag reads as 0 through optInt, so it takes the null branch.
                                JSONObject json = response.optJSONObject("resultCode");
                                sendMessage(json.optString("isOk"), handler, 6);
                                System.out.println("1263" + json.optString("isOk"));
                                int flag = json.optInt("flag");
                                if (flag == 1)
                                {// 跳转
                                    sendMessage(json.optString("url"), handler, 2);
                                } else
                                {
                                    sendMessage(null, handler, 2);
                                }
                            } else if ("60000".equals(code))
                            {
                                // Code 60000 maps to what=5. Any other code falls to the final
                                // branch and sends what=2, the same code used for a false status.
                                sendMessage(null, handler, 5);

                            } else
                            {
                                sendMessage(null, handler, 2);
                            }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                            // Malformed JSON is reported as code 3, the same code the error
                            // listener uses, so the Handler sees format errors and transport
                            // errors under one value.
                            sendDataFormatErrorMessage(handler, 3);
                        }
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                // Transport failures pass the VolleyError itself as the message object, so a
                // receiver of code 3 may get either this error or whatever
                // sendDataFormatErrorMessage attaches.
                sendMessage(volleyError, handler, 3);
            }
        }
        )
        {
            @Override
            protected Map<String, String> getParams()
            {
                // Returns the token and regionId map as the request's parameters. These are the
                // same two values already written into the URL above.
                return jsonRequest;
            }
        };
        // Nothing is sent until the request joins the queue; the success and error listeners run
        // when it completes.
        requestQueue.add(request);
    }

    /**
     * 根据定位城市获取RegionId
     *
     * @param handler
     * @param city
     * @param county
     */
    public void getAddressRegionId(final Handler handler, String city, String county)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        // token=userrid|xxx 用户id|登陆后生成的token
        // longitude=111.111 经度
        // latitude=222.222 纬度
        // cityname=北京市 定位城市
        // county=海淀区 定位区县
        jsonRequest.put("token", App.getInstance().getToken());
        // The location comes from App's mLongitude and mLatitude, turned into text by
        // concatenation, so whatever values App holds at call time are sent.
        jsonRequest.put("longitude", "" + App.getInstance().mLongitude);
        jsonRequest.put("latitude", "" + App.getInstance().mLatitude);
        jsonRequest.put("cityname", city);
        jsonRequest.put("county", county);
        String url = "user/location";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        // Sent with post rather than get. The result is the resultCode object, or null when
        // resultCode is absent or not an object, since optJSONObject is used.
        netRequest.post(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                return result.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 根据regionId获取红包数量
     *
     * @param handler
     * @param regionId
     */
    public void getRedEnvelopeCountByRegionId(final Handler handler, String regionId)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("regionId", regionId);
        String url = "packet/packetcount";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                // resultCode must be a JSON object. packetnum is returned as text through
                // optString, so a numeric 5 comes back as "5".
                return result.optJSONObject("resultCode").optString("packetnum");
            }
        });

    }

    /**
     * 获取红包信息
     *
     * @param handler
     */
    public void getUserRedEnvelopeCount(final Handler handler)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        String url = "packet/newpacket";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                // Returns resultCode.count as text; for example, a numeric 3 becomes "3".
                return result.optJSONObject("resultCode").optString("count");
            }
        });

    }

    /**
     * 版本检测接口
     *
     * @param handler
     * @param versionCode
     * @param success
     * @param failed
     */
    public void upgrade(final Handler handler, int versionCode, int success, int failed)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        // versionCode is sent under the key version as a decimal string; for example, 27 becomes
        // "27".
        jsonRequest.put("version", String.valueOf(versionCode));
        String url = "version/checkversion";
        // The caller's success and failed values take the place of the fixed 1 and 2 that most
        // methods pass, so this check can report under its own message codes.
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, success, failed);
        netRequest.get(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                return result.optJSONObject("resultCode");
            }
        });

    }

    /**
     * 获得用户所有余额接口（老人津贴，桃坞奖励）
     */
    public void getUserMoney(final Handler handler)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        String url = "user/money";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                // The balance is returned as text from resultCode.money, so callers convert it
                // themselves before doing arithmetic.
                return result.optJSONObject("resultCode").optString("money");
            }
        });

    }

    /**
     * 获得用户总桃子数量接口（包括赠送和购买）
     */
    public void getUserPeach(final Handler handler)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        String url = "user/mypeach";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                // Returns resultCode.peachNum as text; resultCode must be an object.
                return result.optJSONObject("resultCode").optString("peachNum");
            }
        });

    }

    /**
     * 提现接口
     */
    public void getmoney(final Handler handler)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        // The path here is a query-style mod and act pair rather than a slash path. It is handed
        // to NetRequest the same way as the slash paths.
        String url = "mod=member&act=cardmsg";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                return result.optJSONObject("resultCode");
            }
        });

    }

    /**
     * 提现接口
     */
    public void putmoney(final Handler handler, String money)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        // The amount is sent exactly as the caller formatted it, with no parsing here. This call
        // uses get on the mod=advance&act=apply path, while withdraw below posts the same keys to
        // trade/withdraw/apply.
        jsonRequest.put("money", money);
        String url = "mod=advance&act=apply";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                return result.optJSONObject("resultCode");
            }
        });

    }

    /**
     * 绑定接口
     *
     * @param handler
     * @param nickName
     * @param fileAvatar
     */
    public void updateNickNameAndAvatar(final Handler handler, String nickName, String fileAvatar)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("nickname", nickName);
        // headPic carries the fileAvatar text as an ordinary parameter, not a file part.
        // updateUserInformation posts these two keys plus sex and region fields.
        jsonRequest.put("headPic", fileAvatar);
        String url = "user/update";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.post(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                return result.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 提现信息
     *
     * @param handler
     * @param realName  用户的名称
     * @param cardType  0，身份证 1，军官证 2，护照
     * @param cardNum   证件号
     * @param cardPic   证件正面图片
     * @param cardPic1  证件反面图片
     * @param bankType  支付宝0，微信1，银联2
     * @param bankNum   卡号/支付宝账号
     * @param bankMobile 手机号
     */
    public void updateUserRealInformation(final Handler handler, String realName, String cardType,
                                          String cardNum, String cardPic, String cardPic1, String bankType, String bankNum,
                                          String bankMobile)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        // Text fields go in jsonRequest, while the two card images go in a separate file map
        // handed to upLoad.
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("realname", realName);
        jsonRequest.put("cardType", cardType);
        jsonRequest.put("cardNum", cardNum);
        jsonRequest.put("bankType", bankType);
        jsonRequest.put("bankNum", bankNum);
        jsonRequest.put("bankMobile", bankMobile);

        HashMap<String, String> fileHashMap = new HashMap<String, String>();
        // Each picture is added only when StringUtils reports its path non-empty. When both are
        // empty, the file map is empty and only the text fields are sent.
        if (!StringUtils.isEmpty(cardPic))
        {
            fileHashMap.put("cardPic", cardPic);
        }
        if (!StringUtils.isEmpty(cardPic1))
        {
            fileHashMap.put("cardPic1", cardPic1);
        }
        String url = "mod=member&act=cardupdate";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        // Uses upLoad rather than get or post so the file map travels with the parameters. The
        // callback returns null and reads nothing from the body.
        netRequest.upLoad(fileHashMap, new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                return null;
            }
        });

    }

    /**
     * Pages through the user's partner records; page size and number are sent as decimal strings
     * from String.valueOf.
     */
    public void getPartnerEnvelope(final Handler handler, int pageSize, int pageNumber)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("pageSize", String.valueOf(pageSize));
        jsonRequest.put("pageNumber", String.valueOf(pageNumber));
        String url = "user/partner";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                // resultCode is taken as an array and converted by JsonUtil.getPartners.
                // optJSONArray gives null when the field is missing or not an array, and that null
                // is what getPartners receives.
                JSONArray resultCode = result.optJSONArray("resultCode");
                return JsonUtil.getPartners(resultCode);
            }
        });

    }

    /**
     * Fetches the packet ranking with only the token.
     */
    public void getPacketRankingList(final Handler handler)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        String url = "packet/packetsort";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                // Here resultCode is read as one object rather than an array and is converted by
                // JsonUtil.getRankings, which receives null if the field is absent.
                JSONObject resultCode = result.optJSONObject("resultCode");
                return JsonUtil.getRankings(resultCode);
            }
        });

    }

    /**
     * 获取提现记录
     */
    public void getWithdrawalsCard(final Handler handler, int pageSize, int pageNumber)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("pageSize", String.valueOf(pageSize));
        jsonRequest.put("pageNumber", String.valueOf(pageNumber));
        String url = "advance/record";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                // resultCode text is parsed into a List<WithdrawalsCardBean> via a TypeToken, as
                // in the other list calls.
                String json = result.getString("resultCode");
                Type type = new TypeToken<List<WithdrawalsCardBean>>()
                {
                }.getType();
                return GSONUtils.parseJson(type, json);
            }
        });

    }

    /**
     * 获取省份列表
     */
    public void getProvince(final Handler handler)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        String url = "address/province";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                // Provinces come back as RegionBean items, the same type getRegion returns, so an
                // entry picked here can supply the regionId argument for getRegion.
                String json = result.getString("resultCode");
                Type type = new TypeToken<List<RegionBean>>()
                {
                }.getType();
                return GSONUtils.parseJson(type, json);
            }
        });

    }

    /**
     * 根据省份Id 来查区域
     */
    public void getRegion(final Handler handler, String regionId)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        // regionId is sent unchanged; the result is again a List<RegionBean> parsed from
        // resultCode text.
        jsonRequest.put("regionId", regionId);
        String url = "address/region";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                String json = result.getString("resultCode");
                Type type = new TypeToken<List<RegionBean>>()
                {
                }.getType();
                return GSONUtils.parseJson(type, json);
            }
        });

    }

    /**
     * 获取收货地址列表
     */
    public void getAddressList(final Handler handler)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        String url = "address/addresslist";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                // Parses resultCode into a List<MyAddressBean>; getString throws JSONException if
                // resultCode is absent.
                String json = result.getString("resultCode");
                Type type = new TypeToken<List<MyAddressBean>>()
                {
                }.getType();
                return GSONUtils.parseJson(type, json);
            }
        });

    }

    /**
     * 删除收货地址（如果传多个id，则用英文逗号分隔）
     *
     * @param handler
     * @param ids
     */
    public void getAddressDel(final Handler handler, String ids)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        // ids is sent as one text value without splitting or checking here.
        jsonRequest.put("ids", ids);
        String url = "address/del";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                // Returns the whole response object rather than just resultCode, so the caller can
                // read code and message itself.
                return result;
            }
        });

    }

    /**
     * 修改收货地址
     */
    public void modifyAddress(final Handler handler, MyAddressBean bean)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());

        // bean must not be null, since every field is read through its getters. The id sent here
        // selects which stored address is changed.
        jsonRequest.put("name", bean.getName());
        jsonRequest.put("mobile", bean.getMobile());
        jsonRequest.put("id", bean.getId());
        jsonRequest.put("province", bean.getProvince());
        jsonRequest.put("provinceId", bean.getProvinceId());
        jsonRequest.put("city", bean.getCity());
        jsonRequest.put("cityId", bean.getCityId());
        jsonRequest.put("regionName", bean.getRegionName());
        jsonRequest.put("regionId", bean.getRegionId());
        jsonRequest.put("address", bean.getAddress());
        jsonRequest.put("type", bean.getType());
        jsonRequest.put("receiptgoodsTime", bean.getReceiptgoodsTime());// 收货时间限制（0不限，1工作日，2周末）
        String url = "address/update";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                // Returns resultCode as text; nothing further is parsed.
                return result.getString("resultCode");
            }
        });

    }

    /**
     * 添加收货地址
     */
    public void addAddress(final Handler handler, MyAddressBean bean)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());

        // Sends the same fields as modifyAddress except id, which this call reads back from the
        // response instead.
        jsonRequest.put("name", bean.getName());
        jsonRequest.put("mobile", bean.getMobile());
        jsonRequest.put("province", bean.getProvince());
        jsonRequest.put("provinceId", bean.getProvinceId());
        jsonRequest.put("city", bean.getCity());
        jsonRequest.put("cityId", bean.getCityId());
        jsonRequest.put("regionName", bean.getRegionName());
        jsonRequest.put("regionId", bean.getRegionId());
        jsonRequest.put("address", bean.getAddress());
        jsonRequest.put("type", bean.getType());
        jsonRequest.put("receiptgoodsTime", bean.getReceiptgoodsTime());// 收货时间限制（0不限，1工作日，2周末）
        String url = "address/add";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                // Returns the new address's id from resultCode.id. A missing resultCode object or
                // id field throws JSONException out of the callback.
                return result.getJSONObject("resultCode").getString("id");
            }
        });

    }

    /**
     * 获取我的收藏列表
     */
    public void getMyCollect(final Handler handler, int pageSize, int pageNumber)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        // Page values are sent as decimal strings from String.valueOf.
        jsonRequest.put("pageSize", String.valueOf(pageSize));
        jsonRequest.put("pageNumber", String.valueOf(pageNumber));
        String url = "collection/list";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                // Parses resultCode into a List<MyCollectBean>.
                String json = result.getString("resultCode");
                Type type = new TypeToken<List<MyCollectBean>>()
                {
                }.getType();
                return GSONUtils.parseJson(type, json);
            }
        });

    }

    /**
     * 删除收藏（多个id以逗号连接）
     */
    public void delMyCollect(final Handler handler, String ids)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("ids", ids);
        String url = "collection/del";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                // Returns resultCode as text after the ids are sent unchanged.
                return result.getString("resultCode");
            }
        });

    }

    /**
     * 添加收藏接口
     */
    public void addMyCollect(final Handler handler, String advertisingId, String packetId)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        // Sends both advertisingId and packetId with the token, and returns resultCode as text.
        jsonRequest.put("advertisingId", advertisingId);
        jsonRequest.put("packetId", packetId);

        String url = "collection/add";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                return result.getString("resultCode");
            }
        });

    }

    /**
     * 判断桃子是否可以被售买
     */
    public void isSalePeach(final Handler handler)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());

        // The URL is built from API_URL plus the path, unlike the bare paths most methods pass.
        // NetRequest receives the full address here.
        String url = NetworkConstants.API_URL + "trade/peach/sellcheck";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                return result.getString("resultCode");
            }
        });

    }

    /**
     * 我的订单列表
     * <p>
     * 参数： token 【string】必填 用户自身token pageSize 【int】非必填 每页的个数 pageNumber 【int】非必填 当前显示第几页 status 【int】非必填
     * 状态 ； 0为支付成功 1未支付 null显示所有订单
     */
    public void myOrderList(final Handler handler, int pageSize, int pageNumber, int status)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("pageSize", String.valueOf(pageSize));
        jsonRequest.put("pageNumber", String.valueOf(pageNumber));
        // status is always included as a decimal string; for example, 1 becomes "1".
        jsonRequest.put("status", "" + status);
        String url = "order/getorders";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                String json = result.getString("resultCode");
                Type type = new TypeToken<List<MyOrderBean>>()
                {
                }.getType();
                return GSONUtils.parseJson(type, json);
            }
        });

    }

    /**
     * 获取团购参数列表
     *
     * @param handler
     * @param pageSize
     * @param pageNumber
     */
    public void myGroupList(final Handler handler, int pageSize, int pageNumber)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        // Adds the fixed source tag android beside token and paging. Every group/ endpoint in this
        // class sends that tag.
        jsonRequest.put("source", "android");
        jsonRequest.put("pageSize", "" + pageSize);
        jsonRequest.put("pageNumber", "" + pageNumber);

        String url = "group/groups";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                String json = result.getString("resultCode");
                Type type = new TypeToken<List<MyGroupBean>>()
                {
                }.getType();
                return GSONUtils.parseJson(type, json);
            }
        });

    }

    /**
     * 获取订单详情
     */
    public void getOrderDetail(final Handler handler, String orderId)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("orderId", orderId);

        String url = "order/detail";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                // Parses a single OrderDetailBean from resultCode text rather than a list.
                Class<OrderDetailBean> c = OrderDetailBean.class;
                String json = result.getString("resultCode");
                return GSONUtils.parseJson(c, json);
            }
        });

    }

    /**
     * 获取我的关注
     *
     * @param handler
     * @param pageNum
     * @param pageSize
     */
    public void getMyAttention(final Handler handler, int pageNum, int pageSize)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        // Community endpoints use CommunityNetRequest and its callback type instead of NetRequest.
        // The page number is stringified by concatenation and the page size by String.valueOf,
        // which give the same text for an int.
        jsonRequest.put("pageNumber", "" + pageNum);
        jsonRequest.put("pageSize", String.valueOf(pageSize));

        String url = "community/myattentions";
        CommunityNetRequest netRequest = new CommunityNetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new CommunityNetRequest.CommunityNetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                String json = result.getString("resultCode");
                // Followed communities are parsed into the same List<CommunityBean> type that
                // getCommunityList returns.
                Type type = new TypeToken<List<CommunityBean>>()
                {
                }.getType();
                return GSONUtils.parseJson(type, json);
            }
        });

    }

    /**
     * 获取我的照片
     *
     * @param handler
     * @param uid
     */
    public void getMyPics(final Handler handler, String uid)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("uid", uid);
        String url = "topic/usertopicpics";
        CommunityNetRequest netRequest = new CommunityNetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new CommunityNetRequest.CommunityNetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                // Returns resultCode as raw text; parsing the picture data is left to the caller.
                return result.getString("resultCode");
            }
        });

    }

    /**
     * 获得小区圈子列表
     *
     * @param handler
     * @param pageNum
     * @param pageSize
     */
    public void getCommunityList(final Handler handler, int pageNum, int pageSize)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("pageNumber", "" + pageNum);
        jsonRequest.put("pageSize", String.valueOf(pageSize));
        String url = "community/getcommunities";
        CommunityNetRequest netRequest = new CommunityNetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new CommunityNetRequest.CommunityNetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                // Parses resultCode into a List<CommunityBean> for the requested page.
                String json = result.getString("resultCode");
                Type type = new TypeToken<List<CommunityBean>>()
                {
                }.getType();
                return GSONUtils.parseJson(type, json);
            }
        });

    }

    /**
     * 按照地区分类显示小区圈子
     *
     * @param handler
     */
    public void getRegionCommunity(final Handler handler)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        // The token is added only when one is stored. With no token, the request carries an empty
        // parameter map.
        if (!TextUtils.isEmpty(App.getInstance().getToken()))
        {
            jsonRequest.put("token", App.getInstance().getToken());
        }
        String url = "community/regioncommunity";
        CommunityNetRequest netRequest = new CommunityNetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new CommunityNetRequest.CommunityNetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {

                // Parsed by hand rather than with Gson. Each region entry becomes a
                // RegionCommunityBean holding its own CommunityBean list; for example, two regions
                // with 3 and 0 communities yield two beans whose lists hold 3 and 0 entries.
                List<RegionCommunityBean> list = new ArrayList<RegionCommunityBean>();
                JSONArray regionCommunityArray = result.getJSONArray("resultCode");
                for (int i = 0; i < regionCommunityArray.length(); i++)
                {
                    JSONObject regionCommunityObject = regionCommunityArray.getJSONObject(i);
                    RegionCommunityBean regionCommunityBean = new RegionCommunityBean();
                    regionCommunityBean.setRegion_id(regionCommunityObject.optString("region_id"));
                    regionCommunityBean.setRegion_name(regionCommunityObject.optString("region_name"));
                    // The region bean is added to the result before its communities are parsed.
                    // The list attached on the next lines is the same object the inner loop fills,
                    // so the bean ends up complete.
                    list.add(regionCommunityBean);
                    // 解析按分类后的小区列表
                    List<CommunityBean> communityBeans = new ArrayList<CommunityBean>();
                    regionCommunityBean.setCommunityBeans(communityBeans);
                    // communityList must exist on every region. Each community must carry
                    // blog_num, name, attention_num, id, pic and url, because getString throws
                    // JSONException on any missing one and stops the parse. The region fields use
                    // optString and tolerate gaps.
                    JSONArray communityArray = regionCommunityObject.getJSONArray("communityList");
                    for (int j = 0; j < communityArray.length(); j++)
                    {
                        CommunityBean communityBean = new CommunityBean();
                        JSONObject communityObject = communityArray.getJSONObject(j);
                        communityBean.setBlog_num(communityObject.getString("blog_num"));
                        communityBean.setName(communityObject.getString("name"));
                        communityBean.setAttention_num(communityObject.getString("attention_num"));
                        communityBean.setId(communityObject.getString("id"));
                        communityBean.setPic(communityObject.getString("pic"));
                        communityBean.setUrl(communityObject.getString("url"));
                        communityBeans.add(communityBean);
                    }

                }

                return list;
            }
        });

    }

    /**
     * 倒计时结束执行的方法
     *
     * @param handler
     * @param groupId
     *            团购参数记录的id
     */
    public void timeOver(final Handler handler, String groupId)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("source", "android");
        // Posts the group id whose countdown ended, together with token and source.
        jsonRequest.put("groupId", groupId);

        String url = "group/updatestate";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.post(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                // Returns true without reading the body, so only the outcome code matters to the
                // caller.
                return true;
            }
        });
    }

    /**
     * 删除团购参数
     *
     * @param handler
     * @param ids
     */
    public void delGroup(final Handler handler, String ids)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("source", "android");
        // ids is posted as one text value; the callback returns true without reading the body.
        jsonRequest.put("ids", ids);

        String url = "group/delgroups";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.post(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                return true;
            }
        });
    }

    /**
     * 去支付
     *
     * @param handler
     * @param productId
     * @param type
     */
    public void payOrder(final Handler handler, String productId, String type)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("source", "android");
        // Sends product id and type to product/topay with get and parses a PayOrderBean. pay
        // further down is the separate call that takes an order id and pay type.
        jsonRequest.put("productId", productId);
        jsonRequest.put("type", type);

        String url = "product/topay";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                Class<PayOrderBean> c = PayOrderBean.class;
                String json = result.getString("resultCode");
                return GSONUtils.parseJson(c, json);
            }
        });

    }

    /**
     * 取消团
     *
     * @param handler
     * @param groupId
     * @param groupRecordId
     */
    public void cancelGroup(final Handler handler, String groupId, String groupRecordId)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("source", "android");
        // Sends both the group id and the group record id; the callback returns true without
        // reading the body.
        jsonRequest.put("groupId", groupId);
        jsonRequest.put("groupRecordId", groupRecordId);

        String url = "group/cancelgroups";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                return true;
            }
        });
    }

    /**
     * 团成功
     *
     * @param handler
     * @param groupId
     */
    public void successGroup(final Handler handler, String groupId)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("source", "android");
        // Reads group/detail for the given group id and returns a GroupSucBean parsed from
        // resultCode text.
        jsonRequest.put("groupId", groupId);

        String url = "group/detail";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                Class<GroupSucBean> c = GroupSucBean.class;
                String json = result.getString("resultCode");
                return GSONUtils.parseJson(c, json);
            }
        });
    }

    /**
     * 获取故乡商品列表(新加成功团id列表)
     */
    public void getProductsLists(final Handler handler, int pageNumber, int pageSize)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        // Takes pageNumber before pageSize, the reverse of getMyRedEnvelopeList and several
        // others, so check argument order at each call site.
        jsonRequest.put("pageSize", "" + pageSize);
        jsonRequest.put("pageNumber", "" + pageNumber);
        String url = "product/products";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1, 2);
        request.get(new NetRequest.NetCallBack()
        {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                String json = result.getString("resultCode");
                Type type = new TypeToken<List<HometownBean>>()
                {
                }.getType();
                return GSONUtils.parseJson(type, json);
            }
        });
    }

    /**
     * 故乡商品的详情接口
     *
     * @param productId
     */
    public void getProductsDetails(final Handler handler, String productId)
    {

        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        // Unlike the calls around it, this one does not read App's stored token.
        jsonRequest.put("token", "");
        jsonRequest.put("source", "android");
        jsonRequest.put("productId", productId);
        String url = "product/detail";

        NetRequest request = new NetRequest(handler, url, jsonRequest, 1, 2);
        request.get(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                // Detail conversion is delegated to JsonUtil.getProductDetails, which receives
                // null if resultCode is missing or not an object.
                HometownBean hometownBean = JsonUtil.getProductDetails(result
                        .optJSONObject("resultCode"));
                return hometownBean;
            }
        });

    }

    /**
     * 根据订单的 的id修改显示状态
     *
     * @param handler
     * @param orderId
     */
    public void fixOrderState(final Handler handler, String orderId, String status)
    {

        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("orderId", orderId);
        // status is passed through as the caller's text; the callback returns true without reading
        // the body.
        jsonRequest.put("status", status);
        String url = "order/update";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1, 2);
        request.get(new NetRequest.NetCallBack()
        {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                return true;
            }
        });

    }

    /**
     * 获取故乡广告图片
     *
     * @param handler
     */
    public void getHometownViewPagerData(final Handler handler)
    {

        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());

        String url = "product/indexpics";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1, 2);
        request.get(new NetRequest.NetCallBack()
        {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                // Parses resultCode into a List<HometownViewPagerBean>.
                String json = result.getString("resultCode");
                Type type = new TypeToken<List<HometownViewPagerBean>>()
                {
                }.getType();
                return GSONUtils.parseJson(type, json);
            }
        });

    }

    /**
     * 美圈小区关注
     *
     * @param handler
     * @param communityId
     *            小区id
     * @param isattention
     *            0是关注 1取消关注
     */
    public void attentionCommunity(Handler handler, String communityId, String isattention)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        // isattention is sent as the caller's text and passed on unchanged.
        jsonRequest.put("communityId", communityId);
        jsonRequest.put("isattention", isattention);
        String url = "attention/add";
        CommunityNetRequest netRequest = new CommunityNetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.post(new CommunityNetRequest.CommunityNetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                // Returns the response's top-level code as text rather than anything from
                // resultCode.
                return result.getString("code");
            }
        });
    }

    /**
     * 给别人送花接口
     *
     * @param handler
     * @param topicId
     *            话题
     * @param flowersnum
     *            送花数目
     * @param content
     *            送花描述
     * @param context
     */
    public void SendFlowers(Handler handler, String topicId, String flowersnum, String content,
                            Context context)
    {
        HashMap<String, String> jsonRequest = new HashMap<>();
        // Posts topic id, flower count and content as given, through CommunityNetRequest.
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("topicId", topicId);
        jsonRequest.put("flowersnum", flowersnum);
        jsonRequest.put("content", content);
        String url = "flowers/add";
        CommunityNetRequest netRequest = new CommunityNetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.post(new CommunityNetRequest.CommunityNetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                // Returns the whole response serialized back to a JSON string, so the caller
                // parses it again if it needs fields.
                return result.toString();
            }
        });
    }

    /**
     * 举报接口
     *
     * @param handler
     * @param topicId
     *            话题
     * @param communityId
     */
    public void ReportAttention(Handler handler, String topicId, String communityId)
    {
        HashMap<String, String> jsonRequest = new HashMap<>();
        // Posts to the relative report/add through CommunityNetRequest. report further down posts
        // to API_URL3 plus report/add through NetRequest and adds the source tag.
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("topicId", topicId);
        jsonRequest.put("communityId", communityId);
        String url = "report/add";
        CommunityNetRequest netRequest = new CommunityNetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.post(new CommunityNetRequest.CommunityNetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                // Returns the whole response object.
                return result;
            }
        });
    }

    /**
     * 根据userid获取用户信息
     *
     * @param handler
     * @param uid
     */
    public void getuserinfo(Handler handler, String uid)
    {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("uid", uid);
        // Identifies the user by uid and returns resultCode as text. getUserInfo at the end of the
        // class hits the same URL with accountId and returns the object instead.
        String url = NetworkConstants.API_URL + "user/getuserinfo";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1, 2);
        request.get(new NetRequest.NetCallBack()
        {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                return result.getString("resultCode");
            }
        });

    }

    /**
     * 获得团和订单的个数
     *
     * @param handler
     */
    public void getGroupAndOrderNum(Handler handler)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        String url = "group/allnum";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1, 2);
        request.get(new NetRequest.NetCallBack()
        {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                // Parses the counts into one GroupAndOrderNumBean from resultCode text.
                Class<GroupAndOrderNumBean> c = GroupAndOrderNumBean.class;
                String json = result.getString("resultCode");
                return GSONUtils.parseJson(c, json);
            }
        });

    }

    /**
     * 上传话题
     *
     * @param handler
     * @param communityId
     *            美圈小区id
     * @param content
     *            话题的内容
     * @param list
     *            话题图片的URL集合
     * @param type
     */
    public void upLoadTopic(Handler handler, String communityId, String content,
                            List<String> list, String type)
    {
        String paths = "";
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        String url = null;
        // Picks the endpoint by communityId. A non-empty id is sent and the post goes to
        // topic/add. An empty or null id omits the key and posts to friends/publishtopic. Both
        // URLs start from API_URL3.
        if (!TextUtils.isEmpty(communityId))
        {
            jsonRequest.put("communityId", communityId);
            url = NetworkConstants.API_URL3 + "topic/add";
        } else
        {
            url = NetworkConstants.API_URL3 + "friends/publishtopic";
        }
        jsonRequest.put("content", content);
        jsonRequest.put("type", type);
        // list must not be null. Paths are joined with commas and the trailing comma trimmed:
        // ["a.jpg","b.jpg"] builds "a.jpg,b.jpg," and cutting at the last comma gives
        // "a.jpg,b.jpg". An empty list leaves the urls key out entirely.
        if (list.size() != 0)
        {
            for (int i = 0; i < list.size(); i++)
            {
                paths += list.get(i) + ",";
            }
            paths = paths.substring(0, paths.lastIndexOf(","));
            SoutUtil.sout("-----图片拼接===" + paths);
            jsonRequest.put("urls", paths);// +paths所有的图片用逗号连接起来
        }
        // Uses NetRequests and its own NetCallBack rather than NetRequest; the callback returns
        // the whole response object.
        NetRequests netRequest = new NetRequests(handler, url, jsonRequest, 1, 2);
        netRequest.post(new NetRequests.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                return result;
            }
        });

    }

    /**
     * 生成订单
     *
     * @param handler
     * @param addressId
     *            收货人地址的id
     * @param orderSumPrice
     *            订单总价格
     * @param groupId
     *            团购参数表中的id
     * @param productId
     *            产品的id
     * @param quantity
     *            产品的数量
     * @param note
     *            订单备注
     * @param buyType
     *            购买类型 -0拼团 -1团内单独购买
     */
    public void createdOrderNum(Handler handler, String addressId, String orderSumPrice,
                                String groupId, String productId, String quantity, String note, String buyType)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());

        // All seven values are posted exactly as given, so numbers such as orderSumPrice and
        // quantity must already be formatted as text by the caller.
        jsonRequest.put("addressId", addressId);
        jsonRequest.put("orderSumPrice", orderSumPrice);
        jsonRequest.put("groupId", groupId);
        jsonRequest.put("productId", productId);
        jsonRequest.put("quantity", quantity);
        jsonRequest.put("note", note);
        jsonRequest.put("buyType", buyType);
        String url = "order/add";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1, 2);
        request.post(new NetRequest.NetCallBack()
        {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                // Parses the created order into a CreatedOrderBean from resultCode text.
                Class<CreatedOrderBean> c = CreatedOrderBean.class;
                String json = result.getString("resultCode");
                return GSONUtils.parseJson(c, json);
            }
        });
    }

    /**
     * Cancels an order by id with get; the callback returns true without reading the body.
     */
    public void cancelPersonOrder(Handler handler, String orderId)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>(2);
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("orderId", orderId);
        String url = "order/cancel";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1, 2);
        request.get(new NetRequest.NetCallBack()
        {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {

                return true;
            }
        });
    }

    /**
     * 去支付
     *
     * @param handler
     * @param payType
     *            支付方式 0-微信 1-支付宝
     * @param orderId
     */
    public void pay(Handler handler, String payType, String orderId)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("payType", payType);
        jsonRequest.put("orderId", orderId);
        String url = "trade/pay";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1, 2);
        request.post(new NetRequest.NetCallBack()
        {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                // Returns resultCode as text and leaves its interpretation to the caller.
                return result.getString("resultCode");
            }
        });
    }

    /**
     * 查物流信息
     *
     * @param handler
     * @param expressNumber
     *            订单详情中的物流单号
     * @param expressId
     *            订单详情中的物流公司类目
     */
    public void lookWuLiu(Handler handler, String expressNumber, String expressId)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("expressNumber", expressNumber);
        jsonRequest.put("expressId", expressId);
        String url = "express/info";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1, 2);
        request.get(new NetRequest.NetCallBack()
        {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                // Parses one WuLiuBean from resultCode text.
                Class<WuLiuBean> c = WuLiuBean.class;
                String json = result.getString("resultCode");
                return GSONUtils.parseJson(c, json);
            }
        });
    }

    /**
     * 获取提现绑定信息
     *
     * @param handler
     */
    public void getBindKey(Handler handler)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        String url = "trade/withdraw/getbindkey";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1, 2);
        // Sent with post even though it only reads data; the result is a BindKeyBean parsed from
        // resultCode text.
        request.post(new NetRequest.NetCallBack()
        {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                Class<BindKeyBean> c = BindKeyBean.class;
                String json = result.getString("resultCode");
                return GSONUtils.parseJson(c, json);
            }
        });

    }

    /**
     * 提现申请接口
     *
     * @param handler
     * @param money
     */
    public void withdraw(Handler handler, String money)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>(2);
        jsonRequest.put("token", App.getInstance().getToken());
        // The amount is posted as the caller's text; the callback returns true without reading the
        // body.
        jsonRequest.put("money", money);
        String url = "trade/withdraw/apply";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1, 2);
        request.post(new NetRequest.NetCallBack()
        {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                return true;
            }
        });

    }

    /**
     * 我的美桃-送桃-收桃列表(消息中心桃子列表也用此接口)
     *
     * @param handler
     */
    public void flowerDetailList(Handler handler, String topicId, int pageSize, int pageNumber)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>(5);
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("topicId", topicId);
        jsonRequest.put("pageSize", "" + pageSize);
        jsonRequest.put("pageNumber", "" + pageNumber);
        // Filters by topicId and calls API_URL3 plus flowers/getflowers. peachDetailList below
        // calls flowers/flowerlist and selects by uid and type instead.
        String url = NetworkConstants.API_URL3 + "flowers/getflowers";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1, 2);
        request.get(new NetRequest.NetCallBack()
        {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                String json = result.getString("resultCode");
                Type type = new TypeToken<List<FlowerDetailBean>>()
                {
                }.getType();
                return GSONUtils.parseJson(type, json);
            }
        });

    }

    /**
     * 我的美桃-送桃-收桃列表(消息中心桃子列表也用此接口)
     *
     * @param handler
     */
    public void peachDetailList(Handler handler, String uid, int pageSize, int pageNumber,
                                String type)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>(5);
        // Sends no token, only uid, paging and type. The result is parsed into the same
        // List<FlowerDetailBean> as flowerDetailList.
        jsonRequest.put("uid", uid);
        jsonRequest.put("pageSize", "" + pageSize);
        jsonRequest.put("pageNumber", "" + pageNumber);
        jsonRequest.put("type", type);
        String url = NetworkConstants.API_URL3 + "flowers/flowerlist";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1, 2);
        request.get(new NetRequest.NetCallBack()
        {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                String json = result.getString("resultCode");
                Type type = new TypeToken<List<FlowerDetailBean>>()
                {
                }.getType();
                return GSONUtils.parseJson(type, json);
            }
        });

    }

    /**
     * 获取小区圈子的话题数据
     *
     * @param handler
     * @param pageNum
     * @param pageCount
     * @param communityId
     */
    public void getCommunityDetailList(final Handler handler, int pageNum, int pageCount,
                                       String communityId)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("pageNumber", String.valueOf(pageNum));
        jsonRequest.put("pageSize", String.valueOf(pageCount));
        // The community id travels under the key id, not communityId.
        jsonRequest.put("id", communityId);
        String url = "community/detail";
        CommunityNetRequest netRequest = new CommunityNetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new CommunityNetRequest.CommunityNetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                SoutUtil.sout("---result===" + result);
                Type type = new TypeToken<List<CommunityDetailsBean>>()
                {
                }.getType();
                // Parses resultCode text into a List<CommunityDetailsBean> after logging the full
                // response.
                List<CommunityDetailsBean> list = GSONUtils.parseJson(type,
                        result.getString("resultCode"));
                return list;
            }
        });
    }

    /**
     * 获取发现-好友的话题数据
     *
     * @param handler
     * @param pageNum
     * @param pageCount
     * @param accountId
     */
    public void getGroupCircleFriendList(final Handler handler, int pageNum, int pageCount,
                                         String accountId)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("accountId", accountId);
        jsonRequest.put("pageNumber", String.valueOf(pageNum));
        jsonRequest.put("pageSize", String.valueOf(pageCount));
        // A full API_URL3 address is given to CommunityNetRequest here, where most community calls
        // pass a bare path.
        String url = NetworkConstants.API_URL3 + "topic/friendTopics";
        CommunityNetRequest netRequest = new CommunityNetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new CommunityNetRequest.CommunityNetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                SoutUtil.sout("---result===" + result);
                Type type = new TypeToken<List<CommunityDetailsBean>>()
                {
                }.getType();
                List<CommunityDetailsBean> list = GSONUtils.parseJson(type,
                        result.getString("resultCode"));
                return list;
            }
        });
    }

    /**
     * 获取发现-个人信息的话题数据
     *
     * @param handler
     * @param pageNum
     * @param pageCount
     * @param uid
     * @param type
     */
    public void getPersonalCommunityList(final Handler handler, int pageNum, int pageCount,
                                         String uid, String type)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("pageNumber", String.valueOf(pageNum));
        jsonRequest.put("pageSize", String.valueOf(pageCount));
        jsonRequest.put("uid", uid);
        jsonRequest.put("type", type);
        // uid and type select whose topics are listed; both are sent as given.
        String url = NetworkConstants.API_URL3 + "community/usercommunity";
        CommunityNetRequest netRequest = new CommunityNetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new CommunityNetRequest.CommunityNetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                SoutUtil.sout("---result===" + result);
                Type type = new TypeToken<List<CommunityDetailsBean>>()
                {
                }.getType();
                List<CommunityDetailsBean> list = GSONUtils.parseJson(type,
                        result.getString("resultCode"));
                return list;
            }
        });
    }

    /**
     * 获取发现-个人信息
     *
     * @param handler
     * @param uid
     */
    public void getCommunityPersonalInfo(final Handler handler, String uid)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        // Sends only uid, with no token, and returns resultCode as text.
        jsonRequest.put("uid", uid);
        String url = "community/usercommunityinfo";
        CommunityNetRequest netRequest = new CommunityNetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new CommunityNetRequest.CommunityNetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                SoutUtil.sout("---result===" + result);
                return result.getString("resultCode");
            }
        });
    }

    /**
     * 点赞话题
     *
     * @param handler
     * @param id
     * @param type
     */

    public void praise(final Handler handler, String id, String type)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>(4);
        jsonRequest.put("token", App.getInstance().getToken());
        // id and type are posted as given alongside the token.
        jsonRequest.put("id", id);
        jsonRequest.put("type", type);
        String url = NetworkConstants.API_URL3 + "topic/praise";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1, 2);
        request.post(new NetRequest.NetCallBack()
        {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                JSONObject json = result.getJSONObject("resultCode");
                String num = json.getString("num"); // 点赞人数
                String nicknames = json.getString("nikenames"); // 赞过该话题的用户昵称
                // num and nikenames are joined with a semicolon into one text value; for example,
                // num 3 and nikenames "ab" give "3;ab". Callers split it at the semicolon. Both
                // fields must be present, or getString throws JSONException.
                return num + ";" + nicknames;
            }
        });
    }

    /**
     * 点赞头像
     *
     * @param handler
     * @param id
     *            话题Id
     */
    public void praiseUser(final Handler handler, String id)
    {
        HashMap<String, String> jsonRequest = new HashMap<>();
        // Sends only the topic id, with no token.
        jsonRequest.put("id", id);
        String url = NetworkConstants.API_URL3 + "praise/praisenicknames";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1, 2);
        request.get(new NetRequest.NetCallBack()
        {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                // Returns resultCode.nikenames as text; a missing object or field throws
                // JSONException.
                return result.getJSONObject("resultCode").getString("nikenames");
            }
        });
    }

    /**
     * 评论话题
     *
     * @param handler
     * @param topicid
     * @param content
     * @param touid
     *            回复的uid，防止重复推送
     */
    public void comment(final Handler handler, String topicid, String content, String touid)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>(5);
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("source", "android");
        // topicid is spelled in lower case here, unlike topicId in other calls; the server sees
        // the key as written.
        jsonRequest.put("topicid", topicid);
        jsonRequest.put("content", content);
        jsonRequest.put("touid", touid);
        String url = NetworkConstants.API_URL3 + "reply/add";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1, 2);
        request.post(new NetRequest.NetCallBack()
        {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                // After posting the reply, resultCode is parsed into a List<CommentBean>.
                String json = result.getString("resultCode");
                Type type = new TypeToken<List<CommentBean>>()
                {
                }.getType();
                return GSONUtils.parseJson(type, json);
            }
        });
    }

    /**
     * 话题评论列表
     *
     * @param handler
     * @param id
     *            美图话题的id
     * @param pageSize
     * @param pageNumber
     */
    public void commentList(final Handler handler, String id, int pageSize, int pageNumber)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>(5);
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("source", "android");
        // The topic id travels under the key id, with source android and paging.
        jsonRequest.put("id", id);
        jsonRequest.put("pageSize", "" + pageSize);
        jsonRequest.put("pageNumber", "" + pageNumber);

        String url = NetworkConstants.API_URL3 + "reply/getreplies";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1, 2);
        request.get(new NetRequest.NetCallBack()
        {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                String json = result.getString("resultCode");
                Type type = new TypeToken<List<CommentBean>>()
                {
                }.getType();
                // Parses the page of replies into a List<CommentBean>.
                return GSONUtils.parseJson(type, json);
            }
        });

    }

    /***
     * 用户举报接口
     *
     * @param handler
     * @param topicId
     *            话题 Id（topic/getcommunities 接口返回的话题 id）
     * @param communityId
     *            举报的理由
     */
    public void report(final Handler handler, String topicId, String communityId)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>(4);
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("source", "android");
        jsonRequest.put("topicId", topicId);
        // Posts through NetRequest to API_URL3 plus report/add with the source tag; the callback
        // returns true without reading the body.
        jsonRequest.put("communityId", communityId);
        String url = NetworkConstants.API_URL3 + "report/add";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1, 2);
        request.post(new NetRequest.NetCallBack()
        {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                return true;
            }
        });
    }

    /**
     * 抢红包获得奖励
     *
     * @param handler
     * @param code
     * @param success
     * @param failed
     */
    public void getPacketMoney(final Handler handler, String code, int success, int failed)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>(1);
        jsonRequest.put("token", App.getInstance().getToken());
        // The code argument is sent under the key codeStr.
        jsonRequest.put("codeStr", code);
        String url = "packet/getmoney";
        // The caller's success and failed values replace the usual 1 and 2.
        NetRequest request = new NetRequest(handler, url, jsonRequest, success, failed);
        request.get(new NetRequest.NetCallBack()
        {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                System.out.println("12631" + result.optJSONObject("resultCode").optString("money"));

                // Returns resultCode.money as text; resultCode must be an object.
                return result.optJSONObject("resultCode").optString("money");
            }
        });
    }

    /**
     * 接口的功能获取抢红包的金币数量
     */
    public void getOk(final Handler handler)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        String url = "packet/getOk";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                System.out.println("1234567890123-----"
                        + result.optJSONObject("resultCode").optString("isOk"));
                // Returns resultCode.isOk as text. getRandomRedEnvelope forwards the same field as
                // message code 6 in its 50000 branch.
                return result.optJSONObject("resultCode").optString("isOk");
            }
        });

    }

    /***
     * 用户删除话题接口
     *
     * @param handler
     * @param id
     */
    public void deletePost(final Handler handler, String id)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>(1);
        jsonRequest.put("token", App.getInstance().getToken());
        // The topic id is sent under the lower-case key topicid; the callback returns null.
        jsonRequest.put("topicid", id);
        String url = "topic/deltopic";
        CommunityNetRequest request = new CommunityNetRequest(handler, url, jsonRequest, 1, 2);
        request.post(new CommunityNetRequest.CommunityNetCallBack()
        {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                return null;
            }
        });
    }

    /**
     * 删除回复
     *
     * @param handler
     * @param id
     *            ： 回复的id
     */
    public void deleteReply(final Handler handler, String id)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("id", id);
        // Uses an API_URL3 address with NetRequest and logs the URL and id before sending.
        String url = NetworkConstants.API_URL3 + "reply/delreply";
        SoutUtil.sout("---delReply===url=" + url + "; =id==" + id);
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.post(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                // Returns the top-level message text rather than anything from resultCode.
                return result.getString("message");
            }
        });
    }

    /**
     * 系统红包添加金额
     *
     * @param handler
     * @param aid
     * @param packetId
     */
    public void addMoney2RedPacket(final Handler handler, String aid, String packetId)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        // Same packet/add path as getPandoraDetailMoney, with aid added; the callback returns
        // null.
        jsonRequest.put("aid", aid);
        jsonRequest.put("packetId", packetId);
        String url = "packet/add";

        NetRequest request = new NetRequest(handler, url, jsonRequest, 1, 2);
        request.get(new NetRequest.NetCallBack()
        {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                return null;
            }
        });
    }

    /**
     * 获取要分享的话题的信息
     *
     * @param handler
     * @param topicId
     */
    public void getShareContent(final Handler handler, int topicId)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>(4);
        jsonRequest.put("token", App.getInstance().getToken());
        // The int topic id is turned into decimal text, e.g. 15 becomes "15".
        jsonRequest.put("topicId", String.valueOf(topicId));

        String url = NetworkConstants.API_URL3 + "topic/sharetopic";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1, 2);
        request.get(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                Class<ShareBean> c = ShareBean.class;
                // resultCode must be an object; it is serialized back to text for Gson to build a
                // ShareBean.
                JSONObject resultCode = result.getJSONObject("resultCode");
                return GSONUtils.parseJson(c, resultCode.toString());
            }
        });
    }

    /**
     * 多图分享
     *
     * @param handler
     * @param topicId
     * @param from_community_id
     * @param idList
     * @param content
     */
    public void shareTopicMore(final Handler handler, int topicId, String from_community_id,
                               Set<String> idList, String content)
    {
        HashMap<String, String> jsonRequest = new HashMap<String, String>(4);
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("topicId", String.valueOf(topicId));
        jsonRequest.put("from_community_id", from_community_id);
        jsonRequest.put("content", content);
        String ids = "";
        // idList must not be null. Ids are joined with commas in the Set's iteration order and the
        // trailing comma is removed, so {"4","9"} yields "4,9" or "9,4" depending on the Set. An
        // empty set omits to_community_ids.
        if (idList.size() != 0)
        {
            for (Iterator it = idList.iterator(); it.hasNext(); )
            {
                String id = (String) it.next();
                ids += id + ",";
            }
            ids = ids.substring(0, ids.lastIndexOf(","));
            jsonRequest.put("to_community_ids", ids);
        }
        String url = NetworkConstants.API_URL3 + "topic/saveshare";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1, 2);
        request.post(new NetRequest.NetCallBack()
        {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                // Success is decided by comparing the top-level code to 10000 and returned as a
                // Boolean. getInt throws JSONException if code is missing or not numeric.
                return result.getInt("code") == 10000;
            }
        });
    }

    /**
     * 获取招聘职位列表
     *
     * @param handler
     * @param pageNum
     * @param pageCount
     * @param cityName
     */
    public void getJobList(final Handler handler, int pageNum, int pageCount, String cityName)
    {
        HashMap<String, String> jsonRequest = new HashMap<>(4);
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("pageNumber", String.valueOf(pageNum));
        jsonRequest.put("pageSize", String.valueOf(pageCount));
        jsonRequest.put("cityName", cityName);
        // Posted to a full API_URL address with the city name and paging.
        String url = NetworkConstants.API_URL + "companyJob/list";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1, 2);
        request.post(new NetRequest.NetCallBack()
        {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                String json = result.getString("resultCode");
                Type type = new TypeToken<List<CompanyJobBean>>()
                {
                }.getType();
                // Parses the job list into a List<CompanyJobBean>.
                return GSONUtils.parseJson(type, json);
            }
        });
    }

    /**
     * 获取招聘职位详情
     *
     * @param handler
     * @param compId
     */
    public void getJobDetail(final Handler handler, int compId)
    {
        HashMap<String, String> jsonRequest = new HashMap<>(4);
        jsonRequest.put("token", App.getInstance().getToken());
        // compId is an int turned into decimal text under the key compId.
        jsonRequest.put("compId", String.valueOf(compId));
        String url = NetworkConstants.API_URL + "companyJob/findCompJobDetail";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1, 2);
        request.get(new NetRequest.NetCallBack()
        {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                Class<CompanyJobDetailBean> c = CompanyJobDetailBean.class;
                String json = result.getString("resultCode");
                // Parses one CompanyJobDetailBean from resultCode text.
                return GSONUtils.parseJson(c, json);
            }
        });
    }

    /*
	 * 用户信息更新
	 * */
    public void updateUserInformation(Handler handler, String nickName, String fileAvatar, String sex, RegionBean city, RegionBean country, RegionBean province)
    {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        // city, country and province must all be non-null, since their names and ids are read
        // without checks. Each contributes two keys; for example, city gives city and cityId.
        jsonRequest.put("nickname", nickName);
        jsonRequest.put("headPic", fileAvatar);
        jsonRequest.put("sex", sex);
        jsonRequest.put("city", city.getRegionName());
        jsonRequest.put("cityId", city.getRegionId());
        jsonRequest.put("country", country.getRegionName());
        jsonRequest.put("countryId", country.getRegionId());
        jsonRequest.put("province", province.getRegionName());
        jsonRequest.put("provinceId", province.getRegionId());
        String url = NetworkConstants.API_URL + "user/update";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.post(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                // The result is the resultCode object, or null when it is absent or not an object.
                return result.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 获取租房列表信息
     *
     * @param handler
     * @param pageNumber
     * @param pageCount
     * @param areaName
     */
    public void getRentHouseList(final Handler handler, int pageNumber, int pageCount, String areaName)
    {
        HashMap<String, String> jsonRequest = new HashMap<>(4);
        // Sends no token. The areaName argument travels under the key city.
        jsonRequest.put("pageSize", String.valueOf(pageCount));
        jsonRequest.put("pageNumber", String.valueOf(pageNumber));
        jsonRequest.put("city", areaName);
        String url = NetworkConstants.API_URL + "renthouse/gethouses";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1, 2);
        request.get(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                String json = result.getString("resultCode");
                Type type = new TypeToken<List<RentHouseBean>>()
                {
                }.getType();
                // Parses the listings into a List<RentHouseBean>.
                return GSONUtils.parseJson(type, json);
            }
        });
    }

    /**
     * 获取租房详情
     *
     * @param handler
     * @param houseId
     */
    public void getRentHouseDetail(final Handler handler, int houseId)
    {
        HashMap<String, String> jsonRequest = new HashMap<>(4);
        // Sends only the house id, with no token, as decimal text.
        jsonRequest.put("id", String.valueOf(houseId));
        String url = NetworkConstants.API_URL + "renthouse/detail";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1, 2);
        request.get(new NetRequest.NetCallBack()
        {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                Class<RentHouseDetailBean> c = RentHouseDetailBean.class;
                String json = result.getString("resultCode");
                // Parses one RentHouseDetailBean from resultCode text.
                return GSONUtils.parseJson(c, json);
            }
        });
    }

    /**
     * 发布租房信息
     *
     * @param handler
     * @param house
     */
    public void sendRentInfo(Handler handler, RentHouseDetailBean house)
    {
        String paths = "";
        HashMap<String, String> jsonRequest = new HashMap<>(4);
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("title", house.getTitle());
        jsonRequest.put("communityName", house.getCommunityName());
        // price and identity are turned into text by concatenation, so they are sent in their
        // default string form.
        jsonRequest.put("price", "" + house.getPrice());
        jsonRequest.put("content", house.getContent());
        jsonRequest.put("contactName", house.getContactName());
        jsonRequest.put("mobile", house.getMobile());
        jsonRequest.put("identity", "" + house.getIdentity());
        String url = NetworkConstants.API_URL + "renthouse/releasehouse";

        // house.getPic() must not be null. Pictures are comma-joined as in upLoadTopic; for
        // example, three paths give "p1,p2,p3". The pics key is left out when there are none.
        if (house.getPic().size() != 0)
        {
            for (int i = 0; i < house.getPic().size(); i++)
            {
                paths += house.getPic().get(i) + ",";
            }
            paths = paths.substring(0, paths.lastIndexOf(","));
            SoutUtil.sout("-----图片拼接===" + paths);
            jsonRequest.put("pics", paths);// +paths所有的图片用逗号连接起来
        }
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1, 2);
        request.post(new NetRequest.NetCallBack()
        {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                // Returns the whole response object to the caller.
                return result;
            }
        });
    }

    /*
	 * 获取城市二手列表
	 * */
    public void getCitySecondList(final Handler handler, int pageNum, int pageCount, String cityName)
    {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("pageNumber", String.valueOf(pageNum));
        jsonRequest.put("pageSize", String.valueOf(pageCount));
        // Posted to a full API_URL address with city name and paging.
        jsonRequest.put("cityName", cityName);
        String url = NetworkConstants.API_URL + "shopUsed/list";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.post(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                SoutUtil.sout("--result===" + result);
                Type type = new TypeToken<List<CitySecondListBean>>()
                {
                }.getType();
                // Parses resultCode text into a List<CitySecondListBean> after logging the
                // response.
                List<CitySecondListBean> list = GSONUtils.parseJson(type,
                        result.getString("resultCode"));
                return list;
            }
        });
    }

    /*
     * 获取城市二手商品详情
     * */
    public void getCitySecondDetail(final Handler handler, String id)
    {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        // The item id travels under the key suId.
        jsonRequest.put("suId", id);
        String url = NetworkConstants.API_URL + "shopUsed/findShopUsedDetail";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                SoutUtil.sout("--result===" + result);

                // Returns the whole response object rather than a parsed bean.
                return result;
            }
        });
    }

    /*
     * 上传二手商品信息
     * */
    public void upLoadCitySecond(final Handler handler, String title, String price, String shopDesc, String identity, String contactName, String mobile, List<String> list, String cityName, String areaName)
    {
        String paths = "";
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("title", title);
        jsonRequest.put("price", price);
        jsonRequest.put("shopDesc", shopDesc);
        jsonRequest.put("identity", identity);
        jsonRequest.put("contactName", contactName);
        jsonRequest.put("mobile", mobile);
        jsonRequest.put("cityName", cityName);
        jsonRequest.put("areaName", areaName);
        String url = NetworkConstants.API_URL + "shopUsed/add";
        // list must not be null. Picture paths are comma-joined with the trailing comma cut, e.g.
        // ["x","y"] gives "x,y", and picUrls is omitted when the list is empty.
        if (list.size() != 0)
        {
            for (int i = 0; i < list.size(); i++)
            {
                paths += list.get(i) + ",";
            }
            paths = paths.substring(0, paths.lastIndexOf(","));
            SoutUtil.sout("-----图片拼接===" + paths);
            jsonRequest.put("picUrls", paths);// +paths所有的图片用逗号连接起来
        }
        // Uses NetRequests, like upLoadTopic, rather than NetRequest; the callback returns the
        // whole response object.
        NetRequests netRequest = new NetRequests(handler, url, jsonRequest, 1, 2);
        netRequest.post(new NetRequests.NetCallBack()
        {

            @Override
            public Object onSuccess(JSONObject result) throws JSONException
            {
                return result;
            }
        });
    }

    /*
     * 获取用户信息
     * */

    public void getUserInfo(Handler handler, String accountId) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        // Identifies the user by accountId; getuserinfo above uses uid for the same URL.
        jsonRequest.put("accountId", accountId);
        String url = NetworkConstants.API_URL + "user/getuserinfo";
        NetRequest netRequest = new NetRequest(handler,url,jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                SoutUtil.sout("--result====" +result);
                // The result is the resultCode object, or null when it is absent or not an object.
                return result.optJSONObject("resultCode");
            }
        });

    }
}

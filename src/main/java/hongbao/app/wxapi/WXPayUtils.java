package hongbao.app.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Pays an order with WeChat through the WeChat open SDK. Callers ask getMsgApi() first whether
 * WeChat is installed and can pay; wxPay() hands the order to WeChat.
 */
public class WXPayUtils {
	private WXPayInfoBean info;
	private IWXAPI api;
	private MsgApi msgApi = new MsgApi();

	/** info is null when the pay reply could not be read. */
	public WXPayUtils(WXPayInfoBean info, Context context) {
		this.info = info;
		api = WXAPIFactory.createWXAPI(context, info == null ? null : info.getAppid());
	}

	public MsgApi getMsgApi() {
		return msgApi;
	}

	public void wxPay() {
		if (info == null)
			return;
		api.registerApp(info.getAppid());
		PayReq req = new PayReq();
		req.appId = info.getAppid();
		req.partnerId = info.getPartnerid();
		req.prepayId = info.getPrepayid();
		req.nonceStr = info.getNoncestr();
		req.timeStamp = info.getTimestamp();
		req.packageValue = info.getPackageValue();
		req.sign = info.getSign();
		api.sendReq(req);
	}

	/** What the pay screen asks WeChat before paying. */
	public class MsgApi {
		public boolean isWXAppInstalled() {
			return api.isWXAppInstalled();
		}

		public boolean isWXAppSupportAPI() {
			return api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
		}
	}
}

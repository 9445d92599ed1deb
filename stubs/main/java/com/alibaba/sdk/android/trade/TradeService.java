/*
 * Stand-in for Alibaba's (Taobao) trade service, which can't be had. It opens no store page and
 * buys nothing: show reports a failure through the caller's callback on the main looper.
 */
package com.alibaba.sdk.android.trade;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;

import java.util.Map;

public class TradeService {

	public static final int NOT_AVAILABLE = 1;

	public void show(ItemDetailPage page, TaokeParams taokeParams, Activity activity, Map<String, String> exParams,
			final TradeProcessCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(NOT_AVAILABLE, "交易服务不可用");
			}
		});
	}
}

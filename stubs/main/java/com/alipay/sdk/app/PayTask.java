/*
 * Billing stand-in for Alipay's PayTask, which can't be had: pay() answers unpaid (resultStatus
 * 6001, cancelled).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static final String UNPAID = "resultStatus={6001};memo={操作已经取消。};result={}";

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return UNPAID;
	}
}

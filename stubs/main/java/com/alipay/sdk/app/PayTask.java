/*
 * Billing stand-in for Alipay's PayTask, which can't be had: pay() answers unpaid (resultStatus
 * 6001, cancelled). Only a test's own call to setResultForTest may make it answer otherwise.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public static final String UNPAID = "resultStatus={6001};memo={操作已经取消。};result={}";

	private static String result = UNPAID;

	/** For tests only: the answer pay() gives from now on (null: unpaid again). */
	public static void setResultForTest(String answer) {
		result = answer == null ? UNPAID : answer;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return result;
	}
}

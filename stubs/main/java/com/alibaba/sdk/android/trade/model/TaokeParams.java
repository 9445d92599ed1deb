/*
 * Stand-in for the Alibaba trade service's affiliate parameters.
 */
package com.alibaba.sdk.android.trade.model;

public class TaokeParams {

	public String pid;
}

/*
 * Stand-in for the Alibaba trade service's result model (a type only; the stand-in never pays).
 */
package com.alibaba.sdk.android.trade.model;

public class TradeResult {
}

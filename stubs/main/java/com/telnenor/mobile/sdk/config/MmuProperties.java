/*
 * Stand-in for the MMU ad SDK's constants (billing mode).
 */
package com.telnenor.mobile.sdk.config;

public class MmuProperties {

	public enum ACCT {
		VIEW
	}
}

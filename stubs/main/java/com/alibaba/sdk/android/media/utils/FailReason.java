/*
 * Stand-in for the Alibaba media service's failure reason (see MediaService).
 */
package com.alibaba.sdk.android.media.utils;

public class FailReason {

	private final String message;

	public FailReason(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}

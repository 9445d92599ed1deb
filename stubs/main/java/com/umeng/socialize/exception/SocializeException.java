/*
 * Stand-in for Umeng social's error type (see UMSocialService).
 */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

	public SocializeException(String message) {
		super(message);
	}
}

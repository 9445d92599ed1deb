/*
 * Stand-in for Umeng social's error type (see UMSocialService, which now reports none).
 */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
}

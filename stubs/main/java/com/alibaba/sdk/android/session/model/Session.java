/*
 * Stand-in for the Alibaba login service's session type (see LoginService); the stand-in never makes one.
 */
package com.alibaba.sdk.android.session.model;

public interface Session {

	User getUser();
}

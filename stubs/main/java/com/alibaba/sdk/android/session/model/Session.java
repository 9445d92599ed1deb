/*
 * Stand-in for the Alibaba login service's session type (see LoginService, whose sign-in hands one over).
 */
package com.alibaba.sdk.android.session.model;

public interface Session {

	User getUser();
}

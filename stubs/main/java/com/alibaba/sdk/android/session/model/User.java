/*
 * Stand-in for the Alibaba login service's user type (see LoginService, whose sign-in hands one over).
 */
package com.alibaba.sdk.android.session.model;

public class User {
	public String id;
	public String nick;
	public String avatarUrl;
}

/*
 * Stand-in for the Alibaba login service's user type (see LoginService); the stand-in never makes one.
 */
package com.alibaba.sdk.android.session.model;

public class User {
	public String id;
	public String nick;
	public String avatarUrl;
}

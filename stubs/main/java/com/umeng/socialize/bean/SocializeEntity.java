/*
 * Stand-in for Umeng social's share entity type (see UMSocialService); the stand-in never makes one.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}

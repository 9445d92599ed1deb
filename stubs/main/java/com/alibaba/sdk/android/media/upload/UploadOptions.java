/*
 * Stand-in for the Alibaba media service's upload options (App.option(name) makes one per file).
 * The stand-in upload reads none of them.
 */
package com.alibaba.sdk.android.media.upload;

public class UploadOptions {
}

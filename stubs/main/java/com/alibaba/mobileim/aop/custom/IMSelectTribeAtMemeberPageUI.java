// Stand-in for the OpenIM SDK (com.alibaba.mobileim), which cannot be had: a plain in-memory
// replacement that calls no server.
package com.alibaba.mobileim.aop.custom;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.aop.Pointcut;

/**
 * Customization of the SDK's "@ tribe member" page. Subclasses return their own title bar; null
 * keeps the default.
 */
public class IMSelectTribeAtMemeberPageUI {

    public IMSelectTribeAtMemeberPageUI(Pointcut pointcut) {
    }

    public View getCustomTitle(Activity activity, Context context, LayoutInflater inflater) {
        return null;
    }
}

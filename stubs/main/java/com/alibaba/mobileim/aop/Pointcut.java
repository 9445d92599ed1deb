// Stand-in for the OpenIM SDK (com.alibaba.mobileim), which cannot be had: a plain in-memory
// replacement that calls no server.
package com.alibaba.mobileim.aop;

/**
 * Where a UI customization plugs into the SDK; the stand-in has no SDK screens to customize.
 */
public interface Pointcut {
}

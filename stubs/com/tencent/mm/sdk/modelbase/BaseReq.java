// Stand-in for the WeChat SDK's BaseReq: only what the plug-in uses. Not shipped in the jar.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}

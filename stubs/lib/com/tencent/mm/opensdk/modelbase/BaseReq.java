/*
 * Stand-in for the WeChat open SDK's BaseReq: a request to the WeChat app.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    /** Whether the request carries what the WeChat app needs. */
    public abstract boolean checkArgs();
}

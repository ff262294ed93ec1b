/*
 * Stand-in for JShare's PlatformConfig: the platforms' app keys, which only the real platforms'
 * servers check.
 */
package cn.jiguang.share.android.api;

public class PlatformConfig {
    public PlatformConfig setWechat(String appId, String appSecret) {
        return this;
    }

    public PlatformConfig setQQ(String appId, String appKey) {
        return this;
    }
}

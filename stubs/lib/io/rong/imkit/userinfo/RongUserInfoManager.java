/*
 * Stand-in for RongCloud IMKit's RongUserInfoManager (not served by any registry): the users' names
 * and portraits that the kit's screens show, cached, or asked of the app's provider.
 */
package io.rong.imkit.userinfo;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.MessageStore;
import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();
    private final Map<String, UserInfo> cache = new HashMap<>();
    private UserInfoProvider provider;
    private boolean cacheProvided;
    private UserInfo currentUserInfo;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    /** The user of this device, shown beside the messages it sends. */
    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
        refreshUserInfoCache(userInfo);
    }

    public UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    /** Messages here never leave this device, so there is no receiver to attach the sender's info for. */
    public void setMessageAttachedUserInfo(boolean attached) {
    }

    public void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        this.provider = provider;
        cacheProvided = isCacheUserInfo;
    }

    /** The cached info, else the provider's answer (cached if asked for); null while unknown. */
    public UserInfo getUserInfo(String userId) {
        UserInfo userInfo = cache.get(userId);
        if (userInfo == null && provider != null) {
            userInfo = provider.getUserInfo(userId);
            if (userInfo != null && cacheProvided) {
                cache.put(userId, userInfo);
            }
        }
        return userInfo;
    }

    /** Caches the info, and the kit's screens show it. */
    public void refreshUserInfoCache(UserInfo userInfo) {
        cache.put(userInfo.userId, userInfo);
        MessageStore.notifyChanged(null);
    }

    /** Answers a user's info, or null when it comes later through refreshUserInfoCache. */
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }
}

/*
 * Stand-in for JiGuang's JPush Android client (not served by any registry; the served
 * io.github.jpush:jiguang-sdk is JiGuang's server-side REST client, with no Android classes).
 * Pushes come from JiGuang's servers, so this plain stand-in only keeps the state the app sets:
 * whether push is stopped, and the alias.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static boolean stopped;
    private static String alias;

    public static void init(Context context) {
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }
}

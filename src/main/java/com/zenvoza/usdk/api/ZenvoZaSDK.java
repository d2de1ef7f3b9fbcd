/*
 * Reports true while AbsSDKPlugin holds a non-null current user.
 */
package com.zenvoza.usdk.api;

import com.zenvoza.usdk.bridge.AbsSDKPlugin;

public class ZenvoZaSDK {
    public static boolean isLogin() {
        return AbsSDKPlugin.getCurrentUser() != null;
    }
}

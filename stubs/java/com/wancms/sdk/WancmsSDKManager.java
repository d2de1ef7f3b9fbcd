// Stand-in for the Wancms channel SDK: no UI, no network; `calls` records each call.
package com.wancms.sdk;

import android.app.Activity;
import android.content.Context;

import com.wancms.sdk.domain.*;

import java.util.*;

public class WancmsSDKManager {
    public static final List<String> calls = new Vector<>();
    public static String account;
    public static boolean paid;
    private static final WancmsSDKManager INSTANCE = new WancmsSDKManager();
    private OnLogoutListener logoutListener;

    public static WancmsSDKManager getInstance(Context context) {
        return INSTANCE;
    }

    public static String sign(String username, String logintime) {
        return UUID.nameUUIDFromBytes((username + logintime).getBytes()).toString();
    }

    private static void record(String name, String... args) {
        calls.add(name + " " + Arrays.asList(args));
    }

    public void showLogin(Activity activity, boolean isLandscape, OnLoginListener listener) {
        record("showLogin");
        if (account == null || account.isEmpty()) {
            listener.loginError(new LoginErrorMsg(-1, "no account entered"));
            return;
        }
        long logintime = System.currentTimeMillis() / 1000;
        listener.loginSuccess(new LogincallBack(account, logintime, sign(account, String.valueOf(logintime))));
    }

    public void showPay(Activity activity, String roleId, String money, String serverId, String productname, String productdesc, String extras, OnPaymentListener listener) {
        record("showPay", roleId, money, serverId, productname, productdesc, extras);
        if (paid) {
            listener.paymentSuccess(new PaymentCallbackInfo());
        } else {
            listener.paymentError(new PaymentErrorMsg("unpaid"));
        }
    }

    public void setRoleDate(Context context, String roleId, String roleName, String roleLevel, String serverId, String serverName, String extra) {
        record("setRoleDate", roleId, roleName, roleLevel, serverId, serverName, extra);
    }

    public void showFloatView(OnLogoutListener listener) {
        record("showFloatView");
        logoutListener = listener;
    }

    public void removeFloatView() {
        record("removeFloatView");
    }

    public void ReStartServer() {
        record("ReStartServer");
    }

    public void recycle() {
        record("recycle");
    }

    public void logout() {
        logoutListener.logoutSuccess(new LogoutcallBack());
    }
}

/*
 * Connects the wancms login and payment SDK to the AbsSDKPlugin bridge. Login opens the vendor
 * login screen, then checks the returned username, login time and sign on a background thread
 * through tokenVerify. On success it builds a UserInfo, reports the result and shows the floating
 * view on the UI thread. mSdkManager is assigned only in login, so payment, role submission and
 * the lifecycle hooks do nothing until a login has started. A logout from the floating view
 * restarts the app.
 */
package com.zenvoza.usdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenvoza.usdk.api.ZenvoZaSDK;
import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.IExitGameListener;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.wancms.sdk.WancmsSDKManager;
import com.wancms.sdk.domain.LoginErrorMsg;
import com.wancms.sdk.domain.LogincallBack;
import com.wancms.sdk.domain.LogoutErrorMsg;
import com.wancms.sdk.domain.LogoutcallBack;
import com.wancms.sdk.domain.OnLoginListener;
import com.wancms.sdk.domain.OnLogoutListener;
import com.wancms.sdk.domain.OnPaymentListener;
import com.wancms.sdk.domain.PaymentCallbackInfo;
import com.wancms.sdk.domain.PaymentErrorMsg;

import java.util.Hashtable;

import org.json.JSONObject;

public class LiZiSDKPlugin extends AbsSDKPlugin {

    /**
     * Assigned only in login; every other method checks it for null and silently does nothing
     * before the first login call.
     */
    private WancmsSDKManager mSdkManager;

    public LiZiSDKPlugin(Context context) {
        super(context);
    }

    @Override
    public void onApplicationCreate(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
    }

    @Override
    public void login(final Activity activity) {
        Log.i("cgxsdk", "-------login start------");

        // Fetched again on each login call, so pay and the lifecycle hooks always use the manager
        // from the most recent login.
        mSdkManager = WancmsSDKManager.getInstance(activity);

        mSdkManager.showLogin(activity, true, new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack callbackinfo) {
                String username = callbackinfo.username;
                // Appending "" turns logintime into a String whatever its declared type, because
                // tokenVerify receives all three values as strings.
                String loginTime = callbackinfo.logintime + "";
                String loginSign = callbackinfo.sign;
                Log.i("cgxsdk", "username = " + username + ", loginTime = " + loginTime + ", loginSign = " + loginSign);
                // 验证token
                // 将登陆错做放到异步线程处理
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // This id comes from the vendor username and is used as the user id
                            // only when the server returns no unique key.
                            String uSdkUserId = createUSDKUserId(username);

                            Hashtable<String, Object> params = new Hashtable<>();
                            params.put("username", username);
                            params.put("logintime", loginTime);
                            params.put("sign", loginSign);

                            // The activity is read again on the worker thread and may be null; in
                            // that case the floating view is skipped but login success is still
                            // reported.
                            Activity activity = AbsSDKPlugin.getCurrentActivity();
                            TokenVerifyResponse tvr = tokenVerify(activity, uSdkUserId, params);

                            if (tvr != null) {
                                if (tvr.isSuccess()) {
                                    // Token验证成功，登录成功，构造UserInfo
                                    UserInfo userInfo = null;
                                    // Example: if the verify response has an empty uSdkUniqueKey,
                                    // a user "abc" gets the id from createUSDKUserId("abc");
                                    // otherwise the server's key replaces it.
                                    if (TextUtils.isEmpty(tvr.uSdkUniqueKey)) {
                                        userInfo = new UserInfo(uSdkUserId, tvr.uSdkToken);
                                    } else {
                                        // 使用服务端返回的唯一id字段
                                        userInfo = new UserInfo(tvr.uSdkUniqueKey, tvr.uSdkToken);
                                    }
                                    // The current user is stored before the success notification
                                    // is sent.
                                    setCurrentUser(userInfo);
                                    notifyLoginSuccess(userInfo);
                                    if (activity != null) {
                                        // This code runs on the worker thread, so the floating
                                        // view call is posted back to the UI thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // 显示浮点控件
                                                mSdkManager.showFloatView(mLogoutListener);
                                            }
                                        });

                                    }
                                } else {
                                    notifyLoginFailed(tvr.getRespMsg());
                                }
                            } else {
                                // A null response is reported with a different message ("..") from
                                // a thrown exception ("."), which tells the two failures apart.
                                notifyLoginFailed("登录失败..");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            notifyLoginFailed("登录失败.");
                        }
                    }
                }).start();
            }

            // A vendor-side login error is passed straight through with its message; token
            // verification is never attempted.
            @Override
            public void loginError(LoginErrorMsg errorMsg) {
                int code = errorMsg.code;
                String msg = errorMsg.msg;
                Log.i("cgxsdk", "code = " + code + ", msg = " + msg);
                notifyLoginFailed(msg);
            }
        });
        Log.i("cgxsdk", "-------login done------");
    }

    @Override
    public void pay(Activity activity, PayParams params) {
        String serverPayData = params.getServerPayData();
        // Without server pay data or a prior login, pay returns with no success or failure
        // notification.
        if (!TextUtils.isEmpty(serverPayData) && mSdkManager != null) {
            try {
                JSONObject json = new JSONObject(serverPayData);
                // Missing fields fall back to fixed defaults: no "money" sends "0", and no roleid
                // or serverid sends "1".
                String actuallpayment = json.optString("money", "0");
                String roleId = json.optString("roleid", "1");
                String serverId = json.optString("serverid", "1");
                String productname = json.optString("productname", "");

                String productdesc = json.optString("productdesc", "");
                // The vendor SDK receives the server's "attach" value as its extras argument.
                String extras = json.optString("attach", "");
                // 发起支付
                mSdkManager.showPay(activity, roleId, actuallpayment, serverId, productname, productdesc, extras, new OnPaymentListener() {
                    @Override
                    public void paymentSuccess(PaymentCallbackInfo paymentcallbackinfo) {
                        notifyPaySuccess();
                    }

                    @Override
                    public void paymentError(PaymentErrorMsg errormsg) {
                        notifyPayFailed(errormsg.msg);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 提交角色数据到SDK
     */
    @Override
    public void onSubmitGameInfo(GameInfo gameInfo) {
        if (mSdkManager != null) {
            // The role data is passed with the application context, and the last argument is
            // always null.
            mSdkManager.setRoleDate(getContext(), gameInfo.getRoleId(), gameInfo.getRoldName(), gameInfo.getRoleLevel(), gameInfo.getServerId(), gameInfo.getServerName(), null);
        }
    }

    /**
     * 退出SDK
     */
    @Override
    public void exit(Activity activity, GameInfo gameInfo, IExitGameListener exitGameListener) {
        super.exit(activity, gameInfo, exitGameListener);
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        if (mSdkManager != null) {
            mSdkManager.ReStartServer();
        }
    }

    @Override
    public void onResume(Activity activity) {
        // The floating view reappears only while a user is logged in; onStop removes it, so it is
        // visible between resume and stop.
        if (mSdkManager != null && ZenvoZaSDK.isLogin()) {
            mSdkManager.showFloatView(mLogoutListener);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (mSdkManager != null) {
            mSdkManager.removeFloatView();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (mSdkManager != null) {
            // The vendor manager is recycled before the base class handles destroy.
            mSdkManager.recycle();
        }
        super.onDestroy(activity);
    }

    /**
     * Shared by login and onResume, so both show a floating view whose logout behaves the same
     * way.
     */
    private OnLogoutListener mLogoutListener = new OnLogoutListener() {
        @Override
        public void logoutSuccess(LogoutcallBack logoutcallback) {
            // After a successful logout from the floating view, the whole app restarts instead of
            // the login screen opening again.
            AbsSDKPlugin.restartApp(mContext);
        }

        @Override
        public void logoutError(LogoutErrorMsg errormsg) {
            // 可以不做动作
        }
    };
}

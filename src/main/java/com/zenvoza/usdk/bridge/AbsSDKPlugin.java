/*
 * Base for channel plug-ins: subclasses implement login, pay, game-info submission and application
 * setup, and report outcomes through the notify methods to the ISDKListener given to
 * setSDKListener. The current activity and user sit in static fields shared by every instance,
 * which is how ZenvoZaSDK.isLogin reads login state without a plug-in reference. tokenVerify posts
 * login data to the URL in the usdk.verify.url system property and wraps the JSON reply.
 */
package com.zenvoza.usdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.zenvoza.usdk.api.*;

import org.json.JSONObject;

import java.net.*;
import java.util.*;

public abstract class AbsSDKPlugin {
    /**
     * Shared by all instances; set by onCreate and nulled by onDestroy, so it is null before the
     * first onCreate.
     */
    private static Activity sCurrentActivity;
    private static UserInfo sCurrentUser;

    protected Context mContext;
    private ISDKListener mSDKListener;

    public AbsSDKPlugin(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setSDKListener(ISDKListener listener) {
        mSDKListener = listener;
    }

    public abstract void onApplicationCreate(Application application);

    public abstract void login(Activity activity);

    public abstract void pay(Activity activity, PayParams params);

    public abstract void onSubmitGameInfo(GameInfo gameInfo);

    public static Activity getCurrentActivity() {
        return sCurrentActivity;
    }

    public static UserInfo getCurrentUser() {
        return sCurrentUser;
    }

    public void onCreate(Activity activity) {
        sCurrentActivity = activity;
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        sCurrentActivity = null;
    }

    public void exit(Activity activity, GameInfo gameInfo, IExitGameListener exitGameListener) {
        exitGameListener.onExit();
    }

    protected String createUSDKUserId(String channelUserName) {
        // Prefixes the concrete class's simple name, e.g. LiZiSDKPlugin and "player1" give
        // "LiZiSDKPlugin_player1".
        return getClass().getSimpleName() + "_" + channelUserName;
    }

    public void setCurrentUser(UserInfo userInfo) {
        sCurrentUser = userInfo;
    }

    protected void notifyLoginSuccess(UserInfo userInfo) {
        // setSDKListener must come first: with no listener set, each notify method throws
        // NullPointerException.
        mSDKListener.onLoginSuccess(userInfo);
    }

    protected void notifyLoginFailed(String msg) {
        mSDKListener.onLoginFailed(msg);
    }

    protected void notifyPaySuccess() {
        mSDKListener.onPaySuccess();
    }

    protected void notifyPayFailed(String msg) {
        mSDKListener.onPayFailed(msg);
    }

    protected void runOnUiThread(Runnable runnable) {
        // Always posts, even from the main thread, so the runnable runs on a later turn of the
        // main looper.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void restartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // The process dies right after starting the launcher in a new task, so static state such
        // as the current user is lost.
        Process.killProcess(Process.myPid());
    }

    protected TokenVerifyResponse tokenVerify(Activity activity, String uSdkUserId, Hashtable<String, Object> params)
            throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("usdk.verify.url")).openConnection();
        connection.setDoOutput(true);
        // The body is params plus uSdkUserId as UTF-8 JSON; put replaces any uSdkUserId already in
        // params, and writing output makes this a POST.
        connection.getOutputStream().write(new JSONObject(params).put("uSdkUserId", uSdkUserId).toString().getBytes("UTF-8"));
        // A non-200 status gives null; connection failures throw to the caller instead.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return null;
        }
        return new TokenVerifyResponse(new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next()));
    }

    public static class TokenVerifyResponse {
        public String uSdkToken;
        public String uSdkUniqueKey;
        private final JSONObject json;

        TokenVerifyResponse(JSONObject json) {
            this.json = json;
            uSdkToken = json.optString("uSdkToken");
            uSdkUniqueKey = json.optString("uSdkUniqueKey");
        }

        public boolean isSuccess() {
            // Success only when code is 0; a missing code counts as -1 and fails.
            return json.optInt("code", -1) == 0;
        }

        public String getRespMsg() {
            return json.optString("msg");
        }
    }
}

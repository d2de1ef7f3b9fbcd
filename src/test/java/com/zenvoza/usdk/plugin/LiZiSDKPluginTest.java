/*
 * Runs LiZiSDKPlugin under Robolectric against the recording WancmsSDKManager and a loopback
 * TokenVerifyServer, with the test itself as the plug-in's ISDKListener. Before each test a new
 * verify server starts, the SDK's calls, paid and account statics and the current user are reset,
 * and onCreate is run. Callbacks append lines to said, so tests compare the SDK calls in calls and
 * the outcomes in said.
 */
package com.zenvoza.usdk.plugin;

import static com.wancms.sdk.WancmsSDKManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;

import com.sun.net.httpserver.HttpServer;
import com.zenvoza.usdk.api.*;
import com.zenvoza.usdk.server.TokenVerifyServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class LiZiSDKPluginTest implements ISDKListener {
    protected final List<String> said = new Vector<>();
    protected final Activity activity = Robolectric.buildActivity(Activity.class).create().get();
    protected final LiZiSDKPlugin plugin = new LiZiSDKPlugin(activity.getApplicationContext());
    private HttpServer server;

    protected void say(String line) {
        System.out.println(line);
        said.add(line);
    }

    public void onLoginSuccess(UserInfo userInfo) {
        say("login " + userInfo.getUserId() + " " + userInfo.getToken());
    }

    public void onLoginFailed(String msg) {
        say("login failed " + msg);
    }

    public void onPaySuccess() {
        say("paid");
    }

    public void onPayFailed(String msg) {
        say("pay failed " + msg);
    }

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, read back for the verify URL.
        server = TokenVerifyServer.start(0);
        System.setProperty("usdk.verify.url", "http://localhost:" + server.getAddress().getPort() + "/verify");
        calls.clear();
        paid = false;
        account = "player1";
        // The current user is static and would otherwise carry over from the previous test.
        plugin.setCurrentUser(null);
        plugin.setSDKListener(this);
        plugin.onCreate(activity);
    }

    protected void login(String awaited) throws InterruptedException {
        plugin.login(activity);
        // Polls up to 500 times at 20 ms, about 10 s, until the awaited text shows in calls or
        // said; idling the main looper runs tasks posted to the main thread. If it never shows,
        // the loop just ends and the assertions that follow fail.
        for (int i = 0; i < 500 && !(calls + " " + said).contains(awaited); i++) {
            Thread.sleep(20);
            shadowOf(activity.getMainLooper()).idle();
        }
    }

    @Test
    public void loginGivesTheServersUserAndShowsTheFloatView() throws Exception {
        login("showFloatView");
        assertTrue(calls.contains("showFloatView []") && ZenvoZaSDK.isLogin());
        // Both user id and token must be 36 non-space characters, the length of a UUID's text
        // form.
        assertTrue(said.get(0).matches("login \\S{36} \\S{36}"));
    }

    @Test
    public void payGoesThroughTheChannelWithDefaultsForMissingFields() throws Exception {
        login("showFloatView");
        plugin.pay(activity, new PayParams("{'money':'6','roleid':'r','serverid':'s','productname':'n','productdesc':'d','attach':'a'}"));
        // The first pay ran with paid false and failed; from here the stub reports success.
        paid = true;
        plugin.pay(activity, new PayParams("{}"));
        // The second pay, with {}, expects role 1, money 0, server 1 and empty text fields.
        assertEquals("[showLogin [], showFloatView [], showPay [r, 6, s, n, d, a], showPay [1, 0, 1, , , ]]", calls.toString());
        assertEquals("[pay failed unpaid, paid]", said.subList(1, 3).toString());
    }

    @Test
    public void gameInfoReachesTheChannel() throws Exception {
        login("showFloatView");
        plugin.onSubmitGameInfo(new GameInfo("r1", "Hero", "10", "s1", "S1"));
        assertTrue(calls.contains("setRoleDate [r1, Hero, 10, s1, S1, null]"));
    }

    @Test
    public void exitCallsTheGame() {
        plugin.exit(activity, null, () -> say("exit"));
        assertEquals("[exit]", said.toString());
    }

    @Test
    public void lifecycleMovesTheFloatView() throws Exception {
        login("showFloatView");
        calls.clear();
        plugin.onStop(activity);
        plugin.onRestart(activity);
        plugin.onResume(activity);
        plugin.onDestroy(activity);
        // Expected order: onStop removes the float view, onRestart restarts the server, onResume
        // shows it again, onDestroy recycles.
        assertEquals("[removeFloatView [], ReStartServer [], showFloatView [], recycle []]", calls.toString());
    }

    @Test
    public void logoutRestartsTheApp() throws Exception {
        ComponentName launcher = new ComponentName(activity, Activity.class);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registers a launcher activity so a launch intent exists for the package.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        login("showFloatView");
        getInstance(activity).logout();
        assertEquals(launcher, shadowOf(activity.getApplication()).getNextStartedActivity().getComponent());
    }

    @Test
    public void failedLoginsReportTheirMessage() throws Exception {
        account = "";
        login("login failed");
        plugin.onResume(activity);
        account = "player1";
        // With the verify server down, the second login is expected to fail with the message
        // asserted below.
        server.stop(0);
        login("登录失败");
        assertEquals("[login failed no account entered, login failed 登录失败.]", said.toString());
        assertFalse(calls.contains("showFloatView []"));
    }
}

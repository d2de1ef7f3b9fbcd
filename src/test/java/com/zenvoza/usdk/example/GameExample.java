package com.zenvoza.usdk.example;

import com.zenvoza.usdk.api.*;
import com.zenvoza.usdk.plugin.LiZiSDKPluginTest;

import org.junit.Test;

/** A game's session on the plug-in, played by the tests' game: mvn -B test -Dtest=GameExample#play */
public class GameExample extends LiZiSDKPluginTest {

    @Test
    public void play() throws Exception {
        // Waits for the float view, so the login has finished before the calls below.
        login("showFloatView");
        plugin.onSubmitGameInfo(new GameInfo("r1", "Hero", "10", "s1", "Server 1"));
        plugin.pay(activity, new PayParams("{'money':'6','roleid':'r1','serverid':'s1','productname':'Gems'}"));
        plugin.exit(activity, null, () -> say("exit"));
    }
}

// Stand-in for the USDK server's login verification, on loopback.
package com.zenvoza.usdk.server;

import com.sun.net.httpserver.HttpServer;
import com.wancms.sdk.WancmsSDKManager;

import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.util.Scanner;
import java.util.UUID;

public class TokenVerifyServer {
    public static HttpServer start(int port) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/verify", exchange -> {
            String answer = "{\"code\":1,\"msg\":\"sign error\"}";
            try {
                JSONObject params = new JSONObject(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
                String username = params.getString("username");
                if (WancmsSDKManager.sign(username, params.getString("logintime")).equals(params.getString("sign"))) {
                    answer = new JSONObject().put("code", 0).put("uSdkToken", UUID.randomUUID())
                            .put("uSdkUniqueKey", UUID.nameUUIDFromBytes(username.getBytes())).toString();
                }
            } catch (Exception e) {
                // the sign error stands
            }
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(answer.getBytes("UTF-8"));
            exchange.close();
        });
        server.start();
        return server;
    }
}

package com.dalreno.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the SDK's server (sdk-api.example, v3.pay-service.example), which can't be had here.
 * A JDK HttpServer on this machine, reached through the JVM's proxy settings (http.proxyHost and
 * http.proxyPort, set by start()), speaking Encrypt's format: form fields a, b, c… in, Base64 JSON out.
 * Its data (members with coins, limits and coupons; service contacts by channel) comes from
 * stubs/server/sdk-server.json at each start and is changed in memory by the requests.
 */
public class SdkServer {
    private final HttpServer server;
    private final JSONObject data;
    private final Map<String, JSONObject> orders = new HashMap<>();

    private SdkServer(JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public static SdkServer start() throws IOException, JSONException {
        byte[] file = Files.readAllBytes(Paths.get("stubs/server/sdk-server.json"));
        return new SdkServer(new JSONObject(new String(file, StandardCharsets.UTF_8)));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] pair = field.split("=", 2);
            form.put(pair[0], pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
        }
        JSONObject answer;
        try {
            answer = answer(exchange.getRequestURI().getPath(), form);
        } catch (JSONException e) {
            answer = null;
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Base64.getEncoder().encode(answer.toString().getBytes(StandardCharsets.UTF_8));
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String path, Map<String, String> form) throws JSONException {
        if (path.equals("/qqserver")) {
            JSONObject channel = data.getJSONObject("channels").optJSONObject(form.get("a"));
            if (channel == null) {
                return error(1, "unknown channel");
            }
            JSONArray qqs = new JSONArray();
            for (int i = 0; i < channel.getJSONArray("qq").length(); i++) {
                qqs.put(new JSONObject().put("qq", channel.getJSONArray("qq").getString(i)));
            }
            return ok(new JSONObject().put("qq", qqs).put("hotline", channel.getString("hotline"))).put("error", "0");
        }
        JSONObject member = data.getJSONObject("members").optJSONObject(form.getOrDefault("a", ""));
        if (member == null) {
            return path.startsWith("/api/") ? error(1, "unknown member") : null;
        }
        switch (path) {
            case "/api/user/info":
                return ok(new JSONObject().put("memberid", form.get("a")).put("usercoin", member.getInt("usercoin"))
                        .put("limit", member.getJSONObject("limit")));
            case "/api/coupon/report":
                JSONArray prices = form.get("b").isEmpty() ? new JSONArray() : new JSONArray(form.get("b"));
                member.put("prices", prices);
                return ok(new JSONObject().put("count", prices.length()));
            case "/api/coupon/lists":
                JSONObject lists = new JSONObject().put("unreceived", new JSONArray()).put("unused", new JSONArray()).put("used", new JSONArray());
                JSONArray coupons = member.getJSONArray("coupons");
                for (int i = 0; i < coupons.length(); i++) {
                    JSONObject coupon = coupons.getJSONObject(i);
                    String state = coupon.getString("state");
                    if (!coupon.getString("game_id").equals(form.get("b")) || state.equals("held")) {
                        continue;
                    }
                    int type = state.equals("used") ? 1 : state.equals("expired") ? 2 : 0;
                    lists.getJSONArray(type == 0 ? state : "used").put(new JSONObject(coupon.toString()).put("coupon_type", type));
                }
                return ok(lists);
            case "/api/coupon/getcoupon":
                return move(member, form.get("b"), "unreceived", "unused");
            case "/api/coupon/cancel":
                return move(member, form.get("b"), "held", "unused");
            case "/api/pay/order":
                return order(member, form);
            case "/api/pay/query":
                JSONObject order = orders.get(form.get("a") + "/" + form.get("b"));
                return order == null ? error(3, "no such order") : ok(order);
            case "/api/pay/limit":
                JSONObject limit = member.getJSONObject("limit");
                return ok(new JSONObject().put("danci_limit", limit.getInt("danci_limit"))
                        .put("today_remain", limit.getInt("day_limit") - member.optInt("paid") / 100));
            default:
                return null;
        }
    }

    /**
     * Mode 666 pays in coins at once (one coin a cent), or is refused when the balance is short; other
     * modes wait for the pay service. A coupon that goes with the order is held by it, and used when
     * it is paid.
     */
    private JSONObject order(JSONObject member, Map<String, String> form) throws JSONException {
        JSONObject coupon = coupon(member, form.get("i"));
        if (coupon != null && coupon.getString("state").equals("unused")) {
            coupon.put("state", "held");
        }
        JSONObject order = new JSONObject().put("orderid", "SDK" + (orders.size() + 1)).put("state", "03");
        int amount = Integer.parseInt(form.get("e"));
        if (form.get("f").equals("666")) {
            if (member.getInt("usercoin") < amount) {
                order.put("state", "01").put("code", "1001").put("msg", "余额不足");
            } else {
                member.put("usercoin", member.getInt("usercoin") - amount).put("paid", member.optInt("paid") + amount);
                order.put("state", "00");
                if (coupon != null && coupon.getString("state").equals("held")) {
                    coupon.put("state", "used");
                }
            }
        }
        orders.put(form.get("a") + "/" + form.get("c"), order);
        return ok(order);
    }

    private JSONObject move(JSONObject member, String id, String from, String to) throws JSONException {
        JSONObject coupon = coupon(member, id);
        if (coupon == null || !coupon.getString("state").equals(from)) {
            return error(2, "coupon is not " + from);
        }
        coupon.put("state", to);
        return ok(new JSONObject());
    }

    private static JSONObject coupon(JSONObject member, String id) throws JSONException {
        JSONArray coupons = member.getJSONArray("coupons");
        for (int i = 0; i < coupons.length(); i++) {
            if (coupons.getJSONObject(i).getString("id").equals(id)) {
                return coupons.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("error", 0).put("data", data);
    }

    private static JSONObject error(int code, String msg) throws JSONException {
        return new JSONObject().put("error", code).put("msg", msg);
    }
}

/*
 * Stand-in for the note server the app posts to (it is not to be had here). It serves the app's
 * API under /api/v1/ from memory on 127.0.0.1 at the port it is given (0: a free one), JSON in and
 * out, with real checks of names, passwords, tokens and share codes.
 */
package obverix.monote.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteServer implements HttpHandler {

    private final HttpServer server;
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final List<JSONObject> shares = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    public NoteServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/v1/", this);
        server.start();
    }

    /** The address to set as the app's server. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        int status = 200;
        try {
            JSONObject in = new JSONObject(read(exchange.getRequestBody()));
            String call = exchange.getRequestURI().getPath().substring("/api/v1/".length());
            answer = answer(call, in).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException | IllegalArgumentException e) {
            status = e instanceof JSONException ? 400 : 404;
            answer = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private synchronized JSONObject answer(String call, JSONObject in) throws JSONException {
        switch (call) {
            case "login": {
                JSONObject user = users.get(in.optString("name"));
                if (user == null) {
                    return error("USER_NAME_ERROR");
                }
                if (!user.getString("psw").equals(in.optString("psw"))) {
                    return error("PASSWORD_ERROR");
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, user.getString("name"));
                JSONObject shown = new JSONObject().put("id", user.getInt("id")).put("name", user.getString("name"))
                        .put("email", user.getString("ren")).put("avatar", "").put("using", true);
                return error(null).put("token", token).put("user", shown);
            }
            case "register": {
                String name = in.optString("name").trim();
                String why = name.isEmpty() || in.optString("psw1").isEmpty() ? "用户名和密码不可为空"
                        : users.containsKey(name) ? "用户名已存在"
                        : !in.optString("psw1").equals(in.optString("psw2")) ? "两次密码不一致" : "";
                if (why.isEmpty()) {
                    users.put(name, new JSONObject().put("id", users.size() + 1).put("name", name)
                            .put("ren", in.optString("ren")).put("psw", in.optString("psw1")));
                }
                return new JSONObject().put("error", why.isEmpty() ? "0" : "1").put("errmsg", why);
            }
            case "share": {
                if (!tokens.containsKey(in.optString("token"))) {
                    return error("TOKEN_ERROR");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                JSONObject share = new JSONObject().put("sid", shares.size() + 1).put("code", code)
                        .put("name", in.optString("name")).put("text", in.optString("text"));
                shares.add(share);
                return error(null).put("sid", share.getInt("sid")).put("code", code);
            }
            case "get": {
                int sid = in.optInt("sid");
                JSONObject share = sid >= 1 && sid <= shares.size() ? shares.get(sid - 1) : null;
                if (share == null || !share.getString("code").equals(in.optString("code"))) {
                    return error("CODE_ERROR");
                }
                return error(null).put("name", share.getString("name")).put("text", share.getString("text"));
            }
            case "world": {
                JSONArray list = new JSONArray();
                for (int i = shares.size() - 1; i >= 0; i--) {
                    JSONObject share = shares.get(i);
                    list.put(new JSONObject().put("sid", share.getInt("sid")).put("name", share.getString("name"))
                            .put("text", share.getString("text")));
                }
                return error(null).put("shares", list);
            }
            default:
                throw new IllegalArgumentException("no such call: " + call);
        }
    }

    private static JSONObject error(String error) throws JSONException {
        return new JSONObject().put("error", error == null ? JSONObject.NULL : error);
    }
}

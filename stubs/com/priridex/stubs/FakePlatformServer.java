package com.priridex.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN for the platform server; not the real server and not rebuilt from it. It lets
 * the app's own code (ApiClient / ApiService) run over real HTTP in tests and by hand.
 *
 * <p>A JDK HttpServer on 127.0.0.1 and a free port, with its state in memory, seeded from
 * {@code server-data.json} next to this class (on the test classpath). Every call is
 * {@code POST /{version}/...} with a JSON body and answers HTTP 200 with the app's envelope
 * {@code {code, msg, data}}: 200 success, -1 failure with a message, -100 template name taken
 * (data: {@code {templateId}}), 401 without a valid token (header Authorization). An unknown path
 * answers HTTP 404.
 *
 * <p>Give the address to the app through its own setting:
 * {@code LocalStore.getInstance(context).saveServerUrl(server.url())}.
 */
public class FakePlatformServer {

    public static final int OK = 200;
    public static final int FAILED = -1;
    public static final int NAME_TAKEN = -100;
    public static final int UNAUTHORIZED = 401;

    private static final String SEED = "server-data.json";

    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, JsonObject> sites = new LinkedHashMap<>();
    private final Map<String, JsonObject> piles = new LinkedHashMap<>();
    /** pileId → cloud config (what the platform keeps). */
    private final Map<String, JsonObject> cloudConfigs = new HashMap<>();
    /** pileId → real config (what the pile reports). */
    private final Map<String, JsonObject> realConfigs = new HashMap<>();
    private final Map<String, JsonObject> templates = new LinkedHashMap<>();
    private int nextTemplateId = 1;

    private HttpServer server;

    /** A server seeded from server-data.json (not started). */
    public FakePlatformServer() {
        InputStream in = FakePlatformServer.class.getResourceAsStream(SEED);
        if (in == null) {
            throw new IllegalStateException(SEED + " is not on the classpath");
        }
        try {
            seed(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }

    private void seed(JsonObject data) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            users.put(str(user, "userName"), user);
        }
        for (JsonElement e : data.getAsJsonArray("sites")) {
            JsonObject site = e.getAsJsonObject();
            sites.put(str(site, "siteId"), site);
        }
        for (JsonElement e : data.getAsJsonArray("piles")) {
            JsonObject pile = e.getAsJsonObject();
            String pileId = str(pile, "pileId");
            JsonObject cloud = pile.has("config") ? pile.getAsJsonObject("config").deepCopy() : new JsonObject();
            JsonObject real = cloud.deepCopy();
            if (pile.has("realConfig")) {
                for (Map.Entry<String, JsonElement> entry : pile.getAsJsonObject("realConfig").entrySet()) {
                    real.add(entry.getKey(), entry.getValue().deepCopy());
                }
            }
            JsonObject listed = new JsonObject();
            listed.addProperty("pileId", pileId);
            listed.addProperty("sn", str(pile, "sn"));
            listed.addProperty("siteId", str(pile, "siteId"));
            listed.addProperty("online", !pile.has("online") || pile.get("online").getAsBoolean());
            piles.put(pileId, listed);
            cloudConfigs.put(pileId, cloud);
            realConfigs.put(pileId, real);
        }
        for (JsonElement e : data.getAsJsonArray("templates")) {
            JsonObject template = e.getAsJsonObject().deepCopy();
            JsonElement content = template.get("content");
            if (content != null && !content.isJsonPrimitive() && !content.isJsonNull()) {
                template.addProperty("content", content.toString());
            }
            templates.put(str(template, "id"), template);
        }
    }

    // ---------------------------------------------------------------- lifecycle

    /** Starts on 127.0.0.1 and a free port; returns this. */
    public synchronized FakePlatformServer start() throws IOException {
        if (server != null) {
            return this;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    /** "http://127.0.0.1:PORT/" (started servers only). */
    public synchronized String url() {
        if (server == null) {
            throw new IllegalStateException("not started");
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    // ---------------------------------------------------------------- a look at the state

    /** The site a pile is on, or null. */
    public synchronized String siteOf(String pileId) {
        JsonObject pile = piles.get(pileId);
        return pile == null ? null : str(pile, "siteId");
    }

    /** A copy of a pile's cloud config as JSON, or null. */
    public synchronized String cloudConfigJson(String pileId) {
        JsonObject config = cloudConfigs.get(pileId);
        return config == null ? null : config.toString();
    }

    /** The names of a user's templates, in order. */
    public synchronized List<String> templateNames(String userName) {
        List<String> names = new ArrayList<>();
        JsonObject user = users.get(userName);
        if (user != null) {
            for (JsonObject template : templates.values()) {
                if (str(user, "userId").equals(str(template, "userId"))) {
                    names.add(str(template, "name"));
                }
            }
        }
        return names;
    }

    /** Whether some session is open. */
    public synchronized boolean hasSession() {
        return !tokens.isEmpty();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                send(exchange, 405, "{}");
                return;
            }
            // "/v2/user/login" → "user/login": the version is not checked.
            String path = exchange.getRequestURI().getPath();
            String[] parts = path.replaceAll("^/+", "").split("/", 2);
            String route = parts.length == 2 ? parts[1] : "";
            JsonObject body;
            try {
                JsonElement parsed = JsonParser.parseString(readBody(exchange));
                body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                send(exchange, 200, envelope(FAILED, "请求格式错误", null));
                return;
            }
            String token = exchange.getRequestHeaders().getFirst("Authorization");
            JsonObject answer;
            synchronized (this) {
                answer = route(route, token, body);
            }
            if (answer == null) {
                send(exchange, 404, "{}");
            } else {
                send(exchange, 200, answer.toString());
            }
        } catch (RuntimeException e) {
            send(exchange, 500, envelope(FAILED, "服务器内部错误: " + e, null).toString());
        } finally {
            exchange.close();
        }
    }

    private void send(HttpExchange exchange, int status, Object json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The answer of a call, or null for an unknown route. */
    private JsonObject route(String route, String token, JsonObject body) {
        if (route.equals("user/login")) {
            return login(body);
        }
        if (route.equals("user/logout")) {
            return logout(token, body);
        }
        JsonObject user = userOf(token);
        boolean known = route.startsWith("site/") || route.startsWith("pile/") || route.startsWith("template/");
        if (!known) {
            return null;
        }
        if (user == null) {
            return envelope(UNAUTHORIZED, "登录已失效，请重新登录", null);
        }
        switch (route) {
            case "site/list":
                return siteList(body);
            case "pile/list":
                return pileList(body);
            case "pile/migrate":
                return migrate(body);
            case "pile/config":
                return cloudConfig(body);
            case "pile/realConfig":
                return realConfig(body);
            case "pile/sync":
                return sync(body);
            case "template/list":
                return templateList(user, body);
            case "template/detail":
                return templateDetail(user, body);
            case "template/add":
                return templateAdd(user, body);
            case "template/update":
                return templateUpdate(user, body);
            case "template/delete":
                return templateDelete(user, body);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- user

    private JsonObject login(JsonObject body) {
        JsonObject user = users.get(str(body, "userName"));
        if (user == null || !str(user, "password").equals(str(body, "password"))) {
            return envelope(FAILED, "用户名或密码错误", null);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(user, "userName"));
        JsonObject info = new JsonObject();
        info.addProperty("userId", str(user, "userId"));
        info.addProperty("userName", str(user, "userName"));
        info.addProperty("nickName", str(user, "nickName"));
        info.addProperty("companyName", str(user, "companyName"));
        info.addProperty("accessToken", token);
        return envelope(OK, "登录成功", info);
    }

    private JsonObject logout(String token, JsonObject body) {
        String bodyToken = str(body, "accessToken");
        tokens.remove(bodyToken.isEmpty() ? token : bodyToken);
        return envelope(OK, "已退出登录", null);
    }

    private JsonObject userOf(String token) {
        if (token == null || !tokens.containsKey(token)) {
            return null;
        }
        return users.get(tokens.get(token));
    }

    // ---------------------------------------------------------------- sites and piles

    private JsonObject siteList(JsonObject body) {
        JsonArray page = page(new ArrayList<>(sites.values()), body);
        JsonObject data = new JsonObject();
        data.add("stationResponseList", page);
        return envelope(OK, "查询成功", data);
    }

    private JsonObject pileList(JsonObject body) {
        String siteId = str(body, "siteId");
        if (!sites.containsKey(siteId)) {
            return envelope(FAILED, "站点不存在", null);
        }
        JsonArray list = new JsonArray();
        for (JsonObject pile : piles.values()) {
            if (siteId.equals(str(pile, "siteId"))) {
                list.add(pile.deepCopy());
            }
        }
        JsonObject data = new JsonObject();
        data.add("equipResponseList", list);
        return envelope(OK, "查询成功", data);
    }

    private JsonObject migrate(JsonObject body) {
        JsonObject pile = piles.get(str(body, "pileId"));
        String siteIdDest = str(body, "siteIdDest");
        if (pile == null) {
            return envelope(FAILED, "电桩不存在", null);
        }
        if (!sites.containsKey(siteIdDest)) {
            return envelope(FAILED, "目标站点不存在", null);
        }
        pile.addProperty("siteId", siteIdDest);
        return envelope(OK, "迁移成功", null);
    }

    private JsonObject cloudConfig(JsonObject body) {
        String pileId = str(body, "pileId");
        if (!piles.containsKey(pileId)) {
            return envelope(FAILED, "电桩不存在", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("configJson", cloudConfigs.get(pileId).toString());
        data.addProperty("syncState", cloudConfigs.get(pileId).equals(realConfigs.get(pileId)) ? 1 : 0);
        return envelope(OK, "查询成功", data);
    }

    private JsonObject realConfig(JsonObject body) {
        String pileId = str(body, "pileId");
        JsonObject pile = piles.get(pileId);
        if (pile == null) {
            return envelope(FAILED, "电桩不存在", null);
        }
        if (!pile.get("online").getAsBoolean()) {
            return envelope(FAILED, "电桩离线，无法读取实际配置", null);
        }
        JsonObject real = realConfigs.get(pileId);
        JsonObject asked = new JsonObject();
        JsonArray keys = body.has("fieldJsonList") && body.get("fieldJsonList").isJsonArray()
                ? body.getAsJsonArray("fieldJsonList") : null;
        if (keys == null || keys.size() == 0) {
            asked = real.deepCopy();
        } else {
            for (JsonElement key : keys) {
                String name = key.getAsString();
                if (real.has(name)) {
                    asked.add(name, real.get(name).deepCopy());
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("configJson", asked.toString());
        return envelope(OK, "查询成功", data);
    }

    private JsonObject sync(JsonObject body) {
        String pileId = str(body, "pileId");
        JsonObject pile = piles.get(pileId);
        if (pile == null) {
            return envelope(FAILED, "电桩不存在", null);
        }
        JsonObject config;
        try {
            config = JsonParser.parseString(str(body, "configJson")).getAsJsonObject();
        } catch (RuntimeException e) {
            return envelope(FAILED, "配置格式错误", null);
        }
        if (!pile.get("online").getAsBoolean()) {
            JsonObject failed = new JsonObject();
            for (String field : config.keySet()) {
                failed.addProperty(field, "电桩离线");
            }
            JsonObject data = new JsonObject();
            data.addProperty("configJson", failed.toString());
            return envelope(FAILED, "电桩离线，同步失败", data);
        }
        for (Map.Entry<String, JsonElement> entry : config.entrySet()) {
            cloudConfigs.get(pileId).add(entry.getKey(), entry.getValue().deepCopy());
            realConfigs.get(pileId).add(entry.getKey(), entry.getValue().deepCopy());
        }
        return envelope(OK, "同步成功", null);
    }

    // ---------------------------------------------------------------- templates

    private List<JsonObject> templatesOf(JsonObject user) {
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject template : templates.values()) {
            if (str(user, "userId").equals(str(template, "userId"))) {
                own.add(template);
            }
        }
        return own;
    }

    private JsonObject ownTemplate(JsonObject user, String templateId) {
        JsonObject template = templates.get(templateId);
        return template != null && str(user, "userId").equals(str(template, "userId")) ? template : null;
    }

    private JsonObject namedTemplate(JsonObject user, String name) {
        for (JsonObject template : templatesOf(user)) {
            if (name.equals(str(template, "name"))) {
                return template;
            }
        }
        return null;
    }

    private JsonObject templateList(JsonObject user, JsonObject body) {
        JsonObject data = new JsonObject();
        data.add("sysManagerConfigTemplates", page(templatesOf(user), body));
        return envelope(OK, "查询成功", data);
    }

    private JsonObject templateDetail(JsonObject user, JsonObject body) {
        JsonObject template = ownTemplate(user, str(body, "templateId"));
        if (template == null) {
            return envelope(FAILED, "模板不存在", null);
        }
        JsonObject data = new JsonObject();
        data.add("sysManagerConfigTemplate", template.deepCopy());
        return envelope(OK, "查询成功", data);
    }

    private JsonObject templateAdd(JsonObject user, JsonObject body) {
        String name = str(body, "name").trim();
        if (name.isEmpty()) {
            return envelope(FAILED, "模板名称不能为空", null);
        }
        JsonObject taken = namedTemplate(user, name);
        if (taken != null) {
            JsonObject data = new JsonObject();
            data.addProperty("templateId", str(taken, "id"));
            return envelope(NAME_TAKEN, "模板名称已存在", data);
        }
        String id = "n" + nextTemplateId++;
        JsonObject template = new JsonObject();
        template.addProperty("id", id);
        template.addProperty("userId", str(user, "userId"));
        template.addProperty("name", name);
        template.addProperty("content", str(body, "content"));
        templates.put(id, template);
        JsonObject data = new JsonObject();
        data.addProperty("templateId", id);
        return envelope(OK, "保存模板成功", data);
    }

    private JsonObject templateUpdate(JsonObject user, JsonObject body) {
        JsonObject template = ownTemplate(user, str(body, "templateId"));
        if (template == null) {
            return envelope(FAILED, "模板不存在", null);
        }
        String name = str(body, "name").trim();
        if (!name.isEmpty()) {
            JsonObject taken = namedTemplate(user, name);
            if (taken != null && taken != template) {
                return envelope(FAILED, "模板名称已存在", null);
            }
            template.addProperty("name", name);
        }
        template.addProperty("content", str(body, "content"));
        return envelope(OK, "更新模板成功", null);
    }

    private JsonObject templateDelete(JsonObject user, JsonObject body) {
        JsonObject template = ownTemplate(user, str(body, "templateId"));
        if (template == null) {
            return envelope(FAILED, "模板不存在", null);
        }
        templates.remove(str(template, "id"));
        return envelope(OK, "删除模板成功", null);
    }

    // ---------------------------------------------------------------- helpers

    /** Page pageIndex (from 1; less counts as 1) of pageSize rows (default 20). */
    private static JsonArray page(List<JsonObject> rows, JsonObject body) {
        int pageIndex = body.has("pageIndex") ? body.get("pageIndex").getAsInt() : 1;
        int pageSize = body.has("pageSize") ? body.get("pageSize").getAsInt() : 20;
        pageIndex = Math.max(pageIndex, 1);
        pageSize = pageSize < 1 ? 20 : pageSize;
        JsonArray page = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i < rows.size() && i < pageIndex * pageSize; i++) {
            page.add(rows.get(i).deepCopy());
        }
        return page;
    }

    private static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        envelope.add("data", data == null ? JsonNull.INSTANCE : data);
        return envelope;
    }

    /** A member as text ("" when missing or null). */
    private static String str(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}

package com.zaltalix.cst.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's server, which can't be had: a small HTTP server on the loopback address
 * that answers every request NetManger posts to its one URL ({base}/outside, the form fields
 * eventType and entity, the file "upload" for sapp.image.upload), the GET pages the app opens
 * (offline course detail, business card, the reply page of a Q&A post) and the uploaded images.
 * <p>
 * Accounts, SMS codes, memos, reminders, notices, contracts, Q&A posts, images and orders live in
 * memory. What the app only reads (dictionaries, adverts, articles, topics and courses, offline
 * courses, pay partner, page templates) comes from data.json beside this class. Every entity must
 * carry the MD5 sign of its top-level fields (the rule of the app's MD5Util); a wrong one is
 * refused. Answers are {"err":0,"data":...}, refusals {"err":1,"errMsg":...}.
 * <p>
 * In-process: {@code String url = new CstServer().start(0);} then point the app at it with the
 * system property cst.server.url. Standalone: {@code main [port]}.
 */
public class CstServer {
    private static final Gson GSON = new Gson();
    private static final String[] STATUS = {"已关闭", "进行中"};
    private static final String[] TASK_STATUS = {"未完成", "已完成"};

    private final JsonObject data;
    /** Accounts by mobile: the profile that personal.query returns; passwords apart. */
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    /** The user's records by table (task, remind, notice, contract, square, order) and number. */
    private final Map<String, Map<Integer, JsonObject>> tables = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, String> imageOwners = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int next = 1001;
    private HttpServer http;
    private String base;

    public CstServer() {
        InputStream in = CstServer.class.getResourceAsStream("data.json");
        data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public static void main(String[] args) throws IOException {
        String url = new CstServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("CstServer at " + url + " (start the app with -Dcst.server.url=" + url + ")");
    }

    /** Starts on 127.0.0.1 (port 0: a free one) and returns the base URL for cst.server.url. */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to this mobile and not yet used, or null. */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** The records of one table (task, remind, notice, contract, square, order), as stored. */
    public synchronized List<JsonObject> records(String table) {
        return new ArrayList<>(table(table).values());
    }

    private void serve(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), form);
        if ("POST".equals(ex.getRequestMethod())) {
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), form, files);
            } else {
                form(new String(body, StandardCharsets.UTF_8), form);
            }
        }
        String path = ex.getRequestURI().getPath();
        String type = "text/html; charset=UTF-8";
        int status = 200;
        byte[] out;
        synchronized (this) {
            if (path.startsWith("/img/")) {
                String name = path.substring(5);
                out = images.get(name);
                if (out == null) {
                    InputStream in = name.contains("/") || !name.endsWith(".png") ? null : CstServer.class.getResourceAsStream(name);
                    out = in == null ? null : in.readAllBytes();
                }
                type = name.endsWith(".png") ? "image/png" : "image/jpeg";
            } else if (path.equals("/outside") && "GET".equals(ex.getRequestMethod())) {
                out = offlinePage(form.get("eventType"), form.get("entity"));
            } else if (path.equals("/outside")) {
                type = "application/json; charset=UTF-8";
                out = answer(form.get("eventType"), form.get("entity"), files).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/card")) {
                JsonObject user = userByNo(form.get("userNo"));
                out = user == null ? null : fill("card", user);
            } else if (path.equals("/template/say/index.html")) {
                JsonObject post = form.get("squareId") == null ? null : table("square").get(toInt(new JsonPrimitive(form.get("squareId"))));
                out = post == null ? null : fill("say", post);
            } else if (path.equals("/notify")) {
                out = notifyPaid(form.get("out_trade_no"), form.get("trade_status")).getBytes(StandardCharsets.UTF_8);
            } else {
                out = null;
            }
        }
        if (out == null) {
            status = 404;
            out = "not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** A refusal: the answer is err 1 with this message. */
    private static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    private static void check(boolean ok, String refusal) {
        if (!ok) {
            throw new Refused(refusal);
        }
    }

    private JsonObject answer(String event, String entity, Map<String, byte[]> files) {
        try {
            return answer(String.valueOf(event), entity(entity), files);
        } catch (RuntimeException ex) {
            JsonObject o = new JsonObject();
            o.addProperty("err", 1);
            o.addProperty("errMsg", ex instanceof Refused ? ex.getMessage() : "参数错误");
            return o;
        }
    }

    private JsonObject entity(String entity) {
        JsonObject e;
        try {
            e = JsonParser.parseString(entity).getAsJsonObject();
        } catch (RuntimeException ex) {
            throw new Refused("参数错误");
        }
        check(sign(e).equals(str(e, "sign")), "签名错误");
        return e;
    }

    /** MD5 over the sorted top-level fields but sign and signType, empty ones left out. */
    private static String sign(JsonObject e) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, JsonElement> f : new TreeMap<>(e.asMap()).entrySet()) {
            JsonElement v = f.getValue();
            String s = v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
            if (!s.isEmpty() && !f.getKey().equals("sign") && !f.getKey().equals("signType")) {
                sb.append(sb.length() > 0 ? "&" : "").append(f.getKey()).append('=').append(s);
            }
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    private JsonObject answer(String event, JsonObject e, Map<String, byte[]> files) {
        switch (event) {
            // accounts
            case "sapp.sms.validateNO.regSend":
                check(!users.containsKey(need(e, "mobile", "手机号不能为空")), "该手机号已注册");
                return sendCode(str(e, "mobile"));
            case "sapp.sms.validateNo.pwdSend":
                check(users.containsKey(need(e, "mobile", "手机号不能为空")), "该手机号未注册");
                return sendCode(str(e, "mobile"));
            case "sapp.sms.validateNo.check":
                checkCode(str(e, "mobile"), str(e, "validateNo"));
                return ok(null);
            case "sapp.user.lawyer.register": {
                JsonObject u = obj(e, "user");
                String mobile = need(u, "mobile", "手机号不能为空");
                need(u, "password", "密码不能为空");
                check(!users.containsKey(mobile), "该手机号已注册");
                useCode(mobile, str(u, "validateNo"));
                JsonObject p = new JsonObject();
                p.addProperty("userNo", String.valueOf(next++));
                p.addProperty("mobile", mobile);
                p.addProperty("lawyerName", mobile);
                p.addProperty("sex", 0);
                for (String k : new String[]{"headImg", "address", "workYear"}) {
                    p.addProperty(k, "");
                }
                users.put(mobile, p);
                passwords.put(mobile, str(u, "password"));
                return ok(only(p, "userNo"));
            }
            case "sapp.user.login": {
                JsonObject u = obj(e, "user");
                String mobile = String.valueOf(str(u, "loginName"));
                check(users.containsKey(mobile) && passwords.get(mobile).equals(str(u, "password")), "用户名或密码错误");
                return ok(only(users.get(mobile), "userNo"));
            }
            case "sapp.user.password.forget": {
                JsonObject u = obj(e, "user");
                String mobile = need(u, "mobile", "手机号不能为空");
                check(users.containsKey(mobile), "该手机号未注册");
                String password = need(u, "password", "密码不能为空");
                useCode(mobile, str(u, "validateNo"));
                passwords.put(mobile, password);
                return ok(null);
            }
            case "sapp.personal.query":
                return ok(userByNo(user(e)));
            case "sapp.personal.edit": {
                JsonObject p = userByNo(user(e));
                JsonObject l = obj(e, "lawyer");
                String key = need(l, "key", "参数错误");
                check(p.has(key) && !key.equals("userNo") && !key.equals("mobile"), "不能修改该项");
                p.add(key, l.get("value"));
                return ok(null);
            }
            case "sapp.load.card.html":
                return ok(new JsonPrimitive(base + "/card?userNo=" + user(e)));
            // read-only data
            case "sapp.base.list": {
                JsonElement list = data.getAsJsonObject("dict").get(str(e, "type") + "/" + str(e, "queryName"));
                check(list != null, "没有该基础数据");
                JsonObject o = ok(null);
                o.add("list", list);
                return o;
            }
            case "sapp.depend.list":
                return ok(data.get("dict"));
            case "sapp.advert.list":
                return ok(list(out(data.get("adverts")).getAsJsonArray()));
            case "sapp.article.queryList": {
                JsonArray list = data.getAsJsonObject("articles").getAsJsonArray(String.valueOf(str(e, "modelName")));
                check(list != null, "没有该栏目");
                return page(items(list), e, r -> without(r, "content"), "title");
            }
            case "sapp.article.query": {
                for (Map.Entry<String, JsonElement> m : data.getAsJsonObject("articles").entrySet()) {
                    for (JsonObject a : items(m.getValue().getAsJsonArray())) {
                        if (a.get("maId").getAsInt() == num(e, "maId") && (str(e, "modeName") == null || m.getKey().equals(str(e, "modeName")))) {
                            JsonObject o = out(a).getAsJsonObject();
                            o.add("caseProcessNo", a.get("maId"));
                            o.add("publishTime", a.get("createTime"));
                            return ok(o);
                        }
                    }
                }
                throw new Refused("文章不存在");
            }
            case "sapp.course.special.list": {
                String u = userOrNull(e);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject s : items(data.getAsJsonArray("subjects"))) {
                    if (num(e, "type") == 0 || s.get("type").getAsInt() == num(e, "type")) {
                        list.add(s);
                    }
                }
                return page(list, e, s -> subject(s, u, false), "title", "summary");
            }
            case "sapp.course.special.detail":
                return ok(subject(subject(num(e, "csId")), userOrNull(e), true));
            case "sapp.course.list": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject s : items(data.getAsJsonArray("subjects"))) {
                    if (num(e, "type") == 0 || s.get("type").getAsInt() == num(e, "type")) {
                        list.addAll(items(s.getAsJsonArray("courses")));
                    }
                }
                return page(list, e, r -> out(r).getAsJsonObject(), "title", "summary");
            }
            case "sapp.course.detail":
                for (JsonObject s : items(data.getAsJsonArray("subjects"))) {
                    for (JsonObject c : items(s.getAsJsonArray("courses"))) {
                        if (c.get("coseId").getAsInt() == num(e, "coseId")) {
                            check(s.get("price").getAsDouble() <= 0 || bought(user(e), s.get("csId").getAsInt()), "请先购买该专题");
                            return ok(out(c));
                        }
                    }
                }
                throw new Refused("课程不存在");
            case "sapp.course.buy":
                return buy(user(e), subject(num(e, "csId")));
            case "sapp.offline.course.list":
                return page(items(data.getAsJsonArray("offline")), e, r -> without(r, "content"), "title");
            case "sapp.offline.course.query":
                return ok(out(offline(num(e, "ocNo"))));
            // the user's own records
            case "sapp.task.list":
                return page(mine("task", user(e)), e, this::taskItem, "title");
            case "sapp.task.query": {
                JsonObject t = own("task", e.get("taskNo"), user(e));
                JsonObject o = only(t, "title", "remark");
                o.add("id", t.get("taskNo"));
                o.add("status", map(TASK_STATUS, t.get("status").getAsInt()));
                return ok(o);
            }
            case "sapp.task.edit": {
                String u = user(e);
                JsonObject t = obj(e, "task");
                need(t, "title", "标题不能为空");
                need(t, "remark", "内容不能为空");
                JsonObject r = str(t, "taskNo") == null || str(t, "taskNo").isEmpty() ? add("task", "taskNo", u) : own("task", t.get("taskNo"), u);
                copy(t, r, "title", "remark");
                if (!r.has("status")) {
                    r.addProperty("status", 0);
                    r.addProperty("createTime", now());
                }
                return ok(taskItem(r));
            }
            case "sapp.task.status.change": {
                JsonObject t = own("task", e.get("taskNo"), user(e));
                check(num(e, "status") == 0 || num(e, "status") == 1, "状态错误");
                t.addProperty("status", num(e, "status"));
                return ok(null);
            }
            case "sapp.task.del":
                return remove("task", e.get("taskNo"), user(e));
            case "sapp.remind.list":
                return page(mine("remind", user(e)), e, r -> remind(r, false), "title");
            case "sapp.remind.edit": {
                String u = user(e);
                JsonObject m = obj(e, "remind");
                need(m, "title", "标题不能为空");
                need(m, "remindTime", "提醒时间不能为空");
                dict("Remind/type", num(m, "type"));
                dict("Remind/beforeTime", num(m, "beforeTime"));
                JsonObject r = num(m, "remindNo") > 0 ? own("remind", m.get("remindNo"), u) : add("remind", "remindNo", u);
                copy(m, r, "title", "content", "remindTime", "type", "beforeTime");
                return ok(remind(r, true));
            }
            case "sapp.remind.query":
                return ok(remind(own("remind", e.get("remindNo"), user(e)), true));
            case "sapp.remind.del":
                return remove("remind", e.get("remindNo"), user(e));
            case "sapp.notice.list":
                return page(mine("notice", user(e)), e, r -> only(r, "noticeNo", "title"), "title");
            case "sapp.notice.addoredit": {
                String u = user(e);
                JsonObject n = obj(e, "notice");
                need(n, "title", "标题不能为空");
                need(n, "noticeTime", "时间不能为空");
                dict("Notice/event", num(n, "event"));
                JsonObject r = num(n, "noticeNo") > 0 ? own("notice", n.get("noticeNo"), u) : add("notice", "noticeNo", u);
                copy(n, r, "title", "noticeTime", "event", "location", "addressee", "sender", "remark");
                return ok(notice(r));
            }
            case "sapp.notice.query":
                return ok(notice(own("notice", e.get("noticeNo"), user(e))));
            case "sapp.notice.del":
                return remove("notice", e.get("noticeNo"), user(e));
            case "sapp.contract.list":
                return page(mine("contract", user(e)), e, this::contract, "title");
            case "sapp.contract.addoredit": {
                String u = user(e);
                JsonObject c = obj(e, "contract");
                need(c, "title", "标题不能为空");
                JsonObject type = dict("ContractAudit/type", c.has("type") ? num(c.getAsJsonObject("type"), "key") : 0);
                JsonObject process = dict("ContractAudit/trialProcess", c.has("trialProcess") ? num(c.getAsJsonObject("trialProcess"), "key") : 0);
                JsonObject r = num(c, "caId") > 0 ? own("contract", c.get("caId"), u) : add("contract", "caId", u);
                copy(c, r, "title", "auditNo", "trailDepartment", "detail");
                r.add("type", type);
                r.add("trialProcess", process);
                r.addProperty("_img", fileName(str(c, "imgNames")));
                return ok(contract(r));
            }
            case "sapp.contract.query":
                return ok(contract(own("contract", e.get("caId"), user(e))));
            case "sapp.contract.del":
                return remove("contract", e.get("caId"), user(e));
            case "sapp.square.list": {
                List<JsonObject> list = new ArrayList<>(table("square").values());
                java.util.Collections.reverse(list);
                return page(list, e, this::squareItem, "title", "content");
            }
            case "sapp.my.square.list":
                return page(mine("square", user(e)), e, r -> {
                    JsonObject o = squareItem(r);
                    return only(o, "squareNo", "title", "publishTime", "status", "imgUrls");
                });
            case "sapp.square.addoredit": {
                String u = user(e);
                JsonObject s = obj(e, "square");
                need(s, "title", "标题不能为空");
                need(s, "content", "内容不能为空");
                JsonObject type;
                try {
                    type = dict("Square/type", num(JsonParser.parseString(str(s, "type")).getAsJsonObject(), "key"));
                } catch (RuntimeException ex) {
                    throw new Refused("请选择类型");
                }
                JsonObject r = num(s, "squareNo") > 0 ? own("square", s.get("squareNo"), u) : add("square", "squareNo", u);
                copy(s, r, "title", "content", "phone");
                r.add("type", type);
                r.addProperty("_img", fileName(str(s, "imgNames")));
                if (!r.has("status")) {
                    r.addProperty("status", 1);
                    r.addProperty("publishTime", now());
                }
                return ok(null);
            }
            case "sapp.square.query": {
                JsonObject r = table("square").get(num(e, "squareNo"));
                check(r != null, "记录不存在");
                JsonObject o = only(r, "squareNo", "title", "content", "phone", "type");
                o.addProperty("imgUrl", imgUrl(r));
                o.add("status", map(STATUS, r.get("status").getAsInt()));
                JsonObject owner = userByNo(r.get("_owner").getAsString());
                JsonObject lawyer = only(owner, "lawyerName", "mobile", "headImg", "address", "workYear");
                lawyer.addProperty("sex", toInt(owner.get("sex")) == 1 ? "女" : "男");
                o.add("lawyer", lawyer);
                for (String k : new String[]{"province", "city"}) {
                    o.add(k, map(new String[]{owner.has(k) ? owner.get(k).getAsString() : ""}, 0));
                }
                return ok(o);
            }
            case "sapp.square.status.change": {
                JsonObject r = own("square", e.get("squareNo"), user(e));
                int status;
                try {
                    status = num(JsonParser.parseString(str(e, "status")).getAsJsonObject(), "key");
                } catch (RuntimeException ex) {
                    status = -1;
                }
                check(status == 0 || status == 1, "状态错误");
                r.addProperty("status", status);
                return ok(null);
            }
            case "sapp.square.del":
                return remove("square", e.get("squareNo"), user(e));
            // images
            case "sapp.image.upload": {
                String u = user(e);
                byte[] file = files.get("upload");
                check(file != null && file.length > 0, "没有上传图片");
                String name = "img" + next++ + (file.length > 3 && file[1] == 'P' && file[2] == 'N' ? ".png" : ".jpg");
                images.put(name, file);
                imageOwners.put(name, u);
                JsonObject o = new JsonObject();
                o.addProperty("imgUrl", base + "/img/" + name);
                o.addProperty("imgKey", name);
                return ok(o);
            }
            case "sapp.image.del": {
                String u = user(e);
                String name = fileName(str(e, "imgUrl"));
                check(images.containsKey(name), "图片不存在");
                check(u.equals(imageOwners.get(name)), "无权操作他人的记录");
                images.remove(name);
                imageOwners.remove(name);
                return ok(null);
            }
            default:
                throw new Refused("未知请求");
        }
    }

    // ---- accounts ----

    private JsonObject sendCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("[CstServer] SMS to " + mobile + ": code " + code);
        JsonObject o = new JsonObject();
        o.addProperty("smsMessageId", "sms" + next++);
        o.addProperty("dateCreated", now());
        return ok(o);
    }

    private void checkCode(String mobile, String code) {
        check(code != null && code.equals(codes.get(mobile)), "验证码错误");
    }

    private void useCode(String mobile, String code) {
        checkCode(mobile, code);
        codes.remove(mobile);
    }

    private JsonObject userByNo(String userNo) {
        for (JsonObject p : users.values()) {
            if (p.get("userNo").getAsString().equals(userNo)) {
                return p;
            }
        }
        return null;
    }

    /** The userNo the request carries, refused unless it is an account's. */
    private String user(JsonObject e) {
        String u = userOrNull(e);
        check(u != null, "请先登录");
        return u;
    }

    private String userOrNull(JsonObject e) {
        return userByNo(str(e, "userNo")) == null ? null : str(e, "userNo");
    }

    // ---- topics and purchases ----

    private JsonObject subject(int csId) {
        for (JsonObject s : items(data.getAsJsonArray("subjects"))) {
            if (s.get("csId").getAsInt() == csId) {
                return s;
            }
        }
        throw new Refused("专题不存在");
    }

    private JsonObject subject(JsonObject s, String user, boolean courses) {
        JsonObject o = courses ? out(s).getAsJsonObject() : without(s, "courses");
        o.addProperty("isBuy", user != null && bought(user, s.get("csId").getAsInt()) ? 1 : 0);
        return o;
    }

    private boolean bought(String user, int csId) {
        for (JsonObject r : mine("order", user)) {
            if (r.get("csId").getAsInt() == csId && r.get("paid").getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** An order for a paid topic, with a fresh RSA key (PKCS#8, base64) to sign it. */
    private JsonObject buy(String user, JsonObject s) {
        check(s.get("price").getAsDouble() > 0, "该专题免费");
        check(!bought(user, s.get("csId").getAsInt()), "已购买该专题");
        JsonObject r = add("order", "orderNo", user);
        r.add("csId", s.get("csId"));
        r.addProperty("orderId", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + r.get("orderNo"));
        r.addProperty("paid", false);
        JsonObject o = data.getAsJsonObject("pay").deepCopy();
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024, random);
            o.addProperty("privateKey", Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded()));
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
        o.add("orderId", r.get("orderId"));
        o.addProperty("callbackUrl", base + "/notify");
        return ok(o);
    }

    /** The pay service's notice (out_trade_no, trade_status) for an order. */
    private String notifyPaid(String orderId, String status) {
        for (JsonObject r : table("order").values()) {
            if (r.get("orderId").getAsString().equals(orderId) && "TRADE_SUCCESS".equals(status)) {
                r.addProperty("paid", true);
                return "success";
            }
        }
        return "fail";
    }

    private JsonObject offline(int ocNo) {
        for (JsonObject c : items(data.getAsJsonArray("offline"))) {
            if (c.get("ocNo").getAsInt() == ocNo) {
                return c;
            }
        }
        throw new Refused("课程不存在");
    }

    // ---- the user's records ----

    private Map<Integer, JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    private List<JsonObject> mine(String table, String user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : table(table).values()) {
            if (r.get("_owner").getAsString().equals(user)) {
                list.add(r);
            }
        }
        return list;
    }

    private JsonObject add(String table, String key, String user) {
        JsonObject r = new JsonObject();
        int no = next++;
        r.addProperty(key, no);
        r.addProperty("_owner", user);
        table(table).put(no, r);
        return r;
    }

    /** The user's record by number; another user's is refused. */
    private JsonObject own(String table, JsonElement no, String user) {
        JsonObject r = table(table).get(toInt(no));
        check(r != null, "记录不存在");
        check(r.get("_owner").getAsString().equals(user), "无权操作他人的记录");
        return r;
    }

    private JsonObject remove(String table, JsonElement no, String user) {
        own(table, no, user);
        table(table).remove(toInt(no));
        return ok(null);
    }

    private JsonObject taskItem(JsonObject t) {
        JsonObject o = only(t, "taskNo", "title", "createTime");
        o.add("status", map(TASK_STATUS, t.get("status").getAsInt()));
        return o;
    }

    private JsonObject remind(JsonObject r, boolean detail) {
        JsonObject o = out(r).getAsJsonObject();
        o.add("type", dict("Remind/type", r.get("type").getAsInt()));
        if (detail) {
            o.add("beforeTime", dict("Remind/beforeTime", r.get("beforeTime").getAsInt()));
        }
        return o;
    }

    private JsonObject notice(JsonObject r) {
        JsonObject o = out(r).getAsJsonObject();
        o.add("event", dict("Notice/event", r.get("event").getAsInt()));
        return o;
    }

    private JsonObject contract(JsonObject r) {
        JsonObject o = out(r).getAsJsonObject();
        o.addProperty("imgUrls", imgUrl(r));
        return o;
    }

    private JsonObject squareItem(JsonObject r) {
        JsonObject o = only(r, "squareNo", "title", "publishTime", "type");
        o.add("status", map(STATUS, r.get("status").getAsInt()));
        o.addProperty("imgUrls", imgUrl(r));
        JsonObject owner = userByNo(r.get("_owner").getAsString());
        o.add("lawyerName", owner.get("lawyerName"));
        o.addProperty("mobile", str(r, "phone") != null ? str(r, "phone") : str(owner, "mobile"));
        return o;
    }

    private String imgUrl(JsonObject r) {
        String name = str(r, "_img");
        return name != null && images.containsKey(name) ? base + "/img/" + name : "";
    }

    // ---- lists ----

    /**
     * Keeps the records that match every cond (operator 2: contains, else equals; a {key,text}
     * field compares its key) and whose word fields contain the keyword, sorts them by orders,
     * and answers the page from start, limit records long (all when no limit).
     */
    private JsonObject page(Collection<JsonObject> records, JsonObject e, Function<JsonObject, JsonObject> view, String... wordFields) {
        JsonElement conds = e.get("conds");
        if (conds != null && conds.isJsonObject()) {
            conds = conds.getAsJsonObject().get("oneConds");
        }
        String word = str(e, "word");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : records) {
            boolean keep = word == null || word.isEmpty();
            for (int i = 0; !keep && i < wordFields.length; i++) {
                keep = value(r, wordFields[i]).contains(word);
            }
            for (JsonObject c : conds == null || !conds.isJsonArray() ? new ArrayList<JsonObject>() : items(conds.getAsJsonArray())) {
                String v = value(r, str(c, "field"));
                keep &= num(c, "operator") == 2 ? v.contains(String.valueOf(str(c, "value"))) : v.equals(str(c, "value"));
            }
            if (keep) {
                list.add(r);
            }
        }
        JsonArray orders = e.has("orders") && e.get("orders").isJsonArray() ? e.getAsJsonArray("orders") : new JsonArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            String f = str(orders.get(i).getAsJsonObject(), "field");
            Comparator<JsonObject> c = (a, b) -> compare(value(a, f), value(b, f));
            list.sort("desc".equalsIgnoreCase(str(orders.get(i).getAsJsonObject(), "direction")) ? c.reversed() : c);
        }
        int start = Math.max(0, num(e, "start"));
        int limit = num(e, "limit") > 0 ? num(e, "limit") : list.size();
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject r : list.subList(Math.min(start, list.size()), Math.min(start + limit, list.size()))) {
            views.add(view.apply(r));
        }
        return ok(list(views));
    }

    private static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException ex) {
            return a.compareTo(b);
        }
    }

    /** A field's value as text; for a {key,text} field, its key; "" when absent. */
    private static String value(JsonObject r, String field) {
        JsonElement v = field == null ? null : r.get(field);
        if (v != null && v.isJsonObject()) {
            v = v.getAsJsonObject().get("key");
        }
        return v == null || v.isJsonNull() || !v.isJsonPrimitive() ? "" : v.getAsString();
    }

    // ---- JSON helpers ----

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("err", 0);
        o.addProperty("errMsg", "");
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static JsonObject list(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        JsonObject o = new JsonObject();
        o.add("list", a);
        return o;
    }

    private static List<JsonObject> items(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        if (a != null) {
            a.forEach(x -> list.add(x.getAsJsonObject()));
        }
        return list;
    }

    /** A copy for the app: internal fields (_...) left out, server paths (/...) made absolute. */
    private JsonElement out(JsonElement v) {
        if (v.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> f : v.getAsJsonObject().entrySet()) {
                if (!f.getKey().startsWith("_")) {
                    o.add(f.getKey(), out(f.getValue()));
                }
            }
            return o;
        }
        if (v.isJsonArray()) {
            JsonArray a = new JsonArray();
            v.getAsJsonArray().forEach(x -> a.add(out(x)));
            return a;
        }
        if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && v.getAsString().startsWith("/")) {
            return new JsonPrimitive(base + v.getAsString());
        }
        return v;
    }

    private JsonObject without(JsonObject r, String field) {
        JsonObject o = out(r).getAsJsonObject();
        o.remove(field);
        return o;
    }

    private JsonObject only(JsonObject r, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) {
            if (r.has(f)) {
                o.add(f, out(r.get(f)));
            }
        }
        return o;
    }

    private static void copy(JsonObject from, JsonObject to, String... fields) {
        for (String f : fields) {
            to.add(f, from.has(f) ? from.get(f) : null);
        }
    }

    /** The {key,text} of a dictionary entry; refused when the key is not in it. */
    private JsonObject dict(String pair, int key) {
        for (JsonObject m : items(data.getAsJsonObject("dict").getAsJsonArray(pair))) {
            if (m.get("key").getAsInt() == key) {
                return m.deepCopy();
            }
        }
        throw new Refused("请选择" + pair.substring(pair.indexOf('/') + 1));
    }

    private static JsonObject map(String[] texts, int key) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("text", key >= 0 && key < texts.length ? texts[key] : "");
        return o;
    }

    private static JsonObject obj(JsonObject e, String field) {
        JsonElement v = e.get(field);
        check(v != null && v.isJsonObject(), "参数错误");
        return v.getAsJsonObject();
    }

    private static String str(JsonObject e, String field) {
        JsonElement v = e == null ? null : e.get(field);
        return v == null || !v.isJsonPrimitive() ? null : v.getAsString();
    }

    private static String need(JsonObject e, String field, String message) {
        String s = str(e, field);
        if (s == null || s.trim().isEmpty()) {
            throw new Refused(message);
        }
        return s;
    }

    private static int num(JsonObject e, String field) {
        return toInt(e == null ? null : e.get(field));
    }

    private static int toInt(JsonElement v) {
        try {
            return v == null || !v.isJsonPrimitive() ? 0 : v.getAsInt();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    private static String fileName(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        String path = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- pages and forms ----

    /** The page a GET of {base}/outside opens: an offline course's detail. */
    private byte[] offlinePage(String event, String entity) {
        if (!"sapp.offline.course.query".equals(event)) {
            return null;
        }
        try {
            return fill("offline", offline(num(entity(entity), "ocNo")));
        } catch (Refused r) {
            return null;
        }
    }

    /** A data.json page with each {field} replaced by the record's value, HTML-escaped. */
    private byte[] fill(String page, JsonObject r) {
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(data.getAsJsonObject("pages").get(page).getAsString());
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String v = value(r, m.group(1)).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            m.appendReplacement(sb, Matcher.quoteReplacement(v));
        }
        m.appendTail(sb);
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void form(String query, Map<String, String> form) {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                form.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception ex) {
            return s;
        }
    }

    /** Splits a multipart/form-data body: text parts into form, file parts into files. */
    private static void multipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> files) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String b = "--" + boundary;
        int i = s.indexOf(b);
        while (i >= 0 && !s.startsWith("--", i + b.length())) {
            int end = s.indexOf("\r\n" + b, i + b.length());
            if (end < 0) {
                break;
            }
            String part = s.substring(i + b.length() + 2, end);
            int split = part.indexOf("\r\n\r\n");
            if (split > 0) {
                String head = part.substring(0, split);
                byte[] content = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
                Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
                if (name.find()) {
                    if (head.contains("filename=")) {
                        files.put(name.group(1), content);
                    } else {
                        form.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            i = end + 2;
        }
    }
}

/*
 * Stand-in for the app's server, which can't be had: a small HTTP server on 127.0.0.1 that answers
 * every request NetManger posts to {base}/outside (form fields eventType and entity, the file
 * "upload" for sapp.image.upload), the pages the app opens by GET (an offline course's detail,
 * the business card, a Q&A post's reply page) and the images.
 *
 * Accounts, SMS codes, memos, reminders, notices, contracts, Q&A posts, images and orders live in
 * memory; a user's records answer only to the userNo that owns them. What the app only reads
 * (dictionaries, adverts, articles, topics with their courses, offline courses, the pay partner,
 * page templates) comes from data.json beside this class. An entity must carry the MD5 sign of its
 * top-level fields (the rule of the app's MD5Util). Answers are {"err":0,"data":...}, refusals
 * {"err":1,"errMsg":...}.
 *
 * In a test: new CstServer().start(0) returns the base URL, which the system property
 * cst.server.url must hold before NetManger loads (see TestServer). On its own: main [port].
 */
package com.zaltalix.cst.server;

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
import java.util.Collections;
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

public class CstServer {
    private static final String[] STATUS = {"已关闭", "进行中"};
    private static final String[] TASK_STATUS = {"未完成", "已完成"};

    private final JsonObject data;
    /** Profiles (what personal.query answers) by mobile; the password hashes apart. */
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    /** Records by table (task, remind, notice, contract, square, order) and number; _owner is the userNo. */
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
        System.out.println("CstServer at " + url + " (run the app with -Dcst.server.url=" + url + ")");
    }

    /** Listens on 127.0.0.1 (port 0: a free one); returns the base URL, the value of cst.server.url. */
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

    /** The SMS code last sent to this mobile and not used yet, or null. */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** The stored records of a table (task, remind, notice, contract, square, order). */
    public synchronized List<JsonObject> records(String table) {
        return new ArrayList<>(table(table).values());
    }

    private void serve(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), form);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (type != null && type.startsWith("multipart/")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), form, files);
        } else {
            form(new String(body, StandardCharsets.UTF_8), form);
        }
        String path = ex.getRequestURI().getPath();
        type = "text/html; charset=UTF-8";
        byte[] out = null;
        synchronized (this) {
            if (path.startsWith("/img/")) {
                String name = path.substring(5);
                out = images.get(name);
                InputStream in = name.matches("\\w+\\.png") ? CstServer.class.getResourceAsStream(name) : null;
                out = out == null && in != null ? in.readAllBytes() : out;
                type = name.endsWith(".png") ? "image/png" : "image/jpeg";
            } else if (path.equals("/outside") && "GET".equals(ex.getRequestMethod())) {
                try {
                    check("sapp.offline.course.query".equals(form.get("eventType")), "");
                    out = fill("offline", offline(num(entity(form.get("entity")), "ocNo")));
                } catch (RuntimeException e) {
                    out = null;
                }
            } else if (path.equals("/outside")) {
                type = "application/json; charset=UTF-8";
                out = answer(form.get("eventType"), form.get("entity"), files).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/card") && userByNo(form.get("userNo")) != null) {
                out = fill("card", userByNo(form.get("userNo")));
            } else if (path.equals("/template/say/index.html") && form.get("squareId") != null) {
                JsonObject post = table("square").get(toInt(new JsonPrimitive(form.get("squareId"))));
                out = post == null ? null : fill("say", post);
            }
        }
        if (out == null) {
            out = "not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(type.equals("text/plain") ? 404 : 200, out.length);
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

    private static JsonObject entity(String entity) {
        JsonObject e = JsonParser.parseString(entity).getAsJsonObject();
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, JsonElement> f : new TreeMap<>(e.asMap()).entrySet()) {
            JsonElement v = f.getValue();
            String s = v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
            if (!s.isEmpty() && !f.getKey().equals("sign") && !f.getKey().equals("signType")) {
                sb.append(sb.length() > 0 ? "&" : "").append(f.getKey()).append('=').append(s);
            }
        }
        StringBuilder sign = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                sign.append(String.format("%02x", b));
            }
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
        check(sign.toString().equals(str(e, "sign")), "签名错误");
        return e;
    }

    private JsonObject answer(String event, JsonObject e, Map<String, byte[]> files) {
        JsonObject r;
        JsonObject in;
        switch (event) {
            case "sapp.sms.validateNO.regSend":
                check(!users.containsKey(need(e, "mobile", "手机号不能为空")), "该手机号已注册");
                return sendCode(str(e, "mobile"));
            case "sapp.sms.validateNo.pwdSend":
                check(users.containsKey(need(e, "mobile", "手机号不能为空")), "该手机号未注册");
                return sendCode(str(e, "mobile"));
            case "sapp.sms.validateNo.check":
                checkCode(str(e, "mobile"), str(e, "validateNo"));
                return ok(null);
            case "sapp.user.lawyer.register":
                in = obj(e, "user");
                String mobile = need(in, "mobile", "手机号不能为空");
                need(in, "password", "密码不能为空");
                check(!users.containsKey(mobile), "该手机号已注册");
                checkCode(mobile, str(in, "validateNo"));
                codes.remove(mobile);
                r = JsonParser.parseString("{sex:0,headImg:'',address:'',workYear:''}").getAsJsonObject();
                r.addProperty("userNo", String.valueOf(next++));
                r.addProperty("mobile", mobile);
                r.addProperty("lawyerName", mobile);
                users.put(mobile, r);
                passwords.put(mobile, str(in, "password"));
                return ok(only(r, "userNo"));
            case "sapp.user.login":
                in = obj(e, "user");
                r = users.get(String.valueOf(str(in, "loginName")));
                check(r != null && passwords.get(str(in, "loginName")).equals(str(in, "password")), "用户名或密码错误");
                return ok(only(r, "userNo"));
            case "sapp.user.password.forget":
                in = obj(e, "user");
                check(users.containsKey(need(in, "mobile", "手机号不能为空")), "该手机号未注册");
                need(in, "password", "密码不能为空");
                checkCode(str(in, "mobile"), str(in, "validateNo"));
                codes.remove(str(in, "mobile"));
                passwords.put(str(in, "mobile"), str(in, "password"));
                return ok(null);
            case "sapp.personal.query":
                return ok(userByNo(user(e)));
            case "sapp.personal.edit":
                r = userByNo(user(e));
                String key = need(obj(e, "lawyer"), "key", "参数错误");
                check(r.has(key) && !key.equals("userNo") && !key.equals("mobile"), "不能修改该项");
                r.add(key, obj(e, "lawyer").get("value"));
                return ok(null);
            case "sapp.load.card.html":
                return ok(new JsonPrimitive(base + "/card?userNo=" + user(e)));
            case "sapp.base.list":
                JsonElement dict = data.getAsJsonObject("dict").get(str(e, "type") + "/" + str(e, "queryName"));
                check(dict != null, "没有该基础数据");
                r = ok(null);
                r.add("list", dict);
                return r;
            case "sapp.depend.list":
                return ok(data.get("dict"));
            case "sapp.advert.list":
                return ok(list(items(out(data.get("adverts")).getAsJsonArray())));
            case "sapp.article.queryList":
                JsonArray articles = data.getAsJsonObject("articles").getAsJsonArray(String.valueOf(str(e, "modelName")));
                check(articles != null, "没有该栏目");
                return page(items(articles), e, a -> view(a, "content"), "title");
            case "sapp.article.query":
                for (Map.Entry<String, JsonElement> m : data.getAsJsonObject("articles").entrySet()) {
                    for (JsonObject a : items(m.getValue().getAsJsonArray())) {
                        if (num(a, "maId") == num(e, "maId") && (str(e, "modeName") == null || m.getKey().equals(str(e, "modeName")))) {
                            r = view(a);
                            r.add("caseProcessNo", a.get("maId"));
                            r.add("publishTime", a.get("createTime"));
                            return ok(r);
                        }
                    }
                }
                throw new Refused("文章不存在");
            case "sapp.course.special.list":
                String u = userOrNull(e);
                return page(subjects(num(e, "type")), e, s -> subject(s, u, false), "title", "summary");
            case "sapp.course.special.detail":
                return ok(subject(subject(num(e, "csId")), userOrNull(e), true));
            case "sapp.course.list":
                List<JsonObject> courses = new ArrayList<>();
                for (JsonObject s : subjects(num(e, "type"))) {
                    courses.addAll(items(s.getAsJsonArray("courses")));
                }
                return page(courses, e, c -> view(c), "title", "summary");
            case "sapp.course.detail":
                for (JsonObject s : subjects(0)) {
                    for (JsonObject c : items(s.getAsJsonArray("courses"))) {
                        if (num(c, "coseId") == num(e, "coseId")) {
                            check(s.get("price").getAsDouble() <= 0 || bought(user(e), num(s, "csId")), "请先购买该专题");
                            return ok(view(c));
                        }
                    }
                }
                throw new Refused("课程不存在");
            case "sapp.course.buy":
                return buy(user(e), subject(num(e, "csId")));
            case "sapp.offline.course.list":
                return page(items(data.getAsJsonArray("offline")), e, c -> view(c, "content"), "title");
            case "sapp.offline.course.query":
                return ok(view(offline(num(e, "ocNo"))));
            case "sapp.task.list":
                return page(mine("task", user(e)), e, this::task, "title");
            case "sapp.task.query":
                r = own("task", e.get("taskNo"), user(e));
                in = only(r, "title", "remark");
                in.add("id", r.get("taskNo"));
                in.add("status", map(TASK_STATUS, num(r, "status")));
                return ok(in);
            case "sapp.task.edit":
                in = obj(e, "task");
                need(in, "title", "标题不能为空");
                need(in, "remark", "内容不能为空");
                r = num(in, "taskNo") > 0 ? own("task", in.get("taskNo"), user(e)) : add("task", "taskNo", user(e));
                copy(in, r, "title", "remark");
                if (!r.has("status")) {
                    r.addProperty("status", 0);
                    r.addProperty("createTime", now());
                }
                return ok(task(r));
            case "sapp.task.status.change":
                r = own("task", e.get("taskNo"), user(e));
                check(num(e, "status") == 0 || num(e, "status") == 1, "状态错误");
                r.addProperty("status", num(e, "status"));
                return ok(null);
            case "sapp.task.del":
                return remove("task", e.get("taskNo"), user(e));
            case "sapp.remind.list":
                return page(mine("remind", user(e)), e, m -> remind(m, false), "title");
            case "sapp.remind.edit":
                in = obj(e, "remind");
                need(in, "title", "标题不能为空");
                need(in, "remindTime", "提醒时间不能为空");
                dict("Remind/type", num(in, "type"));
                dict("Remind/beforeTime", num(in, "beforeTime"));
                r = num(in, "remindNo") > 0 ? own("remind", in.get("remindNo"), user(e)) : add("remind", "remindNo", user(e));
                copy(in, r, "title", "content", "remindTime", "type", "beforeTime");
                return ok(remind(r, true));
            case "sapp.remind.query":
                return ok(remind(own("remind", e.get("remindNo"), user(e)), true));
            case "sapp.remind.del":
                return remove("remind", e.get("remindNo"), user(e));
            case "sapp.notice.list":
                return page(mine("notice", user(e)), e, n -> only(n, "noticeNo", "title"), "title");
            case "sapp.notice.addoredit":
                in = obj(e, "notice");
                need(in, "title", "标题不能为空");
                need(in, "noticeTime", "时间不能为空");
                dict("Notice/event", num(in, "event"));
                r = num(in, "noticeNo") > 0 ? own("notice", in.get("noticeNo"), user(e)) : add("notice", "noticeNo", user(e));
                copy(in, r, "title", "noticeTime", "event", "location", "addressee", "sender", "remark");
                return ok(notice(r));
            case "sapp.notice.query":
                return ok(notice(own("notice", e.get("noticeNo"), user(e))));
            case "sapp.notice.del":
                return remove("notice", e.get("noticeNo"), user(e));
            case "sapp.contract.list":
                return page(mine("contract", user(e)), e, this::contract, "title");
            case "sapp.contract.addoredit":
                in = obj(e, "contract");
                need(in, "title", "标题不能为空");
                JsonObject type = dict("ContractAudit/type", num(in.getAsJsonObject("type"), "key"));
                JsonObject process = dict("ContractAudit/trialProcess", num(in.getAsJsonObject("trialProcess"), "key"));
                r = num(in, "caId") > 0 ? own("contract", in.get("caId"), user(e)) : add("contract", "caId", user(e));
                copy(in, r, "title", "auditNo", "trailDepartment", "detail");
                r.add("type", type);
                r.add("trialProcess", process);
                r.addProperty("_img", str(in, "imgNames"));
                return ok(contract(r));
            case "sapp.contract.query":
                return ok(contract(own("contract", e.get("caId"), user(e))));
            case "sapp.contract.del":
                return remove("contract", e.get("caId"), user(e));
            case "sapp.square.list":
                List<JsonObject> posts = new ArrayList<>(table("square").values());
                posts.removeIf(p -> num(p, "status") != 1);
                Collections.reverse(posts);
                return page(posts, e, this::post, "title", "content");
            case "sapp.my.square.list":
                return page(mine("square", user(e)), e, s -> only(post(s), "squareNo", "title", "publishTime", "status", "imgUrls"));
            case "sapp.square.addoredit":
                in = obj(e, "square");
                need(in, "title", "标题不能为空");
                need(in, "content", "内容不能为空");
                JsonObject kind = dict("Square/type", num(JsonParser.parseString(need(in, "type", "请选择类型")).getAsJsonObject(), "key"));
                r = num(in, "squareNo") > 0 ? own("square", in.get("squareNo"), user(e)) : add("square", "squareNo", user(e));
                copy(in, r, "title", "content", "phone");
                r.add("type", kind);
                r.addProperty("_img", str(in, "imgNames"));
                if (!r.has("status")) {
                    r.addProperty("status", 1);
                    r.addProperty("publishTime", now());
                }
                return ok(null);
            case "sapp.square.query":
                r = table("square").get(num(e, "squareNo"));
                check(r != null, "记录不存在");
                in = only(r, "squareNo", "title", "content", "phone", "type");
                in.addProperty("imgUrl", imgUrl(r));
                in.add("status", map(STATUS, num(r, "status")));
                JsonObject owner = userByNo(str(r, "_owner"));
                JsonObject lawyer = only(owner, "lawyerName", "mobile", "headImg", "address", "workYear");
                lawyer.addProperty("sex", num(owner, "sex") == 1 ? "女" : "男");
                in.add("lawyer", lawyer);
                in.add("province", map(new String[]{value(owner, "province")}, 0));
                in.add("city", map(new String[]{value(owner, "city")}, 0));
                return ok(in);
            case "sapp.square.status.change":
                r = own("square", e.get("squareNo"), user(e));
                int status = num(JsonParser.parseString(need(e, "status", "状态错误")).getAsJsonObject(), "key");
                check(status == 0 || status == 1, "状态错误");
                r.addProperty("status", status);
                return ok(null);
            case "sapp.square.del":
                return remove("square", e.get("squareNo"), user(e));
            case "sapp.image.upload":
                byte[] file = files.get("upload");
                check(file != null && file.length > 0, "没有上传图片");
                String name = "img" + next++ + (file.length > 3 && file[1] == 'P' && file[2] == 'N' ? ".png" : ".jpg");
                images.put(name, file);
                imageOwners.put(name, user(e));
                r = new JsonObject();
                r.addProperty("imgUrl", base + "/img/" + name);
                r.addProperty("imgKey", name);
                return ok(r);
            case "sapp.image.del":
                name = fileName(str(e, "imgUrl"));
                check(images.containsKey(name), "图片不存在");
                check(user(e).equals(imageOwners.get(name)), "无权操作他人的记录");
                images.remove(name);
                imageOwners.remove(name);
                return ok(null);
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

    private JsonObject userByNo(String userNo) {
        for (JsonObject p : users.values()) {
            if (p.get("userNo").getAsString().equals(userNo)) {
                return p;
            }
        }
        return null;
    }

    /** The userNo the request carries; refused unless an account has it. */
    private String user(JsonObject e) {
        check(userOrNull(e) != null, "请先登录");
        return str(e, "userNo");
    }

    private String userOrNull(JsonObject e) {
        return userByNo(str(e, "userNo")) == null ? null : str(e, "userNo");
    }

    // ---- topics and purchases ----

    /** The topics of a type; type 0: all. */
    private List<JsonObject> subjects(int type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : items(data.getAsJsonArray("subjects"))) {
            if (type == 0 || num(s, "type") == type) {
                list.add(s);
            }
        }
        return list;
    }

    private JsonObject subject(int csId) {
        for (JsonObject s : subjects(0)) {
            if (num(s, "csId") == csId) {
                return s;
            }
        }
        throw new Refused("专题不存在");
    }

    private JsonObject subject(JsonObject s, String user, boolean courses) {
        JsonObject o = courses ? view(s) : view(s, "courses");
        o.addProperty("isBuy", user != null && bought(user, num(s, "csId")) ? 1 : 0);
        return o;
    }

    private boolean bought(String user, int csId) {
        for (JsonObject r : mine("order", user)) {
            if (num(r, "csId") == csId && r.get("paid").getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** An order for a paid topic, with a fresh RSA key pair's private key (PKCS#8, base64) to sign it. */
    private JsonObject buy(String user, JsonObject s) {
        check(s.get("price").getAsDouble() > 0, "该专题免费");
        check(!bought(user, num(s, "csId")), "已购买该专题");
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

    private JsonObject offline(int ocNo) {
        for (JsonObject c : items(data.getAsJsonArray("offline"))) {
            if (num(c, "ocNo") == ocNo) {
                return c;
            }
        }
        throw new Refused("课程不存在");
    }

    // ---- the users' records ----

    private Map<Integer, JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    private List<JsonObject> mine(String table, String user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : table(table).values()) {
            if (str(r, "_owner").equals(user)) {
                list.add(r);
            }
        }
        return list;
    }

    private JsonObject add(String table, String key, String user) {
        JsonObject r = new JsonObject();
        r.addProperty(key, next);
        r.addProperty("_owner", user);
        table(table).put(next++, r);
        return r;
    }

    /** The user's record by number; another user's is refused. */
    private JsonObject own(String table, JsonElement no, String user) {
        JsonObject r = table(table).get(toInt(no));
        check(r != null, "记录不存在");
        check(str(r, "_owner").equals(user), "无权操作他人的记录");
        return r;
    }

    private JsonObject remove(String table, JsonElement no, String user) {
        own(table, no, user);
        table(table).remove(toInt(no));
        return ok(null);
    }

    private JsonObject task(JsonObject t) {
        JsonObject o = only(t, "taskNo", "title", "createTime");
        o.add("status", map(TASK_STATUS, num(t, "status")));
        return o;
    }

    /** A reminder; beforeTime is its key in the list and {key,text} in the detail. */
    private JsonObject remind(JsonObject r, boolean detail) {
        JsonObject o = view(r);
        o.add("type", dict("Remind/type", num(r, "type")));
        if (detail) {
            o.add("beforeTime", dict("Remind/beforeTime", num(r, "beforeTime")));
        }
        return o;
    }

    private JsonObject notice(JsonObject r) {
        JsonObject o = view(r);
        o.add("event", dict("Notice/event", num(r, "event")));
        return o;
    }

    private JsonObject contract(JsonObject r) {
        JsonObject o = view(r);
        o.addProperty("imgUrls", imgUrl(r));
        return o;
    }

    private JsonObject post(JsonObject r) {
        JsonObject o = only(r, "squareNo", "title", "publishTime", "type");
        o.add("status", map(STATUS, num(r, "status")));
        o.addProperty("imgUrls", imgUrl(r));
        JsonObject owner = userByNo(str(r, "_owner"));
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
     * field compares its key) and have the keyword in a word field, sorts them by orders, and
     * answers the page of limit records from start (all when no limit).
     */
    private JsonObject page(Collection<JsonObject> records, JsonObject e, Function<JsonObject, JsonObject> view, String... wordFields) {
        JsonElement conds = e.get("conds");
        conds = conds != null && conds.isJsonObject() ? conds.getAsJsonObject().get("oneConds") : conds;
        String word = str(e, "word");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : records) {
            boolean keep = word == null || word.isEmpty();
            for (int i = 0; !keep && i < wordFields.length; i++) {
                keep = value(r, wordFields[i]).contains(word);
            }
            for (JsonObject c : items(conds != null && conds.isJsonArray() ? conds.getAsJsonArray() : null)) {
                String v = value(r, str(c, "field"));
                keep &= num(c, "operator") == 2 ? v.contains(String.valueOf(str(c, "value"))) : v.equals(str(c, "value"));
            }
            if (keep) {
                list.add(r);
            }
        }
        List<JsonObject> orders = items(e.get("orders") != null && e.get("orders").isJsonArray() ? e.getAsJsonArray("orders") : null);
        Collections.reverse(orders);
        for (JsonObject o : orders) {
            Comparator<JsonObject> c = (a, b) -> compare(value(a, str(o, "field")), value(b, str(o, "field")));
            list.sort("desc".equalsIgnoreCase(str(o, "direction")) ? c.reversed() : c);
        }
        int start = Math.min(Math.max(0, num(e, "start")), list.size());
        int end = num(e, "limit") > 0 ? Math.min(start + num(e, "limit"), list.size()) : list.size();
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject r : list.subList(start, end)) {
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

    /** A field as text; a {key,text} field's key; "" when absent. */
    private static String value(JsonObject r, String field) {
        JsonElement v = field == null ? null : r.get(field);
        v = v != null && v.isJsonObject() ? v.getAsJsonObject().get("key") : v;
        return v == null || !v.isJsonPrimitive() ? "" : v.getAsString();
    }

    // ---- JSON ----

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("err", 0);
        o.addProperty("errMsg", "");
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static JsonObject list(List<JsonObject> items) {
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
            v.getAsJsonObject().entrySet().stream().filter(f -> !f.getKey().startsWith("_")).forEach(f -> o.add(f.getKey(), out(f.getValue())));
            return o;
        }
        if (v.isJsonArray()) {
            JsonArray a = new JsonArray();
            v.getAsJsonArray().forEach(x -> a.add(out(x)));
            return a;
        }
        boolean path = v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && v.getAsString().startsWith("/");
        return path ? new JsonPrimitive(base + v.getAsString()) : v;
    }

    /** out(r) without the given fields. */
    private JsonObject view(JsonObject r, String... drop) {
        JsonObject o = out(r).getAsJsonObject();
        for (String f : drop) {
            o.remove(f);
        }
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
            to.add(f, from.get(f));
        }
    }

    /** The {key,text} entry of a dictionary; refused when the key is not in it. */
    private JsonObject dict(String pair, int key) {
        for (JsonObject m : items(data.getAsJsonObject("dict").getAsJsonArray(pair))) {
            if (num(m, "key") == key) {
                return m.deepCopy();
            }
        }
        throw new Refused("选项无效");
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

    private static String need(JsonObject e, String field, String refusal) {
        check(str(e, field) != null && !str(e, field).trim().isEmpty(), refusal);
        return str(e, field);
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

    /** The last path segment of an image URL or name, or null. */
    private static String fileName(String url) {
        String path = url == null || url.isEmpty() ? null : url.split("\\?")[0];
        return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- pages and forms ----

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
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                form.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Splits a multipart/form-data body: text parts into form, file parts into files. */
    private static void multipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> files) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String b = "--" + boundary;
        int i = s.indexOf(b);
        int end;
        while (i >= 0 && !s.startsWith("--", i + b.length()) && (end = s.indexOf("\r\n" + b, i + b.length())) > 0) {
            String part = s.substring(i + b.length() + 2, end);
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part);
            if (split > 0 && name.find() && name.end() <= split) {
                byte[] content = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
                if (part.substring(0, split).contains("filename=")) {
                    files.put(name.group(1), content);
                } else {
                    form.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            i = end + 2;
        }
    }
}

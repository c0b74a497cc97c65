// Stand-in for the app's backend (REST services APP-PLATFORM, SHIDA-GOODSORDER, EDU-STATISTICS,
// SHIDA-IM, the code-package update service and the file hosts), written from the app's calls;
// not the vendor's code. Accounts, SMS codes, tokens, profiles, uploads and code packages are
// kept here; courses, materials, start page, version and maintenance come from data.json.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 后台服务替身。REST 应答是 BaseRes：{"code":200,"message":"...","content":...}，code 200 为成功。
 * 登录态放在请求头 "Authorization: Bearer <jwtToken>"（也接受不带 Bearer 的裸 token）。
 * 需要登录的接口在 token 缺失、未知、被新登录顶掉或过期时回 HTTP 200 + code 990
 * （"登录已失效，请重新登录"）：应答层见到 990 就 post GatewayStatus(990)，MainActivity 据此登出
 * 并打开登录页（997 是 TIM 异地登录、998 是刷新 token 或 TIM 失败，都不由这里产生）。
 * 每个账号同时只有一个有效 token（新登录、刷新都会让旧 token 失效）。
 */
public class Backend {

    public static final int OK = 200;
    public static final int FAIL = 500;
    public static final int TOKEN_INVALID = 990;
    private static final Pattern SERVICE = Pattern.compile("^/(APP-PLATFORM|SHIDA-GOODSORDER|EDU-STATISTICS|SHIDA-IM)-SERVICE(/.*)$");
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String base;
    private final File home;       // data.json + files/
    private final File dataDir;    // accounts.json, uploads/, codepack/
    private final long tokenTtl = Long.getLong("backend.tokenTtl", 7 * 24 * 3600L) * 1000;
    private final boolean persist;
    private JSONObject data;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();   // account -> user
    private final Map<String, Object[]> tokens = new HashMap<>();          // token -> {account, expiry}
    private final Map<String, Object[]> smsCodes = new HashMap<>();        // mobile -> {code, expiry}
    private final Map<String, String> wxCodes = new HashMap<>();           // 微信授权码 -> openId
    private final List<JSONObject> packages = new ArrayList<>();
    private final List<JSONObject> records = new ArrayList<>();            // 行为统计、评价、订单、更新日志

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        home = new File(System.getProperty("backend.home", "stubs/backend"));
        String dir = System.getProperty("backend.data");
        persist = dir != null;
        dataDir = persist ? new File(dir) : Files.createTempDirectory("backend").toFile();
        new File(dataDir, "uploads").mkdirs();
        new File(dataDir, "codepack").mkdirs();
        String text = new String(Files.readAllBytes(new File(home, "data.json").toPath()), StandardCharsets.UTF_8);
        data = JSON.parseObject(text.replace("${base}", base), Feature.OrderedField);
        File saved = new File(dataDir, "accounts.json");
        if (persist && saved.exists()) {
            JSONObject all = JSON.parseObject(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
            for (String k : all.keySet()) users.put(k, all.getJSONObject(k));
        }
        for (Object o : data.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            if (!users.containsKey(u.getString("account"))) newUser(u.getString("account"), u.getString("password")).put("nickName", u.getString("nickName"));
        }
        server.createContext("/", this::handle);
        server.setExecutor(pool);
    }

    /** 在给定端口（0 = 任一空闲端口）启动。 */
    public static Backend start(int port) throws IOException {
        Backend b = new Backend(port);
        b.server.start();
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** data.json 的内容（已换成本服务地址），测试可改其中的 maintenance、version 等。 */
    public JSONObject data() {
        return data;
    }

    /** 服务端保存的账号（含 userId、nickName、headIcon、openId），没有则为 null。 */
    public synchronized JSONObject user(String account) {
        return users.get(account);
    }

    /** 最近一次发给该手机号的验证码（与日志里打印的相同）。 */
    public synchronized String smsCode(String mobile) {
        Object[] s = smsCodes.get(mobile);
        return s == null ? null : (String) s[0];
    }

    /** 行为统计、老师评价、支付订单和代码包更新日志，按收到的顺序。 */
    public synchronized List<JSONObject> records() {
        return new ArrayList<>(records);
    }

    /**
     * 登记一个新代码包：zip 拷到服务目录，算出 MD5，之后 updatePackage 对同 appId、不同 packageId
     * 的请求答复它。返回的对象就是答复内容，测试可改（例如改坏 md5）。
     */
    public synchronized JSONObject registerPackage(String appId, String secret, String packageId, String version, File zip) throws IOException {
        File target = new File(dataDir, "codepack/" + packageId + ".zip");
        Files.copy(zip.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        JSONObject p = new JSONObject(true);
        p.put("packageName", packageId + ".zip");
        p.put("appId", appId);
        p.put("version", version);
        p.put("md5", hex("MD5", Files.readAllBytes(target.toPath())));
        p.put("mark", "版本 " + version);
        p.put("packageId", packageId);
        p.put("uri", base + "/codepack/" + packageId + ".zip");
        p.put("secret", secret);
        packages.add(p);
        return p;
    }

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(b.port());
        System.out.println("[backend] listening on " + b.base + ", data dir " + b.dataDir);
        System.out.flush();
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestMethod().equals("GET") && path.startsWith("/files/")) {
                file(ex, new File(home, "files"), path);
            } else if (ex.getRequestMethod().equals("GET") && path.startsWith("/uploads/")) {
                file(ex, new File(dataDir, "uploads"), path);
            } else if (ex.getRequestMethod().equals("GET") && path.startsWith("/codepack/")) {
                file(ex, new File(dataDir, "codepack"), path);
            } else {
                byte[] body = readAll(ex.getRequestBody());
                Map<String, String> params = new HashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), params);
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                if (type.startsWith("application/x-www-form-urlencoded")) {
                    parseForm(new String(body, StandardCharsets.UTF_8), params);
                }
                Object answer;
                synchronized (this) {
                    answer = path.startsWith("/codepackapi/") ? codepack(path, params) : rest(ex, path, params, type, body);
                }
                byte[] out = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
                int status = answer instanceof JSONObject && Integer.valueOf(404).equals(((JSONObject) answer).get("code")) ? 404 : 200;
                send(ex, status, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, JSON.toJSONString(res(FAIL, "服务器错误：" + e, null)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void send(HttpExchange ex, int status, byte[] out) throws IOException {
        System.out.println("[backend] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private void file(HttpExchange ex, File dir, String path) throws IOException {
        File f = new File(dir, new File(path).getName());
        if (!f.isFile()) {
            send(ex, 404, new byte[0]);
            return;
        }
        String name = f.getName().toLowerCase();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".zip") ? "application/zip" : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        send(ex, 200, Files.readAllBytes(f.toPath()));
    }

    // ------------------------------------------------------------------ REST

    private JSONObject rest(HttpExchange ex, String path, Map<String, String> p, String type, byte[] body) throws IOException {
        Matcher m = SERVICE.matcher(path);
        String api = ex.getRequestMethod() + " " + (m.matches() ? m.group(2) : path);
        // 不需要登录的接口
        switch (api) {
            case "POST /sms/send": return smsSend(p.get("mobile"), p.get("type"));
            case "POST /sms/check":
                return smsOk(p.get("mobile"), p.get("checkCode"), false) ? res(OK, "验证成功", null) : res(FAIL, "验证码错误或已过期", null);
            case "POST /userApi/register": return register(p.get("account"), p.get("password"), p.get("smsCode"));
            case "POST /userApi/login": return login(p);
            case "PUT /userApi/updatePassword": return updatePassword(p.get("account"), p.get("newPassword"), p.get("smsCode"));
            case "GET /userApi/getUserInfoByCode": return userInfoByCode(p.get("code"));
            case "GET /redpacket/app/getStartPage": return res(OK, "成功", data.get("startPage"));
            case "GET /update-package/check": return res(OK, "成功", data.get("version"));
            case "GET /maintenance/check": return res(OK, "成功", data.get("maintenance"));
            default:
        }
        if (!api.matches("(GET|POST|PUT) /(sysApi|course|sysUserApi|myApi|upload|teacherScoreApi|userBehaviorApi|OrdersApi|userApi)/.*")) {
            return res(404, "接口不存在：" + api, null);
        }
        JSONObject user = auth(ex.getRequestHeaders().getFirst("Authorization"));
        if (user == null) {
            return res(TOKEN_INVALID, "登录已失效，请重新登录", null);
        }
        JSONObject json = type.startsWith("application/json") && body.length > 0 ? JSON.parseObject(new String(body, StandardCharsets.UTF_8)) : new JSONObject();
        if (api.equals("POST /sysApi/refreshToken")) {
            JSONObject t = new JSONObject();
            t.put("jwtToken", issueToken(user));
            return res(OK, "成功", t);
        } else if (api.equals("GET /course/listChapterByUser")) {
            JSONObject plan = find(data.getJSONArray("coursePlans"), "course", p.get("courseId"));
            return plan == null ? res(FAIL, "课程不存在", null) : res(OK, "成功", plan);
        } else if (api.startsWith("GET /course/listCourseware/")) {
            String sectionId = api.substring("GET /course/listCourseware/".length());
            JSONArray list = new JSONArray();
            for (Object o : data.getJSONArray("courseWares")) {
                if (sectionId.equals(((JSONObject) o).getString("sectionId"))) list.add(o);
            }
            JSONObject c = new JSONObject();
            c.put("list", list);
            return res(OK, "成功", c);
        } else if (api.startsWith("GET /sysUserApi/getSysUser/")) {
            JSONObject t = find(data.getJSONArray("sysUsers"), null, api.substring("GET /sysUserApi/getSysUser/".length()));
            return t == null ? res(FAIL, "用户不存在", null) : res(OK, "成功", pick(t, "id", "nickname", "headIcon"));
        } else if (api.equals("GET /myApi/getTeacherId")) {
            JSONObject teacher = null;
            for (Object o : data.getJSONArray("sysUsers")) {
                JSONObject t = (JSONObject) o;
                if (teacher == null || t.getJSONArray("professionIds").contains(p.get("professionId"))) teacher = t;
            }
            JSONObject c = new JSONObject();
            c.put("teacherId", teacher.getString("id"));
            c.put("online", teacher.getString("online"));
            c.put("imType", teacher.getIntValue("imType"));
            return res(OK, "成功", c);
        } else if (api.equals("PUT /myApi/updateUser")) {
            if (!user.getString("userId").equals(p.get("id"))) return res(FAIL, "无权修改该用户", null);
            if (!empty(p.get("headIcon"))) user.put("headIcon", p.get("headIcon"));
            if (!empty(p.get("nickname"))) user.put("nickName", p.get("nickname"));
            save();
            return res(OK, "修改成功", null);
        } else if (api.equals("POST /upload/upload-file")) {
            return upload(type, body);
        } else if (api.equals("POST /teacherScoreApi/teacherScore")) {
            Integer level = json.getInteger("level");
            if (level == null || level < 1 || level > 5) return res(FAIL, "评分需在1到5之间", null);
            return record("teacherScore", json, user);
        } else if (api.equals("POST /userBehaviorApi/userBehavior")) {
            return record("userBehavior", json, user);
        } else if (api.equals("PUT /OrdersApi/appPay")) {
            return appPay(json, user);
        } else if (api.equals("GET /userApi/getUsersig")) {
            return res(OK, "成功", userSig(empty(p.get("userid")) ? user.getString("userId") : p.get("userid")));
        }
        return res(404, "接口不存在：" + api, null);
    }

    private JSONObject smsSend(String mobile, String type) {
        if (empty(mobile)) return res(FAIL, "请输入手机号", null);
        boolean known = users.containsKey(mobile);
        // type: 0 登录 1 注册 2 重设密码 3 微信绑定
        if ("1".equals(type) && known) return res(FAIL, "该手机号已注册", null);
        if (("0".equals(type) || "2".equals(type)) && !known) return res(FAIL, "该手机号未注册", null);
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(mobile, new Object[]{code, System.currentTimeMillis() + 5 * 60 * 1000});
        System.out.println("[SMS] to " + mobile + " (type " + type + "): 您的验证码是 " + code + "，5分钟内有效。");
        return res(OK, "验证码已发送", null);
    }

    /** 验证码 5 分钟有效；consume 为 true 时用过即作废（sms/check 不作废，重设密码第二步还要用）。 */
    private boolean smsOk(String mobile, String code, boolean consume) {
        Object[] s = mobile == null ? null : smsCodes.get(mobile);
        boolean ok = s != null && s[0].equals(code) && (Long) s[1] > System.currentTimeMillis();
        if (ok && consume) smsCodes.remove(mobile);
        return ok;
    }

    private JSONObject register(String account, String password, String smsCode) throws IOException {
        if (empty(account) || empty(password)) return res(FAIL, "手机号和密码不能为空", null);
        if (users.containsKey(account)) return res(FAIL, "该手机号已注册", null);
        if (!smsOk(account, smsCode, true)) return res(FAIL, "验证码错误或已过期", null);
        newUser(account, password);
        save();
        return res(OK, "注册成功", null);
    }

    private JSONObject login(Map<String, String> p) throws IOException {
        String account = p.get("account");
        JSONObject user = empty(account) ? null : users.get(account);
        String type = String.valueOf(p.get("type"));
        if (type.equals("1")) {
            if (user == null || !user.getString("pwd").equals(hash(user.getString("salt"), p.get("password")))) {
                return res(FAIL, "账号或密码错误", null);
            }
        } else if (type.equals("2")) {
            if (user == null) return res(FAIL, "该手机号未注册", null);
            if (!smsOk(account, p.get("smsCode"), true)) return res(FAIL, "验证码错误或已过期", null);
        } else if (type.equals("3")) {
            String openId = p.get("openId");
            if (empty(openId) || !openId.equals(wxCodes.get(p.get("code")))) return res(FAIL, "微信授权已失效，请重新授权", null);
            if (empty(account)) {
                user = byOpenId(openId);
                if (user == null) return res(FAIL, "该微信未绑定手机号", null);
            } else {
                // 绑定手机号：未注册的手机号直接开户（无密码，可用验证码登录或重设密码）
                if (!smsOk(account, p.get("smsCode"), true)) return res(FAIL, "验证码错误或已过期", null);
                if (user == null) user = newUser(account, null);
                user.put("openId", openId);
                save();
            }
        } else {
            return res(FAIL, "不支持的登录方式", null);
        }
        JSONObject info = pick(user, "userId", "account", "username", "nickName", "headIcon");
        info.put("jwtToken", issueToken(user));
        info.put("userSig", userSig(user.getString("userId")));
        return res(OK, "登录成功", info);
    }

    private JSONObject updatePassword(String account, String newPassword, String smsCode) throws IOException {
        JSONObject user = empty(account) ? null : users.get(account);
        if (user == null) return res(FAIL, "该手机号未注册", null);
        if (empty(newPassword)) return res(FAIL, "新密码不能为空", null);
        if (!smsOk(account, smsCode, true)) return res(FAIL, "验证码错误或已过期", null);
        user.put("pwd", hash(user.getString("salt"), newPassword));
        save();
        return res(OK, "密码修改成功", null);
    }

    /** 微信授权码换 openId（替身里由授权码算出），并告知该 openId 是否已绑定账号。 */
    private JSONObject userInfoByCode(String code) {
        if (empty(code)) return res(FAIL, "授权码无效", null);
        // WeChat assigns the openId itself when a login code is exchanged, and each code works
        // only once and only for a few minutes. Here the openId is a fixed function of the code.
        // The code-to-openId entry stored next is never removed, and login type 3 only looks it
        // up, so the same code can be reused any number of times.
        String openId = "o" + hex("MD5", code.getBytes(StandardCharsets.UTF_8)).substring(0, 27);
        wxCodes.put(code, openId);
        JSONObject c = new JSONObject();
        c.put("isUser", byOpenId(openId) != null);
        c.put("openId", openId);
        return res(OK, "成功", c);
    }

    private JSONObject upload(String type, byte[] body) throws IOException {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!type.startsWith("multipart/") || !b.find()) return res(FAIL, "请上传文件", null);
        byte[] delim = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
            int next = indexOf(body, delim, at + delim.length);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, at, headEnd - at, StandardCharsets.UTF_8);
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (head.contains("name=\"file\"") && fn.find()) {
                String ext = fn.group(1).contains(".") ? fn.group(1).substring(fn.group(1).lastIndexOf('.')) : "";
                String name = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE) + ext;
                byte[] content = new byte[next - 2 - (headEnd + 4)];
                System.arraycopy(body, headEnd + 4, content, 0, content.length);
                Files.write(new File(dataDir, "uploads/" + name).toPath(), content);
                JSONObject c = new JSONObject();
                c.put("url", base + "/uploads/" + name);
                return res(OK, "上传成功", c);
            }
            at = next;
        }
        return res(FAIL, "请上传文件", null);
    }

    /** 生成微信支付参数并记下未支付订单；支付结果只来自微信，这里不会变成已支付。 */
    private JSONObject appPay(JSONObject dto, JSONObject user) {
        JSONObject c = new JSONObject(true);
        c.put("appid", "YOUR_WX_APP_ID");
        c.put("partnerid", "1900000109");
        // WeChat Pay issues a prepay id from its own order service. Here it is "wx" followed by
        // random hex.
        c.put("prepayid", "wx" + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE));
        c.put("noncestr", Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE));
        c.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // WeChat Pay signs the sorted key=value parameters together with the merchant's API key.
        // This sign instead takes the JSON text of the reply as built so far, without sign, joined
        // to the request's JSON text, and hashes it with MD5 and no key. Because fields are
        // inserted in order, the result depends on that order and on the time and random values
        // above.
        c.put("sign", hex("MD5", (c.toJSONString() + dto.toJSONString()).getBytes(StandardCharsets.UTF_8)).toUpperCase());
        JSONObject order = new JSONObject(dto);
        order.put("prepayid", c.get("prepayid"));
        order.put("status", "unpaid");
        record("appPay", order, user);
        return res(OK, "成功", c);
    }

    private JSONObject record(String kind, JSONObject json, JSONObject user) {
        JSONObject r = new JSONObject(json);
        r.put("kind", kind);
        r.put("account", user == null ? null : user.getString("account"));
        r.put("time", System.currentTimeMillis());
        records.add(r);
        return res(OK, "成功", null);
    }

    // ------------------------------------------------------------------ 代码包更新服务

    private JSONObject codepack(String path, Map<String, String> p) {
        JSONObject r = new JSONObject(true);
        if (path.equals("/codepackapi/updatePackage")) {
            JSONObject latest = null;
            for (JSONObject pk : packages) {
                if (pk.getString("appId").equals(p.get("appId"))) latest = pk;
            }
            if (latest != null && !latest.getString("secret").equals(p.get("secret"))) {
                r.put("response", -999);
                r.put("result", "secret错误");
            } else if (latest == null || latest.getString("packageId").equals(p.get("packageId"))) {
                r.put("response", 1);
            } else {
                JSONObject info = (JSONObject) latest.clone();
                info.remove("secret");
                r.put("response", 0);
                r.put("result", info);
            }
        } else if (path.equals("/codepackapi/pullLog")) {
            JSONObject log = new JSONObject(new HashMap<String, Object>(p));
            log.remove("secret");
            record("pullLog", log, null);
            r.put("response", 0);
            r.put("result", "ok");
        } else {
            r.put("response", -1);
            r.put("result", "接口不存在");
        }
        return r;
    }

    // ------------------------------------------------------------------ 账号与 token

    private JSONObject newUser(String account, String password) {
        JSONObject u = new JSONObject(true);
        u.put("userId", String.valueOf(100001 + users.size()));
        u.put("account", account);
        String tail = account.length() > 4 ? account.substring(account.length() - 4) : account;
        u.put("username", "学员" + tail);
        u.put("nickName", "学员" + tail);
        u.put("headIcon", "");
        u.put("salt", Long.toHexString(RANDOM.nextLong()));
        u.put("pwd", password == null ? "" : hash(u.getString("salt"), password));
        users.put(account, u);
        return u;
    }

    private JSONObject byOpenId(String openId) {
        for (JSONObject u : users.values()) {
            if (openId.equals(u.getString("openId"))) return u;
        }
        return null;
    }

    private String issueToken(JSONObject user) {
        String account = user.getString("account");
        tokens.values().removeIf(t -> t[0].equals(account));
        String token = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE) + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
        tokens.put(token, new Object[]{account, System.currentTimeMillis() + tokenTtl});
        return token;
    }

    private JSONObject auth(String header) {
        if (header == null) return null;
        Object[] t = tokens.get(header.startsWith("Bearer ") ? header.substring(7).trim() : header.trim());
        if (t == null || (Long) t[1] < System.currentTimeMillis()) return null;
        return users.get((String) t[0]);
    }

    /** TIM 登录签名：由 userId 算出，同一用户每次相同。 */
    private static String userSig(String userId) {
        // A Tencent Cloud IM UserSig is signed with the app's secret key and carries its issue
        // time and lifetime, so it expires and differs between issues. This one is only the
        // SHA-256 hex digest of a fixed prefix and the userId, with no key and no expiry.
        return hex("SHA-256", ("tim-sig:" + userId).getBytes(StandardCharsets.UTF_8));
    }

    private void save() throws IOException {
        if (persist) {
            Files.write(new File(dataDir, "accounts.json").toPath(), JSON.toJSONString(users, true).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ------------------------------------------------------------------ 工具

    private static JSONObject res(int code, String message, Object content) {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        r.put("message", message);
        r.put("content", content);
        return r;
    }

    /** 在数组里按 id 找元素；key 不为 null 时比较 element.key.id。 */
    private static JSONObject find(JSONArray array, String key, String id) {
        for (Object o : array) {
            JSONObject e = (JSONObject) o;
            if (String.valueOf((key == null ? e : e.getJSONObject(key)).get("id")).equals(id)) return e;
        }
        return null;
    }

    private static JSONObject pick(JSONObject from, String... keys) {
        JSONObject r = new JSONObject(true);
        for (String k : keys) r.put(k, from.get(k));
        return r;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String hash(String salt, String password) {
        return hex("SHA-256", (salt + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(String algorithm, byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            into.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}

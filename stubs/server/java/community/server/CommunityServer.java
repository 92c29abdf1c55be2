// A stand-in for the app's community server, which cannot be had: a small HTTP server that answers
// the community client's /api/<method> calls (sign-in by SMS code or password, questions, shares,
// replies, follows, reports, admin review) from data kept in <dataDir>/db.json, stores uploaded
// files under <dataDir>/files/ and serves them back at /files/<name>.
package community.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CommunityServer {

    static final String[] CATES = {"脚本", "工具", "游戏", "办公", "学习", "其他", "主题"};
    static final int PAGE_SIZE = 10;
    static final long CODE_LIFETIME = 10 * 60 * 1000L;
    static final int MAX_BODY = 64 << 20;
    static final byte[] PASSWORD_KEY = "native-security".getBytes(StandardCharsets.UTF_8);

    private static final Gson GSON = new Gson();
    private static final Gson GSON_NULLS = new GsonBuilder().serializeNulls().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final File dataDir;
    private final File filesDir;
    private final File dbFile;
    private final Store db;
    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, Handler> api = new HashMap<>();

    /** An error reply: {"code":code,"msg":msg,"data":null}. */
    static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A success reply with its own msg. */
    record Ok(Object data, String msg) {}

    /** An uploaded file part. */
    record Part(String name, String filename, String type, byte[] data) {}

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** One call: its parameters (query, form or multipart text parts), file parts, host and token. */
    static final class Req {
        final Map<String, String> params = new HashMap<>();
        final List<Part> files = new ArrayList<>();
        String host;
        String token;

        String str(String name) {
            return params.get(name);
        }

        String need(String name) throws ApiError {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty()) throw new ApiError(400, "缺少参数：" + name);
            return v.trim();
        }

        int num(String name) throws ApiError {
            try {
                return Integer.parseInt(need(name));
            } catch (NumberFormatException e) {
                throw new ApiError(400, "参数错误：" + name);
            }
        }

        int num(String name, int def) throws ApiError {
            String v = params.get(name);
            return v == null || v.trim().isEmpty() ? def : num(name);
        }

        Part file(String name) {
            for (Part p : files) if (p.name.equals(name)) return p;
            return null;
        }

        /** The image parts file_0, file_1, … in index order. */
        List<Part> images() {
            List<Part> out = new ArrayList<>();
            for (int i = 0; ; i++) {
                Part p = file("file_" + i);
                if (p == null) return out;
                out.add(p);
            }
        }
    }

    private CommunityServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.filesDir = new File(dataDir, "files");
        this.dbFile = new File(dataDir, "db.json");
        if (!filesDir.isDirectory() && !filesDir.mkdirs()) throw new IOException("cannot create " + filesDir);
        this.db = Store.load(dbFile);
        routes();
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::serve);
        executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "community-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
    }

    // ---------------------------------------------------------------- public API

    /** Starts a server on port (0 = any free port) keeping its data in dataDir. */
    public static CommunityServer start(int port, File dataDir) {
        try {
            return new CommunityServer(port, dataDir);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start community server: " + e, e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS code issued for phone, or null. */
    public synchronized String lastCode(String phone) {
        Store.Code c = db.codes.get(phone);
        return c == null ? null : c.code;
    }

    /** Sets a user's level (3 or more is admin). */
    public synchronized void setLevel(long userId, int level) {
        Store.User u = db.user(userId);
        if (u == null) throw new IllegalArgumentException("no user " + userId);
        u.level = level;
        save();
    }

    /** Gives the user with this phone (created if missing) admin level 3; returns the user's id. */
    public synchronized long makeAdmin(String phone) {
        Store.User u = db.byPhone(phone);
        if (u == null) u = newUser(phone);
        u.level = Math.max(u.level, 3);
        save();
        return u.id;
    }

    /** [port] [dataDir] [--admin phone] */
    public static void main(String[] args) {
        int port = 8080;
        File dir = new File("community-data");
        List<String> admins = new ArrayList<>();
        int positional = 0;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--admin") && i + 1 < args.length) admins.add(args[++i]);
            else if (positional++ == 0) port = Integer.parseInt(args[i]);
            else dir = new File(args[i]);
        }
        CommunityServer server = start(port, dir);
        for (String phone : admins) System.out.println("admin: user " + server.makeAdmin(phone) + " (" + phone + ")");
        System.out.println("community server at http://localhost:" + server.getPort() + "/ (all interfaces), data in "
                + dir.getAbsolutePath());
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                sendJson(ex, call(path.substring(5), ex));
            } else if (path.startsWith("/files/")) {
                serveFile(ex, path.substring(7));
            } else {
                sendRaw(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            sendRaw(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private String call(String method, HttpExchange ex) {
        JsonObject out = new JsonObject();
        int code = 200;
        String msg = "成功";
        JsonElement data = JsonNull.INSTANCE;
        try {
            Req r = parse(ex);
            Handler h = api.get(method);
            if (h == null) throw new ApiError(404, "接口不存在");
            Object result;
            synchronized (this) {
                result = h.handle(r);
            }
            if (result instanceof Ok ok) {
                msg = ok.msg();
                result = ok.data();
            }
            if (result != null) data = GSON.toJsonTree(result);
        } catch (ApiError e) {
            code = e.code;
            msg = e.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            msg = "服务器错误：" + e;
        }
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        out.add("data", data);
        return GSON_NULLS.toJson(out);
    }

    private Req parse(HttpExchange ex) throws IOException, ApiError {
        Req r = new Req();
        r.host = ex.getRequestHeaders().getFirst("Host");
        if (r.host == null || r.host.isEmpty()) r.host = "localhost:" + getPort();
        r.token = ex.getRequestHeaders().getFirst("token");
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readNBytes(MAX_BODY + 1);
        if (body.length > MAX_BODY) throw new ApiError(413, "上传内容过大");
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) return r;
        String lower = type.toLowerCase();
        if (lower.startsWith("multipart/")) {
            String boundary = param(type, "boundary");
            if (boundary == null) throw new ApiError(400, "缺少 boundary");
            parseMultipart(body, boundary, r);
        } else if (lower.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.ISO_8859_1), r.params);
        }
        return r;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** A parameter of a header value such as boundary=… or charset=…, unquoted. */
    private static String param(String header, String name) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + name + "=(\"([^\"]*)\"|[^;\\s]+)").matcher(header);
        if (!m.find()) return null;
        return m.group(2) != null ? m.group(2) : m.group(1);
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            pos += delim.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') return;
            if (pos + 1 < body.length && body[pos] == '\r' && body[pos + 1] == '\n') pos += 2;
            int he = indexOf(body, headEnd, pos);
            if (he < 0) return;
            String headers = new String(body, pos, he - pos, StandardCharsets.UTF_8);
            int start = he + 4;
            int end = indexOf(body, next, start);
            if (end < 0) return;
            byte[] data = Arrays.copyOfRange(body, start, end);
            String disposition = null, type = null;
            for (String line : headers.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String key = line.substring(0, colon).trim().toLowerCase();
                if (key.equals("content-disposition")) disposition = line.substring(colon + 1);
                else if (key.equals("content-type")) type = line.substring(colon + 1).trim();
            }
            String name = disposition == null ? null : param(disposition, "name");
            String filename = disposition == null ? null : param(disposition, "filename");
            if (name != null) {
                if (filename == null) {
                    String cs = type == null ? null : param(type, "charset");
                    Charset charset = StandardCharsets.UTF_8;
                    try {
                        if (cs != null) charset = Charset.forName(cs);
                    } catch (Exception ignored) {
                        // unknown charset: keep UTF-8
                    }
                    r.params.put(name, new String(data, charset));
                } else {
                    r.files.add(new Part(name, filename, type, data));
                }
            }
            pos = end + 2;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        File f = new File(filesDir, name);
        if (!name.matches("[A-Za-z0-9._-]+") || name.startsWith(".") || !f.isFile()) {
            sendRaw(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(f.toPath());
        sendRaw(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
    }

    private static void sendJson(HttpExchange ex, String json) throws IOException {
        sendRaw(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendRaw(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    // ---------------------------------------------------------------- helpers

    private void save() {
        try {
            db.save(dbFile);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + dbFile + ": " + e, e);
        }
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String sha256(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Undoes the client's password transform: Base64, then XOR with "native-security". */
    static String unmask(String encrypted) {
        byte[] b = Base64.getDecoder().decode(encrypted.trim().replace(' ', '+'));
        for (int i = 0; i < b.length; i++) b[i] ^= PASSWORD_KEY[i % PASSWORD_KEY.length];
        return new String(b, StandardCharsets.UTF_8);
    }

    private Store.User newUser(String phone) {
        Store.User u = new Store.User();
        u.id = db.nextUser++;
        u.user = phone;
        u.phone = phone;
        u.keyStore = hex(16);
        u.create_time = System.currentTimeMillis();
        db.users.add(u);
        return u;
    }

    /** The caller, or null when no valid token came. */
    private Store.User caller(Req r) {
        if (r.token == null || r.token.isEmpty()) return null;
        Long id = db.tokens.get(r.token);
        return id == null ? null : db.user(id);
    }

    private Store.User me(Req r) throws ApiError {
        Store.User u = caller(r);
        if (u == null) throw new ApiError(401, "请先登录");
        if (u.status == 0) throw new ApiError(403, "账号已被封禁");
        return u;
    }

    private Store.User admin(Req r) throws ApiError {
        Store.User u = me(r);
        if (u.level < 3) throw new ApiError(403, "没有权限");
        return u;
    }

    private void checkCode(String phone, String code) throws ApiError {
        Store.Code c = db.codes.get(phone);
        if (c == null || c.used || !c.code.equals(code) || System.currentTimeMillis() - c.time > CODE_LIFETIME) {
            throw new ApiError(403, "验证码错误");
        }
        c.used = true;
    }

    private String url(Req r, String name) {
        return name == null ? null : "http://" + r.host + "/files/" + name;
    }

    private List<String> urls(Req r, List<String> names) {
        List<String> out = new ArrayList<>();
        for (String n : names) out.add(url(r, n));
        return out;
    }

    /** Writes an uploaded part to files/ under a new random name and returns that name. */
    private String store(Part p, String defaultExt) throws IOException {
        String ext = defaultExt;
        String fn = p.filename() == null ? "" : p.filename();
        int dot = fn.lastIndexOf('.');
        if (dot >= 0 && fn.substring(dot + 1).matches("[A-Za-z0-9]{1,8}")) ext = fn.substring(dot).toLowerCase();
        String name = hex(12) + ext;
        Files.write(new File(filesDir, name).toPath(), p.data());
        return name;
    }

    private List<String> storeImages(Req r) throws IOException {
        List<String> names = new ArrayList<>();
        for (Part p : r.images()) names.add(store(p, ".png"));
        return names;
    }

    private void deleteFile(String name) {
        if (name != null) new File(filesDir, name).delete();
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = (Math.max(page, 1) - 1) * PAGE_SIZE;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    /** Posts matching the test, newest first, as beans for the caller. */
    private List<Map<String, Object>> postPage(Req r, int page, Predicate<Store.Post> test) {
        Store.User me = caller(r);
        List<Store.Post> hits = new ArrayList<>();
        for (int i = db.posts.size() - 1; i >= 0; i--) if (test.test(db.posts.get(i))) hits.add(db.posts.get(i));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Post p : page(hits, page)) out.add(p.share ? shareBean(p, me, r) : questionBean(p, me, r));
        return out;
    }

    private Store.Post question(int id) throws ApiError {
        Store.Post p = db.post(id);
        if (p == null || p.share) throw new ApiError(404, "问题不存在");
        return p;
    }

    private Store.Post share(int id) throws ApiError {
        Store.Post p = db.post(id);
        if (p == null || !p.share) throw new ApiError(404, "分享不存在");
        return p;
    }

    private Store.User target(int uid) throws ApiError {
        Store.User u = db.user(uid);
        if (u == null) throw new ApiError(404, "用户不存在");
        return u;
    }

    // ---------------------------------------------------------------- beans (field names of the client's models)

    private Map<String, Object> userInfo(Store.User u, Req r, String token) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("user", u.user);
        if (token != null) {
            m.put("phone", u.phone);
            m.put("email", u.email);
            m.put("udid", u.udid);
            m.put("token", token);
            m.put("keyStore", u.keyStore);
        }
        m.put("avatar", url(r, u.avatar));
        m.put("level", u.level);
        m.put("create_time", u.create_time);
        m.put("score", u.score);
        m.put("share_count", db.postCount(u.id, true));
        m.put("question_count", db.postCount(u.id, false));
        m.put("follow_count", u.follows.size());
        m.put("fans_count", db.fansCount(u.id));
        return m;
    }

    private Map<String, Object> postCommon(Store.Post p, Store.User me, Req r) {
        Store.User a = db.user(p.author);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("author_id", p.author);
        m.put("user", a == null ? "已注销" : a.user);
        m.put("avatar", a == null ? null : url(r, a.avatar));
        m.put("level", a == null ? 0 : a.level);
        m.put("title", p.title);
        m.put("content", p.content);
        m.put("device", p.device);
        m.put("create_time", p.create_time);
        m.put("status", p.status);
        m.put("images", urls(r, p.images));
        m.put("reply", db.replyCount(p.id));
        m.put("replys", new ArrayList<>());
        m.put("follow", p.followers.size());
        m.put("isFollow", me != null && p.followers.contains(me.id));
        return m;
    }

    private Map<String, Object> questionBean(Store.Post p, Store.User me, Req r) {
        Map<String, Object> m = postCommon(p, me, r);
        m.put("score", p.score);
        return m;
    }

    private Map<String, Object> shareBean(Store.Post p, Store.User me, Req r) {
        Map<String, Object> m = postCommon(p, me, r);
        m.put("script_id", p.script == null ? 0 : p.id);
        m.put("scriptName", p.scriptName);
        m.put("cate_id", p.cate_id);
        m.put("down", p.down);
        m.put("theme", p.theme);
        m.put("theme_name", p.theme_name);
        m.put("isFollowAuthor", me != null && me.follows.contains(p.author));
        return m;
    }

    private Map<String, Object> replyBean(Store.Reply x, Req r) {
        Store.User a = db.user(x.author);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", x.id);
        m.put("aid", x.aid);
        m.put("author_id", x.author);
        m.put("user", a == null ? "已注销" : a.user);
        m.put("avatar", a == null ? null : url(r, a.avatar));
        m.put("device", x.device);
        m.put("content", x.content);
        m.put("reply", x.reply);
        m.put("images", urls(r, x.images));
        m.put("level", a == null ? 0 : a.level);
        m.put("create_time", x.create_time);
        return m;
    }

    private Map<String, Object> reportBean(Store.Report x, Req r) {
        Store.User a = db.user(x.reporter);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", x.id);
        m.put("user", a == null ? "已注销" : a.user);
        m.put("avatar", a == null ? null : url(r, a.avatar));
        m.put("targetId", x.targetId);
        m.put("targetType", x.targetType);
        m.put("target", x.target);
        m.put("content", x.content);
        m.put("create_time", x.create_time);
        return m;
    }

    // ---------------------------------------------------------------- endpoints

    private void routes() {
        api.put("sendCode", this::sendCode);
        api.put("loginByPhone", this::loginByPhone);
        api.put("loginByPassword", this::loginByPassword);
        api.put("fetchUserInfo", r -> userInfo(me(r), r, r.token));
        api.put("checkUpdate", this::checkUpdate);
        api.put("getCates", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = 0; i < CATES.length; i++) out.add(Map.of("id", i + 1, "name", CATES[i]));
            return out;
        });

        api.put("getQuestions", this::getQuestions);
        api.put("getUserQuestions", r -> {
            long uid = r.num("uid");
            return postPage(r, r.num("page", 1), p -> !p.share && p.author == uid);
        });
        api.put("getQuestion", r -> questionBean(question(r.num("id")), caller(r), r));
        api.put("getAdminQuestions", r -> {
            admin(r);
            return postPage(r, r.num("page", 1), p -> !p.share && p.status == 0);
        });
        api.put("postQuestion", this::postQuestion);
        api.put("followQuestion", r -> followPost(me(r), question(r.num("id"))));
        api.put("deleteQuestion", r -> deletePost(me(r), question(r.num("id"))));
        api.put("setQuestionStatus", r -> setPostStatus(r, question(r.num("id"))));

        api.put("getReplies", this::getReplies);
        api.put("postReply", this::postReply);

        api.put("getShares", r -> {
            int cate = r.num("cate", 0);
            return postPage(r, r.num("page", 1), p -> p.share && (cate == 0 || p.cate_id == cate));
        });
        api.put("getUserShares", r -> {
            long uid = r.num("uid");
            return postPage(r, r.num("page", 1), p -> p.share && p.author == uid);
        });
        api.put("getFollowShareList", r -> {
            Store.User me = me(r);
            return postPage(r, r.num("page", 1), p -> p.share && me.follows.contains(p.author));
        });
        api.put("getAdminShares", r -> {
            admin(r);
            return postPage(r, r.num("page", 1), p -> p.share && p.status == 0);
        });
        api.put("getShareDetail", r -> shareBean(share(r.num("id")), caller(r), r));
        api.put("downloadScript", this::downloadScript);
        api.put("postShare", this::postShare);
        api.put("followShare", r -> followPost(me(r), share(r.num("id"))));
        api.put("deleteShare", r -> deletePost(me(r), share(r.num("id"))));
        api.put("setStatus", r -> setPostStatus(r, share(r.num("id"))));
        api.put("changeCate", r -> {
            admin(r);
            Store.Post p = share(r.num("id"));
            int cate = r.num("cate");
            if (cate < 1 || cate > CATES.length) throw new ApiError(404, "版块不存在");
            p.cate_id = cate;
            save();
            return new Ok(cate, "修改成功");
        });

        api.put("followUser", this::followUser);
        api.put("isFollowing", r -> me(r).follows.contains((long) r.num("uid")));
        api.put("getFans", r -> {
            long uid = target(r.num("uid")).id;
            List<Store.User> fans = new ArrayList<>();
            for (int i = db.users.size() - 1; i >= 0; i--) if (db.users.get(i).follows.contains(uid)) fans.add(db.users.get(i));
            return usersPage(r, fans);
        });
        api.put("getFollows", r -> {
            Store.User u = target(r.num("uid"));
            List<Store.User> follows = new ArrayList<>();
            for (int i = u.follows.size() - 1; i >= 0; i--) {
                Store.User f = db.user(u.follows.get(i));
                if (f != null) follows.add(f);
            }
            return usersPage(r, follows);
        });
        api.put("setUserStatus", r -> {
            admin(r);
            Store.User u = target(r.num("uid"));
            u.status = r.num("status");
            save();
            return new Ok(u.status, u.status == 0 ? "已封禁" : "已解封");
        });

        api.put("editPassword", r -> {
            Store.User me = me(r);
            me.password = sha256(r.need("newPass"));
            save();
            return new Ok("修改成功", "修改成功");
        });
        api.put("editUser", this::editUser);
        api.put("checkPhone", r -> {
            if (db.byPhone(r.need("phone")) == null) throw new ApiError(404, "手机号未注册");
            return new Ok(null, "手机号已注册");
        });
        api.put("bindPhone", this::bindPhone);
        api.put("uploadAvatar", this::uploadAvatar);

        api.put("report", this::report);
        api.put("getReports", r -> {
            admin(r);
            List<Store.Report> all = new ArrayList<>(db.reports);
            Collections.reverse(all);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Report x : page(all, r.num("page", 1))) out.add(reportBean(x, r));
            return out;
        });
        api.put("deleteReport", r -> {
            admin(r);
            int id = r.num("id");
            if (!db.reports.removeIf(x -> x.id == id)) throw new ApiError(404, "举报不存在");
            save();
            return new Ok(null, "删除成功");
        });
    }

    private Object sendCode(Req r) throws ApiError {
        String phone = r.need("phone");
        if (!phone.matches("\\+?[0-9]{5,20}")) throw new ApiError(400, "手机号格式错误");
        Store.Code c = new Store.Code();
        c.code = String.format("%06d", RANDOM.nextInt(1_000_000));
        c.time = System.currentTimeMillis();
        db.codes.put(phone, c);
        save();
        // This stub only prints the code to standard output and sends no text message to the
        // phone; lastCode reads the same code back.
        System.out.println("sms to " + phone + ": " + c.code);
        return new Ok(null, "验证码已发送");
    }

    private Object loginByPhone(Req r) throws ApiError {
        String phone = r.need("phone");
        checkCode(phone, r.need("code"));
        Store.User u = db.byPhone(phone);
        if (u == null) u = newUser(phone);
        return login(u, r);
    }

    private Object loginByPassword(Req r) throws ApiError {
        String name = r.need("user");
        Store.User u = db.byName(name);
        if (u == null) u = db.byPhone(name);
        if (u == null) throw new ApiError(404, "用户不存在");
        String plain;
        try {
            plain = unmask(r.need("password"));
        } catch (IllegalArgumentException e) {
            throw new ApiError(403, "密码错误");
        }
        if (u.password == null || !u.password.equals(sha256(plain))) throw new ApiError(403, "密码错误");
        return login(u, r);
    }

    private Object login(Store.User u, Req r) throws ApiError {
        if (u.status == 0) {
            save();
            throw new ApiError(403, "账号已被封禁");
        }
        String token = hex(16);
        db.tokens.put(token, u.id);
        save();
        return new Ok(userInfo(u, r, token), "登录成功");
    }

    private Object checkUpdate(Req r) throws IOException {
        File f = new File(dataDir, "update.json");
        if (f.isFile()) return JsonParser.parseString(Files.readString(f.toPath(), StandardCharsets.UTF_8));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("needUpdate", false);
        return m;
    }

    private Object getQuestions(Req r) throws ApiError {
        int channel = r.num("channel", 0);
        if (channel == 1) {
            Store.User me = me(r);
            return postPage(r, r.num("page", 1), p -> !p.share && p.followers.contains(me.id));
        }
        if (channel == 2) return postPage(r, r.num("page", 1), p -> !p.share && db.replyCount(p.id) == 0);
        return postPage(r, r.num("page", 1), p -> !p.share);
    }

    private Object postQuestion(Req r) throws Exception {
        Store.User me = me(r);
        String title = r.need("title");
        Store.Post p = new Store.Post();
        p.author = me.id;
        p.title = title;
        p.content = r.params.getOrDefault("content", "");
        p.device = r.str("device");
        p.score = r.num("score", 0);
        p.images = storeImages(r);
        p.create_time = System.currentTimeMillis();
        p.id = db.nextPost++;
        db.posts.add(p);
        save();
        return new Ok(questionBean(p, me, r), "发布成功");
    }

    private Object postShare(Req r) throws Exception {
        Store.User me = me(r);
        String title = r.need("title");
        int cate = r.num("cate");
        if (cate < 1 || cate > CATES.length) throw new ApiError(404, "版块不存在");
        Store.Post p = new Store.Post();
        p.share = true;
        p.author = me.id;
        p.title = title;
        p.content = r.params.getOrDefault("content", "");
        p.device = r.str("device");
        p.cate_id = cate;
        p.theme = r.str("theme");
        p.theme_name = r.str("theme_name");
        p.images = storeImages(r);
        Part script = r.file("script");
        if (script != null) {
            p.script = store(script, ".zip");
            p.scriptName = script.filename();
        }
        p.create_time = System.currentTimeMillis();
        p.id = db.nextPost++;
        db.posts.add(p);
        save();
        return new Ok(shareBean(p, me, r), "发布成功");
    }

    private Object downloadScript(Req r) throws Exception {
        Store.Post p = share(r.num("id"));
        File f = p.script == null ? null : new File(filesDir, p.script);
        if (f == null || !f.isFile()) throw new ApiError(404, "脚本不存在");
        String b64 = Base64.getEncoder().encodeToString(Files.readAllBytes(f.toPath()));
        p.down++;
        save();
        return new Ok(b64, "下载成功");
    }

    private Object followPost(Store.User me, Store.Post p) {
        boolean now = !p.followers.remove(me.id);
        if (now) p.followers.add(me.id);
        save();
        return new Ok(now, now ? "收藏成功" : "已取消收藏");
    }

    private Object deletePost(Store.User me, Store.Post p) throws ApiError {
        if (p.author != me.id && me.level < 3) throw new ApiError(403, "没有权限");
        db.posts.remove(p);
        for (Store.Reply x : db.replies) {
            if (x.aid == p.id) for (String img : x.images) deleteFile(img);
        }
        db.replies.removeIf(x -> x.aid == p.id);
        for (String img : p.images) deleteFile(img);
        deleteFile(p.script);
        save();
        return new Ok(null, "删除成功");
    }

    private Object setPostStatus(Req r, Store.Post p) throws ApiError {
        admin(r);
        int status = r.num("status");
        if (status != 0 && status != 1) throw new ApiError(400, "状态只能是 0 或 1");
        p.status = status;
        save();
        return new Ok(status, status == 1 ? "已通过审核" : "已设为待审核");
    }

    private Object getReplies(Req r) throws ApiError {
        int id = r.num("id");
        if (db.post(id) == null) throw new ApiError(404, "不存在");
        List<Store.Reply> all = new ArrayList<>();
        for (Store.Reply x : db.replies) if (x.aid == id) all.add(x);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Reply x : page(all, r.num("page", 1))) out.add(replyBean(x, r));
        return out;
    }

    private Object postReply(Req r) throws Exception {
        Store.User me = me(r);
        int aid = r.num("aid");
        if (db.post(aid) == null) throw new ApiError(404, "不存在");
        String content = r.params.getOrDefault("content", "").trim();
        if (content.isEmpty() && r.images().isEmpty()) throw new ApiError(400, "回复内容不能为空");
        Store.Reply x = new Store.Reply();
        x.id = db.nextReply++;
        x.aid = aid;
        x.author = me.id;
        x.content = content;
        x.reply = r.str("reply");
        x.device = r.str("device");
        x.images = storeImages(r);
        x.create_time = System.currentTimeMillis();
        db.replies.add(x);
        save();
        return new Ok(replyBean(x, r), "回复成功");
    }

    private Object followUser(Req r) throws ApiError {
        Store.User me = me(r);
        Store.User u = target(r.num("uid"));
        if (u.id == me.id) throw new ApiError(400, "不能关注自己");
        boolean now = !me.follows.remove(u.id);
        if (now) me.follows.add(u.id);
        save();
        return new Ok(now, now ? "关注成功" : "已取消关注");
    }

    private List<Map<String, Object>> usersPage(Req r, List<Store.User> users) throws ApiError {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.User u : page(users, r.num("page", 1))) out.add(userInfo(u, r, null));
        return out;
    }

    private Object editUser(Req r) throws ApiError {
        Store.User me = me(r);
        String name = r.need("user");
        if (name.length() > 30) throw new ApiError(400, "昵称过长");
        Store.User other = db.byName(name);
        if (other == null) other = db.byPhone(name);
        if (other != null && other != me) throw new ApiError(400, "昵称已被使用");
        me.user = name;
        save();
        return new Ok(name, "修改成功");
    }

    private Object bindPhone(Req r) throws ApiError {
        Store.User me = me(r);
        String phone = r.need("phone");
        Store.User other = db.byPhone(phone);
        if (other != null && other != me) throw new ApiError(400, "该手机号已被绑定");
        checkCode(phone, r.need("code"));
        me.phone = phone;
        save();
        return new Ok(phone, "绑定成功");
    }

    private Object uploadAvatar(Req r) throws Exception {
        Store.User me = me(r);
        Part p = r.file("file");
        if (p == null && !r.files.isEmpty()) p = r.files.get(0);
        if (p == null || p.data().length == 0) throw new ApiError(400, "缺少文件");
        String old = me.avatar;
        me.avatar = store(p, ".png");
        deleteFile(old);
        save();
        return new Ok(url(r, me.avatar), "上传成功");
    }

    private Object report(Req r) throws ApiError {
        Store.User me = me(r);
        Store.Report x = new Store.Report();
        x.targetId = r.num("targetId");
        x.targetType = r.num("targetType");
        if (x.targetType < 0 || x.targetType > 4) throw new ApiError(400, "举报类型错误");
        x.target = r.str("target");
        x.content = r.params.getOrDefault("content", "");
        x.reporter = me.id;
        x.id = db.nextReport++;
        x.create_time = System.currentTimeMillis();
        db.reports.add(x);
        save();
        return new Ok(reportBean(x, r), "举报成功");
    }
}

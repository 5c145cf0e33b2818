// Stand-in for the course API server that OkHttpApi calls (passport, instruction and trading), and for the services that server
// calls itself: the SMS gateway (codes are printed to stdout), the WeChat code exchange (the code is the WeChat identity) and the
// carrier number lookup of one-key login (token "onekey-" + number). Written from this project's calls; not the product's server.
package stubserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.net.HttpURLConnection.HTTP_INTERNAL_ERROR;
import static java.net.HttpURLConnection.HTTP_NOT_FOUND;
import static java.net.HttpURLConnection.HTTP_OK;
import static java.net.HttpURLConnection.HTTP_UNAUTHORIZED;

public class ApiServer {

    private static final Gson GSON = new Gson();
    private static final int TOKEN_TTL = 7200, CODE_TTL = 300, DAY = 86400;
    private static final SecureRandom RANDOM = new SecureRandom();

    static class User { String uid, mobile, nickname, studentName; List<String> wechat = new ArrayList<>(); boolean isNew; }
    static class Question { String stem, solution; List<String> options; int answer; }
    static class Lesson { String uid, name, desc; int duration; boolean noAttachment; transient Chapter chapter; transient Course course; }
    static class Chapter { String uid, name, desc; int week; List<Lesson> lessons; }
    static class Course {
        String uid, name, desc; int beginDay; List<String> tags, grades, subjects;
        JsonObject klass, teacher, postsaler, goods, qrcode, clockin; List<Question> pretest, postquiz; List<Chapter> chapters;
    }
    static class Member { String user, course, registerType, identifier, order; }
    static class Learn { String user, lesson; int step, answered; boolean feedback; List<int[]> watched = new ArrayList<>(); List<JsonObject> answers = new ArrayList<>(); }
    static class Disc { String uid, user, lesson, replyTo, content; long ago, time; }
    static class Seed { List<User> users; List<Course> courses; List<Member> members; List<Learn> learning; List<Disc> discussions; List<JsonObject> orders; }
    static class Session { User user; String access, refresh; long expire; }
    static class Fail extends RuntimeException { Fail(String m) { super(m); } }
    interface Handler { Object run(Req r) throws Exception; }

    static class Req {
        Matcher matcher; Map<String, String> query = new HashMap<>(); JsonObject body = new JsonObject(); User user;
        String group(int i) { return matcher.group(i); }
        String field(String k) { JsonElement e = body.get(k); return e == null || e.isJsonNull() ? null : e.getAsString(); }
        boolean flag(String k) { return "true".equals(query.get(k)); }
        int queryInt(String k, int d) { return query.containsKey(k) ? Integer.parseInt(query.get(k)) : d; }
    }

    private HttpServer server;
    private String baseUrl;
    private final long today = now() - now() % DAY;
    private final List<Object[]> routes = new ArrayList<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Course> courses = new LinkedHashMap<>();
    private final Map<String, Lesson> lessons = new HashMap<>();
    private final Map<String, Learn> learns = new HashMap<>();
    private final Map<String, JsonObject> orders = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, String> secrets = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Member> members;
    private final List<Disc> discs;
    private final List<Session> sessions = new ArrayList<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private int seq = 1000;

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).getBaseUrl());
    }

    public static ApiServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        ApiServer s = new ApiServer();
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        s.baseUrl = "http://127.0.0.1:" + s.server.getAddress().getPort() + "/";
        return s;
    }

    public String getBaseUrl() { return baseUrl; }

    public void stop() { server.stop(0); }

    public synchronized String lastCaptcha(String mobile) { return codes.containsKey(mobile) ? codes.get(mobile)[0] : null; }

    /** "METHOD path body" of each request received, oldest first. */
    public synchronized List<String> requests() { return new ArrayList<>(requests); }

    public synchronized void expireTokens() { for (Session s : sessions) s.expire = 0; }

    public synchronized void expireCaptchas() { for (String[] c : codes.values()) c[1] = "0"; }

    public synchronized int learnedStep(String mobile, String lessonUid) { return learn(byMobile(mobile), lessons.get(lessonUid)).step; }

    private ApiServer() {
        Seed seed = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create().fromJson(
                new InputStreamReader(ApiServer.class.getResourceAsStream("/stubserver/seed.json"), StandardCharsets.UTF_8), Seed.class);
        for (User u : seed.users) users.put(u.uid, u);
        for (Course c : seed.courses) {
            courses.put(c.uid, c);
            for (Chapter ch : c.chapters) for (Lesson l : ch.lessons) { l.chapter = ch; l.course = c; lessons.put(l.uid, l); }
        }
        for (Learn x : seed.learning) learns.put(x.user + "/" + x.lesson, x);
        for (JsonObject o : seed.orders) orders.put(o.get("uid").getAsString(), o);
        for (Disc d : seed.discussions) d.time = now() - d.ago;
        discs = seed.discussions;
        discs.sort((a, b) -> Long.compare(b.time, a.time));
        members = seed.members;
        routes();
    }

    private void routes() {
        on("POST", "passport/login/mobile/action-send-captcha", r -> sendCode(mobile(r)));
        on("POST", "passport/login/link/action-send-captcha", r -> { secret(r); return sendCode(mobile(r)); });
        on("POST", "passport/login/mobile/action-verify-captcha", r -> {
            String m = mobile(r);
            checkCode(r, m);
            codes.remove(m);
            return login(userFor(m), null);
        });
        on("POST", "passport/login/mobile/action-verify-device", r -> {
            String t = r.field("token");
            if (t == null || !t.matches("onekey-1\\d{10}")) throw new Fail("本机号码认证失败，请使用其他方式登录");
            return login(userFor(t.substring(7)), null);
        });
        on("POST", "passport/login/oauth/action-wxauth", r -> {
            String id = r.field("code");
            if (id == null || id.isEmpty()) throw new Fail("微信授权失败，请重试");
            for (User u : users.values())
                if (u.wechat.contains(id)) return login(u, json("app_id", r.field("app_id"), "open_id", id, "union_id", "union-" + id));
            String secret = "wxs-" + hex(8);
            secrets.put(secret, id);
            return json("secret", secret);
        });
        on("POST", "passport/login/link/action-verify-captcha", r -> {
            String id = secret(r), m = mobile(r);
            checkCode(r, m);
            User u = byMobile(m);
            if (u != null && !(r.body.has("is_affirmed") && r.body.get("is_affirmed").getAsBoolean()))
                return json("require_affirm", true, "user", linkUser(u));
            codes.remove(m);
            secrets.remove(r.field("secret"));
            u = userFor(m);
            u.wechat.add(id);
            return json("require_affirm", false, "user", linkUser(u));
        });
        on("POST", "passport/token/action-refresh", r -> {
            for (Session s : sessions)
                if (s.refresh.equals(r.field("refresh_token"))) { sessions.remove(s); return login(s.user, null); }
            throw new Fail("登录已过期，请重新登录");
        });
        on("GET", "instruction/course/list", r -> {
            List<JsonObject> items = new ArrayList<>();
            for (Member m : members) if (m.user.equals(r.user.uid)) items.add(courseItem(r, m));
            return json("total_count", items.size(), "items", items);
        });
        on("GET", "instruction/course/i-([^/]+)", r -> {
            Course c = course(r.group(1));
            JsonObject j = json("uid", c.uid, "name", c.name);
            String link = "https://app.courses.example/goods/" + c.goods.get("uid").getAsString();
            if (r.flag("require_signup_data")) j.add("signup_data", json(
                    "goods", json("uid", c.goods.get("uid"), "name", c.goods.get("name"), "link_urls", json("basic_link", link, "dedicated_link", link + "?inviter=" + r.user.uid)),
                    "sharing", json("image_uri", url("share-" + c.uid + ".png"), "coordinates", json("qrcode", c.qrcode))));
            return j;
        });
        on("GET", "instruction/course/i-([^/]+)/chapter/list", r -> {
            Course c = course(r.group(1));
            List<JsonObject> items = new ArrayList<>();
            for (Chapter ch : c.chapters) {
                JsonObject j = json("uid", ch.uid, "name", ch.name, "desc", ch.desc, "arranged_week", ch.week, "thumb_uri", url("chapter-" + ch.uid + ".png"),
                        "lesson", json("online_count", ch.lessons.size()), "is_online", true, "create_time", created(c));
                if (r.flag("require_learning_data")) j.add("learning_data", json("is_member", member(r.user, c) != null, "lesson_learned_count", learned(r.user, ch.lessons)));
                items.add(j);
            }
            return json("total_count", items.size(), "items", items);
        });
        on("GET", "instruction/course/i-([^/]+)/lesson/list", r -> {
            Course c = course(r.group(1));
            List<JsonObject> items = new ArrayList<>();
            for (Chapter ch : c.chapters)
                if (!r.query.containsKey("chapter_uid") || ch.uid.equals(r.query.get("chapter_uid"))) for (Lesson l : ch.lessons) items.add(lessonItem(r, l));
            return json("total_count", items.size(), "items", items);
        });
        on("GET", "instruction/course/i-([^/]+)/lesson/i-([^/]+)", r -> {
            Lesson l = lesson(r);
            JsonObject j = lessonItem(r, l);
            if (r.flag("require_attachment") && !l.noAttachment) j.add("attachment", json(
                    "clockin", json("image_uri", url("poster-" + l.course.uid + ".png"), "coordinates", l.course.clockin),
                    "marketing", json("crowd", crowd(r.user, l)),
                    "files", Arrays.asList(json("uid", "f-" + l.uid, "name", l.name + "笔记", "file_uri", url("note-" + l.uid + ".txt")))));
            return j;
        });
        on("GET", "instruction/course/i-([^/]+)/lesson/i-([^/]+)/(pretest|postquiz)/list", r -> {
            Lesson l = lesson(r);
            List<Question> qs = questions(l, r.group(3));
            List<JsonObject> items = new ArrayList<>();
            for (int i = 0; i < qs.size(); i++) {
                Question q = qs.get(i);
                List<JsonObject> options = new ArrayList<>();
                for (int k = 0; k < q.options.size(); k++) options.add(json("content", q.options.get(k), "is_correct", k == q.answer));
                items.add(json("uid", l.uid + "-" + r.group(3) + "-" + i, "type", "CHOICE", "question", json("stem", q.stem, "options", options),
                        "solution", q.solution, "create_time", created(l.course)));
            }
            return json("items", items);
        });
        on("POST", "instruction/course/i-([^/]+)/lesson/i-([^/]+)/(pretest|postquiz)/action-learn", r -> {
            Lesson l = lesson(r);
            Learn x = learnOfMember(r.user, l);
            List<Question> qs = questions(l, r.group(3));
            for (JsonElement e : r.body.getAsJsonArray("results")) {
                JsonObject a = e.getAsJsonObject();
                String uid = a.getAsJsonObject(r.group(3)).get("uid").getAsString();
                int index = a.getAsJsonObject("answer").getAsJsonObject("selected_option").get("index").getAsInt();
                Question q = qs.get(Integer.parseInt(uid.substring(uid.lastIndexOf('-') + 1)));
                x.answers.add(json("uid", uid, "index", index, "is_correct", index == q.answer, "start_time", a.get("start_time"), "elapsed_time", a.get("elapsed_time")));
                x.answered += a.has("elapsed_time") ? a.get("elapsed_time").getAsInt() : 0;
            }
            x.step = Math.max(x.step, r.group(3).equals("pretest") ? 1 : 3);
            return json();
        });
        on("GET", "instruction/course/i-([^/]+)/lesson/i-([^/]+)/media/list", r -> {
            Lesson l = lesson(r);
            return json("items", Arrays.asList(json("uid", "m-" + l.uid, "type", "TEACHING", "video_uri", url("video-" + l.uid + ".mp4"),
                    "video_duration", l.duration, "video_size", l.duration * 40000, "thumb_uri", url("lesson-" + l.uid + ".png"), "create_time", created(l.course))));
        });
        on("POST", "instruction/course/i-([^/]+)/lesson/i-([^/]+)/media/action-learn", r -> {
            Lesson l = lesson(r);
            Learn x = learnOfMember(r.user, l);
            JsonObject res = r.body.getAsJsonObject("result");
            if (res != null && res.has("range")) {
                int a = Math.max(0, res.getAsJsonArray("range").get(0).getAsInt()), b = Math.min(l.duration, res.getAsJsonArray("range").get(1).getAsInt());
                if (b > a) x.watched.add(new int[]{a, b});
            }
            int elapsed = watched(x), expected = l.duration * 8 / 10;
            if (elapsed > expected) x.step = Math.max(x.step, 2);
            return json("elapsed_time", elapsed, "expected_elapsed_time", expected);
        });
        on("POST", "instruction/course/i-([^/]+)/lesson/i-([^/]+)/action-clockin", r -> {
            Learn x = learnOfMember(r.user, lesson(r));
            if (x.step < 3) throw new Fail("请先完成课后练习再打卡");
            x.step = 4;
            return json();
        });
        on("POST", "instruction/feedback", r -> {
            Lesson l = lessonByUid(r.body.has("lesson") ? r.body.getAsJsonObject("lesson").get("uid").getAsString() : "");
            int rating = r.body.has("rating") ? r.body.get("rating").getAsInt() : 0;
            if (rating < 1 || rating > 5) throw new Fail("请先完成评价");
            feedbacks.add(json("user", r.user.uid, "lesson", l.uid, "rating", rating, "content", r.field("content"), "create_time", now()));
            learnOfMember(r.user, l).feedback = true;
            return json();
        });
        on("GET", "instruction/discussion/list", r -> {
            Lesson l = lessonByUid(r.query.get("lesson_uid"));
            List<Disc> top = new ArrayList<>();
            for (Disc d : discs) if (d.lesson.equals(l.uid) && d.replyTo == null) top.add(d);
            return discPage(top, r, r.flag("require_reply"));
        });
        on("GET", "instruction/discussion/i-([^/]+)/reply/list", r -> discPage(replies(disc(r.group(1))), r, false));
        on("POST", "instruction/discussion", r -> {
            String content = r.field("content") == null ? "" : r.field("content").trim();
            if (content.isEmpty()) throw new Fail("请输入讨论内容");
            Lesson l = lessonByUid(r.body.has("lesson") ? r.body.getAsJsonObject("lesson").get("uid").getAsString() : "");
            Disc d = new Disc();
            if (r.body.has("reply_target_discussion")) d.replyTo = disc(r.body.getAsJsonObject("reply_target_discussion").get("uid").getAsString()).uid;
            d.uid = "d-" + (++seq);
            d.user = r.user.uid;
            d.lesson = l.uid;
            d.content = content;
            d.time = now();
            discs.add(0, d);
            return json("discussion", discJson(d, false));
        });
        on("DELETE", "instruction/discussion/i-([^/]+)", r -> {
            Disc d = disc(r.group(1));
            if (!d.user.equals(r.user.uid)) throw new Fail("只能删除自己发表的讨论");
            discs.remove(d);
            return json();
        });
        on("GET", "trading/order/i-([^/]+)", r -> {
            JsonObject seedOrder = orders.get(r.group(1));
            if (seedOrder == null || !seedOrder.get("user").getAsString().equals(r.user.uid)) throw new Fail("订单不存在");
            JsonObject j = seedOrder.deepCopy();
            long created = now() - j.remove("days_ago").getAsInt() * DAY;
            j.remove("user");
            j.addProperty("create_time", created);
            j.addProperty("pay_time", created + 120);
            j.addProperty("expire_time", created + 1800);
            if (!r.flag("require_express")) j.remove("express");
            return j;
        });
    }

    private void on(String method, String regex, Handler h) { routes.add(new Object[]{method, Pattern.compile(regex), h}); }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1), body = new String(readAll(ex), StandardCharsets.UTF_8);
        requests.add(ex.getRequestMethod() + " " + path + (body.isEmpty() ? "" : " " + body));
        if (path.startsWith("files/")) {
            byte[] f = file(path.substring(6));
            send(ex, f == null ? HTTP_NOT_FOUND : HTTP_OK, path.endsWith(".png") ? "image/png" : "text/plain; charset=utf-8", f == null ? new byte[0] : f);
            return;
        }
        Req r = new Req();
        if (ex.getRequestURI().getRawQuery() != null) for (String kv : ex.getRequestURI().getRawQuery().split("&")) {
            String[] p = kv.split("=", 2);
            r.query.put(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
        }
        if (!body.trim().isEmpty()) r.body = JsonParser.parseString(body).getAsJsonObject();
        for (Object[] route : routes) {
            r.matcher = ((Pattern) route[1]).matcher(path);
            if (!route[0].equals(ex.getRequestMethod()) || !r.matcher.matches()) continue;
            if (path.startsWith("instruction/") || path.startsWith("trading/")) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                for (Session s : sessions) if (s.expire > now() && ("Bearer " + s.access).equals(auth)) r.user = s.user;
                if (r.user == null) { reply(ex, HTTP_UNAUTHORIZED, 401, false, json("failure", "登录已过期，请重新登录")); return; }
            }
            try {
                reply(ex, HTTP_OK, 0, true, ((Handler) route[2]).run(r));
            } catch (Fail f) {
                reply(ex, HTTP_OK, 0, false, json("failure", f.getMessage()));
            } catch (Exception e) {
                e.printStackTrace();
                reply(ex, HTTP_INTERNAL_ERROR, 500, false, json("failure", "服务器错误"));
            }
            return;
        }
        send(ex, HTTP_NOT_FOUND, "text/plain", new byte[0]);
    }

    private void reply(HttpExchange ex, int status, int errcode, boolean ret, Object data) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(json("errcode", errcode, "ret", ret, "data", data)).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static JsonObject json(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return j;
    }

    static long now() { return System.currentTimeMillis() / 1000; }

    static String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", RANDOM.nextInt(256)));
        return sb.toString();
    }

    private String url(String name) { return baseUrl + "files/" + name; }

    private static String mobile(Req r) {
        String m = r.field("mobile_number");
        if (m == null || !m.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        return m;
    }

    private JsonObject sendCode(String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(mobile, new String[]{code, String.valueOf(now() + CODE_TTL)});
        System.out.println("[SMS] +86 " + mobile + " 验证码 " + code + "，5分钟内有效");
        return json();
    }

    private void checkCode(Req r, String mobile) {
        String[] c = codes.get(mobile);
        if (c == null || Long.parseLong(c[1]) < now() || !c[0].equals(r.field("captcha"))) throw new Fail("验证码错误或已过期");
    }

    private String secret(Req r) {
        String id = secrets.get(r.field("secret"));
        if (id == null) throw new Fail("微信授权已失效，请重新授权");
        return id;
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) if (mobile.equals(u.mobile)) return u;
        return null;
    }

    private User userFor(String mobile) {
        User u = byMobile(mobile);
        if (u == null) {
            u = new User();
            u.uid = "u-" + (2000 + users.size());
            u.mobile = mobile;
            u.nickname = "用户" + mobile.substring(7);
            u.isNew = true;
            users.put(u.uid, u);
        }
        return u;
    }

    private JsonObject login(User u, JsonObject wxoauth) {
        Session s = new Session();
        s.user = u;
        s.access = "at-" + hex(16);
        s.refresh = "rt-" + hex(16);
        s.expire = now() + TOKEN_TTL;
        sessions.add(s);
        JsonObject user = json("uid", u.uid, "nickname", u.nickname, "avatar_uri", url("avatar-" + u.uid + ".png"), "is_new", u.isNew, "is_global_new", u.isNew);
        u.isNew = false;
        return json("user", user, "wxoauth", wxoauth, "access_token", s.access, "refresh_token", s.refresh, "expire_in", TOKEN_TTL);
    }

    private JsonObject linkUser(User u) {
        return json("nickname", u.nickname, "avatar_uri", url("avatar-" + u.uid + ".png"), "student_name", u.studentName);
    }

    private JsonObject userJson(String uid, boolean avatar) {
        User u = users.get(uid);
        return avatar ? json("uid", uid, "nickname", u.nickname, "avatar_uri", url("avatar-" + uid + ".png")) : json("uid", uid, "nickname", u.nickname);
    }

    private Course course(String uid) {
        Course c = courses.get(uid);
        if (c == null) throw new Fail("课程不存在");
        return c;
    }

    private Lesson lesson(Req r) {
        Lesson l = lessonByUid(r.group(2));
        if (l.course != course(r.group(1))) throw new Fail("课时不存在");
        return l;
    }

    private Lesson lessonByUid(String uid) {
        Lesson l = lessons.get(uid);
        if (l == null) throw new Fail("课时不存在");
        return l;
    }

    private Member member(User u, Course c) {
        for (Member m : members) if (m.user.equals(u.uid) && m.course.equals(c.uid)) return m;
        return null;
    }

    private Learn learn(User u, Lesson l) {
        return learns.computeIfAbsent(u.uid + "/" + l.uid, k -> new Learn());
    }

    private Learn learnOfMember(User u, Lesson l) {
        if (member(u, l.course) == null) throw new Fail("您还未报名该课程");
        return learn(u, l);
    }

    private int learned(User u, List<Lesson> ls) {
        int n = 0;
        for (Lesson l : ls) if (learn(u, l).step == 4) n++;
        return n;
    }

    private static int watched(Learn x) {
        List<int[]> rs = new ArrayList<>(x.watched);
        rs.sort((a, b) -> a[0] - b[0]);
        int total = 0, end = 0;
        for (int[] range : rs) {
            if (range[1] > end) total += range[1] - Math.max(range[0], end);
            end = Math.max(end, range[1]);
        }
        return total;
    }

    private long begin(Course c) { return today + c.beginDay * (long) DAY; }

    private long created(Course c) { return begin(c) - 30L * DAY; }

    private List<Question> questions(Lesson l, String kind) { return kind.equals("pretest") ? l.course.pretest : l.course.postquiz; }

    private JsonObject courseItem(Req r, Member m) {
        Course c = courses.get(m.course);
        long begin = begin(c);
        int day = now() < begin ? 0 : (int) ((now() - begin) / DAY) + 1, weeks = 0;
        List<Lesson> all = new ArrayList<>();
        for (Chapter ch : c.chapters) { all.addAll(ch.lessons); weeks = Math.max(weeks, ch.week); }
        JsonObject klass = c.klass.deepCopy(), postsaler = c.postsaler.deepCopy(), order = orders.get(String.valueOf(m.order));
        klass.addProperty("begin_time", begin);
        klass.addProperty("end_time", begin + (weeks + 1) * 7L * DAY);
        postsaler.addProperty("avatar_uri", url("avatar-" + postsaler.get("uid").getAsString() + ".png"));
        postsaler.addProperty("wechat_qrcode_uri", url("qrcode-" + postsaler.get("uid").getAsString() + ".png"));
        postsaler.addProperty("create_time", created(c));
        JsonObject member = json("uid", m.user + "-" + c.uid, "register", json("type", m.registerType, "identifier", m.identifier,
                "order", order == null ? null : json("uid", m.order, "has_express", order.get("has_express"))),
                "class", klass, "postsaler", postsaler, "create_time", created(c));
        JsonObject j = json("uid", c.uid, "name", c.name, "desc", c.desc, "thumb_uri", url("cover-" + c.uid + ".png"), "lesson", json("online_count", all.size()),
                "is_online", true, "create_time", created(c), "grades", c.grades, "subjects", c.subjects, "tags", c.tags);
        if (r.flag("require_learning_data")) j.add("learning_data", json("member", member, "progress_day", day,
                "progress_week", day == 0 ? 0 : (day - 1) / 7 + 1, "lesson_learned_count", learned(r.user, all)));
        return j;
    }

    private JsonObject lessonItem(Req r, Lesson l) {
        Learn x = learn(r.user, l);
        JsonObject teacher = l.course.teacher.deepCopy();
        teacher.addProperty("avatar_uri", url("avatar-" + teacher.get("uid").getAsString() + ".png"));
        JsonObject j = json("uid", l.uid, "chapter", json("uid", l.chapter.uid, "name", l.chapter.name), "type", "RECORD", "name", l.name, "desc", l.desc,
                "teacher", teacher, "thumb_uri", url("lesson-" + l.uid + ".png"), "is_online", true, "create_time", created(l.course));
        if (r.flag("require_learning_data")) j.add("learning_data", json("is_member", member(r.user, l.course) != null,
                "learned_duration", watched(x) + x.answered, "learned_step", x.step, "has_feedback", x.feedback, "has_clockin", x.step == 4));
        return j;
    }

    private JsonObject crowd(User me, Lesson l) {
        List<JsonObject> items = new ArrayList<>();
        for (User u : users.values()) {
            Learn x = learns.get(u.uid + "/" + l.uid);
            if (x != null && x.step >= 3) items.add(u == me ? 0 : items.size(), userJson(u.uid, true));
        }
        return json("total_count", items.size(), "items", items.subList(0, Math.min(6, items.size())));
    }

    private Disc disc(String uid) {
        for (Disc d : discs) if (d.uid.equals(uid)) return d;
        throw new Fail("该讨论已删除");
    }

    private List<Disc> replies(Disc d) {
        List<Disc> list = new ArrayList<>();
        for (Disc x : discs) if (d.uid.equals(x.replyTo)) list.add(x);
        return list;
    }

    private JsonObject discPage(List<Disc> all, Req r, boolean withReply) {
        int limit = r.queryInt("limit", 10), from = Math.min(all.size(), (r.queryInt("page", 1) - 1) * limit);
        List<JsonObject> items = new ArrayList<>();
        for (Disc d : all.subList(from, Math.min(all.size(), from + limit))) items.add(discJson(d, withReply));
        return json("total_count", all.size(), "items", items);
    }

    private JsonObject discJson(Disc d, boolean withReply) {
        Lesson l = lessons.get(d.lesson);
        JsonObject j = json("uid", d.uid, "course", json("uid", l.course.uid, "name", l.course.name), "chapter", json("uid", l.chapter.uid, "name", l.chapter.name),
                "lesson", json("uid", l.uid, "name", l.name), "content", d.content, "user", userJson(d.user, true), "create_time", d.time);
        if (withReply) {
            List<Disc> rs = replies(d);
            List<JsonObject> first = new ArrayList<>();
            for (Disc x : rs.subList(0, Math.min(2, rs.size()))) first.add(json("uid", x.uid, "content", x.content, "user", userJson(x.user, false)));
            j.add("reply", json("approved_count", rs.size(), "items", first));
        }
        return j;
    }

    private byte[] file(String name) throws IOException {
        if (files.containsKey(name)) return files.get(name);
        Matcher m = Pattern.compile("(avatar|qrcode|cover|chapter|lesson|poster|share)-([\\w-]+)\\.png|note-([\\w-]+)\\.txt").matcher(name);
        if (!m.matches()) return null;
        byte[] bytes;
        if (m.group(3) != null) {
            Lesson l = lessons.get(m.group(3));
            if (l == null) return null;
            bytes = ("《" + l.name + "》课堂笔记\n\n" + l.desc + "\n章节：" + l.chapter.name + "\n课程：" + l.course.name + "\n").getBytes(StandardCharsets.UTF_8);
        } else {
            boolean big = m.group(1).equals("poster") || m.group(1).equals("share"), small = m.group(1).equals("avatar") || m.group(1).equals("qrcode");
            int w = big ? 600 : small ? 120 : 400, h = big ? 900 : small ? 120 : 240;
            int[] px = new int[w * h];
            Arrays.fill(px, name.hashCode() & 0x7f7f7f | 0x404040);
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            img.setRGB(0, 0, w, h, px, 0, w);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            bytes = out.toByteArray();
        }
        files.put(name, bytes);
        return bytes;
    }
}

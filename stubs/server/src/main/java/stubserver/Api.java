/*
 * Answers each request by looking up its name in the route table, rejecting it with 403 unless its
 * MD5 sign matches, and then running the handler against in-memory collections that the
 * constructor fills from the seed before it registers the routes. Handlers return a status/message
 * map or a bare list. Any string holding "{origin}" is meant to be rewritten by withOrigin for the
 * host the request reached. The caller is identified by a known userId in the data, or else by a
 * token issued at login. call and the other public methods that read or change state are
 * synchronized on this object.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in server: the app's backend API. All state lives in memory, seeded from seed.json; every
 * answer is computed from that state and the request. Endpoints are found by the last path
 * segment ("textPassageList", "modouStsSecurityToken"), so any site path prefix works.
 * Entities are flat objects with status/message, lists are bare arrays (what the app's
 * JsonResponseBodyConverter parses after ApiManager.decryptBody, which passes plain JSON through).
 * URLs of seeded files are kept as "{origin}/files/..." and get the origin the request came to.
 */
public final class Api {

    /** One API request: the five query parameters, with data parsed to a map of strings. */
    public static final class Req {
        public final String name, method, origin, version, timestamp, salt, rawData, sign;
        public final Map<String, String> data = new HashMap<>();

        public Req(String name, String method, String origin, Map<String, String> query) {
            this.name = name;
            this.method = method;
            this.origin = origin;
            this.version = query.getOrDefault("version", "");
            this.timestamp = query.getOrDefault("timestamp", "");
            this.salt = query.getOrDefault("salt", "");
            this.rawData = query.getOrDefault("data", "");
            this.sign = query.getOrDefault("sign", "");
            for (Map.Entry<String, Object> e : Json.parseObject(rawData).entrySet()) {
                data.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }

        String get(String key) {
            String v = data.get(key);
            return v == null ? "" : v;
        }

        int num(String key, int def) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    static final class User {
        String userId, phone, nickname, avatar, sex, signature, tagName = "", openId, platform;
        int mark, roleType, gold;
        Integer shownPendant;
        final Set<Integer> pendants = new LinkedHashSet<>();
        final TreeSet<LocalDate> signDays = new TreeSet<>();
        final Set<String> pushClients = new LinkedHashSet<>();
    }

    static final class Passage {
        String id, channelId, userId, content, video;
        int type, forwardNum, browseCount, videoWidth, videoHeight;
        String videoDuration = "0";
        long time;
        boolean deleted;
        final List<String> images = new ArrayList<>();
        final Set<String> thumbs = new LinkedHashSet<>();
    }

    static final class Comment {
        String id, passageId, pid = "", userId, replyUserId, content;
        long time;
        boolean deleted, god;
        final List<String> images = new ArrayList<>();
        final Set<String> thumbs = new LinkedHashSet<>();
    }

    static final class Message {
        String toUserId, fromUserId, category, sourceType, sourceId, messageContent;
        int operateType;
        long time;
        boolean read;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private final FileStore files;
    private final Map<String, Object> seed;

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();          // token -> userId
    private final Set<String> follows = new LinkedHashSet<>();            // "a>b": a follows b
    private final Set<String> blacks = new LinkedHashSet<>();             // "a>b": a blocked b
    private final Map<String, Passage> passages = new LinkedHashMap<>();
    private final Map<String, Comment> comments = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final List<Map<String, String>> feedbacks = new ArrayList<>();
    private final List<Map<String, String>> prizeAddresses = new ArrayList<>();
    private final List<Map<String, String>> events = new ArrayList<>();   // browse/recommend/retain records
    private final Map<String, String[]> smsCodes = new HashMap<>();       // phone -> {code, sentAtMillis}
    private final Set<String> claimedTasks = new LinkedHashSet<>();      // "userId:taskId:day"
    private final Map<String, Long> uploadTokens = new HashMap<>();       // Qiniu token -> deadline (s)
    private final Map<String, Long> stsTokens = new HashMap<>();          // securityToken -> expiry (ms)
    private long lastDrawTime;
    private long nextId = 10000;

    public Api(Map<String, Object> seed, FileStore files) {
        this.seed = seed;
        this.files = files;
        load();
        routes();
    }

    // ------------------------------------------------------------------ dispatch

    /** The answer (a Map for entities, a List for lists), or null when no endpoint has this name. */
    public synchronized Object call(Req r) {
        Function<Req, Object> f = routes.get(r.name);
        if (f == null) return null;
        if (!signOk(r)) return fail(403, "签名错误");
        return f.apply(r);
    }

    public Set<String> endpointNames() {
        return new TreeSet<>(routes.keySet());
    }

    /**
     * The sign is the lower-case hex MD5 of name + version + timestamp + data + salt, as the
     * app's ApiManager.signRequest builds it.
     */
    private boolean signOk(Req r) {
        return md5(r.name + r.version + r.timestamp + r.rawData + r.salt).equalsIgnoreCase(r.sign);
    }

    private void routes() {
        routes.put("appVersion", this::appVersion);
        routes.put("appSiteList", this::appSiteList);
        routes.put("sendSmsCode", this::sendSmsCode);
        routes.put("smsCodeLogin", this::smsCodeLogin);
        routes.put("tLogin", this::thirdPartyLogin);
        routes.put("pushLogin", this::pushLogin);
        routes.put("logout", this::logout);
        routes.put("qiniuUploadToken", this::qiniuUploadToken);
        routes.put("modouStsSecurityToken", this::stsToken);
        routes.put("userInfoDetail", this::userInfoDetail);
        routes.put("userInfoEdit", this::userInfoEdit);
        routes.put("userStatisticsInfo", this::userStatistics);
        routes.put("userSuggestionFeedback", this::feedback);
        routes.put("messageNumQuery", this::messageNum);
        routes.put("messageReadStatusUpdate", this::messageRead);
        routes.put("userMessageList", this::messageList);
        routes.put("drawLastTime", this::drawLastTime);
        routes.put("drawUserAddressAdd", this::drawAddress);
        routes.put("userSignInfo", this::signInfo);
        routes.put("userSign", this::sign);
        routes.put("userTaskList", this::taskList);
        routes.put("taskAwardReceive", this::taskAward);
        routes.put("carPendantSellList", this::pendantSellList);
        routes.put("carPendantBuy", this::pendantBuy);
        routes.put("userCarPendantList", this::userPendantList);
        routes.put("carPendantShow", this::pendantShow);
        String[] kinds = {"text", "picture", "video"};
        for (int k = 0; k < 3; k++) {
            final int type = k + 1;
            String t = kinds[k];
            routes.put(t + "PassageList", r -> feed(r, p -> p.type == type, Feed.PLAIN));
            routes.put(t + "PassageDetails", this::passageDetails);
            routes.put(t + "PassagePublish", r -> publish(r, type));
            routes.put(t + "PassageDelete", this::deletePassage);
            routes.put(t + "PassageThumbsUp", this::thumbPassage);
            routes.put(t + "PassageForward", this::forward);
            routes.put(t + "PassageReport", r -> report(r, "passage", r.get("passageId")));
            routes.put(t + "PassageCommentList", this::commentList);
            routes.put(t + "PassageCommentAdd", r -> addComment(r, false));
            routes.put(t + "ReplyCommentList", this::replyList);
            routes.put(t + "ReplyCommentAdd", r -> addComment(r, true));
            routes.put(t + "PassageCommentThumbsUp", this::thumbComment);
            routes.put(t + "PassageCommentDelete", this::deleteComment);
            routes.put(t + "PassageCommentReport", r -> report(r, "comment", r.get("commentId")));
            routes.put(t + "PassageCommentDetails", this::commentDetails);
        }
        routes.put("recommendList", r -> feed(r, p -> true, Feed.RECOMMEND));
        routes.put("followList", this::followFeed);
        routes.put("userPassageList", r -> feed(r, p -> p.userId.equals(target(r)), Feed.PLAIN));
        routes.put("userThumbsUpList", r -> feed(r, p -> p.thumbs.contains(target(r)), Feed.PLAIN));
        routes.put("passageSearchList", r -> feed(r, p -> contains(p.content, r.get("searchContent")), Feed.PLAIN));
        routes.put("userSearchList", this::userSearch);
        routes.put("userCommentList", this::userCommentList);
        routes.put("userFollowList", r -> userList(r, relation(follows, target(r), true)));
        routes.put("userFansList", r -> userList(r, relation(follows, target(r), false)));
        routes.put("userBlackList", r -> userList(r, relation(blacks, me(r), true)));
        routes.put("userFollowAction", this::followAction);
        routes.put("userBlackAction", this::blackAction);
        routes.put("userReport", r -> report(r, "user", r.get("passiveReportUserId")));
        routes.put("passageCommentReportReasonList", r -> new ArrayList<Object>(list(seed.get("reportReasons"))));
        routes.put("sendGodComment", this::sendGodComment);
        routes.put("recommendReport", r -> record(r, "recommend"));
        routes.put("passageBrowseReport", this::browse);
        routes.put("retain", r -> record(r, "retain"));
    }

    // ------------------------------------------------------------------ seed

    private void load() {
        for (Object o : list(seed.get("users"))) {
            Map<String, Object> m = map(o);
            User u = new User();
            u.userId = str(m.get("userId"));
            u.phone = str(m.get("phone"));
            u.nickname = str(m.get("nickname"));
            u.avatar = str(m.get("avatar"));
            u.sex = str(m.getOrDefault("sex", "UNKNOWN"));
            u.signature = str(m.get("signature"));
            u.tagName = str(m.get("tagName"));
            u.mark = num(m.get("mark"));
            u.roleType = num(m.get("roleType"));
            u.gold = num(m.get("gold"));
            for (Object d : list(m.get("signedDaysAgo"))) u.signDays.add(LocalDate.now().minusDays(num(d)));
            for (Object pid : list(m.get("pendants"))) u.pendants.add(num(pid));
            if (m.get("shownPendant") != null) u.shownPendant = num(m.get("shownPendant"));
            users.put(u.userId, u);
        }
        for (Object o : list(seed.get("follows"))) follows.add(str(list(o).get(0)) + ">" + str(list(o).get(1)));
        for (Object o : list(seed.get("blacks"))) blacks.add(str(list(o).get(0)) + ">" + str(list(o).get(1)));
        for (Object o : list(seed.get("passages"))) {
            Map<String, Object> m = map(o);
            Passage p = new Passage();
            p.id = str(m.get("passageId"));
            p.type = num(m.get("passageType"));
            p.channelId = str(m.get("channelId"));
            p.userId = str(m.get("userId"));
            p.content = str(m.get("content"));
            p.time = ago(m);
            p.browseCount = num(m.get("browseCount"));
            p.forwardNum = num(m.get("forwardNum"));
            for (Object img : list(m.get("images"))) p.images.add(str(img));
            p.video = m.get("video") == null ? null : str(m.get("video"));
            p.videoWidth = num(m.get("videoWidth"));
            p.videoHeight = num(m.get("videoHeight"));
            if (m.get("videoDuration") != null) p.videoDuration = str(m.get("videoDuration"));
            for (Object t : list(m.get("thumbs"))) p.thumbs.add(str(t));
            passages.put(p.id, p);
        }
        for (Object o : list(seed.get("comments"))) {
            Map<String, Object> m = map(o);
            Comment c = new Comment();
            c.id = str(m.get("id"));
            c.passageId = str(m.get("passageId"));
            c.pid = str(m.get("pid"));
            c.userId = str(m.get("userId"));
            c.replyUserId = str(m.get("replyUserId"));
            c.content = str(m.get("content"));
            c.time = ago(m);
            c.god = Boolean.TRUE.equals(m.get("god"));
            for (Object img : list(m.get("images"))) c.images.add(str(img));
            for (Object t : list(m.get("thumbs"))) c.thumbs.add(str(t));
            comments.put(c.id, c);
        }
        for (Object o : list(seed.get("messages"))) {
            Map<String, Object> m = map(o);
            Message msg = message(str(m.get("toUserId")), str(m.get("fromUserId")), str(m.get("category")),
                    num(m.get("operateType")), str(m.get("sourceType")), str(m.get("sourceId")), str(m.get("messageContent")));
            msg.time = ago(m);
            msg.read = Boolean.TRUE.equals(m.get("read"));
        }
        lastDrawTime = System.currentTimeMillis() - 60_000L * num(map(seed.get("lottery")).get("lastDrawMinutesAgo"));
    }

    private static long ago(Map<String, Object> m) {
        return System.currentTimeMillis() - 60_000L * num(m.get("minutesAgo"));
    }

    // ------------------------------------------------------------------ app and login

    private Object appVersion(Req r) {
        Map<String, Object> v = new LinkedHashMap<>(map(seed.get("appVersion")));
        v.put("downloadUrl", "{origin}/files/" + v.remove("apkFile"));
        Map<String, Object> out = ok();
        out.put("newDeviceType", me(r) == null ? "1" : "0");
        out.put("appVersion", v);
        return out;
    }

    private Object appSiteList(Req r) {
        Map<String, Object> site = new LinkedHashMap<>();
        for (String k : new String[]{"content", "user", "login", "sts", "text", "video"}) site.put(k, "{origin}");
        site.put("image", "{origin}/files");
        site.put("picture", "{origin}/files");
        return List.of(site);
    }

    private Object sendSmsCode(Req r) {
        String phone = r.get("phone");
        if (!phone.matches("1\\d{10}")) return fail(400, "手机号格式不正确");
        String[] last = smsCodes.get(phone);
        long now = System.currentTimeMillis();
        if (last != null && now - Long.parseLong(last[1]) < 60_000L) return fail(429, "验证码发送太频繁，请稍后再试");
        String code = String.format("%04d", random.nextInt(10_000)); // the app's code field takes 4 digits
        smsCodes.put(phone, new String[]{code, String.valueOf(now)});
        // No text message is sent here: the code is only printed to standard output and kept in
        // smsCodes, where smsCode hands it back to the caller.
        System.out.println("stubserver: SMS code for " + phone + " is " + code);
        return ok();
    }

    /** The last code sent to a phone, standing in for the text message (null if none). */
    public synchronized String smsCode(String phone) {
        String[] c = smsCodes.get(phone);
        return c == null ? null : c[0];
    }

    private Object smsCodeLogin(Req r) {
        String phone = r.get("phone");
        String[] sent = smsCodes.get(phone);
        long lifetime = 60_000L * num(seed.getOrDefault("smsCodeLifetimeMinutes", 5L));
        if (sent == null || !sent[0].equals(r.get("code"))) return fail(400, "验证码错误");
        if (System.currentTimeMillis() - Long.parseLong(sent[1]) > lifetime) return fail(400, "验证码已过期");
        smsCodes.remove(phone);
        User u = users.values().stream().filter(x -> phone.equals(x.phone)).findFirst().orElse(null);
        boolean created = u == null;
        if (created) {
            u = newUser("用户" + phone.substring(7), "", "UNKNOWN");
            u.phone = phone;
        }
        return loginAnswer(u, created);
    }

    private Object thirdPartyLogin(Req r) {
        String openId = r.get("openId"), platform = r.get("thirdPlatform");
        if (openId.isEmpty() || platform.isEmpty()) return fail(400, "登录信息不完整");
        User u = users.values().stream()
                .filter(x -> openId.equals(x.openId) && platform.equals(x.platform)).findFirst().orElse(null);
        boolean created = u == null;
        if (created) {
            u = newUser(r.get("nickName"), r.get("avatar"), r.get("sex").isEmpty() ? "UNKNOWN" : r.get("sex"));
            u.openId = openId;
            u.platform = platform;
        }
        return loginAnswer(u, created);
    }

    private User newUser(String nickname, String avatar, String sex) {
        User u = new User();
        u.userId = id();
        u.nickname = nickname;
        u.avatar = avatar;
        u.sex = sex;
        u.signature = "";
        users.put(u.userId, u);
        return u;
    }

    private Map<String, Object> loginAnswer(User u, boolean created) {
        String token = hex(16);
        tokens.put(token, u.userId);
        Map<String, Object> out = ok();
        out.putAll(userJson(u, u.userId));
        out.put("phone", u.phone);
        out.put("token", token);
        out.put("session", hex(8));
        out.put("operateType", created ? "1" : "2");
        return out;
    }

    private Object pushLogin(Req r) {
        String me = me(r);
        if ("2".equals(r.get("operateType"))) {
            if (me != null) users.get(me).pushClients.clear();
            return ok();
        }
        if (r.get("clientId").isEmpty() && r.get("registerId").isEmpty()) return fail(400, "缺少推送标识");
        if (me != null) users.get(me).pushClients.add(r.get("rom") + ":" + r.get("clientId") + ":" + r.get("registerId"));
        return record(r, "pushLogin");
    }

    private Object logout(Req r) {
        String me = me(r);
        if (me == null) return fail(401, "请先登录");
        tokens.values().removeIf(me::equals);
        return ok();
    }

    private Object userInfoDetail(Req r) {
        String me = me(r);
        if (me == null) return fail(401, "请先登录");
        Map<String, Object> out = ok();
        out.putAll(userJson(users.get(me), me));
        out.put("phone", users.get(me).phone);
        out.put("token", r.get("token"));
        return out;
    }

    private Object userInfoEdit(Req r) {
        String me = me(r);
        if (me == null) return fail(401, "请先登录");
        User u = users.get(me);
        if (!r.get("nickName").isEmpty()) u.nickname = r.get("nickName");
        if (!r.get("sex").isEmpty()) u.sex = r.get("sex");
        if (!r.get("avatar").isEmpty()) u.avatar = r.get("avatar");
        if (!r.get("signature").isEmpty()) u.signature = r.get("signature");
        return ok();
    }

    // ------------------------------------------------------------------ tokens

    private Object qiniuUploadToken(Req r) {
        String bucket = r.get("bucket").isEmpty() ? "default" : r.get("bucket");
        long deadline = System.currentTimeMillis() / 1000 + 3600;
        String policy = b64url(Json.write(Map.of("scope", bucket, "deadline", deadline)).getBytes(StandardCharsets.UTF_8));
        String ak = str(map(seed.get("qiniu")).get("accessKey"));
        String token = ak + ":" + b64url(hmac(str(map(seed.get("qiniu")).get("secretKey")), policy)) + ":" + policy;
        uploadTokens.put(token, deadline);
        Map<String, Object> out = ok();
        out.put("token", token);
        return out;
    }

    /** True when the Qiniu upload token was issued here and has not expired. */
    public synchronized boolean uploadTokenValid(String token) {
        Long deadline = uploadTokens.get(token);
        return deadline != null && deadline >= System.currentTimeMillis() / 1000;
    }

    private Object stsToken(Req r) {
        long expiry = System.currentTimeMillis() + 60_000L * num(seed.getOrDefault("stsLifetimeMinutes", 60L));
        Map<String, Object> out = ok();
        out.put("accessKeyId", "STS." + hex(8));
        out.put("accessKeySecret", hex(16));
        String token = hex(24);
        stsTokens.put(token, expiry);
        out.put("securityToken", token);
        out.put("expiration", Instant.ofEpochMilli(expiry).toString());
        return out;
    }

    // ------------------------------------------------------------------ passages

    private enum Feed { PLAIN, RECOMMEND, FOLLOW }

    private Object feed(Req r, java.util.function.Predicate<Passage> filter, Feed kind) {
        String me = me(r);
        List<Passage> all = passages.values().stream()
                .filter(p -> !p.deleted && filter.test(p) && (me == null || !blacks.contains(me + ">" + p.userId)))
                .sorted(Comparator.comparingLong((Passage p) -> p.time).reversed())
                .collect(Collectors.toList());
        String requestId = kind == Feed.RECOMMEND ? hex(6) : "";
        List<Object> out = new ArrayList<>();
        for (Passage p : page(all, r)) {
            Map<String, Object> j = passageJson(p, me, r);
            j.put("requestId", requestId);
            out.add(j);
        }
        return out;
    }

    private Object followFeed(Req r) {
        String me = me(r);
        @SuppressWarnings("unchecked")
        List<Object> out = (List<Object>) feed(r, p -> me != null && follows.contains(me + ">" + p.userId), Feed.FOLLOW);
        if (r.num("page", 1) == 1 && !out.isEmpty()) {
            List<Object> suggested = new ArrayList<>();
            for (User u : users.values()) {
                if (!u.userId.equals(me) && (me == null || !follows.contains(me + ">" + u.userId))) suggested.add(userJson(u, me));
            }
            map(out.get(0)).put("recommendUserList", suggested);
        }
        return out;
    }

    private Object passageDetails(Req r) {
        Passage p = passages.get(r.get("passageId"));
        if (p == null) return fail(404, "内容不存在");
        Map<String, Object> out = ok();
        out.putAll(passageJson(p, me(r), r));
        return out;
    }

    private Object publish(Req r, int type) {
        String me = me(r);
        if (me == null) return fail(401, "请先登录");
        Passage p = new Passage();
        p.id = id();
        p.type = type;
        p.userId = me;
        p.content = r.get("content");
        p.channelId = r.get("channelId");
        p.time = System.currentTimeMillis();
        if (type == 1 && p.content.trim().isEmpty()) return fail(400, "内容不能为空");
        if (type == 2) {
            p.images.addAll(imageUrls(r.get("imageUrls")));
            if (p.images.isEmpty()) return fail(400, "请选择图片");
        }
        if (type == 3) {
            if (r.get("videoUrl").isEmpty()) return fail(400, "请选择视频");
            p.video = r.get("videoUrl");
            p.videoWidth = r.num("width", 0);
            p.videoHeight = r.num("height", 0);
        }
        passages.put(p.id, p);
        event(me, "publish");
        Map<String, Object> out = ok();
        out.putAll(passageJson(p, me, r));
        return out;
    }

    private Object deletePassage(Req r) {
        Passage p = passages.get(r.get("passageId"));
        if (p == null || p.deleted) return fail(404, "内容不存在");
        if (!p.userId.equals(me(r))) return fail(403, "只能删除自己的内容");
        p.deleted = true;
        return ok();
    }

    private Object thumbPassage(Req r) {
        String me = me(r);
        if (me == null) return fail(401, "请先登录");
        Passage p = passages.get(r.get("passageId"));
        if (p == null || p.deleted) return fail(404, "内容不存在");
        if (!p.thumbs.remove(me)) {
            p.thumbs.add(me);
            event(me, "like");
            if (!me.equals(p.userId)) message(p.userId, me, "2", 2, "2", p.id, "赞了你的作品");
        }
        return ok();
    }

    private Object forward(Req r) {
        Passage p = passages.get(r.get("passageId"));
        if (p == null || p.deleted) return fail(404, "内容不存在");
        p.forwardNum++;
        String me = me(r);
        if (me != null) event(me, "share");
        Map<String, Object> out = ok();
        out.put("shareUrl", "{origin}/share/" + p.id + (r.get("channel").isEmpty() ? "" : "?channel=" + r.get("channel")));
        out.put("image", cover(p));
        out.put("content", users.containsKey(p.userId) ? users.get(p.userId).nickname + "的分享" : "");
        out.put("desc", p.content);
        return out;
    }

    private Object browse(Req r) {
        Passage p = passages.get(r.get("passageId"));
        if (p != null) p.browseCount++;
        String me = me(r);
        if (me != null) event(me, "browse");
        return record(r, "browse");
    }

    /** Everything the share page shows: the passage text, or null if the id is unknown. */
    public synchronized String shareText(String passageId) {
        Passage p = passages.get(passageId);
        return p == null || p.deleted ? null : p.content;
    }

    private Map<String, Object> passageJson(Passage p, String me, Req r) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("passageId", p.id);
        j.put("passageType", p.type);
        j.put("channelId", p.channelId);
        j.put("content", p.content);
        j.put("amuseUser", users.containsKey(p.userId) ? userJson(users.get(p.userId), me) : null);
        j.put("updateTime", String.valueOf(p.time));
        j.put("commentNum", comments.values().stream().filter(c -> c.passageId.equals(p.id) && !c.deleted).count());
        j.put("thumbNum", p.thumbs.size());
        j.put("forwardNum", p.forwardNum);
        j.put("browseCount", p.browseCount);
        j.put("thumbStatus", me != null && p.thumbs.contains(me) ? "1" : "0");
        j.put("passageStatus", reports.stream().filter(x -> "passage".equals(x.get("kind")) && p.id.equals(x.get("id"))).count() >= 5 ? "2" : "1");
        j.put("deleteStatus", p.deleted ? "1" : "0");
        Comment god = comments.values().stream().filter(c -> c.passageId.equals(p.id) && c.god && !c.deleted).findFirst().orElse(null);
        j.put("godComment", god == null ? null : commentJson(god, me));
        List<Object> imgs = new ArrayList<>();
        for (String url : p.images) imgs.add(imageJson(url));
        j.put("imageList", imgs);
        if (p.video != null) {
            Map<String, Object> v = new LinkedHashMap<>();
            int w = p.videoWidth > 0 ? p.videoWidth : 720, h = p.videoHeight > 0 ? p.videoHeight : 1280;
            v.put("id", p.id);
            v.put("passageId", p.id);
            v.put("url", p.video);
            v.put("downloadUrl", p.video);
            v.put("thumbnail", p.video + "?vframe/jpg/offset/0");
            v.put("firstFrameUrl", p.video + "?vframe/jpg/offset/0");
            v.put("width", String.valueOf(w));
            v.put("height", String.valueOf(h));
            v.put("orignWidth", String.valueOf(w));
            v.put("orignHeight", String.valueOf(h));
            v.put("imageType", files.typeOf(p.video, "video/mp4"));
            v.put("duration", p.videoDuration);
            v.put("createTime", String.valueOf(p.time));
            v.put("updateTime", String.valueOf(p.time));
            j.put("videoInfo", v);
        }
        j.put("recommendUserList", new ArrayList<>());
        j.put("newDeviceType", me == null ? "1" : "0");
        return j;
    }

    private Map<String, Object> imageJson(String url) {
        int[] size = files.sizeOf(url);
        Map<String, Object> i = new LinkedHashMap<>();
        i.put("url", url);
        i.put("thumbnail", url);
        i.put("firstFrameUrl", url);
        i.put("downloadUrl", url);
        i.put("imageType", files.typeOf(url, "image/jpeg"));
        i.put("width", size[0]);
        i.put("height", size[1]);
        i.put("orignWidth", size[0]);
        i.put("orignHeight", size[1]);
        return i;
    }

    private String cover(Passage p) {
        if (!p.images.isEmpty()) return p.images.get(0);
        if (p.video != null) return p.video + "?vframe/jpg/offset/0";
        return users.containsKey(p.userId) ? users.get(p.userId).avatar : "";
    }

    /** The imageUrls value: a JSON array of {"imageUrl": url} objects (or of plain urls). */
    private static List<String> imageUrls(String json) {
        List<String> out = new ArrayList<>();
        if (json == null || json.trim().isEmpty()) return out;
        for (Object o : list(Json.parse(json))) {
            String url = o instanceof Map ? str(map(o).get("imageUrl")) : str(o);
            if (!url.isEmpty()) out.add(url);
        }
        return out;
    }

    // ------------------------------------------------------------------ comments

    private Object commentList(Req r) {
        String me = me(r), pid = r.get("passageId");
        List<Comment> all = comments.values().stream()
                .filter(c -> c.passageId.equals(pid) && c.pid.isEmpty() && !c.deleted)
                .sorted(Comparator.comparing((Comment c) -> !c.god).thenComparing(c -> -c.time))
                .collect(Collectors.toList());
        List<Object> out = new ArrayList<>();
        for (Comment c : page(all, r)) out.add(commentJson(c, me));
        return out;
    }

    private Object replyList(Req r) {
        String me = me(r), cid = r.get("commentId");
        List<Comment> all = replies(cid);
        List<Object> out = new ArrayList<>();
        for (Comment c : page(all, r)) out.add(commentJson(c, me));
        return out;
    }

    private List<Comment> replies(String commentId) {
        return comments.values().stream().filter(c -> c.pid.equals(commentId) && !c.deleted)
                .sorted(Comparator.comparingLong(c -> c.time)).collect(Collectors.toList());
    }

    private Object addComment(Req r, boolean reply) {
        String me = me(r);
        if (me == null) return fail(401, "请先登录");
        Passage p = passages.get(r.get("passageId"));
        if (p == null || p.deleted) return fail(404, "内容不存在");
        Comment c = new Comment();
        c.id = id();
        c.passageId = p.id;
        c.userId = me;
        c.content = r.get("content");
        c.time = System.currentTimeMillis();
        c.images.addAll(imageUrls(r.get("imageUrls")));
        if (c.content.trim().isEmpty() && c.images.isEmpty()) return fail(400, "评论内容不能为空");
        if (reply) {
            Comment parent = comments.get(r.get("pid"));
            if (parent == null || parent.deleted) return fail(404, "评论不存在");
            c.pid = parent.id;
            c.replyUserId = r.get("replyUserId").isEmpty() ? parent.userId : r.get("replyUserId");
        }
        comments.put(c.id, c);
        event(me, "comment");
        String to = reply ? c.replyUserId : p.userId;
        if (to != null && !to.equals(me)) message(to, me, "1", 4, "1", reply ? c.pid : c.id, c.content); // opens the comment's thread
        Map<String, Object> out = ok();
        out.putAll(commentJson(c, me));
        return out;
    }

    private Object thumbComment(Req r) {
        String me = me(r);
        if (me == null) return fail(401, "请先登录");
        Comment c = comments.get(r.get("commentId"));
        if (c == null || c.deleted) return fail(404, "评论不存在");
        if (!c.thumbs.remove(me)) {
            c.thumbs.add(me);
            event(me, "like");
            if (!me.equals(c.userId)) message(c.userId, me, "2", 2, "3", c.passageId, "赞了你的评论");
        }
        return ok();
    }

    private Object deleteComment(Req r) {
        Comment c = comments.get(r.get("pid"));
        if (c == null || c.deleted) return fail(404, "评论不存在");
        String me = me(r);
        Passage p = passages.get(c.passageId);
        if (me == null || !(me.equals(c.userId) || (p != null && me.equals(p.userId)))) return fail(403, "无权删除该评论");
        c.deleted = true;
        return ok();
    }

    private Object commentDetails(Req r) {
        Comment c = comments.get(r.get("commentId"));
        if (c == null) return fail(404, "评论不存在");
        Map<String, Object> out = ok();
        out.putAll(userCommentJson(c, me(r)));
        return out;
    }

    private Object sendGodComment(Req r) {
        String me = me(r);
        if (me == null) return fail(401, "请先登录");
        Comment c = comments.get(r.get("commentId"));
        if (c == null || c.deleted) return fail(404, "评论不存在");
        if (c.god) return fail(400, "该评论已是神评");
        c.god = true;
        message(c.userId, me, "3", 2, "7", c.passageId, "你的评论被评为神评");
        return ok();
    }

    private Object userCommentList(Req r) {
        String me = me(r), target = target(r);
        List<Comment> all = comments.values().stream().filter(c -> c.userId.equals(target) && !c.deleted)
                .sorted(Comparator.comparingLong((Comment c) -> c.time).reversed()).collect(Collectors.toList());
        List<Object> out = new ArrayList<>();
        for (Comment c : page(all, r)) out.add(userCommentJson(c, me));
        return out;
    }

    private Map<String, Object> commentJson(Comment c, String me) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", c.id);
        j.put("content", c.content);
        j.put("thumbNum", c.thumbs.size());
        j.put("thumbStatus", me != null && c.thumbs.contains(me) ? "1" : "0");
        j.put("updateTime", String.valueOf(c.time));
        List<Comment> rs = replies(c.id);
        j.put("replyNum", rs.size());
        List<Object> preview = new ArrayList<>();
        if (c.pid.isEmpty()) for (Comment x : rs.subList(0, Math.min(2, rs.size()))) preview.add(commentJson(x, me));
        j.put("replyCommentList", preview);
        List<Object> imgs = new ArrayList<>();
        for (String url : c.images) imgs.add(imageJson(url));
        j.put("imageList", imgs);
        j.put("amuseUser", users.containsKey(c.userId) ? userJson(users.get(c.userId), me) : null);
        j.put("replyUser", c.replyUserId != null && users.containsKey(c.replyUserId) ? userJson(users.get(c.replyUserId), me) : null);
        j.put("godStatus", c.god ? "1" : "0");
        j.put("sendGodStatus", c.god ? 1 : 0);
        return j;
    }

    private Map<String, Object> userCommentJson(Comment c, String me) {
        Passage p = passages.get(c.passageId);
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("type", p == null ? 1 : p.type);
        j.put("comment", commentJson(c, me));
        j.put("picture", p == null ? "" : cover(p));
        j.put("passageStatus", p == null ? "2" : "1");
        j.put("deleteStatus", c.deleted || p == null || p.deleted ? "1" : "0");
        Map<String, Object> pj = new LinkedHashMap<>();
        if (p != null) {
            pj.put("id", p.id);
            pj.put("content", p.content);
            pj.put("imageUrl", p.images.isEmpty() ? "" : p.images.get(0));
            pj.put("videoUrl", p.video == null ? "" : p.video + "?vframe/jpg/offset/0");
            pj.put("amuseUser", users.containsKey(p.userId) ? userJson(users.get(p.userId), me) : null);
        }
        j.put("passage", pj);
        return j;
    }

    // ------------------------------------------------------------------ users and relations

    private Map<String, Object> userJson(User u, String me) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("userId", u.userId);
        j.put("nickname", u.nickname);
        j.put("avatar", u.avatar);
        j.put("sex", u.sex);
        j.put("signature", u.signature);
        j.put("followStatus", me != null && follows.contains(me + ">" + u.userId) ? 1 : 0); // 0/1 from the viewer's side, which every caller reads
        j.put("blackStatus", me != null && blacks.contains(me + ">" + u.userId) ? 1 : 0);
        j.put("mark", u.mark);
        j.put("roleType", u.roleType);
        j.put("tagName", u.tagName);
        j.put("godCommentNum", comments.values().stream().filter(c -> c.god && !c.deleted && c.userId.equals(u.userId)).count());
        j.put("carPendantImageUrl", pendantImage(u.shownPendant));
        return j;
    }

    /** The ids on one side of a relation: whom `who` points at (out) or who points at `who`. */
    private static List<String> relation(Set<String> pairs, String who, boolean out) {
        List<String> ids = new ArrayList<>();
        if (who == null) return ids;
        for (String pair : pairs) {
            String[] ab = pair.split(">");
            if (out && ab[0].equals(who)) ids.add(ab[1]);
            if (!out && ab[1].equals(who)) ids.add(ab[0]);
        }
        java.util.Collections.reverse(ids);
        return ids;
    }

    private Object userList(Req r, List<String> ids) {
        String me = me(r);
        List<Object> out = new ArrayList<>();
        for (String id : page(ids, r)) if (users.containsKey(id)) out.add(userJson(users.get(id), me));
        return out;
    }

    private Object userSearch(Req r) {
        String q = r.get("searchContent");
        List<String> ids = users.values().stream().filter(u -> contains(u.nickname, q) || u.userId.equals(q.trim()))
                .map(u -> u.userId).collect(Collectors.toList());
        return userList(r, ids);
    }

    private Object followAction(Req r) {
        String me = me(r), other = r.get("followedUserId");
        if (me == null) return fail(401, "请先登录");
        if (!users.containsKey(other) || other.equals(me)) return fail(400, "用户不存在");
        if ("2".equals(r.get("followType"))) {
            follows.remove(me + ">" + other);
        } else {
            if (blacks.contains(other + ">" + me)) return fail(403, "对方已将你拉黑");
            if (follows.add(me + ">" + other)) message(other, me, "4", 1, "4", me, "关注了你");
        }
        Map<String, Object> out = ok();
        out.put("followStatus", userJson(users.get(other), me).get("followStatus"));
        return out;
    }

    private Object blackAction(Req r) {
        String me = me(r), other = r.get("blackUserId");
        if (me == null) return fail(401, "请先登录");
        if (!users.containsKey(other) || other.equals(me)) return fail(400, "用户不存在");
        if ("2".equals(r.get("operateType"))) {
            blacks.remove(me + ">" + other);
        } else {
            blacks.add(me + ">" + other);
            follows.remove(me + ">" + other);
            follows.remove(other + ">" + me);
        }
        return ok();
    }

    private Object userStatistics(Req r) {
        String who = r.get("userId").isEmpty() ? me(r) : r.get("userId");
        if (who == null || !users.containsKey(who)) return fail(404, "用户不存在");
        long thumbs = passages.values().stream().filter(p -> p.userId.equals(who) && !p.deleted).mapToLong(p -> p.thumbs.size()).sum()
                + comments.values().stream().filter(c -> c.userId.equals(who) && !c.deleted).mapToLong(c -> c.thumbs.size()).sum();
        Map<String, Object> out = ok();
        out.put("thumbNum", thumbs);
        out.put("concernNum", relation(follows, who, true).size());
        out.put("fansNum", relation(follows, who, false).size());
        return out;
    }

    private Object report(Req r, String kind, String id) {
        if (id.isEmpty()) return fail(400, "举报对象不存在");
        if (r.get("reasonId").isEmpty()) return fail(400, "请选择举报原因");
        Map<String, String> rep = new LinkedHashMap<>(r.data);
        rep.put("kind", kind);
        rep.put("id", id);
        reports.add(rep);
        return ok();
    }

    private Object feedback(Req r) {
        if (r.get("content").trim().isEmpty()) return fail(400, "反馈内容不能为空");
        feedbacks.add(new LinkedHashMap<>(r.data));
        return ok();
    }

    // ------------------------------------------------------------------ messages

    private Message message(String to, String from, String category, int operateType, String sourceType, String sourceId, String text) {
        Message m = new Message();
        m.toUserId = to;
        m.fromUserId = from;
        m.category = category;
        m.operateType = operateType;
        m.sourceType = sourceType;
        m.sourceId = sourceId;
        m.messageContent = text;
        m.time = System.currentTimeMillis();
        messages.add(m);
        return m;
    }

    private Object messageList(Req r) {
        String me = me(r);
        String category = r.get("category").isEmpty() ? "0" : r.get("category");
        List<Message> mine = messages.stream()
                .filter(m -> m.toUserId.equals(me) && ("0".equals(category) || m.category.equals(category)))
                .sorted(Comparator.comparingLong((Message m) -> m.time).reversed()).collect(Collectors.toList());
        List<Object> out = new ArrayList<>();
        for (Message m : page(mine, r)) {
            Map<String, Object> j = new LinkedHashMap<>();
            Comment c = comments.get(m.sourceId);
            Passage p = passages.get(c == null ? m.sourceId : c.passageId);
            j.put("category", m.category);
            j.put("operateType", m.operateType);
            j.put("sourceType", m.sourceType);
            j.put("sourceId", m.sourceId);
            j.put("passageType", p == null ? "" : String.valueOf(p.type));
            j.put("passageContent", p == null ? "" : p.content);
            j.put("messageContent", m.messageContent);
            j.put("imageUrl", p == null || p.images.isEmpty() ? "" : p.images.get(0));
            j.put("videoUrl", p == null || p.video == null ? "" : p.video);
            j.put("createTime", String.valueOf(m.time));
            j.put("amuseUser", users.containsKey(m.fromUserId) ? userJson(users.get(m.fromUserId), me) : null);
            j.put("thumbNum", p == null ? 0 : p.thumbs.size());
            j.put("messageUrl", p == null ? "" : "{origin}/share/" + p.id);
            out.add(j);
        }
        return out;
    }

    private Object messageNum(Req r) {
        String me = me(r);
        if (me == null) return fail(401, "请先登录");
        Map<String, Object> out = ok();
        out.put("unreadCount", messages.stream().filter(m -> m.toUserId.equals(me) && !m.read).count());
        return out;
    }

    private Object messageRead(Req r) {
        String me = me(r);
        if (me == null) return fail(401, "请先登录");
        for (Message m : messages) if (m.toUserId.equals(me)) m.read = true;
        return ok();
    }

    // ------------------------------------------------------------------ lottery

    private Object drawLastTime(Req r) {
        Map<String, Object> out = ok();
        out.put("lastTime", String.valueOf(lastDrawTime));
        return out;
    }

    private Object drawAddress(Req r) {
        for (String k : new String[]{"sourceId", "name", "phone", "address"}) {
            if (r.get(k).trim().isEmpty()) return fail(400, "请填写完整的收货信息");
        }
        Map<String, String> a = new LinkedHashMap<>(r.data);
        a.put("userId", String.valueOf(me(r)));
        prizeAddresses.add(a);
        return ok();
    }

    // ------------------------------------------------------------------ sign-in, tasks, gold, pendants

    private int streak(User u) {
        LocalDate day = u.signDays.contains(LocalDate.now()) ? LocalDate.now() : LocalDate.now().minusDays(1);
        int n = 0;
        while (u.signDays.contains(day)) {
            n++;
            day = day.minusDays(1);
        }
        return n;
    }

    private List<Long> rewards() {
        return list(seed.get("signRewards")).stream().map(o -> (long) num(o)).collect(Collectors.toList());
    }

    private Object signInfo(Req r) {
        String me = me(r);
        if (me == null) return fail(401, "请先登录");
        User u = users.get(me);
        boolean today = u.signDays.contains(LocalDate.now());
        List<Long> rewards = rewards();
        int streak = streak(u), done = today ? (streak - 1) % rewards.size() + 1 : streak % rewards.size();
        List<Object> days = new ArrayList<>();
        for (int i = 1; i <= rewards.size(); i++) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("signStatus", i <= done ? 2 : (i == done + 1 && !today ? 1 : 0));
            d.put("keepDays", i);
            d.put("signGoldCoinNum", rewards.get(i - 1));
            days.add(d);
        }
        Map<String, Object> out = ok();
        out.put("goldCoinTotalNum", u.gold);
        out.put("carPendantImageUrl", pendantImage(u.shownPendant));
        out.put("signList", days);
        return out;
    }

    private Object sign(Req r) {
        String me = me(r);
        if (me == null) return fail(401, "请先登录");
        User u = users.get(me);
        if (!u.signDays.add(LocalDate.now())) return fail(400, "今天已经签到过了");
        int streak = streak(u);
        List<Long> rewards = rewards();
        long award = rewards.get((streak - 1) % rewards.size());
        u.gold += award;
        event(me, "sign");
        Map<String, Object> out = ok();
        out.put("goldCoinTotalNum", award); // the coins of this sign-in, which SignInActivity adds to its total
        out.put("keepDays", streak);
        return out;
    }

    private Object taskList(Req r) {
        String me = me(r);
        List<Object> out = new ArrayList<>();
        for (Object o : list(seed.get("tasks"))) {
            Map<String, Object> t = map(o);
            Map<String, Object> j = new LinkedHashMap<>(t);
            j.remove("action");
            int done = me == null ? 0 : (int) Math.min(num(t.get("taskTotalNum")), countToday(me, str(t.get("action"))));
            j.put("taskCompleteNum", done);
            j.put("taskStatus", me != null && claimedTasks.contains(me + ":" + t.get("taskId") + ":" + LocalDate.now()) ? 2
                    : done >= num(t.get("taskTotalNum")) ? 1 : 0);
            out.add(j);
        }
        return out;
    }

    private Object taskAward(Req r) {
        String me = me(r);
        if (me == null) return fail(401, "请先登录");
        Map<String, Object> task = list(seed.get("tasks")).stream().map(Api::map)
                .filter(t -> str(t.get("taskId")).equals(r.get("taskId"))).findFirst().orElse(null);
        if (task == null) return fail(404, "任务不存在");
        if (countToday(me, str(task.get("action"))) < num(task.get("taskTotalNum"))) return fail(400, "任务还没有完成");
        if (!claimedTasks.add(me + ":" + task.get("taskId") + ":" + LocalDate.now())) return fail(400, "奖励已经领取过了");
        int coins = num(task.get("taskGoldCoinNum"));
        users.get(me).gold += coins;
        Map<String, Object> out = ok();
        out.put("goldCoinNum", coins);
        return out;
    }

    private Map<String, Object> pendant(int id) {
        return list(seed.get("carPendants")).stream().map(Api::map)
                .filter(p -> num(p.get("carPendantId")) == id).findFirst().orElse(null);
    }

    private String pendantImage(Integer id) {
        Map<String, Object> p = id == null ? null : pendant(id);
        return p == null ? "" : str(p.get("carPendantImageUrl"));
    }

    private Object pendantSellList(Req r) {
        String me = me(r);
        User u = me == null ? null : users.get(me);
        List<Object> items = new ArrayList<>();
        for (Object o : list(seed.get("carPendants"))) {
            Map<String, Object> j = new LinkedHashMap<>(map(o));
            j.put("buyStatus", u != null && u.pendants.contains(num(j.get("carPendantId"))) ? 1 : 0);
            items.add(j);
        }
        Map<String, Object> out = ok();
        out.put("goldCoinTotalNum", u == null ? 0 : u.gold);
        out.put("carPendantSellList", items);
        return out;
    }

    private Object pendantBuy(Req r) {
        String me = me(r);
        if (me == null) return fail(401, "请先登录");
        User u = users.get(me);
        Map<String, Object> p = pendant(r.num("carPendantId", -1));
        if (p == null) return fail(404, "挂件不存在");
        int id = num(p.get("carPendantId")), price = num(p.get("carPendantPrice"));
        if (u.pendants.contains(id)) return fail(400, "已经拥有该挂件");
        if (u.gold < price) return fail(400, "金币不足");
        u.gold -= price;
        u.pendants.add(id);
        return ok();
    }

    private Object userPendantList(Req r) {
        String me = me(r);
        List<Object> out = new ArrayList<>();
        if (me == null) return out;
        User u = users.get(me);
        for (Integer id : page(new ArrayList<>(u.pendants), r)) {
            Map<String, Object> p = pendant(id);
            if (p == null) continue;
            Map<String, Object> j = new LinkedHashMap<>(p);
            j.remove("carPendantPrice");
            j.put("showStatus", id.equals(u.shownPendant) ? 1 : 0);
            out.add(j);
        }
        return out;
    }

    private Object pendantShow(Req r) {
        String me = me(r);
        if (me == null) return fail(401, "请先登录");
        User u = users.get(me);
        int id = r.num("carPendantId", -1);
        if (!u.pendants.contains(id)) return fail(400, "还没有拥有该挂件");
        u.shownPendant = Integer.valueOf(id).equals(u.shownPendant) ? null : id;
        return ok();
    }

    // ------------------------------------------------------------------ records

    private Object record(Req r, String kind) {
        Map<String, String> e = new LinkedHashMap<>(r.data);
        e.put("kind", kind);
        e.put("time", String.valueOf(System.currentTimeMillis()));
        events.add(e);
        return ok();
    }

    private void event(String userId, String action) {
        Map<String, String> e = new LinkedHashMap<>();
        e.put("kind", "action");
        e.put("userId", userId);
        e.put("action", action);
        e.put("day", LocalDate.now().toString());
        events.add(e);
    }

    private long countToday(String userId, String action) {
        String day = LocalDate.now().toString();
        return events.stream().filter(e -> "action".equals(e.get("kind")) && userId.equals(e.get("userId"))
                && action.equals(e.get("action")) && day.equals(e.get("day"))).count();
    }

    /** Counts of what the server recorded (reports, feedback, prize addresses, events), for tests. */
    public synchronized Map<String, Integer> counts() {
        Map<String, Integer> m = new LinkedHashMap<>();
        m.put("users", users.size());
        m.put("passages", passages.size());
        m.put("comments", comments.size());
        m.put("follows", follows.size());
        m.put("reports", reports.size());
        m.put("feedbacks", feedbacks.size());
        m.put("prizeAddresses", prizeAddresses.size());
        m.put("events", events.size());
        m.put("stsTokens", stsTokens.size());
        return m;
    }

    // ------------------------------------------------------------------ helpers

    /** The logged-in user: the data's userId if known, else the user of the data's token. */
    private String me(Req r) {
        String id = r.get("userId");
        if (!id.isEmpty() && users.containsKey(id)) return id;
        return tokens.get(r.get("token"));
    }

    /** The user a list is about: targetUserId, else the logged-in user. */
    private String target(Req r) {
        String t = r.get("targetUserId");
        return t.isEmpty() ? me(r) : t;
    }

    private static <T> List<T> page(List<T> all, Req r) {
        int page = Math.max(1, r.num("page", 1)), limit = Math.max(1, r.num("limit", 15));
        int from = Math.min(all.size(), (page - 1) * limit);
        return all.subList(from, Math.min(all.size(), from + limit));
    }

    private static boolean contains(String text, String q) {
        return text != null && !q.trim().isEmpty() && text.contains(q.trim());
    }

    private String id() {
        return String.valueOf(++nextId);
    }

    static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 200);
        m.put("message", "success");
        return m;
    }

    static Map<String, Object> fail(int status, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static int num(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        try {
            return Integer.parseInt(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static String md5(String s) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) out.append(String.format("%02x", b));
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hmac(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String b64url(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }

    /** Replaces "{origin}" in every string of an answer with the origin the request came to. */
    static Object withOrigin(Object v, String origin) {
        if (v instanceof String) return ((String) v).replace("{origin}", origin);
        if (v instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) m.put(String.valueOf(e.getKey()), withOrigin(e.getValue(), origin));
            return m;
        }
        if (v instanceof Collection) {
            List<Object> l = new ArrayList<>();
            for (Object o : (Collection<?>) v) l.add(withOrigin(o, origin));
            return l;
        }
        return v;
    }
}

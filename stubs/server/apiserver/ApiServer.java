/*
 * Stand-in for the app's API server, written for this project: a small working replacement, in
 * memory, on 127.0.0.1 (the JDK's HTTP server). It serves every path NetworkApi posts to, with the
 * same answers and error bodies ({"code", "need_show", "msg"}) the app reads. The tag catalogue is
 * the data file tags.tsv beside this file. Start it, then point the app at it with the system
 * property "mechat.server" = url().
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ApiServer {

    public static final int CODE_TOKEN = 1001, CODE_PARAM = 1002, CODE_BANNED = 1194, CODE_COMPLETE_INFO = 1106;
    private static final String[] GROUPS = {"attributes", "skill_tags", "hobbies_watch", "hobbies_listen", "hobbies_play"};

    /** One user account with its profile. */
    public static class User {
        public long id;
        public String vendor, openId, token, hxPwd;
        public int stage;
        public String nickname, avatar = "", signature = "", location = "", dob = "";
        /** New accounts are male until their profile says otherwise. */
        public Integer gender = 1;
        public boolean banned;
        public List<String> photos = new ArrayList<>();
        public final Map<String, List<Integer>> tags = new HashMap<>();
        public List<Integer> targetTags = new ArrayList<>();
        public double latitude, longitude;
        public boolean located;
        public long updateTime = System.currentTimeMillis();
        public final List<String[]> codes = new ArrayList<>();
    }

    /** One tag of the catalogue. */
    public static class Tag {
        public int tag_id, sibling_id, tag_type, isSystem, isHot;
        public String value;
    }

    private final HttpServer http;
    private final Gson gson = new Gson();
    public final Map<String, String> installs = new HashMap<>();
    public final Map<Long, User> users = new LinkedHashMap<>();
    public final List<Tag> catalogue = new ArrayList<>();
    public long catalogueTime;
    /** "from>to" for each like and each dislike. */
    public final Map<String, Boolean> likes = new HashMap<>();
    /** "a-b" with a < b for each pair of friends, with the time they paired. */
    public final Map<String, Long> friends = new HashMap<>();
    public final List<Map<String, String>> reports = new ArrayList<>();
    public final Map<String, byte[]> files = new HashMap<>();
    public final Map<String, String> uploadTokens = new HashMap<>();
    public String version = "1.0", updateUrl = "", intro = "";
    private static long nextUserId = 10001;

    public ApiServer() throws IOException {
        loadCatalogue();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void loadCatalogue() throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("tags.tsv");
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null; ) {
            if (line.startsWith("#") || line.trim().isEmpty()) {
                continue;
            }
            String[] f = line.split("\t");
            Tag tag = new Tag();
            tag.tag_id = Integer.parseInt(f[0]);
            tag.sibling_id = Integer.parseInt(f[1]);
            tag.tag_type = Integer.parseInt(f[2]);
            tag.isSystem = Integer.parseInt(f[3]);
            tag.isHot = Integer.parseInt(f[4]);
            tag.value = f[5];
            catalogue.add(tag);
        }
        reader.close();
        catalogueTime = System.currentTimeMillis();
    }

    /** Finds or creates the account of a third-party identity. */
    public synchronized User account(String vendor, String openId) {
        for (User user : users.values()) {
            if (user.vendor.equals(vendor) && user.openId.equals(openId)) {
                return user;
            }
        }
        User user = new User();
        user.id = nextUserId++;
        user.vendor = vendor;
        user.openId = openId;
        user.hxPwd = UUID.randomUUID().toString().substring(0, 8);
        user.token = UUID.randomUUID().toString();
        users.put(user.id, user);
        return user;
    }

    /** A finished profile: tags by value per group (comma lists, as the app sends them). */
    public synchronized User addUser(String openId, String nickname, int gender, String dob, double latitude,
                                     double longitude, String... groupValues) {
        User user = account("QQ", openId);
        user.nickname = nickname;
        user.gender = gender;
        user.dob = dob;
        user.avatar = url() + "/files/" + openId + ".jpg";
        user.photos.add(user.avatar);
        user.signature = nickname + "的签名";
        user.location = "北京";
        user.latitude = latitude;
        user.longitude = longitude;
        user.located = true;
        for (int i = 0; i < groupValues.length && i < GROUPS.length; i++) {
            user.tags.put(GROUPS[i], tagIds(i + 1, groupValues[i]));
        }
        user.stage = 1;
        return user;
    }

    public synchronized void like(long from, long to, boolean like) {
        likes.put(from + ">" + to, like);
        if (like && Boolean.TRUE.equals(likes.get(to + ">" + from))) {
            friends.put(Math.min(from, to) + "-" + Math.max(from, to), System.currentTimeMillis());
        }
    }

    private static class ApiError extends Exception {
        final int status, code;
        final boolean needShow;
        final JsonElement msg;

        ApiError(int status, int code, boolean needShow, JsonElement msg) {
            this.status = status;
            this.code = code;
            this.needShow = needShow;
            this.msg = msg;
        }
    }

    private static ApiError error(int code, String message) {
        return new ApiError(400, code, true, new com.google.gson.JsonPrimitive(message));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        int status = 200;
        byte[] answer;
        String type = "application/json; charset=utf-8";
        try {
            synchronized (this) {
                if (path.startsWith("/files/")) {
                    answer = files.get(path.substring("/files/".length()));
                    if (answer == null) {
                        throw new ApiError(404, 404, false, new com.google.gson.JsonPrimitive("no such file"));
                    }
                    type = "image/jpeg";
                } else if (path.equals("/upload")) {
                    Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
                    String key = query.get("key");
                    if (key == null || !key.equals(uploadTokens.remove(query.get("token")))) {
                        throw error(CODE_TOKEN, "上传凭证无效");
                    }
                    files.put(key, body);
                    answer = bytes(obj("key", key));
                } else {
                    answer = bytes(route(path, form(new String(body, StandardCharsets.UTF_8))));
                }
            }
        } catch (ApiError e) {
            status = e.status;
            JsonObject error = new JsonObject();
            error.addProperty("code", e.code);
            error.addProperty("need_show", e.needShow);
            error.add("msg", e.msg);
            answer = bytes(error);
        } catch (RuntimeException e) {
            status = 500;
            answer = bytes(obj("msg", String.valueOf(e)));
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    private JsonElement route(String path, Map<String, String> p) throws ApiError {
        if (!path.equals("/register") && !installs.containsKey(p.get("app_id"))) {
            throw error(CODE_TOKEN, "未注册的客户端");
        }
        switch (path) {
            case "/register": {
                String appId = UUID.randomUUID().toString();
                installs.put(appId, UUID.randomUUID().toString());
                return obj("app_id", appId, "app_secret", installs.get(appId));
            }
            case "/login":
                return login(p);
        }
        User me = signedIn(p);
        switch (path) {
            case "/user/check":
                return obj("msg", "ok");
            case "/profile/get": {
                User target = users.get(Long.parseLong(p.get("target_id")));
                if (target == null) {
                    throw error(CODE_PARAM, "用户不存在");
                }
                JsonObject profile = profile(target, me);
                if ("true".equals(p.get("add_me"))) {
                    profile.add("me", profile(me, null));
                }
                return profile;
            }
            case "/profile/update":
                return updateProfile(me, p);
            case "/tags":
                return tags(Long.parseLong(p.get("update_time")));
            case "/match":
                return match(me, p);
            case "/like":
                like(me.id, Long.parseLong(p.get("target_id")), "true".equals(p.get("is_like")));
                return obj("msg", "ok");
            case "/friends":
                return friendList(me);
            case "/friends/delete":
                friends.remove(Math.min(me.id, Long.parseLong(p.get("friend_id"))) + "-"
                        + Math.max(me.id, Long.parseLong(p.get("friend_id"))));
                return obj("msg", "ok");
            case "/version":
                return obj("android_version", version, "android_update_url", updateUrl, "intro", intro);
            case "/upload/token": {
                String token = UUID.randomUUID().toString(), key = "pic/" + UUID.randomUUID() + ".jpg";
                uploadTokens.put(token, key);
                return obj("token", token, "key", key, "domain", url() + "/files/");
            }
            case "/codes": {
                JsonArray codes = new JsonArray();
                for (String[] code : me.codes) {
                    JsonObject item = obj("invitation_code", code[0]);
                    item.addProperty("is_invitation_code_valid", Boolean.parseBoolean(code[1]));
                    codes.add(item);
                }
                return codes;
            }
            case "/report": {
                Map<String, String> report = new HashMap<>(p);
                report.put("from", String.valueOf(me.id));
                reports.add(report);
                return obj("msg", "ok");
            }
        }
        throw new ApiError(404, 404, false, new com.google.gson.JsonPrimitive("no such api: " + path));
    }

    private User signedIn(Map<String, String> p) throws ApiError {
        User me = users.get(Long.parseLong(p.getOrDefault("user_id", "0")));
        if (me == null || !me.token.equals(p.get("user_token"))) {
            throw error(CODE_TOKEN, "登录已过期，请重新登录");
        }
        if (me.banned) {
            throw error(CODE_BANNED, "您的帐号已被封禁");
        }
        return me;
    }

    private JsonElement login(Map<String, String> p) throws ApiError {
        String vendor = p.get("vendor"), openId = p.get("open_id");
        if (!"QQ".equals(vendor) && !"WEIBO".equals(vendor) || isEmpty(openId) || isEmpty(p.get("token"))) {
            throw error(CODE_PARAM, "登录信息不完整");
        }
        User user = account(vendor, openId);
        if (user.banned) {
            throw error(CODE_BANNED, "您的帐号已被封禁");
        }
        user.token = UUID.randomUUID().toString();
        JsonObject answer = new JsonObject();
        answer.addProperty("user_id", user.id);
        answer.addProperty("user_token", user.token);
        answer.addProperty("hx_pwd", user.hxPwd);
        answer.addProperty("stage", user.stage);
        answer.add("me", profile(user, null));
        return answer;
    }

    private JsonElement updateProfile(User me, Map<String, String> p) throws ApiError {
        if (p.containsKey("nickname") && (isEmpty(p.get("nickname")) || p.get("nickname").length() > 15)) {
            throw error(CODE_PARAM, "昵称不能为空且不能超过15个字");
        }
        if (p.containsKey("gender") && !p.get("gender").matches("[01]")) {
            throw error(CODE_PARAM, "性别无效");
        }
        if (!isEmpty(p.get("dob")) && age(p.get("dob")) < 0) {
            throw error(CODE_PARAM, "生日无效");
        }
        if (p.containsKey("nickname")) me.nickname = p.get("nickname");
        if (p.containsKey("gender")) me.gender = Integer.parseInt(p.get("gender"));
        if (p.containsKey("avatar")) me.avatar = p.get("avatar");
        if (p.containsKey("location")) me.location = p.get("location");
        if (p.containsKey("dob")) me.dob = p.get("dob");
        if (p.containsKey("signature")) me.signature = p.get("signature");
        if (p.containsKey("photos")) {
            me.photos = new ArrayList<>();
            for (String photo : p.get("photos").split(",")) {
                if (!photo.isEmpty()) me.photos.add(photo);
            }
            me.avatar = me.photos.isEmpty() ? "" : me.photos.get(0);
        }
        if (!isEmpty(me.avatar) && me.photos.isEmpty()) {
            me.photos.add(me.avatar);
        }
        for (int i = 0; i < GROUPS.length; i++) {
            if (p.containsKey(GROUPS[i])) {
                me.tags.put(GROUPS[i], tagIds(i + 1, p.get(GROUPS[i])));
            }
        }
        if (p.containsKey("target_tags")) {
            me.targetTags = new ArrayList<>();
            for (String id : p.get("target_tags").split(",")) {
                if (!id.isEmpty()) me.targetTags.add(Integer.parseInt(id));
            }
        }
        me.updateTime = System.currentTimeMillis();
        if (complete(me)) {
            me.stage = 1;
        }
        JsonObject answer = obj("msg", "ok");
        answer.addProperty("stage", me.stage);
        answer.add("me", profile(me, null));
        return answer;
    }

    /** A profile may match once it has a name, an avatar, a gender and at least one tag. */
    private boolean complete(User user) {
        int tags = 0;
        for (List<Integer> group : user.tags.values()) tags += group.size();
        return !isEmpty(user.nickname) && !isEmpty(user.avatar) && user.gender != null && tags > 0;
    }

    /** The ids of a comma list of values of one type; an unknown value becomes a custom tag. */
    private List<Integer> tagIds(int type, String values) {
        List<Integer> ids = new ArrayList<>();
        for (String value : values.split(",")) {
            if (value.trim().isEmpty()) continue;
            Tag found = null;
            for (Tag tag : catalogue) {
                if (tag.tag_type == type && tag.value.equals(value.trim())) found = tag;
            }
            if (found == null) {
                found = new Tag();
                found.tag_id = found.sibling_id = catalogue.size() + 1000;
                found.tag_type = type;
                found.value = value.trim();
                catalogue.add(found);
                catalogueTime = System.currentTimeMillis();
            }
            if (!ids.contains(found.tag_id)) ids.add(found.tag_id);
        }
        return ids;
    }

    private Tag tag(int id) {
        for (Tag tag : catalogue) {
            if (tag.tag_id == id) return tag;
        }
        return null;
    }

    private JsonArray tagArray(List<Integer> ids) {
        JsonArray array = new JsonArray();
        if (ids != null) {
            for (Integer id : ids) {
                Tag tag = tag(id);
                if (tag != null) array.add(gson.toJsonTree(tag));
            }
        }
        return array;
    }

    private JsonElement tags(long clientTime) {
        JsonObject answer = new JsonObject();
        boolean latest = clientTime >= catalogueTime;
        answer.addProperty("is_latest", latest);
        for (int i = 0; i < GROUPS.length; i++) {
            JsonArray group = new JsonArray();
            for (Tag tag : catalogue) {
                if (!latest && tag.tag_type == i + 1) group.add(gson.toJsonTree(tag));
            }
            answer.add(GROUPS[i], group);
        }
        return answer;
    }

    /** The profile as the app's PersonalInfoModel; is_like tells whether it liked the viewer. */
    private JsonObject profile(User user, User viewer) {
        JsonObject profile = new JsonObject();
        profile.addProperty("user_id", user.id);
        profile.addProperty("nickname", user.nickname);
        profile.addProperty("avatar", user.avatar);
        profile.addProperty("signature", user.signature);
        profile.addProperty("location", user.location);
        profile.addProperty("dob", user.dob);
        profile.addProperty("age", isEmpty(user.dob) ? "" : String.valueOf(age(user.dob)));
        profile.addProperty("gender", user.gender);
        profile.addProperty("banned", user.banned);
        profile.addProperty("update_time", String.valueOf(user.updateTime));
        for (String group : GROUPS) {
            profile.add(group, tagArray(user.tags.get(group)));
        }
        profile.add("target_tags", tagArray(user.targetTags));
        JsonArray photos = new JsonArray();
        for (String photo : user.photos) {
            photos.add(obj("url", photo));
        }
        profile.add("photos", photos);
        profile.addProperty("is_like", viewer != null && Boolean.TRUE.equals(likes.get(user.id + ">" + viewer.id)));
        return profile;
    }

    /** Age in years of a "yyyy/MM/dd" birth date; -1 when it can't be read or lies ahead. */
    static int age(String dob) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
            format.setLenient(false);
            Calendar birth = Calendar.getInstance();
            birth.setTime(format.parse(dob));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) age--;
            return birth.after(now) ? -1 : age;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Kilometres between two points on the earth. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private JsonElement match(User me, Map<String, String> p) throws ApiError {
        if (me.stage != 1) {
            JsonObject model = new JsonObject();
            model.add("me", profile(me, null));
            throw new ApiError(400, CODE_COMPLETE_INFO, true, model);
        }
        double latitude = Double.parseDouble(p.getOrDefault("latitude", "0"));
        double longitude = Double.parseDouble(p.getOrDefault("longitude", "0"));
        if (latitude != 0 || longitude != 0) {
            me.latitude = latitude;
            me.longitude = longitude;
            me.located = true;
        }
        int minAge = parse(p.get("min_age"), 0), maxAge = parse(p.get("max_age"), -1);
        int minDistance = parse(p.get("min_distance"), 0), maxDistance = parse(p.get("max_distance"), -1);
        int gender = parse(p.get("gender"), 2);
        JsonArray data = new JsonArray();
        for (User other : users.values()) {
            if (other == me || other.stage != 1 || other.banned || likes.containsKey(me.id + ">" + other.id)) continue;
            if (gender != 2 && (other.gender == null || other.gender != gender)) continue;
            int age = isEmpty(other.dob) ? -1 : age(other.dob);
            if ((minAge > 0 || maxAge > 0) && (age < minAge || (maxAge > 0 && age > maxAge))) continue;
            if (maxDistance > 0) {
                if (!me.located || !other.located) continue;
                double km = distance(me.latitude, me.longitude, other.latitude, other.longitude);
                if (km < minDistance || km > maxDistance) continue;
            }
            data.add(profile(other, me));
        }
        JsonObject answer = obj("msg", "ok", "result_batch_id", UUID.randomUUID().toString());
        answer.add("me", profile(me, null));
        answer.add("data", data);
        return answer;
    }

    private JsonElement friendList(User me) {
        JsonArray data = new JsonArray();
        for (Map.Entry<String, Long> pair : friends.entrySet()) {
            String[] ids = pair.getKey().split("-");
            long otherId = Long.parseLong(ids[0]) == me.id ? Long.parseLong(ids[1])
                    : Long.parseLong(ids[1]) == me.id ? Long.parseLong(ids[0]) : -1;
            User other = users.get(otherId);
            if (other == null) continue;
            JsonObject friend = new JsonObject();
            friend.addProperty("user_id", other.id);
            friend.addProperty("hxUsername", "mechat_" + other.id);
            friend.addProperty("nickname", other.nickname);
            friend.addProperty("avatar", other.avatar);
            friend.addProperty("round_avatar", other.avatar);
            friend.addProperty("gender", other.gender);
            friend.addProperty("banned", other.banned);
            friend.addProperty("deleteable", true);
            friend.addProperty("update_time", pair.getValue());
            data.add(friend);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    private static int parse(String value, int fallback) {
        try {
            return isEmpty(value) ? fallback : (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static JsonObject obj(String... keyValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            object.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return object;
    }

    private static byte[] bytes(JsonElement element) {
        return element.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) out.write(chunk, 0, n);
        return out.toByteArray();
    }
}

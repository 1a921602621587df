// Stand-in for the app's real API server (which can't be had): in memory, seeded from /seed.json, for the tests and the start.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves every route of the app's retrofit ApiClient under /api/ on 127.0.0.1 and a free port.
 * Answers are {"Status":200,"Message":"...","Data":[...]} with the field names of the app's model
 * classes (GetUserType alone answers a string Status and a single Data object). Application errors
 * are a non-200 Status in an HTTP 200 answer with an empty Data list, because callers iterate Data
 * before they look at Status. An unknown route is HTTP 404. Uploaded photos are served back from
 * GET /photos/NAME.jpg. User types: 1 super admin, 2 admin, 3 member. Pages hold 10 rows and count
 * from 1, as every caller does.
 */
public final class ApiServer {
    private static final int PAGE_SIZE = 10;
    private static final String EXPIRY_SECONDS = "15";
    /** The fields a caller may set through User/Post and User/Put; the rest belong to the server. */
    private static final String[] PROFILE_FIELDS = {"FirstName", "MiddleName", "LastName", "MobileNo",
            "Gender", "MaritalStatus", "BloodGroup", "ResidentAddress", "EmailId", "Education",
            "Occupation", "OccupationAddress"};
    private static final Pattern YMD = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:[T ].*)?");
    private static final Pattern DMY = Pattern.compile("(\\d{1,2})-(\\d{1,2})-(\\d{4})");
    /** java.util.Date.toString(): "EEE MMM dd HH:mm:ss zzz yyyy", English names whatever the locale. */
    private static final Pattern DATE_TO_STRING =
            Pattern.compile("[A-Za-z]{3} ([A-Za-z]{3}) (\\d{1,2}) \\d{1,2}:\\d{2}:\\d{2} (?:\\S+ )?(\\d{4})");
    private static final String MONTHS = "janfebmaraprmayjunjulaugsepoctnovdec";

    private final Gson gson = new Gson();
    private final Object lock = new Object();
    private final Map<Integer, User> users = new TreeMap<>();
    private final List<Notification> notifications = new ArrayList<>();
    private final Map<Integer, Otp> pendingOtps = new HashMap<>();
    private final Map<String, String> lastOtpByMobile = new HashMap<>();
    private final Map<String, String> deviceTokens = new HashMap<>();
    private final Map<String, byte[]> photos = new HashMap<>();
    private final Random random = new SecureRandom();
    private int nextUserId = 1, nextNotificationId = 1, nextOtpId = 1, nextPhotoId = 1;
    private volatile boolean showBannerAdd;
    private HttpServer server;
    private ExecutorService executor;

    private ApiServer() {
    }

    /** Loads the seed, binds 127.0.0.1 on a free port and starts serving. */
    public static ApiServer start() {
        ApiServer s = new ApiServer();
        s.loadSeed();
        try {
            s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.server.createContext("/api/", s::handleApi);
        s.server.createContext("/photos/", s::handlePhoto);
        s.server.createContext("/", ex -> {
            send(ex, 404, "application/json; charset=utf-8", s.fail(404, "Not found").toString());
            ex.close();
        });
        s.executor = Executors.newFixedThreadPool(4);
        s.server.setExecutor(s.executor);
        s.server.start();
        return s;
    }

    /** "http://127.0.0.1:PORT/api/", the base URL the app's retrofit client expects. */
    public String baseUrl() {
        return origin() + "/api/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last code User/SendOTP issued for this mobile number, or null. */
    public String lastOtp(String mobileNo) {
        synchronized (lock) {
            return lastOtpByMobile.get(mobileNo == null ? null : mobileNo.trim());
        }
    }

    /** What User/GetUserType reports as ShowBannerAdd ("true"/"false"); off until set. */
    public void setShowBannerAdd(boolean show) {
        showBannerAdd = show;
    }

    private String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handleApi(HttpExchange ex) throws IOException {
        try {
            String route = ex.getRequestURI().getPath().substring("/api/".length());
            if (route.endsWith("/")) route = route.substring(0, route.length() - 1);
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            String body = readBody(ex.getRequestBody());
            JsonObject answer;
            try {
                synchronized (lock) {
                    answer = route(route.toLowerCase(Locale.ROOT), q, body);
                }
            } catch (IllegalArgumentException | JsonParseException e) {
                answer = fail(400, e.getMessage());
            }
            if (answer == null) {
                System.out.println("[stub-api] no such route: " + ex.getRequestMethod() + " " + ex.getRequestURI());
                send(ex, 404, "application/json; charset=utf-8", fail(404, "No such route: " + route).toString());
            } else {
                send(ex, 200, "application/json; charset=utf-8", answer.toString());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", fail(500, String.valueOf(e)).toString());
        } finally {
            ex.close();
        }
    }

    private void handlePhoto(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring("/photos/".length());
            byte[] bytes;
            synchronized (lock) {
                bytes = photos.get(name);
            }
            if (bytes == null) {
                send(ex, 404, "text/plain; charset=utf-8", "Not found");
            } else {
                send(ex, 200, "image/jpeg", bytes);
            }
        } finally {
            ex.close();
        }
    }

    private JsonObject route(String route, Map<String, String> q, String body) {
        switch (route) {
            case "user/post": return postUser(json(body));
            case "user/put": return putUser(json(body));
            case "user/sendotp": return sendOtp(q);
            case "user/matchuserotp": return matchOtp(q);
            case "user/get": return getUsers(q);
            case "user/getusertype": return userType(q);
            case "user/getuserbytype": {
                final List<Integer> types = ids(q.get("usertypeids"));
                return ok("Success", select(u -> types.contains(u.UserTypeId)));
            }
            case "user/getfamilymember": {
                final int parent = toInt(q.get("parentuserid"), -1);
                return ok("Success", select(u -> u.ParentUserId == parent));
            }
            case "user/filteruser": return listPage(q, u -> true);
            case "user/getadmins": return listPage(q, u -> u.UserTypeId == 2);
            case "user/getverifiedusers": return listPage(q, u -> u.UserTypeId == 3 && u.IsVerified);
            case "user/getunverifiedusers": return listPage(q, u -> u.UserTypeId == 3 && !u.IsVerified);
            case "user/delete": return deleteUsers(q);
            case "user/markuseradmin": return mark(q, "marked as admin", u -> u.UserTypeId = 2);
            case "user/markuseruser": return mark(q, "marked as user", u -> u.UserTypeId = 3);
            case "user/markuserverifeid": return mark(q, "verified", u -> {
                u.IsVerified = true;
                u.VerifiedDateTime = now();
            });
            case "user/markuserunverifeid": return mark(q, "unverified", u -> u.IsVerified = false);
            case "user/toggleblockedchange": return toggleBlocked(q);
            case "user/uploadprofilephoto": return uploadPhoto(json(body));
            case "appuser/post": {
                JsonObject b = json(body);
                deviceTokens.put(str(b, "UserId"), str(b, "DeviceToken"));
                return ok("Token saved successfully", Collections.emptyList());
            }
            case "notification/post": return postNotification(json(body));
            case "notification/filternotification": return filterNotifications(q);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- users

    private JsonObject postUser(JsonObject b) {
        User u = new User();
        applyProfile(u, b);
        u.ParentUserId = toInt(str(b, "ParentUserId"), 0);
        if (u.ParentUserId > 0) {
            // A family member added by a logged-in user arrives verified and OTP-verified.
            u.IsVerified = bool(b, "IsVerified");
            u.IsOTPVerified = bool(b, "IsOTPVerified");
        } else {
            u.ParentUserId = 0;
            if (u.MobileNo.trim().isEmpty()) return fail(400, "Mobile number is required");
            for (User o : users.values()) {
                if (o.ParentUserId == 0 && o.MobileNo.trim().equals(u.MobileNo.trim())) {
                    return fail(400, "Mobile number is already registered");
                }
            }
        }
        u.UserTypeId = 3;
        u.UserId = nextUserId++;
        u.InsertedDateTime = now();
        if (u.IsVerified) u.VerifiedDateTime = u.InsertedDateTime;
        users.put(u.UserId, u);
        return ok(u.ParentUserId > 0 ? "Member added successfully" : "Registered successfully",
                Collections.singletonList(u));
    }

    /** Only the profile fields change: callers send whole models with server fields at defaults. */
    private JsonObject putUser(JsonObject b) {
        User u = users.get(toInt(str(b, "UserId"), -1));
        if (u == null) return fail(404, "User not found");
        applyProfile(u, b);
        u.UpdatedDateTime = now();
        return ok("Profile updated successfully", Collections.singletonList(u));
    }

    private JsonObject getUsers(Map<String, String> q) {
        String id = q.get("userid");
        if (id == null || id.trim().isEmpty()) return ok("Success", new ArrayList<>(users.values()));
        User u = users.get(toInt(id, -1));
        return u == null ? fail(404, "User not found") : ok("Success", Collections.singletonList(u));
    }

    private JsonObject userType(Map<String, String> q) {
        User u = users.get(toInt(q.get("userid"), -1));
        JsonObject data = new JsonObject();
        data.addProperty("UserTypeId", u == null ? "" : String.valueOf(u.UserTypeId));
        data.addProperty("ShowBannerAdd", String.valueOf(showBannerAdd));
        JsonObject r = new JsonObject();
        if (u == null) {
            r.addProperty("Status", "406");
            r.addProperty("Message", "User not found. Please contact the administrator.");
        } else if (u.IsBlocked) {
            r.addProperty("Status", "406");
            r.addProperty("Message", "You are blocked for using application. please contact admin");
        } else {
            r.addProperty("Status", "200");
            r.addProperty("Message", "Success");
        }
        r.add("Data", data); // always present: OTPActivity reads Data whatever the Status
        return r;
    }

    /** Name or mobile search (filterText), one page of 10 when pageIndex is given (counted from 1). */
    private JsonObject listPage(Map<String, String> q, Predicate<User> kind) {
        final String text = q.containsKey("filtertext") ? q.get("filtertext").trim().toLowerCase(Locale.ROOT) : "";
        List<User> found = select(u -> kind.test(u) && (text.isEmpty() || searchText(u).contains(text)));
        return ok("Success", page(found, q.get("pageindex")));
    }

    private static String searchText(User u) {
        return (u.FirstName + " " + u.MiddleName + " " + u.LastName + "\n" + u.LastName + " " + u.FirstName
                + " " + u.MiddleName + "\n" + u.MobileNo).toLowerCase(Locale.ROOT);
    }

    private JsonObject deleteUsers(Map<String, String> q) {
        List<User> gone = new ArrayList<>();
        for (int id : ids(q.get("useridlist"))) {
            User u = users.remove(id);
            if (u != null) {
                gone.add(u);
                pendingOtps.remove(id);
            }
        }
        return gone.isEmpty() ? fail(404, "No such user") : ok("Deleted successfully", gone);
    }

    private JsonObject mark(Map<String, String> q, String what, Consumer<User> change) {
        List<User> changed = new ArrayList<>();
        for (int id : ids(q.get("useridlist"))) {
            User u = users.get(id);
            if (u == null) continue;
            change.accept(u);
            u.UpdatedDateTime = now();
            changed.add(u);
        }
        return changed.isEmpty() ? fail(404, "No such user") : ok("User(s) " + what + " successfully", changed);
    }

    private JsonObject toggleBlocked(Map<String, String> q) {
        String status = q.containsKey("status") ? q.get("status").trim() : "";
        if (!status.equalsIgnoreCase("true") && !status.equalsIgnoreCase("false")) {
            return fail(400, "status must be true or false");
        }
        boolean blocked = Boolean.parseBoolean(status);
        List<User> changed = new ArrayList<>();
        for (int id : ids(q.get("useridlist"))) {
            User u = users.get(id);
            if (u == null) continue;
            u.IsBlocked = blocked;
            u.UpdatedDateTime = now();
            changed.add(u); // BlockModel has UserModel's field names
        }
        if (changed.isEmpty()) return fail(404, "No such user");
        return ok(blocked ? "User(s) blocked successfully" : "User(s) unblocked successfully", changed);
    }

    private JsonObject uploadPhoto(JsonObject b) {
        User u = users.get(toInt(str(b, "UserId"), -1));
        if (u == null) return fail(404, "User not found");
        String data = str(b, "ProfilePhoto");
        int comma = data.indexOf(',');
        if (comma >= 0 && data.substring(0, comma).contains("base64")) data = data.substring(comma + 1);
        byte[] bytes = Base64.getMimeDecoder().decode(data); // Android's Base64.DEFAULT wraps lines
        if (bytes.length == 0) return fail(400, "Photo is required");
        String old = u.PhotoPath.startsWith(origin() + "/photos/") ? u.PhotoPath.substring(origin().length() + 8) : null;
        if (old != null) photos.remove(old);
        String name = "user" + u.UserId + "_" + nextPhotoId++ + ".jpg";
        photos.put(name, bytes);
        u.PhotoPath = origin() + "/photos/" + name;
        u.UpdatedDateTime = now();
        return ok("Profile photo uploaded successfully", Collections.singletonList(u));
    }

    // ---------------------------------------------------------------- OTP

    private JsonObject sendOtp(Map<String, String> q) {
        String id = q.containsKey("userid") ? q.get("userid").trim() : "";
        String mobile = q.containsKey("mobileno") ? q.get("mobileno").trim() : "";
        User u = null;
        if (!id.isEmpty()) {
            u = users.get(toInt(id, -1));
            if (u == null) return fail(404, "User not found");
        } else if (!mobile.isEmpty()) {
            for (User o : users.values()) { // a top-level owner of the number first, then anyone
                if (o.MobileNo.trim().equals(mobile) && (u == null || (u.ParentUserId != 0 && o.ParentUserId == 0))) u = o;
            }
            if (u == null) return fail(404, "Mobile number is not registered");
        } else {
            return fail(400, "UserId or MobileNo is required");
        }
        Otp otp = new Otp();
        otp.OTPId = String.valueOf(nextOtpId++);
        otp.OTP = String.valueOf(1000 + random.nextInt(9000));
        otp.ExpirySeconds = EXPIRY_SECONDS;
        otp.IsUsed = "false";
        otp.UserId = String.valueOf(u.UserId);
        otp.InsertedDateTime = now();
        otp.MobileNo = u.MobileNo;
        pendingOtps.put(u.UserId, otp);
        lastOtpByMobile.put(u.MobileNo.trim(), otp.OTP);
        System.out.println("[stub-api] OTP for user " + u.UserId + " (" + u.MobileNo + "): " + otp.OTP);
        JsonObject d = new JsonObject();
        d.addProperty("UserId", u.UserId);
        d.addProperty("UserTypeId", String.valueOf(u.UserTypeId));
        d.addProperty("MobileNo", u.MobileNo);
        d.addProperty("OTP", otp.OTP);
        d.addProperty("ExpirySeconds", otp.ExpirySeconds);
        d.addProperty("InsertedDateTime", otp.InsertedDateTime);
        return ok("OTP sent successfully", Collections.singletonList(d));
    }

    private JsonObject matchOtp(Map<String, String> q) {
        User u = users.get(toInt(q.get("userid"), -1));
        Otp otp = u == null ? null : pendingOtps.get(u.UserId);
        String given = q.containsKey("otp") ? q.get("otp").trim() : "";
        if (otp == null || !otp.OTP.equals(given)) return fail(400, "Invalid OTP");
        pendingOtps.remove(u.UserId);
        otp.IsUsed = "true";
        u.IsOTPVerified = true;
        return ok("OTP verified successfully", Collections.singletonList(otp));
    }

    // ---------------------------------------------------------------- notifications

    private JsonObject postNotification(JsonObject b) {
        Notification n = new Notification();
        n.Subject = str(b, "Subject");
        n.Description = str(b, "Description");
        if (n.Subject.trim().isEmpty()) return fail(400, "Subject is required");
        n.UserId = toInt(str(b, "UserId"), 0);
        n.NotificationId = nextNotificationId++;
        n.InsertedDateTime = now();
        notifications.add(n);
        return ok("Notification sent successfully", Collections.singletonList(n));
    }

    /** Subject contains (any case); the two dates in any order and format, whole days inclusive. */
    private JsonObject filterNotifications(Map<String, String> q) {
        String subject = q.containsKey("subject") ? q.get("subject").trim().toLowerCase(Locale.ROOT) : "";
        LocalDate from = day(q.get("fromdate")), to = day(q.get("todate"));
        if (from != null && to != null && from.isAfter(to)) {
            LocalDate t = from;
            from = to;
            to = t;
        }
        List<Notification> found = new ArrayList<>();
        for (Notification n : notifications) {
            LocalDate d = day(n.InsertedDateTime);
            if (!n.Subject.toLowerCase(Locale.ROOT).contains(subject)) continue;
            if ((from != null || to != null) && d == null) continue;
            if ((from != null && d.isBefore(from)) || (to != null && d.isAfter(to))) continue;
            found.add(n);
        }
        Collections.sort(found, (a, b) -> a.InsertedDateTime.equals(b.InsertedDateTime)
                ? b.NotificationId - a.NotificationId : b.InsertedDateTime.compareTo(a.InsertedDateTime));
        return ok("Success", page(found, q.get("pageindex")));
    }

    /** yyyy-MM-dd[THH:mm:ss], dd-MM-yyyy (also unpadded) or Date.toString(); empty means no bound. */
    private static LocalDate day(String s) {
        if (s == null || s.trim().isEmpty()) return null;
        s = s.trim();
        try {
            Matcher m = YMD.matcher(s);
            if (m.matches()) return LocalDate.of(toInt(m.group(1), 0), toInt(m.group(2), 0), toInt(m.group(3), 0));
            m = DMY.matcher(s);
            if (m.matches()) return LocalDate.of(toInt(m.group(3), 0), toInt(m.group(2), 0), toInt(m.group(1), 0));
            m = DATE_TO_STRING.matcher(s);
            int month = m.matches() ? MONTHS.indexOf(m.group(1).toLowerCase(Locale.ROOT)) : -1;
            if (month >= 0 && month % 3 == 0) return LocalDate.of(toInt(m.group(3), 0), month / 3 + 1, toInt(m.group(2), 0));
        } catch (DateTimeException e) {
            // falls through to the error below
        }
        throw new IllegalArgumentException("Invalid date: " + s);
    }

    // ---------------------------------------------------------------- helpers

    private void loadSeed() {
        InputStream in = ApiServer.class.getResourceAsStream("/seed.json");
        if (in == null) throw new IllegalStateException("seed.json is not on the class path");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Seed seed = gson.fromJson(r, Seed.class);
            if (seed.Users != null) {
                for (User u : seed.Users) {
                    noNullStrings(u);
                    users.put(u.UserId, u);
                    nextUserId = Math.max(nextUserId, u.UserId + 1);
                }
            }
            if (seed.Notifications != null) {
                for (Notification n : seed.Notifications) {
                    noNullStrings(n);
                    n.NotificationId = nextNotificationId++;
                    notifications.add(n);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Sets the caller-owned fields present (and not null) in the body. */
    private static void applyProfile(User u, JsonObject b) {
        for (String name : PROFILE_FIELDS) {
            if (b.has(name) && !b.get(name).isJsonNull()) {
                try {
                    User.class.getDeclaredField(name).set(u, b.get(name).getAsString());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** The app reads strings such as PhotoPath without null checks, so never send a null. */
    private static void noNullStrings(Object o) {
        try {
            for (Field f : o.getClass().getDeclaredFields()) {
                if (f.getType() == String.class && f.get(o) == null) f.set(o, "");
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<User> select(Predicate<User> p) {
        List<User> out = new ArrayList<>();
        for (User u : users.values()) {
            if (p.test(u)) out.add(u);
        }
        return out;
    }

    private static <T> List<T> page(List<T> all, String pageIndex) {
        if (pageIndex == null || pageIndex.trim().isEmpty()) return all;
        int from = (Math.max(1, toInt(pageIndex, 1)) - 1) * PAGE_SIZE;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private static List<Integer> ids(String commaList) {
        List<Integer> out = new ArrayList<>();
        if (commaList == null) return out;
        for (String part : commaList.split(",")) {
            int id = toInt(part, Integer.MIN_VALUE);
            if (id != Integer.MIN_VALUE) out.add(id);
        }
        return out;
    }

    private static int toInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String str(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean bool(JsonObject b, String key) {
        return Boolean.parseBoolean(str(b, key));
    }

    private static JsonObject json(String body) {
        if (body.trim().isEmpty()) return new JsonObject();
        JsonElement e = new JsonParser().parse(body);
        if (!e.isJsonObject()) throw new IllegalArgumentException("A JSON object was expected");
        return e.getAsJsonObject();
    }

    private JsonObject ok(String message, List<?> data) {
        // A plain ArrayList: Gson 2.8.5 on Java 9+ can't build the JDK's private list classes.
        return answer(200, message, gson.toJsonTree(new ArrayList<Object>(data)));
    }

    private JsonObject fail(int status, String message) {
        return answer(status, message, new JsonArray());
    }

    private static JsonObject answer(int status, String message, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("Status", status);
        r.addProperty("Message", message);
        r.add("Data", data);
        return r;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>(); // keys lower-cased: the real server binds them in any case
        if (raw == null || raw.isEmpty()) return q;
        try {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                q.put(key.toLowerCase(Locale.ROOT), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return q;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------- stored shapes (JSON names as the app's models)

    private static final class User {
        int UserId;
        String FirstName = "", MiddleName = "", LastName = "", MobileNo = "", PhotoPath = "", Gender = "";
        String MaritalStatus = "", BloodGroup = "", ResidentAddress = "", EmailId = "", Education = "";
        String Occupation = "", OccupationAddress = "";
        boolean IsBlocked, IsVerified;
        int ParentUserId;
        String InsertedDateTime = "";
        int UserTypeId;
        String VerifiedDateTime = "", UpdatedDateTime = "";
        boolean IsOTPVerified;
    }

    private static final class Notification {
        int NotificationId, UserId;
        String Subject = "", Description = "", InsertedDateTime = "";
    }

    private static final class Otp {
        String OTPId, OTP, ExpirySeconds, IsUsed, UserId, InsertedDateTime, MobileNo;
    }

    private static final class Seed {
        List<User> Users;
        List<Notification> Notifications;
    }
}

/*
 * STAND-IN for the app's backend server (the real one can't be had): the data it serves. It is
 * seeded from seed.txt beside this class (on the class path as server/seed.txt, or read from
 * stubs/server/seed.txt under the working directory) and changed by the requests: accounts,
 * sessions, SMS codes, added scripts, ratings, shares, feedback, complaints, stats. Purchases
 * and VIP are only marked by a test's own call (BackendServer.markPaid / markVip).
 * The files it serves (APKs, font zips, script files, engine data) are made here from the seed.
 */
package server;

import com.pridezo.proto.FeedbackProtos;
import com.pridezo.proto.ScriptFeedbackProtos;
import com.pridezo.protocol.Messages;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

final class Store {
    static final class Game {
        int id;
        String pkg, name, version, category, description, updateLog;
        long updated, downloads;
    }

    static final class Script {
        int id, game, authorId, trial, approval;
        String name, version, kind, price, author, rating, description, info, updateInfo;
        boolean advanced, shared;
        long updated;
        List<int[]> ratios = new ArrayList<>();
    }

    static final class Font {
        int id;
        String name, version;
    }

    static final class Rank {
        int id;
        String name, order;
    }

    static final class Banner {
        int id, kind, game;
        String link, page;
        boolean simple;
    }

    static final class User {
        long id;
        String account, phone, password, nickname;
        int userType, money, tips;
        boolean vip;
        final List<Integer> added = new ArrayList<>();
    }

    static final class Purchase {
        long userId;
        int scriptId;
        long begin, expire;
        String payName;
    }

    static final class Recharge {
        long userId, time;
        String payType, combo, price, detail;
    }

    static final class SmsCode {
        String phone, code;
        int type;
        boolean used;
    }

    final Map<Integer, Game> games = new LinkedHashMap<>();
    final Map<Integer, Script> scripts = new LinkedHashMap<>();
    final List<Font> fonts = new ArrayList<>();
    final List<Rank> ranks = new ArrayList<>();
    final List<Banner> banners = new ArrayList<>();
    Banner popup;
    String popupKey;
    int popupShowMode;
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, List<Integer>> cloud = new LinkedHashMap<>();
    String engineVersion;
    int updateCode;
    String updateVersion, updateMessage;
    final Map<String, String[]> pages = new HashMap<>();

    /** Made from the seed: path under the root -> bytes. */
    final Map<String, byte[]> files = new HashMap<>();
    /** Script id -> the script's checksum file on this machine (the download reply names it). */
    final Map<Integer, File> checksumFiles = new HashMap<>();

    // Changed by the requests (and by the tests' own calls).
    /** "deviceId/userId" -> session token. */
    final Map<String, String> sessions = new HashMap<>();
    /** Token -> "userId/deviceId" it was given for. */
    final Map<String, String> tokens = new HashMap<>();
    final List<SmsCode> smsCodes = new ArrayList<>();
    /** "userId/scriptId" -> stars. */
    final Map<String, Integer> ratings = new HashMap<>();
    final List<Purchase> purchases = new ArrayList<>();
    final List<Recharge> recharges = new ArrayList<>();
    final List<FeedbackProtos.FeedbackInfo> feedback = new ArrayList<>();
    final List<ScriptFeedbackProtos.FeedbackDetail> complaints = new ArrayList<>();
    final List<Messages.Batch> statsBatches = new ArrayList<>();
    final List<String> reports = new ArrayList<>();
    long nextUserId;

    private final Random random = new Random();
    private File fileDir;

    Store() throws IOException {
        load();
    }

    /** Forgets everything and reads the seed again. */
    void load() throws IOException {
        games.clear();
        scripts.clear();
        fonts.clear();
        ranks.clear();
        banners.clear();
        popup = null;
        users.clear();
        cloud.clear();
        pages.clear();
        files.clear();
        checksumFiles.clear();
        sessions.clear();
        tokens.clear();
        smsCodes.clear();
        ratings.clear();
        purchases.clear();
        recharges.clear();
        feedback.clear();
        complaints.clear();
        statsBatches.clear();
        reports.clear();
        for (String line : readSeed().split("\n")) {
            line = line.replace("\r", "");
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                addRecord(line.split("\t"));
            }
        }
        nextUserId = 10001;
        for (User user : users.values()) {
            nextUserId = Math.max(nextUserId, user.id + 1);
        }
        makeFiles();
    }

    private void addRecord(String[] parts) {
        Map<String, String> f = new HashMap<>();
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            f.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
        }
        switch (parts[0]) {
            case "game": {
                Game g = new Game();
                g.id = num(f, "id");
                g.pkg = f.get("package");
                g.name = f.get("name");
                g.version = f.get("version");
                g.category = text(f, "category");
                g.description = text(f, "description");
                g.updateLog = text(f, "update_log");
                g.downloads = num(f, "downloads");
                g.updated = date(f.get("updated"));
                games.put(g.id, g);
                break;
            }
            case "script": {
                Script s = new Script();
                s.id = num(f, "id");
                s.game = num(f, "game");
                s.name = f.get("name");
                s.version = f.get("version");
                s.kind = f.get("kind");
                s.trial = num(f, "trial");
                s.price = text(f, "price");
                s.advanced = num(f, "advanced") == 1;
                s.shared = !"0".equals(f.get("shared"));
                s.approval = num(f, "approval");
                s.authorId = num(f, "author_id");
                s.author = text(f, "author");
                s.rating = text(f, "rating");
                s.description = text(f, "description");
                s.info = text(f, "info");
                s.updateInfo = text(f, "update_info");
                s.updated = date(f.get("updated"));
                for (String ratio : text(f, "ratios").split(",")) {
                    int x = ratio.indexOf('x');
                    if (x > 0) {
                        s.ratios.add(new int[]{Integer.parseInt(ratio.substring(0, x)), Integer.parseInt(ratio.substring(x + 1))});
                    }
                }
                scripts.put(s.id, s);
                break;
            }
            case "rank": {
                Rank r = new Rank();
                r.id = num(f, "id");
                r.name = f.get("name");
                r.order = f.get("order");
                ranks.add(r);
                break;
            }
            case "font": {
                Font font = new Font();
                font.id = num(f, "id");
                font.name = f.get("name");
                font.version = f.get("version");
                fonts.add(font);
                break;
            }
            case "banner":
            case "popup": {
                Banner b = new Banner();
                b.id = num(f, "id");
                b.kind = num(f, "kind");
                b.game = num(f, "game");
                b.link = f.get("link");
                b.page = f.get("page");
                b.simple = num(f, "simple") == 1;
                if (parts[0].equals("popup")) {
                    popup = b;
                    popupKey = f.get("key");
                    popupShowMode = num(f, "show_mode");
                } else {
                    banners.add(b);
                }
                break;
            }
            case "account": {
                User u = new User();
                u.id = Long.parseLong(f.get("user_id"));
                u.account = f.get("account");
                u.phone = text(f, "phone");
                u.password = f.get("password");
                u.nickname = text(f, "nickname");
                u.userType = num(f, "user_type");
                u.money = num(f, "money");
                u.tips = num(f, "tips");
                users.put(u.id, u);
                break;
            }
            case "added":
                for (String id : f.get("scripts").split(",")) {
                    users.get(Long.parseLong(f.get("user_id"))).added.add(Integer.parseInt(id.trim()));
                }
                break;
            case "cloud": {
                List<Integer> ids = new ArrayList<>();
                for (String id : text(f, "ids").split(",")) {
                    if (!id.trim().isEmpty()) {
                        ids.add(Integer.parseInt(id.trim()));
                    }
                }
                cloud.put(text(f, "name"), ids);
                break;
            }
            case "engine":
                engineVersion = f.get("version");
                break;
            case "update":
                updateCode = num(f, "code");
                updateVersion = text(f, "version");
                updateMessage = text(f, "message");
                break;
            case "page":
                pages.put(f.get("name"), new String[]{f.get("title"), text(f, "text")});
                break;
            default:
                throw new IllegalArgumentException("seed: unknown record " + parts[0]);
        }
    }

    private static int num(Map<String, String> f, String key) {
        String value = f.get(key);
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    private static String text(Map<String, String> f, String key) {
        String value = f.get(key);
        return value == null ? "" : value;
    }

    private static long date(String value) {
        if (value == null) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(value).getTime() / 1000;
        } catch (ParseException e) {
            throw new IllegalArgumentException("seed: bad date " + value);
        }
    }

    private static String readSeed() throws IOException {
        InputStream in = Store.class.getResourceAsStream("seed.txt");
        if (in == null) {
            File file = new File("stubs/server/seed.txt");
            if (!file.exists()) {
                throw new IOException("seed.txt is neither on the class path (server/seed.txt) nor at " + file.getAbsolutePath());
            }
            in = new FileInputStream(file);
        }
        return new String(readAll(in), StandardCharsets.UTF_8);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        try {
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    /** The files of the seed: each game's APK, each font's zip, each script's file and checksum, the engine data, the app update. */
    private void makeFiles() throws IOException {
        if (fileDir == null) {
            fileDir = java.nio.file.Files.createTempDirectory("backend-stand-in").toFile();
            fileDir.deleteOnExit();
        }
        for (Game g : games.values()) {
            files.put("files/game_" + g.id + ".apk", FileMaker.zip(
                    "META-INF/MANIFEST.MF", "Manifest-Version: 1.0\n",
                    "assets/game.txt", g.name + "\npackage " + g.pkg + "\nversion " + g.version + "\n"));
        }
        for (Font font : fonts) {
            files.put("files/font_" + font.id + ".zip", FileMaker.zip(
                    "font_" + font.id + ".dat", "font " + font.id + " " + font.name + " " + font.version + "\n"));
        }
        for (Script s : scripts.values()) {
            byte[] script = ("-- " + s.name + " " + s.version + " (script " + s.id + ")\n"
                    + "-- " + s.description + "\n"
                    + "print(\"" + s.name + " running\")\n").getBytes(StandardCharsets.UTF_8);
            byte[] checksum = (FileMaker.md5(script) + "\n").getBytes(StandardCharsets.UTF_8);
            files.put("files/script_" + s.id + ".lua", script);
            files.put("files/script_" + s.id + ".chk", checksum);
            File file = new File(fileDir, "script_" + s.id + ".chk");
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(checksum);
            } finally {
                out.close();
            }
            file.deleteOnExit();
            checksumFiles.put(s.id, file);
        }
        files.put("files/engine_" + engineVersion + ".dex", ("engine data " + engineVersion + "\n").getBytes(StandardCharsets.UTF_8));
        files.put("files/app_" + updateVersion + ".apk", FileMaker.zip("assets/app.txt", "app update " + updateVersion + "\n"));
    }

    /** A user by account name or phone; null if none. */
    User findUser(String account) {
        if (account == null || account.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (account.equals(u.account) || account.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    /** The user of a session (header device id and user id); null when there is no such session. */
    User sessionUser(String deviceId, long userId) {
        return sessions.containsKey(deviceId + "/" + userId) ? users.get(userId) : null;
    }

    String openSession(String deviceId, User u) {
        String token = newToken();
        sessions.put(deviceId + "/" + u.id, token);
        return token;
    }

    void closeSessions(User u) {
        Iterator<String> it = sessions.keySet().iterator();
        while (it.hasNext()) {
            if (it.next().endsWith("/" + u.id)) {
                it.remove();
            }
        }
    }

    String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    User addUser(String account, String phone, String password) {
        User u = new User();
        u.id = nextUserId++;
        u.account = account;
        u.phone = phone;
        u.password = password;
        u.nickname = account;
        u.userType = 1;
        users.put(u.id, u);
        return u;
    }

    /** Issues an SMS code and prints it to the log: nothing is sent. */
    String issueSmsCode(String phone, int type) {
        SmsCode sms = new SmsCode();
        sms.phone = phone;
        sms.type = type;
        sms.code = String.format("%06d", random.nextInt(1000000));
        smsCodes.add(sms);
        BackendServer.log("SMS code " + sms.code + " for " + phone + " (type " + type + ")");
        return sms.code;
    }

    /** The issued, not yet used code matching phone, code and type; null if none. */
    SmsCode smsCode(String phone, String code, int type) {
        for (SmsCode sms : smsCodes) {
            if (!sms.used && sms.phone.equals(phone) && sms.code.equals(code) && sms.type == type) {
                return sms;
            }
        }
        return null;
    }

    /** The user's purchase of the script that has not expired yet; null if none. */
    Purchase purchase(User u, int scriptId) {
        if (u == null) {
            return null;
        }
        long now = System.currentTimeMillis() / 1000;
        for (Purchase p : purchases) {
            if (p.userId == u.id && p.scriptId == scriptId && p.expire > now) {
                return p;
            }
        }
        return null;
    }

    /** Free, VIP-only for a VIP user, paid when bought or while it has a trial. */
    boolean mayRun(User u, Script s) {
        switch (s.kind) {
            case "free":
                return true;
            case "vip":
                return u != null && u.vip;
            default:
                return purchase(u, s.id) != null || s.trial > 0;
        }
    }

    /** The scripts on offer (shared), in seed order. */
    List<Script> listed() {
        List<Script> list = new ArrayList<>();
        for (Script s : scripts.values()) {
            if (s.shared) {
                list.add(s);
            }
        }
        return list;
    }

    /** How many users have added the script. */
    int addedCount(int scriptId) {
        int count = 0;
        for (User u : users.values()) {
            if (u.added.contains(scriptId)) {
                count++;
            }
        }
        return count;
    }

    /** The mean of the users' ratings, or the seed's rating while nobody rated. */
    String rating(Script s) {
        int sum = 0;
        int count = 0;
        for (Map.Entry<String, Integer> e : ratings.entrySet()) {
            if (e.getKey().endsWith("/" + s.id)) {
                sum += e.getValue();
                count++;
            }
        }
        return count == 0 ? s.rating : String.format(java.util.Locale.ROOT, "%.1f", (double) sum / count);
    }

    /** One page of a list: count items from offset (all the rest when count is not positive). */
    static <T> List<T> page(List<T> all, int offset, int count) {
        int from = Math.max(0, Math.min(offset, all.size()));
        int to = count <= 0 ? all.size() : Math.min(all.size(), from + count);
        return new ArrayList<>(all.subList(from, to));
    }
}

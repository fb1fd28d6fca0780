/*
 * STAND-IN for the app's backend server (the real one can't be had): a small HTTP server (JDK
 * com.sun.net.httpserver) that parses the protobuf requests the app sends and answers each from
 * a small store (Store) seeded by seed.txt beside it and changed by the requests. The app points
 * at it through its backend root (string resource server_root, system property server.root).
 *
 *   POST <any path>       a CommonProtos.RequestPacket, answered by its header's command (Services)
 *   POST update           SendProtos.SendRequest -> the update check
 *   POST stats            protocol.Messages.Batch -> an empty text reply
 *   POST (the root)       a raw AppInfoProto.Request naming a game by id -> the game launch
 *   GET  files/...        APKs, font zips, script files, engine data, with HTTP Range (206/416)
 *   GET  img/NAME.png     a one-colour image per name
 *   GET  NAME.html        the web pages of the seed; cloud_config.json; engine_update?...
 *   GET  ...report...     the attribution statistics (the app garbles their address): 200
 *
 * It sends no SMS: the codes it issues are printed to its log. Purchases answer unpaid: only a
 * test's own call (markPaid, markVip) marks something paid. Start it alone with
 * java -cp target/classes:<protobuf-java jar> server.BackendServer [port] (default 8086).
 */
package server;

import com.google.protobuf.InvalidProtocolBufferException;
import com.pridezo.proto.AppInfoProto;
import com.pridezo.proto.CommonProtos;
import com.pridezo.proto.FeedbackProtos;
import com.pridezo.proto.ScriptFeedbackProtos;
import com.pridezo.proto.SendProtos;
import com.pridezo.protocol.Messages;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BackendServer {
    public static final int DEFAULT_PORT = 8086;
    private static final String PROTOBUF = "application/x-protobuf";

    private final Store store;
    private final Services services;
    private HttpServer http;
    private ExecutorService executor;

    public BackendServer() throws IOException {
        store = new Store();
        services = new Services(store);
    }

    public static void main(String[] args) throws IOException {
        new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
    }

    static void log(String message) {
        System.out.println("[backend] " + message);
    }

    /** Starts listening on 127.0.0.1:port; port 0 picks a free port (see getPort). */
    public synchronized void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "backend-stand-in");
                thread.setDaemon(true);
                return thread;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                BackendServer.this.handle(exchange);
            }
        });
        http.start();
        log("listening on " + getRoot());
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
            log("stopped");
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The backend root to give the app as server.root. */
    public String getRoot() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    // ---- test hooks (plain Java calls, never reachable over HTTP)

    /** Marks a script bought by a user for some days (a purchase record from now on). */
    public void markPaid(long userId, int scriptId, int days) {
        synchronized (store) {
            if (!store.users.containsKey(userId) || !store.scripts.containsKey(scriptId)) {
                throw new IllegalArgumentException("no user " + userId + " or script " + scriptId);
            }
            Store.Purchase purchase = new Store.Purchase();
            purchase.userId = userId;
            purchase.scriptId = scriptId;
            purchase.begin = System.currentTimeMillis() / 1000;
            purchase.expire = purchase.begin + days * 86400L;
            purchase.payName = store.scripts.get(scriptId).price + " (marked paid by a test)";
            store.purchases.add(purchase);
        }
    }

    /** Makes a user VIP or not; becoming VIP adds a recharge record. */
    public void markVip(long userId, boolean vip) {
        synchronized (store) {
            Store.User user = store.users.get(userId);
            if (user == null) {
                throw new IllegalArgumentException("no user " + userId);
            }
            user.vip = vip;
            if (vip) {
                Store.Recharge recharge = new Store.Recharge();
                recharge.userId = userId;
                recharge.time = System.currentTimeMillis() / 1000;
                recharge.payType = "test";
                recharge.combo = "VIP";
                recharge.price = "0.00";
                recharge.detail = "VIP marked by a test";
                store.recharges.add(recharge);
            }
        }
    }

    /** The user id of an account (account name or phone); 0 if not registered. */
    public long getUserId(String account) {
        synchronized (store) {
            Store.User user = store.findUser(account);
            return user == null ? 0 : user.id;
        }
    }

    /** The last SMS code issued to a phone (used or not); null if none. */
    public String getLastSmsCode(String phone) {
        synchronized (store) {
            String code = null;
            for (Store.SmsCode sms : store.smsCodes) {
                if (sms.phone.equals(phone)) {
                    code = sms.code;
                }
            }
            return code;
        }
    }

    /** The scripts a user has added, in order. */
    public List<Integer> getAddedScripts(long userId) {
        synchronized (store) {
            Store.User user = store.users.get(userId);
            return user == null ? new ArrayList<Integer>() : new ArrayList<>(user.added);
        }
    }

    /** The stars a user gave a script; 0 if not rated. */
    public int getRating(long userId, int scriptId) {
        synchronized (store) {
            Integer stars = store.ratings.get(userId + "/" + scriptId);
            return stars == null ? 0 : stars;
        }
    }

    /** The feedback received (command 1001). */
    public List<FeedbackProtos.FeedbackInfo> getFeedback() {
        synchronized (store) {
            return new ArrayList<>(store.feedback);
        }
    }

    /** The script complaints received (command 2203, operation 7). */
    public List<ScriptFeedbackProtos.FeedbackDetail> getComplaints() {
        synchronized (store) {
            return new ArrayList<>(store.complaints);
        }
    }

    /** Sets one list of cloud_config.json (the app's keys are hidden, so its name is ""). */
    public void setCloudList(String name, Integer... ids) {
        synchronized (store) {
            store.cloud.put(name, new ArrayList<>(Arrays.asList(ids)));
        }
    }

    /** The stats batches received (POST stats). */
    public List<Messages.Batch> getStatsBatches() {
        synchronized (store) {
            return new ArrayList<>(store.statsBatches);
        }
    }

    /** The attribution GETs received (path and query). */
    public List<String> getReports() {
        synchronized (store) {
            return new ArrayList<>(store.reports);
        }
    }

    /** What the update check answers from now on: code (0 up to date, 101/102/103 an update) and version. */
    public void setUpdate(int code, String version) throws IOException {
        synchronized (store) {
            store.updateCode = code;
            store.updateVersion = version;
            store.files.put("files/app_" + version + ".apk", FileMaker.zip("assets/app.txt", "app update " + version + "\n"));
        }
    }

    /** Back to the seed: forgets accounts made, sessions, purchases, everything received. */
    public void reset() throws IOException {
        synchronized (store) {
            store.load();
        }
    }

    // ---- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath().substring(1);
            String query = exchange.getRequestURI().getRawQuery();
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + "/";
            byte[] body = Store.readAll(exchange.getRequestBody());
            synchronized (store) {
                if ("POST".equals(exchange.getRequestMethod())) {
                    post(exchange, path, body, base);
                } else {
                    get(exchange, path, query == null ? "" : query, base);
                }
            }
        } catch (RuntimeException e) {
            log("failed: " + e);
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void post(HttpExchange exchange, String path, byte[] body, String base) throws IOException {
        Services.Reply reply = null;
        String what = path;
        try {
            if (path.equals("stats")) {
                Messages.Batch batch = Messages.Batch.parseFrom(body);
                store.statsBatches.add(batch);
                log("POST stats: " + (batch.getEventCount() + batch.getEventWithParamsCount()) + " events");
                send(exchange, 200, "text/plain", null);
                return;
            } else if (path.equals("update")) {
                SendProtos.SendRequest.parseFrom(body);
                reply = services.update(base);
            } else if (path.isEmpty()) {
                AppInfoProto.Request request = AppInfoProto.Request.parseFrom(body);
                what = "game launch " + request.getType();
                reply = services.gameLaunch(request, base);
            } else {
                CommonProtos.RequestPacket packet = CommonProtos.RequestPacket.parseFrom(body);
                what = path + " command " + packet.getHeader().getCommand();
                reply = services.answer(packet, base);
            }
        } catch (InvalidProtocolBufferException e) {
            what += " (" + e.getMessage() + ")";
        }
        if (reply == null) {
            log("POST " + what + ": not understood");
            send(exchange, 400, "text/plain", ("not understood: " + what).getBytes(StandardCharsets.UTF_8));
            return;
        }
        log("POST " + what + " -> type " + reply.type + ", code " + reply.code);
        send(exchange, 200, PROTOBUF, reply.toByteArray());
    }

    private void get(HttpExchange exchange, String path, String query, String base) throws IOException {
        Map<String, String> params = params(query);
        byte[] file = store.files.get(path);
        if (file != null) {
            range(exchange, file, path.endsWith(".zip") || path.endsWith(".apk") ? "application/zip" : "application/octet-stream");
        } else if (path.startsWith("img/") && path.endsWith(".png")) {
            range(exchange, FileMaker.png(path.substring(4, path.length() - 4)), "image/png");
        } else if (path.equals("cloud_config.json")) {
            StringBuilder json = new StringBuilder("{");
            for (Map.Entry<String, List<Integer>> list : store.cloud.entrySet()) {
                json.append(json.length() > 1 ? "," : "").append('"').append(list.getKey()).append("\":")
                        .append(list.getValue().toString().replace(" ", ""));
            }
            send(exchange, 200, "application/json", json.append('}').toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("engine_update")) {
            // two lines, the newest data version and its file; nothing when the app has it already
            String answer = store.engineVersion.equals(params.get("data_version")) ? ""
                    : store.engineVersion + "\n" + base + "files/engine_" + store.engineVersion + ".dex\n";
            send(exchange, 200, "text/plain", answer.getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith(".html") && store.pages.containsKey(path.substring(0, path.length() - 5))) {
            send(exchange, 200, "text/html; charset=utf-8", page(path.substring(0, path.length() - 5), params));
        } else if (isReport(path)) {
            store.reports.add(path + (query.isEmpty() ? "" : "?" + query));
            send(exchange, 200, "text/plain", null);
        } else {
            send(exchange, 404, "text/plain", ("no " + path).getBytes(StandardCharsets.UTF_8));
            log("GET " + path + ": 404");
            return;
        }
        log("GET " + path);
    }

    /**
     * The attribution address is "report" with each hidden placeholder ("") replaced, which puts
     * the values between its letters: it still holds r, e, p, o, r, t in that order.
     */
    private static boolean isReport(String path) {
        int at = 0;
        for (char c : "report".toCharArray()) {
            at = path.indexOf(c, at);
            if (at < 0) {
                return false;
            }
            at++;
        }
        return true;
    }

    private byte[] page(String name, Map<String, String> params) {
        String[] page = store.pages.get(name);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(page[0])).append("</title></head><body><h1>").append(escape(page[0]))
                .append("</h1><p>").append(escape(page[1])).append("</p>");
        Store.Script script = store.scripts.get(number(params.get("script_id")));
        if (script != null) {
            html.append("<p>Script: ").append(escape(script.name)).append(" (")
                    .append("paid".equals(script.kind) ? "price " + escape(script.price) : script.kind).append(")</p>");
        }
        Store.Game game = store.games.get(number(params.get("game_id")));
        if (game != null) {
            html.append("<p>Game: ").append(escape(game.name)).append("</p>");
        }
        return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static int number(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, String> params(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** Sends the file, or the part a "Range: bytes=..." header asks for (206), or 416 when it lies past the end. */
    private static void range(HttpExchange exchange, byte[] data, String type) throws IOException {
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            send(exchange, 200, type, data);
            return;
        }
        String spec = range.substring(6).split(",")[0].trim();
        int dash = spec.indexOf('-');
        long length = data.length;
        long start;
        long end;
        try {
            if (dash == 0) {
                start = Math.max(0, length - Long.parseLong(spec.substring(1)));
                end = length - 1;
            } else {
                start = Long.parseLong(spec.substring(0, dash));
                end = dash == spec.length() - 1 ? length - 1 : Math.min(length - 1, Long.parseLong(spec.substring(dash + 1)));
            }
        } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
            send(exchange, 200, type, data); // a range it can't read is ignored
            return;
        }
        if (start >= length || start > end) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
            send(exchange, 416, type, null);
            return;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        send(exchange, 206, type, Arrays.copyOfRange(data, (int) start, (int) end + 1));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (body == null || body.length == 0) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}

// Stand-in for the venue's web server (its PHP pages under the app's base URL), not the real thing.
// Serves the pages the app calls from 127.0.0.1:<venue.port>, with the venue's content read from the
// data file <venue.data> and what the app sends kept in memory for later answers.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VenueServer implements HttpHandler {

    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    private static HttpServer server;
    private static JSONObject data;
    private static File images;
    // device + "|" + level id -> stamped cards
    private static final Map<String, Set<String>> stamps = new HashMap<>();
    private static final Map<String, Integer> visits = new HashMap<>();
    private static final Map<String, byte[]> uploads = new HashMap<>();
    private static final JSONArray referrals = new JSONArray();
    private static final JSONArray contacts = new JSONArray();
    private static final JSONArray bookings = new JSONArray();

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Venue server on http://127.0.0.1:" + Integer.getInteger("venue.port", 8089) + "/app/");
        Thread.currentThread().join();
    }

    /** Starts the server once; a port already bound (e.g. from another class loader) counts as running. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            HttpServer s;
            try {
                s = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("venue.port", 8089)), 0);
            } catch (BindException e) {
                return;
            }
            File file = new File(System.getProperty("venue.data", "stubs/venue-data.json"));
            data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            images = new File(file.getAbsoluteFile().getParentFile(), "images");
            s.createContext("/", new VenueServer());
            s.start();
            server = s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stops the server, as a lost connection would; the next start() brings it back. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String page = path.substring(path.lastIndexOf('/') + 1);
            if (path.contains("/images/")) {
                byte[] img = uploads.get(page);
                File f = new File(images, page);
                if (img == null && f.isFile()) {
                    img = Files.readAllBytes(f.toPath());
                }
                send(ex, img == null ? 404 : 200, page.endsWith(".png") ? "image/png" : "image/jpeg",
                        img == null ? new byte[0] : img);
                return;
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/images/";
            JSONObject out = answer(page, params(ex), base);
            if (out == null) {
                send(ex, 404, "text/plain", ("no page " + page).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    /** Query string, url-encoded and multipart/form-data bodies, merged (the body wins). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        query(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) {
            return p;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            query(new String(body, StandardCharsets.UTF_8), p);
        } else if (type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher m = PART_NAME.matcher(h < 0 ? "" : part.substring(0, h));
                if (m.find()) {
                    String value = part.substring(h + 4);
                    if (value.endsWith("\r\n")) {
                        value = value.substring(0, value.length() - 2);
                    }
                    p.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }
        return p;
    }

    private static void query(String q, Map<String, String> p) {
        if (q == null) {
            return;
        }
        for (String pair : q.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static JSONObject answer(String page, Map<String, String> p, String base) throws JSONException {
        JSONObject out = new JSONObject().put("message", "success");
        String device = p.containsKey("deviceid") ? p.get("deviceid") : p.getOrDefault("device", "");
        JSONObject links = data.getJSONObject("links");
        JSONArray list = new JSONArray();
        switch (page) {
            case "all.php": {
                JSONArray levels = new JSONArray();
                for (int i = 0; i < data.getJSONArray("levels").length(); i++) {
                    JSONObject level = new JSONObject(data.getJSONArray("levels").getJSONObject(i).toString());
                    levels.put(level.put("complete", complete(device, level) ? "1" : "0"));
                }
                return out.put("about", data.getJSONObject("about")).put("levels", levels)
                        .put("location", data.getJSONArray("location"));
            }
            case "user.php":
                return user(p, device, out);
            case "password.php":
                return account(p.get("email")) != null ? out : out.put("message", "No account with this email");
            case "visit.php":
                if ("visit_count".equals(p.get("tab"))) {
                    return out.put("count", String.valueOf(visits.getOrDefault(device, 0)));
                }
                return visit(p.get("level"), p.get("card"), device, out);
            case "get.php":
                for (Map.Entry<String, Set<String>> e : stamps.entrySet()) {
                    if (e.getKey().startsWith(device + "|")) {
                        for (String card : e.getValue()) {
                            list.put(new JSONObject().put("card", card));
                        }
                    }
                }
                return out.put("list", list);
            case "reset.php":
                if (level(p.get("level")) == null) {
                    return out.put("message", "Unknown level");
                }
                stamps.remove(device + "|" + p.get("level"));
                return out;
            case "friends.php":
                referrals.put(new JSONObject(p));
                return out;
            case "contact.php":
                contacts.put(new JSONObject(p));
                return out;
            case "about.php": {
                JSONObject about = data.getJSONObject("about");
                return out.put("heading", about.getString("heading")).put("about", about.getString("about"))
                        .put("Top", about.getString("Top")).put("Powered", about.getString("Powered"));
            }
            case "offers.php":
                return out.put("offers", data.getJSONArray("offers"));
            case "price.php":
                return out.put("level", data.getJSONArray("price_levels")).put("price", data.getJSONArray("prices"));
            case "gallery.php":
                for (int i = 0; i < data.getJSONArray("gallery").length(); i++) {
                    list.put(new JSONObject().put("url_path", base + data.getJSONArray("gallery").getString(i)));
                }
                return out.put("list", list);
            case "opening2.php":
                return out.put("data", data.getJSONArray("opening"));
            case "location.php":
            case "location1.php":
                for (int i = 0; i < data.getJSONArray("location").length(); i++) {
                    JSONObject l = data.getJSONArray("location").getJSONObject(i);
                    list.put(page.equals("location.php")
                            ? new JSONObject().put("name", l.getString("name")).put("call_us", l.getString("call_us"))
                            : new JSONObject().put("name", l.getString("name")).put("address", l.getString("address"))
                                    .put("lati", l.getString("lati")).put("longi", l.getString("longi")));
                }
                return out.put("list", list);
            case "get_stylish.php":
                for (int i = 0; i < data.getJSONArray("stylists").length(); i++) {
                    JSONObject s = data.getJSONArray("stylists").getJSONObject(i);
                    list.put(new JSONObject().put("id", s.getString("id")).put("name", s.getString("name"))
                            .put("description", s.getString("description")).put("image_url", base + s.getString("image")));
                }
                return out.put("list", list);
            case "alerts.php":
                return out.put("alerts", data.getJSONArray("alerts"));
            case "bools.php":
                return out.put("list", list.put(data.getJSONObject("bools")));
            case "1notifications.php": {
                JSONObject social = new JSONObject();
                for (String key : new String[] {"google", "youtube", "instagram", "pinterest", "twitter"}) {
                    social.put(key, links.getString(key));
                }
                return out.put("data", social).put("notification", data.getJSONArray("slots"));
            }
            case "last_book.php":
                return book(p, out);
            case "delete_message.php":
            case "messages.php": {
                JSONArray messages = data.getJSONObject("messages").optJSONArray(device);
                for (int i = 0; messages != null && i < messages.length(); i++) {
                    if (page.equals("delete_message.php") && messages.getJSONObject(i).getString("sr").equals(p.get("sr"))) {
                        messages.remove(i--);
                    }
                }
                return out.put("list", messages != null ? messages : list);
            }
            case "insert_review.php":
                return review(p, base, out);
            case "get_reviews.php": {
                JSONArray reviews = data.getJSONArray("reviews");
                for (int i = reviews.length() - 1; i >= 0; i--) {
                    JSONObject r = reviews.getJSONObject(i);
                    JSONObject author = null;
                    for (int j = 0; j < data.getJSONArray("accounts").length(); j++) {
                        if (data.getJSONArray("accounts").getJSONObject(j).getString("uid").equals(r.getString("u_id"))) {
                            author = data.getJSONArray("accounts").getJSONObject(j);
                        }
                    }
                    String sname = "";
                    for (int j = 0; j < data.getJSONArray("stylists").length(); j++) {
                        if (data.getJSONArray("stylists").getJSONObject(j).getString("id").equals(r.getString("stylish_id"))) {
                            sname = data.getJSONArray("stylists").getJSONObject(j).getString("name");
                        }
                    }
                    list.put(new JSONObject().put("id", r.getString("id")).put("u_id", r.getString("u_id"))
                            .put("visit_date", r.getString("visit_date")).put("sname", sname)
                            .put("review_summery", r.getString("review_summery")).put("full_review", r.getString("full_summery"))
                            .put("rating", r.getString("rating"))
                            .put("image_path", r.getString("image").isEmpty() ? "" : base + r.getString("image"))
                            .put("status", r.getString("status")).put("time", r.getString("time"))
                            .put("first", author != null ? author.getString("first") : "Guest")
                            .put("last", author != null ? author.getString("last") : ""));
                }
                return out.put("list", list);
            }
            default:
                return null;
        }
    }

    /** user.php: login (tab=login), register or update (email given), else the venue's links. */
    private static JSONObject user(Map<String, String> p, String device, JSONObject out) throws JSONException {
        JSONObject acc = account(p.get("email"));
        if ("login".equals(p.get("tab"))) {
            if (acc == null || !acc.getString("password").equals(p.get("password"))) {
                return out.put("message", "Invalid email or password");
            }
            for (String key : new String[] {"email", "password", "first", "last", "stylist_name", "dob", "gender", "uid"}) {
                out.put(key, acc.getString(key));
            }
            return out;
        }
        out.put("suspend", suspended(device) ? "1" : "0");
        if (!p.containsKey("email")) {
            return out.put("data", data.getJSONObject("links"));
        }
        if (acc != null && !acc.getString("deviceid").equals(device)) {
            return out.put("message", "Email already registered").put("first", p.get("first"))
                    .put("email", p.get("email")).put("password", p.get("password"));
        }
        if (acc == null) {
            JSONArray accounts = data.getJSONArray("accounts");
            acc = new JSONObject().put("uid", String.valueOf(accounts.length() + 1)).put("stylist_name", "");
            accounts.put(acc);
        }
        for (String key : new String[] {"first", "last", "gender", "email", "password", "dob", "device_token"}) {
            acc.put(key, p.getOrDefault(key, ""));
        }
        acc.put("deviceid", device);
        for (String key : new String[] {"first", "last", "gender", "email", "password", "dob", "uid"}) {
            out.put(key, acc.getString(key));
        }
        return out;
    }

    /** visit.php?tab=visit1: stamps a card of the level for the device. */
    private static JSONObject visit(String levelId, String card, String device, JSONObject out) throws JSONException {
        JSONObject level = level(levelId);
        Set<String> done = stamps.computeIfAbsent(device + "|" + levelId, k -> new LinkedHashSet<>());
        if (level == null || type(level, card) == null) {
            out.put("message", "This card does not belong to the level");
        } else if (!done.add(card)) {
            out.put("message", "This card is already stamped");
        } else {
            visits.merge(device, 1, Integer::sum);
        }
        int counting = 0;
        for (String c : done) {
            if ("stamp".equals(type(level, c))) {
                counting++;
            }
        }
        return out.put("complete", level != null && complete(device, level) ? "1" : "0")
                .put("counting", String.valueOf(counting));
    }

    /** last_book.php: takes the slot off the list, once. */
    private static JSONObject book(Map<String, String> p, JSONObject out) throws JSONException {
        JSONArray slots = data.getJSONArray("slots");
        for (int i = 0; i < slots.length(); i++) {
            JSONArray day = slots.getJSONObject(i).getJSONArray("list");
            for (int j = 0; j < day.length(); j++) {
                JSONObject slot = day.getJSONObject(j);
                if (slot.getString("sr").equals(p.get("sr"))) {
                    day.remove(j);
                    if (day.length() == 0) {
                        slots.remove(i);
                    }
                    bookings.put(new JSONObject(p));
                    return out.put("alert", "Booked: " + slot.getString("text") + " with " + slot.getString("name")
                            + " on " + slot.getString("date") + " at " + slot.getString("start_time"));
                }
            }
        }
        return out.put("message", "fail").put("alert", "Sorry, this time is no longer available");
    }

    /** insert_review.php: stores the review, with its photo (base64 JPEG) if one was sent. */
    private static JSONObject review(Map<String, String> p, String base, JSONObject out) throws JSONException {
        JSONArray reviews = data.getJSONArray("reviews");
        String id = String.valueOf(reviews.length() + 1);
        String image = "";
        if (!p.getOrDefault("myfile", "").trim().isEmpty()) {
            image = "review" + id + ".jpg";
            uploads.put(image, Base64.getMimeDecoder().decode(p.get("myfile").trim()));
        }
        reviews.put(new JSONObject().put("id", id).put("u_id", p.getOrDefault("u_id", "0"))
                .put("visit_date", p.getOrDefault("visit_date", "")).put("stylish_id", p.getOrDefault("stylish_id", ""))
                .put("review_summery", p.getOrDefault("review_summery", ""))
                .put("full_summery", p.getOrDefault("full_summery", "")).put("rating", p.getOrDefault("rating", "0"))
                .put("image", image).put("status", "1")
                .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
        return out.put("alert", "Thank you for your review");
    }

    private static JSONObject account(String email) throws JSONException {
        JSONArray accounts = data.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getString("email").equalsIgnoreCase(String.valueOf(email))) {
                return accounts.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject level(String id) throws JSONException {
        JSONArray levels = data.getJSONArray("levels");
        for (int i = 0; i < levels.length(); i++) {
            if (levels.getJSONObject(i).getString("id").equals(id)) {
                return levels.getJSONObject(i);
            }
        }
        return null;
    }

    /** The card's type in the level, null when the card is not one of the level's. */
    private static String type(JSONObject level, String card) throws JSONException {
        JSONArray cards = level == null ? new JSONArray() : level.getJSONArray("cards");
        for (int i = 0; i < cards.length(); i++) {
            if (cards.getJSONObject(i).getString("card").equals(card)) {
                return cards.getJSONObject(i).getString("type");
            }
        }
        return null;
    }

    /** A level is complete for a device once all its stamp cards are stamped. */
    private static boolean complete(String device, JSONObject level) throws JSONException {
        Set<String> done = stamps.getOrDefault(device + "|" + level.getString("id"), new LinkedHashSet<>());
        JSONArray cards = level.getJSONArray("cards");
        boolean any = false;
        for (int i = 0; i < cards.length(); i++) {
            if (cards.getJSONObject(i).getString("type").equals("stamp")) {
                any = true;
                if (!done.contains(cards.getJSONObject(i).getString("card"))) {
                    return false;
                }
            }
        }
        return any;
    }

    private static boolean suspended(String device) throws JSONException {
        JSONArray ids = data.getJSONArray("suspended");
        for (int i = 0; i < ids.length(); i++) {
            if (ids.getString(i).equals(device)) {
                return true;
            }
        }
        return false;
    }
}

package com.solnonia.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the app's REST server, which can't be had. Plain JDK (com.sun.net.httpserver), one
 * file, so it also runs as {@code java stubs/com/solnonia/stubserver/StubServer.java user password
 * data.json port} (see README). It listens on 127.0.0.1 only and keeps everything in memory.
 *
 * <ul>
 * <li>Sign-in (login, EULA) takes HTTP Basic: the user and password it was started with, plus the
 * optional "logins" of the data file (co-drivers); others get 401. A sign-in sets the JSESSIONID
 * and AWSELB cookies; every other call (but free registration) needs a live JSESSIONID, else 401,
 * which makes the app sign in again.</li>
 * <li>Account, user, permission and property calls answer from the data file; the account is the signed-in
 * user's ("accountId"), the user preferences listed are the signed-in user's.</li>
 * <li>Each sync object type is a store, seeded from the data file under its resource name: POST
 * gives a serverId ("id"), PUT replaces, DELETE removes (listed again for "deletedSince" /
 * "from-deleted-at"), GET lists what is stored (limit / offset, equality filters on fields,
 * "a+b+c" id lists). Multipart uploads with a "json" part and "_method" work the same way; their
 * file parts become media (GET media/{id}), as do the data file's "media" entries.</li>
 * <li>A driver daily posted or put is answered certified when the driver's stored history certifies its
 * date; the drivers who have driven a vehicle come from the stored history.</li>
 * <li>FMCSA / CCMTA, e-mail, PDF uploads, change password, password reset and free registration
 * are stored in {@link #received(String)} and answered as the app's code expects; an FMCSA submit's
 * file is checked ({@link EldFile}).</li>
 * </ul>
 * The paths are the values of src/main/res/values/strings_server.xml.
 */
public final class StubServer {

    /** Resource name (R.string.api_NAME) to path; the same values as strings_server.xml. */
    public static final Map<String, String> PATHS = new LinkedHashMap<>();

    static {
        String[][] p = {
            {"login", "api/login"}, {"accept_eula", "api/eula/accept"},
            {"account_details", "api/account"}, {"account_properties", "api/account-properties"},
            {"my_user", "api/my-user"}, {"users", "api/users"},
            {"users_permissions", "api/user-permissions"}, {"equipment", "api/equipment"},
            {"asset_status", "api/asset-status"}, {"driver_calc", "api/driver-calcs"},
            {"driver_daily", "api/driver-dailies"}, {"driver_daily_documents", "api/driver-daily-documents"},
            {"driver_history", "api/driver-history"}, {"driver_status", "api/driver-status"},
            {"drivers_who_have_driven_vehicle", "api/drivers-who-have-driven-vehicle"},
            {"driving_event_reassignment", "api/driving-event-reassignment"},
            {"dvir", "api/dvirs"}, {"dvir_form", "api/dvir-forms"}, {"dvir_reports", "api/dvir-reports"},
            {"eld_malfunction", "api/eld-malfunctions"}, {"jobsites", "api/jobsites"},
            {"google_cloud_messaging_registration", "api/messaging-tokens"},
            {"terminals", "api/terminals"}, {"user_preference", "api/user-preferences"},
            {"vbus", "api/vbus-data"}, {"workorders", "api/workorders"},
            {"change_password", "api/change-password"}, {"fmcsa_ping", "api/fmcsa/ping"},
            {"fmcsa_submit", "api/fmcsa/submit"}, {"fmcsa_email", "api/fmcsa/email"},
            {"ccmta_email", "api/ccmta/email"}, {"certified_logs", "api/certified-logs"},
            {"media", "api/media"}, {"resource_document", "api/resource-documents"},
            {"free_account_registration", "api/free-registration"},
            {"fuel_receipt_update_pdf", "api/fuel-receipts/update-pdf"},
            {"email_certified_logs", "api/email/certified-logs"}, {"email_dvirs", "api/email/dvirs"},
            {"email_alert", "api/email/alert"},
        };
        for (String[] e : p) PATHS.put(e[0], e[1]);
    }

    /** Stored object types: everything the app GETs as a list and writes with POST/PUT/DELETE. */
    private static final List<String> STORES = List.of("account_details", "account_properties", "users",
        "equipment", "asset_status", "driver_calc", "driver_daily", "driver_daily_documents", "driver_history",
        "driver_status", "dvir", "dvir_form", "eld_malfunction", "jobsites", "google_cloud_messaging_registration",
        "terminals", "user_preference", "vbus", "workorders", "resource_document");

    /** Calls that are only stored and answered. */
    private static final List<String> RECORDED = List.of("fmcsa_email", "ccmta_email", "certified_logs",
        "dvir_reports", "fuel_receipt_update_pdf", "driving_event_reassignment");

    /** A driver daily document's type: the app posts the name and reads the label. */
    private static final Map<String, String> DOCUMENT_TYPES = Map.of("BILL_OF_LADING", "Bill of Lading",
        "FUEL_RECEIPT", "Fuel Receipt", "ACCIDENT_PHOTO", "Accident Photo", "CITATION", "Citation",
        "SCALE_TICKET", "Scale Ticket", "PDF", "PDF", "INVOICE", "Invoice",
        "PROOF_OF_CORRECTION", "Proof of Correction", "OTHER", "Other");

    /** Query parameters that steer a list rather than filter it. */
    private static final Set<String> LIST_PARAMS = Set.of("limit", "offset", "changedSince", "from-change-timestamp",
        "deletedSince", "from-deleted-at", "user-id", "_method", "timezone", "should-include-signatures");

    private static final DateTimeFormatter ISO =
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    /** One call the server stored: query, JSON body or multipart parts. */
    public static final class Received {
        public final String method;
        public final Map<String, String> query;
        public final Object json;
        public final Map<String, Part> parts;

        Received(String method, Map<String, String> query, Object json, Map<String, Part> parts) {
            this.method = method;
            this.query = query;
            this.json = json;
            this.parts = parts;
        }
    }

    /** One multipart part. */
    public static final class Part {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Part(String name, String filename, String contentType, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        public String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, Object> data;
    private final Map<String, List<Map<String, Object>>> stores = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> deleted = new ConcurrentHashMap<>();
    private final Map<String, List<Received>> received = new ConcurrentHashMap<>();
    private final Map<Long, Part> media = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> registrations = new ConcurrentHashMap<>();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final AtomicLong nextId = new AtomicLong(100_000);
    private final HttpServer http;

    @SuppressWarnings("unchecked")
    public StubServer(String user, String password, Map<String, Object> data, int port) throws IOException {
        this.data = data;
        passwords.put(user.toLowerCase(Locale.ROOT), password);
        for (Object o : (List<Object>) data.getOrDefault("logins", List.of())) {
            Map<String, Object> login = (Map<String, Object>) o;
            passwords.put(String.valueOf(login.get("user")).toLowerCase(Locale.ROOT), String.valueOf(login.get("password")));
        }
        for (String name : STORES) {
            List<Map<String, Object>> list = Collections.synchronizedList(new ArrayList<>());
            for (Object o : (List<Object>) data.getOrDefault(name, List.of())) list.add((Map<String, Object>) o);
            stores.put(name, list);
            deleted.put(name, Collections.synchronizedList(new ArrayList<>()));
        }
        // Files the data file holds (a resource document's media): id, filename, contentType, Base64 content
        for (Object o : (List<Object>) data.getOrDefault("media", List.of())) {
            Map<String, Object> m = (Map<String, Object>) o;
            media.put(asLong(m.get("id")), new Part("file", (String) m.get("filename"), (String) m.get("contentType"),
                Base64.getDecoder().decode(String.valueOf(m.get("base64")))));
        }
        // Headers and body go out as two writes: without TCP_NODELAY the body waits for the client's delayed ACK
        System.setProperty("sun.net.httpserver.nodelay", "true");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    public static StubServer start(String user, String password, String dataFile, int port) throws IOException {
        String text = Files.readString(Paths.get(dataFile), StandardCharsets.UTF_8);
        @SuppressWarnings("unchecked")
        Map<String, Object> data = (Map<String, Object>) Json.parse(text);
        StubServer server = new StubServer(user, password, data, port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 4) {
            System.err.println("usage: StubServer <user> <password> <data.json> <port>");
            System.exit(2);
        }
        StubServer server = start(args[0], args[1], args[2], Integer.parseInt(args[3]));
        System.out.println("StubServer listening on http://127.0.0.1:" + server.port() + "/");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The calls stored under a resource name (fmcsa_submit, change_password, ...). */
    public List<Received> received(String name) {
        return received.getOrDefault(name, List.of());
    }

    /** Every call that reached a resource, in order, as "METHOD name" (e.g. "GET terminals"). */
    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** Ends every session, as a server's session timeout does: the next call without a new sign-in gets 401. */
    public void expireSessions() {
        sessions.clear();
    }

    /** What is stored for a sync object type. */
    public List<Map<String, Object>> stored(String name) {
        return stores.get(name);
    }

    /** Offers a firmware file of [device] (Sollaria's "sollaria", a PacificTrack product such as "PT30", ...). */
    public void offerFirmware(String device, String version, String name, byte[] bytes) {
        firmware.add(new Firmware(device, version, name, bytes));
    }

    private static final class Firmware {
        final String device;
        final String version;
        final String name;
        final byte[] bytes;

        Firmware(String device, String version, String name, byte[] bytes) {
            this.device = device;
            this.version = version;
            this.name = name;
            this.bytes = bytes;
        }
    }

    private final List<Firmware> firmware = Collections.synchronizedList(new ArrayList<>());

    /**
     * The device makers' services that the device settings may point at this machine: the ELD update
     * server (eld/get.php: the newest Sollaria version above "firmware", "0" if none, or with
     * "reqversion" that version's file; eld/debug.php: an ELD's debug data, stored in
     * {@link #received(String)} with its form fields), the PacificTrack web service (firmware: the files of the
     * product newer than "version"; firmware/{name}: a file) and the Evvivan ELD service (e-logs/...
     * posts, stored in {@link #received(String)} under their path).
     */
    private boolean makersService(HttpExchange ex, String method, String path, Map<String, String> query, byte[] body)
            throws IOException {
        if (path.equals("eld/get.php")) {
            calls.add(method + " " + path);
            Firmware file = null;
            for (Firmware f : snapshot()) {
                if (!f.device.equals("sollaria")) continue;
                if (query.containsKey("reqversion") ? f.version.equals(query.get("reqversion"))
                    : newer(f.version, query.getOrDefault("firmware", "0")) && (file == null || newer(f.version, file.version))) {
                    file = f;
                }
            }
            if (query.containsKey("reqversion") && file == null) send(ex, 404, message("No firmware " + query.get("reqversion")));
            else sendBytes(ex, 200, query.containsKey("reqversion") ? file.bytes
                : (file == null ? "0" : file.version).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("firmware")) {
            calls.add(method + " " + path);
            List<Object> offered = new ArrayList<>();
            for (Firmware f : snapshot()) {
                if (!f.device.equals(query.get("product")) || !newer(f.version, query.getOrDefault("version", "0"))) continue;
                offered.add(Map.of("name", f.name, "version", f.version, "url", "http://127.0.0.1:" + port() + "/firmware/" + f.name));
            }
            send(ex, 200, offered);
        } else if (path.startsWith("firmware/")) {
            calls.add(method + " " + path);
            for (Firmware f : snapshot()) {
                if (path.equals("firmware/" + f.name)) {
                    sendBytes(ex, 200, f.bytes);
                    return true;
                }
            }
            send(ex, 404, message("No firmware file " + path));
        } else if (path.equals("eld/debug.php")) {
            calls.add(method + " " + path);
            record(path, method, parseQuery(new String(body, StandardCharsets.UTF_8)), null, Map.of());
            sendBytes(ex, 200, new byte[0]);
        } else if (path.startsWith("e-logs/")) {
            calls.add(method + " " + path);
            record(path + "/", method, query, body.length > 0 ? Json.parse(new String(body, StandardCharsets.UTF_8)) : null, Map.of());
            send(ex, 200, Map.of());
        } else {
            return false;
        }
        return true;
    }

    private List<Firmware> snapshot() {
        synchronized (firmware) {
            return new ArrayList<>(firmware);
        }
    }

    /** Dotted versions ("1.2.4", "43") compared part by part as numbers. */
    private static boolean newer(String version, String than) {
        String[] a = version.split("\\."), b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? parseVersionPart(a[i]) : 0, y = i < b.length ? parseVersionPart(b[i]) : 0;
            if (x != y) return x > y;
        }
        return false;
    }

    private static long parseVersionPart(String part) {
        String digits = part.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    // ---------------------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String name = null;
            String rest = "";
            for (Map.Entry<String, String> e : PATHS.entrySet()) {
                String p = e.getValue();
                if (path.equals(p) || path.startsWith(p + "/")) {
                    // The longest match wins (api/dvirs vs api/dvirs/...).
                    if (name == null || p.length() > PATHS.get(name).length()) {
                        name = e.getKey();
                        rest = path.substring(p.length()).replaceAll("^/", "");
                    }
                }
            }
            if (name == null && makersService(ex, method, path, query, body)) return;
            if (name == null) {
                send(ex, 404, message("Not found: " + path));
                return;
            }
            calls.add(method + " " + name);
            if (name.equals("login") || name.equals("accept_eula")) {
                signIn(ex, name);
                return;
            }
            if (name.equals("free_account_registration")) {
                freeRegistration(ex, method, query);
                return;
            }
            String user = sessionUser(ex);
            if (user == null) {
                send(ex, 401, message("Session expired or not signed in"));
                return;
            }
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, Part> parts = contentType != null && contentType.startsWith("multipart/")
                ? parseMultipart(body, contentType) : Map.of();
            Object json = parts.isEmpty() && body.length > 0 && contentType != null && contentType.contains("json")
                ? Json.parse(new String(body, StandardCharsets.UTF_8)) : null;
            route(ex, name, rest, method, query, json, parts, user);
        } catch (RuntimeException e) {
            send(ex, 500, message("Stub server error: " + e));
        } finally {
            ex.close();
        }
    }

    @SuppressWarnings("unchecked")
    private void route(HttpExchange ex, String name, String rest, String method, Map<String, String> query,
                       Object json, Map<String, Part> parts, String user) throws IOException {
        switch (name) {
            case "my_user": {
                Map<String, Object> me = userByEmail(user);
                if (me == null) send(ex, 404, message("No user " + user + " in the data file"));
                else send(ex, 200, me);
                return;
            }
            case "account_details":
                if (method.equals("GET")) {
                    // The app reads this resource as one object (AccountDetailsRawIO): the signed-in user's account.
                    Map<String, Object> me = userByEmail(user);
                    Map<String, Object> account = me == null ? null : byId(stores.get(name), asLong(me.get("accountId")));
                    if (account == null) send(ex, 404, message("No account for " + user + " in the data file"));
                    else send(ex, 200, account);
                    return;
                }
                break;
            case "driver_daily":
            case "driver_history":
            case "driver_calc":
            case "user_preference": {
                // The signed-in user's own logs, history, calcs and preferences (the app matches one answer as one user's)
                Map<String, Object> me = userByEmail(user);
                if (method.equals("GET") && rest.isEmpty() && me != null) query.put("userId", String.valueOf(me.get("id")));
                break;
            }
            case "users_permissions": {
                Map<String, Object> u = byId(stores.get("users"), parseLong(rest));
                if (u == null) send(ex, 404, message("No user " + rest));
                else send(ex, 200, u.getOrDefault("permissions", List.of()));
                return;
            }
            case "media": {
                Part part = media.get(parseLong(rest));
                if (part == null) {
                    send(ex, 404, message("No media " + rest));
                } else {
                    ex.getResponseHeaders().set("Content-Type",
                        part.contentType != null ? part.contentType : "application/octet-stream");
                    sendBytes(ex, 200, part.bytes);
                }
                return;
            }
            case "change_password": {
                record(name, method, query, json, parts);
                Map<String, Object> body = json instanceof Map ? (Map<String, Object>) json : Map.of();
                String key = user.toLowerCase(Locale.ROOT);
                if (!String.valueOf(body.get("oldPassword")).equals(passwords.get(key))) {
                    send(ex, 400, message("The current password is not correct."));
                } else {
                    passwords.put(key, String.valueOf(body.get("newPassword")));
                    send(ex, 200, message("Password changed."));
                }
                return;
            }
            case "fmcsa_submit": {
                record(name, method, query, json, parts);
                Object content = json instanceof Map ? ((Map<String, Object>) json).get("eldFileContent") : null;
                List<Object> errors = EldFile.check(content == null ? "" : content.toString());
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("status", errors.isEmpty() ? "Valid" : "Error");
                answer.put("errors", errors);
                answer.put("errorCount", errors.size());
                answer.put("submissionId", UUID.randomUUID().toString());
                send(ex, 200, answer);
                return;
            }
            case "fmcsa_ping": {
                record(name, method, query, json, parts);
                Map<String, Object> answer = new LinkedHashMap<>();
                boolean ok = notBlank(query.get("eld-identifier")) && notBlank(query.get("eld-registration-id"));
                answer.put("status", ok ? "Success" : "InvalidRegistrationData");
                answer.put("detail", ok ? "ELD registration found." : "Invalid ELD Registration Information");
                send(ex, 200, answer);
                return;
            }
            case "email_certified_logs":
            case "email_dvirs":
            case "email_alert":
                record(name, method, query, json, parts);
                send(ex, 200, message("E-mail sent."));
                return;
            case "drivers_who_have_driven_vehicle":
                send(ex, 200, driversWhoHaveDriven(query));
                return;
            default:
                break;
        }
        if (RECORDED.contains(name)) {
            record(name, method, query, json, parts);
            for (Part part : parts.values()) if (part.filename != null) storeMedia(part);
            send(ex, 200, Map.of());
            return;
        }
        if (name.equals("dvir") && rest.startsWith("latest/") && method.equals("GET")) {
            send(ex, 200, latestDvir(parseLong(rest.substring("latest/".length()))));
            return;
        }
        collection(ex, name, rest, method, query, json, parts);
    }

    @SuppressWarnings("unchecked")
    private void collection(HttpExchange ex, String name, String rest, String method, Map<String, String> query,
                            Object json, Map<String, Part> parts) throws IOException {
        List<Map<String, Object>> store = stores.get(name);
        if (store == null) {
            send(ex, 405, message(method + " not supported on " + name));
            return;
        }
        if (method.equals("POST") && json == null && !parts.isEmpty()) {
            // Multipart create/update: the objects are in the "json" part; "_method" tells POST from PUT.
            Part jsonPart = parts.get("json");
            json = jsonPart == null ? List.of() : Json.parse(jsonPart.text());
            method = query.getOrDefault("_method", "POST");
        }
        switch (method) {
            case "GET": {
                List<Map<String, Object>> source;
                if (!rest.isEmpty()) {
                    List<Map<String, Object>> found = new ArrayList<>();
                    for (String id : rest.split("\\+")) {
                        Map<String, Object> o = byId(store, parseLong(id));
                        if (o != null) found.add(o);
                    }
                    source = found;
                } else if ("*".equals(query.get("from-deleted-at"))) {
                    // the stored ones and the deleted ones (the assets' full sync)
                    source = new ArrayList<>(store);
                    source.addAll(deleted.get(name));
                } else if (query.containsKey("deletedSince") || query.containsKey("from-deleted-at")) {
                    source = deleted.get(name);
                } else {
                    source = store;
                }
                if (name.equals("dvir_form")) joinDvirs();
                send(ex, 200, page(filter(source, query), query));
                return;
            }
            case "POST":
            case "PUT": {
                List<Object> in = json instanceof List ? (List<Object>) json : json == null ? List.of() : List.of(json);
                List<Object> out = new ArrayList<>();
                for (Object o : in) {
                    Map<String, Object> obj = (Map<String, Object>) o;
                    attachMedia(obj, parts);
                    if (name.equals("driver_daily")) certify(obj);
                    if (name.equals("driver_daily_documents")) obj.computeIfPresent("documentType", (k, v) -> DOCUMENT_TYPES.getOrDefault(v.toString(), v.toString()));
                    // File parts that the object's media list does not name (a work order's new photos) join it
                    if (in.size() == 1 && obj.get("media") instanceof List) {
                        List<Object> list = (List<Object>) obj.get("media");
                        for (Part part : parts.values())
                            if (part.filename != null && list.stream().noneMatch(m -> part.name.equals(((Map<?, ?>) m).get("name"))))
                                list.add(new LinkedHashMap<>(Map.of("id", storeMedia(part), "name", part.name, "filename", part.filename)));
                    }
                    obj.put("lastChangedDate", ISO.format(Instant.now()));
                    Long id = asLong(obj.get("id"));
                    synchronized (store) {
                        Map<String, Object> existing = id == null ? null : byId(store, id);
                        if (method.equals("PUT") && existing == null) {
                            send(ex, 404, message("No " + name + " with id " + id));
                            return;
                        }
                        if (existing != null) {
                            store.set(store.indexOf(existing), obj);
                        } else {
                            obj.put("id", nextId.incrementAndGet());
                            store.add(obj);
                        }
                    }
                    out.add(obj);
                }
                send(ex, 200, out);
                return;
            }
            case "DELETE": {
                Map<String, Object> existing = byId(store, parseLong(rest));
                if (existing == null) {
                    send(ex, 404, message("No " + name + " with id " + rest));
                    return;
                }
                store.remove(existing);
                existing.put("lastChangedDate", ISO.format(Instant.now()));
                existing.put("deletedAt", existing.get("lastChangedDate"));
                deleted.get(name).add(existing);
                send(ex, 200, List.of(existing));
                return;
            }
            default:
                send(ex, 405, message(method + " not supported"));
        }
    }

    /**
     * Gives new ids to nested objects that name an uploaded file part (media, DVIR signatures: the app
     * sends their "name", and strips "encr_" from it) and keeps the part's bytes under that id.
     */
    @SuppressWarnings("unchecked")
    private void attachMedia(Object node, Map<String, Part> parts) {
        if (node instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) node;
            Object n = map.get("name");
            if (n instanceof String && asLong(map.get("id")) == null) {
                Part part = parts.get(n);
                if (part == null) part = parts.get(((String) n).replaceFirst("^encr_", ""));
                if (part != null && part.filename != null) map.put("id", storeMedia(part));
            }
            for (Object v : map.values()) attachMedia(v, parts);
        } else if (node instanceof List) {
            for (Object v : (List<Object>) node) attachMedia(v, parts);
        }
    }

    private long storeMedia(Part part) {
        long id = nextId.incrementAndGet();
        media.put(id, part);
        return id;
    }

    /**
     * The account's unidentified-driver login "<accountId>@ud-account.example": its password is derived
     * from that login and the account's uuid (PBKDF2-HMAC-SHA1, 2000 rounds, 32 bytes, Base64), as the
     * app derives it. Null for any other login.
     */
    private String unidentifiedDriverPassword(String login) {
        for (Map<String, Object> account : stores.get("account_details")) {
            if (!login.equalsIgnoreCase(String.valueOf(account.get("id")) + "@ud-account.example")) continue;
            try {
                javax.crypto.spec.PBEKeySpec spec = new javax.crypto.spec.PBEKeySpec(login.toCharArray(),
                    String.valueOf(account.get("uuid")).getBytes(StandardCharsets.UTF_8), 2000, 256);
                return Base64.getEncoder().encodeToString(
                    javax.crypto.SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded());
            } catch (java.security.GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    private void signIn(HttpExchange ex, String name) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String user = null;
        if (auth != null && auth.startsWith("Basic ")) {
            String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = pair.indexOf(':');
            if (colon > 0) {
                String u = pair.substring(0, colon);
                String expected = passwords.getOrDefault(u.toLowerCase(Locale.ROOT), unidentifiedDriverPassword(u));
                if (expected != null && expected.equals(pair.substring(colon + 1))) user = u;
            }
        }
        if (user == null) {
            send(ex, 401, message("Invalid username or password."));
            return;
        }
        if (name.equals("login")) {
            String session = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
            sessions.put(session, user);
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/; HttpOnly");
            ex.getResponseHeaders().add("Set-Cookie", "AWSELB=" + Long.toHexString(session.hashCode() & 0xffffffffL) + "; Path=/");
            send(ex, 200, userByEmail(user) != null ? userByEmail(user) : Map.of("email", user));
        } else {
            sendBytes(ex, 200, "End-user licence agreement accepted.".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Sign-up and password reset / resend (resetPassword=true). The app reads the body as text: a
     * token on success, "Error: ..." on failure.
     */
    private void freeRegistration(HttpExchange ex, String method, Map<String, String> query) throws IOException {
        String name = "free_account_registration";
        String account = query.getOrDefault("accountName", query.get("email"));
        String text;
        if (!notBlank(account)) {
            text = "Error: Account name is missing";
        } else {
            String key = account.toLowerCase(Locale.ROOT);
            boolean known = passwords.containsKey(key) || registrations.containsKey(key);
            if ("true".equals(query.get("resetPassword"))) {
                text = known ? "token-" + nextId.incrementAndGet() : "Error: Account name not found";
            } else if (known) {
                text = "Error: Account name, and hardware id already registered";
            } else {
                registrations.put(key, String.valueOf(query.get("email")));
                text = "token-" + nextId.incrementAndGet();
            }
        }
        if (!text.startsWith("Error:")) record(name, method, query, null, Map.of());
        sendBytes(ex, 200, text.getBytes(StandardCharsets.UTF_8));
    }

    private String sessionUser(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String cookie : header.split(";")) {
                String[] kv = cookie.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equalsIgnoreCase("JSESSIONID") && sessions.containsKey(kv[1])) {
                    return sessions.get(kv[1]);
                }
            }
        }
        return null;
    }

    private Map<String, Object> userByEmail(String email) {
        for (Map<String, Object> u : stores.get("users")) {
            if (email.equalsIgnoreCase(String.valueOf(u.get("email")))) return u;
        }
        return null;
    }

    /**
     * Users whose stored driver history names the vehicle within the time range, each once, as the app
     * reads them (userId, names, permissions and the time of their first event on the vehicle).
     */
    private List<Object> driversWhoHaveDriven(Map<String, String> query) {
        Long assetId = asLong(query.get("asset-id"));
        Instant from = parseInstant(query.get("from-event-time"));
        Instant to = parseInstant(query.get("to-event-time"));
        Map<Long, Map<String, Object>> drivers = new LinkedHashMap<>();
        List<Map<String, Object>> history;
        synchronized (stores.get("driver_history")) {
            history = new ArrayList<>(stores.get("driver_history"));
        }
        history.sort((a, b) -> String.valueOf(a.get("eventTime")).compareTo(String.valueOf(b.get("eventTime"))));
        for (Map<String, Object> h : history) {
            Instant t = parseInstant((String) h.get("eventTime"));
            Map<String, Object> u = byId(stores.get("users"), asLong(h.get("userId")));
            if (u == null || assetId == null || !assetId.equals(asLong(h.get("assetId")))
                || (from != null && t != null && t.isBefore(from)) || (to != null && t != null && t.isAfter(to))) continue;
            Map<String, Object> driver = new LinkedHashMap<>();
            driver.put("userId", u.get("id"));
            for (String key : List.of("firstName", "lastName", "email", "alias", "permissions")) driver.put(key, u.get(key));
            driver.put("eventTime", h.get("eventTime"));
            drivers.putIfAbsent(asLong(u.get("id")), driver);
        }
        return new ArrayList<>(drivers.values());
    }

    /**
     * Answers a driver daily as certified (with its certify time) when the driver's stored history holds an
     * active Certify event for its log date, later than a certification the driver withdrew (an uncertified
     * daily keeps the certify time it had).
     */
    private void certify(Map<String, Object> daily) {
        Instant withdrawn = Boolean.TRUE.equals(daily.get("certified")) ? null : parseInstant((String) daily.get("certifyTimestamp"));
        Object latest = null;
        synchronized (stores.get("driver_history")) {
            for (Map<String, Object> h : stores.get("driver_history")) {
                Instant t = parseInstant((String) h.get("eventTime"));
                if ("Certify".equals(h.get("eventType")) && "Active".equals(h.get("recordStatus")) && t != null
                    && String.valueOf(daily.get("logDate")).equals(h.get("certificationDate"))
                    && Objects.equals(asLong(daily.get("userId")), asLong(h.get("userId")))
                    && (withdrawn == null || t.isAfter(withdrawn))
                    && (latest == null || t.isAfter(parseInstant((String) latest)))) {
                    latest = h.get("eventTime");
                }
            }
        }
        daily.put("certified", latest != null);
        if (latest != null) daily.put("certifyTimestamp", latest);
    }

    /** The last DVIR stored whose forms (inline or by id) are for the equipment. */
    @SuppressWarnings("unchecked")
    private List<Object> latestDvir(long equipmentId) {
        Map<String, Object> latest = null;
        for (Map<String, Object> dvir : stores.get("dvir")) {
            List<Object> forms = new ArrayList<>();
            for (String key : List.of("dvirForms", "dvirFormIds")) {
                Object v = dvir.get(key);
                if (v instanceof List) forms.addAll((List<Object>) v);
            }
            for (Object f : forms) {
                Map<String, Object> form = f instanceof Map ? (Map<String, Object>) f : byId(stores.get("dvir_form"), asLong(f));
                if (form != null && Long.valueOf(equipmentId).equals(asLong(form.get("equipmentId")))) {
                    latest = dvir;
                }
            }
        }
        return latest == null ? List.of() : List.of(latest);
    }

    /** A DVIR's forms (by id) are listed with its id, start time, status and types, as the server joins them. */
    @SuppressWarnings("unchecked")
    private void joinDvirs() {
        for (Map<String, Object> dvir : stores.get("dvir")) {
            for (Object id : (List<Object>) dvir.getOrDefault("dvirFormIds", List.of())) {
                Map<String, Object> form = byId(stores.get("dvir_form"), asLong(id));
                if (form == null) continue;
                form.put("dvirId", dvir.get("id"));
                for (String key : List.of("startTime", "status", "inspectionType", "inspectorType")) form.put(key, dvir.get(key));
            }
        }
    }

    private static List<Map<String, Object>> filter(List<Map<String, Object>> source, Map<String, String> query) {
        List<Map<String, Object>> out;
        synchronized (source) {
            out = new ArrayList<>(source);
        }
        for (Map.Entry<String, String> q : query.entrySet()) {
            if (LIST_PARAMS.contains(q.getKey())) continue;
            boolean anyHasField = false;
            for (Map<String, Object> o : out) anyHasField |= o.containsKey(q.getKey());
            if (!anyHasField) continue;
            out.removeIf(o -> !q.getValue().equals(String.valueOf(o.get(q.getKey()))));
        }
        return out;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> list, Map<String, String> query) {
        int offset = (int) Math.min(list.size(), Math.max(0, parseLong(query.getOrDefault("offset", "0"))));
        long limit = parseLong(query.getOrDefault("limit", String.valueOf(Integer.MAX_VALUE)));
        return list.subList(offset, (int) Math.min(list.size(), offset + Math.max(0, limit)));
    }

    private void record(String name, String method, Map<String, String> query, Object json, Map<String, Part> parts) {
        received.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<>()))
            .add(new Received(method, query, json, parts));
    }

    private static Map<String, Object> byId(List<Map<String, Object>> list, Long id) {
        if (id == null) return null;
        synchronized (list) {
            for (Map<String, Object> o : list) if (id.equals(asLong(o.get("id")))) return o;
        }
        return null;
    }

    private static Map<String, Object> message(String text) {
        return Map.of("message", text);
    }

    private static void send(HttpExchange ex, int code, Object json) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        sendBytes(ex, code, Json.write(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange ex, int code, byte[] bytes) throws IOException {
        if (!ex.getResponseHeaders().containsKey("Content-Type")) {
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        }
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            out.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return out;
    }

    /** multipart/form-data, as OkHttp's MultipartBody writes it. */
    static Map<String, Part> parseMultipart(byte[] body, String contentType) {
        Map<String, Part> parts = new LinkedHashMap<>();
        String boundary = null;
        for (String param : contentType.split(";")) {
            String p = param.trim();
            if (p.startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) return parts;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentEnd = next - 2; // CRLF before the next delimiter
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, contentEnd));
            String name = null;
            String filename = null;
            String type = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    name = headerParam(line, "name");
                    filename = headerParam(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            if (name != null) parts.put(name, new Part(name, filename, type, content));
            pos = next;
        }
        return parts;
    }

    private static String headerParam(String line, String key) {
        for (String piece : line.split(";")) {
            String p = piece.trim();
            if (p.startsWith(key + "=")) return p.substring(key.length() + 1).replaceAll("^\"|\"$", "");
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static boolean notBlank(String s) {
        return s != null && !s.isBlank();
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static Long asLong(Object o) {
        if (o instanceof Number) {
            long v = ((Number) o).longValue();
            return v == 0 ? null : v;
        }
        if (o instanceof String) {
            long v = parseLong((String) o);
            return v <= 0 ? null : v;
        }
        return null;
    }

    private static Instant parseInstant(String s) {
        try {
            return s == null ? null : Instant.parse(s);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Checks an FMCSA ELD output file as its format defines it: the seven lines of the ELD File Header
     * Segment with their fields (the required ones filled; the CMV's VIN once the file names the CMV),
     * each data line's line data check value and the End of File's file data check value. Answers the
     * errors the FMCSA service would list, in the shape the app reads (FmcsaResponseModel.Error).
     */
    static final class EldFile {
        /** The header lines' fields before their line data check value; "?" marks an optional field. */
        private static final String[][] HEADER = {
            {"Driver's Last Name", "Driver's First Name", "ELD Username", "Driver's License Issuing State",
                "Driver's License Number"},
            {"Co-Driver's Last Name?", "Co-Driver's First Name?", "Co-Driver's ELD Username?"},
            {"CMV Power Unit Number?", "CMV VIN?", "Trailer Number(s)?"},
            {"Carrier's USDOT Number", "Carrier Name", "Multi-day Basis Used", "24-Hour Period Starting Time",
                "Time Zone Offset from UTC"},
            {"Shipping Document Number?", "Exempt Driver Configuration"},
            {"Current Date", "Current Time", "Current Latitude?", "Current Longitude?", "Current Total Vehicle Miles?",
                "Current Total Engine Hours?"},
            {"ELD Registration ID", "ELD Identifier", "ELD Authentication Value", "Output File Comment?"},
        };

        /**
         * Only the header segment's fields and the line and file data check values are checked
         * here, whereas FMCSA's ELD output file validation also checks the fields of the file's
         * other segments, so a file that passes this check can still be rejected by FMCSA.
         */
        static List<Object> check(String file) {
            List<Object> errors = new ArrayList<>();
            List<String> lines = List.of(file.split("\r\n|\r|\n"));
            int header = lines.indexOf("ELD File Header Segment:");
            int end = lines.indexOf("End of File:");
            if (header < 0 || end < 0) {
                errors.add(error("Line Not Found", "The file has no " + (header < 0 ? "ELD File Header Segment" : "End of File"), 1, "", 0));
                return errors;
            }
            for (int n = 0; n < HEADER.length; n++) {
                int at = header + 1 + n;
                String[] fields = at < end ? lines.get(at).split(",", -1) : new String[0];
                if (fields.length != HEADER[n].length + 1) {
                    errors.add(error("Line Not Found", "Header line " + (n + 1) + " needs " + (HEADER[n].length + 1)
                        + " fields, it has " + fields.length, at + 1, "", 0));
                    continue;
                }
                for (int f = 0; f < HEADER[n].length; f++) {
                    String name = HEADER[n][f].replace("?", "");
                    // The VIN is required of the CMV whose power unit number the file gives
                    boolean required = !HEADER[n][f].endsWith("?") || (name.equals("CMV VIN") && !fields[0].isBlank());
                    if (required && fields[f].isBlank()) {
                        errors.add(error("Missing Required Field", name + " is required (ELD File Header Segment, line "
                            + (n + 1) + ")", at + 1, lines.get(at), f));
                    }
                }
            }
            int sum = 0;
            for (int i = header; i < end; i++) {
                String line = lines.get(i);
                if (line.isEmpty() || line.endsWith(":")) continue; // a segment's heading
                int comma = line.lastIndexOf(',');
                String expected = String.format("%02X", lineCheck(line.substring(0, Math.max(comma, 0))));
                if (comma < 0 || !line.substring(comma + 1).equals(expected)) {
                    errors.add(error("Invalid Line Data Check Value", "Line " + (i + 1) + " ends in "
                        + line.substring(comma + 1) + ", its line data check value is " + expected, i + 1, line, line.split(",", -1).length - 1));
                }
                try {
                    sum += Integer.parseInt(line.substring(comma + 1), 16) & 0xFF;
                } catch (NumberFormatException e) {
                    // counted as 0, and reported above
                }
            }
            String expected = String.format("%04X", fileCheck(sum));
            String given = end + 1 < lines.size() ? lines.get(end + 1) : "";
            if (!given.equals(expected)) {
                errors.add(error("Invalid File Data Check Value", "The End of File holds " + given
                    + ", the file data check value is " + expected, end + 2, given, 0));
            }
            return errors;
        }

        /** Letters and digits count as their code less that of '0' ('A' is 17, 'a' 49), other characters 0. */
        private static int lineCheck(String text) {
            int sum = 0;
            for (char c : text.toCharArray()) {
                if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) sum += c - '0';
            }
            return rotateLeft3(sum & 0xFF) ^ 0x96;
        }

        /** The lower two bytes of the line values' sum, each byte rotated left three times, XOR 969C. */
        private static int fileCheck(int sum) {
            return ((rotateLeft3((sum >> 8) & 0xFF) << 8) | rotateLeft3(sum & 0xFF)) ^ 0x969C;
        }

        private static int rotateLeft3(int b) {
            return ((b << 3) | (b >>> 5)) & 0xFF;
        }

        /** An error at the [field]th field (from 0) of the file's [line]th line (from 1), start and end its columns. */
        private static Map<String, Object> error(String message, String detail, int line, String text, int field) {
            String[] fields = text.split(",", -1);
            int start = 1;
            for (int f = 0; f < field && f < fields.length; f++) start += fields[f].length() + 1;
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("errorType", "Error");
            e.put("message", message);
            e.put("detail", detail);
            e.put("line", line);
            e.put("start", start);
            e.put("end", start + (field < fields.length ? fields[field].length() : 0));
            return e;
        }
    }

    /** The little JSON reader and writer the server needs (objects keep their key order). */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json p = new Json(text);
            Object v = p.value();
            p.ws();
            if (p.i != p.s.length()) throw new IllegalArgumentException("Trailing JSON at " + p.i);
            return v;
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private Object value() {
            ws();
            if (i >= s.length()) throw new IllegalArgumentException("Unexpected end of JSON");
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                while (true) {
                    ws();
                    String k = string();
                    ws();
                    expect(':');
                    m.put(k, value());
                    ws();
                    if (s.charAt(i) == ',') {
                        i++;
                    } else {
                        expect('}');
                        return m;
                    }
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                while (true) {
                    l.add(value());
                    ws();
                    if (s.charAt(i) == ',') {
                        i++;
                    } else {
                        expect(']');
                        return l;
                    }
                }
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            }
            if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            }
            if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            if (start == i) throw new IllegalArgumentException("Bad JSON at " + i);
            String num = s.substring(start, i);
            BigDecimal d = new BigDecimal(num);
            return num.matches("-?\\d{1,18}") ? (Object) d.longValueExact() : d;
        }

        private void expect(char c) {
            if (i >= s.length() || s.charAt(i) != c) throw new IllegalArgumentException("Expected " + c + " at " + i);
            i++;
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u':
                        b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                        break;
                    default: b.append(e);
                }
            }
        }

        @SuppressWarnings("unchecked")
        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(v, b);
            return b.toString();
        }

        @SuppressWarnings("unchecked")
        private static void write(Object v, StringBuilder b) {
            if (v == null) {
                b.append("null");
            } else if (v instanceof Map) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                    if (!first) b.append(',');
                    first = false;
                    quote(e.getKey(), b);
                    b.append(':');
                    write(e.getValue(), b);
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                boolean first = true;
                for (Object o : (List<Object>) v) {
                    if (!first) b.append(',');
                    first = false;
                    write(o, b);
                }
                b.append(']');
            } else if (v instanceof BigDecimal) {
                b.append(((BigDecimal) v).toString());
            } else if (v instanceof Number || v instanceof Boolean) {
                b.append(v);
            } else {
                quote(v.toString(), b);
            }
        }

        private static void quote(String s, StringBuilder b) {
            b.append('"');
            for (char c : s.toCharArray()) {
                switch (c) {
                    case '"': b.append("\\\""); break;
                    case '\\': b.append("\\\\"); break;
                    case '\n': b.append("\\n"); break;
                    case '\r': b.append("\\r"); break;
                    case '\t': b.append("\\t"); break;
                    default:
                        if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                        else b.append(c);
                }
            }
            b.append('"');
        }
    }
}

/*
 * A small replacement for the complaint centre's servers that the NCC app calls: the JSON workflow
 * service (/NCC/JMSRestInitService), the SOAP services (/axis2/services/...) and the image upload
 * (/NCC/UploadFileMobileService), all on one port of 127.0.0.1. State lives in memory, seeded from
 * stubs/seed.json (read relative to the working directory). The sign-in service is not part of it:
 * SignInStandIn, a plain stand-in, is served on the same port.
 */
package ncc.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Serves an in-memory complaint-ticket backend over HTTP on 127.0.0.1. A Gson-parsed Seed is
 * indexed once (users by IC number, tickets by id) and then changed by requests. Three POST-only
 * contexts go through serve, which runs each handler while holding this object's monitor, so only
 * one request touches the maps and counters at a time. validateMobile issues random session
 * tokens, and each user-bound workflow, upload and SOAP operation requires a session whose user's
 * IC number equals the request's user id. Uploaded image ids become ticket attachments only for
 * the same owner, and addresses are checked against the district, mukim and kampung tree.
 */
public class NccServer {

    // Seed model; Gson fills these from stubs/seed.json.
    static class Seed {
        /**
         * Returned verbatim as the strResponseJSON element of loginSessionSync.
         */
        Map<String, String> organisation;
        /**
         * The constructor indexes each user into usersByIc by icNumber, so two users with the same
         * icNumber leave only the later one there; regId still walks this whole list.
         */
        List<User> users;
        /**
         * A tree: each district holds its mukims and each mukim holds its kampungs. resolve walks
         * it from the top down.
         */
        List<Place> districts;
        List<Faq> faqs;
        List<String> announcements;
        /**
         * Each seeded id must contain digits, because the constructor parses them to place new
         * ticket numbers above the seeded ones.
         */
        List<Ticket> tickets;
    }

    /**
     * icNumber is the login id (strUserId in requests) and the ticket owner key; userId is read
     * only by regId.
     */
    static class User {
        String userId, password, icNumber, displayName, email, mobileNo, lastLogin;
        Address address;
        /**
         * Transient, so Gson neither reads these from seed.json nor writes them. Gson builds User
         * through its no-argument constructor, so otherAddresses still starts as an empty list.
         */
        transient List<Address> otherAddresses = new ArrayList<>();
        transient String regId, imeiNo;
    }

    static class Address {
        // kampung, mukim and district hold ids once resolved.
        String no, floor, jalan, simpang, kampung, mukim, district, postCode, altContact;

        /**
         * Joins every field except altContact, so two addresses that differ only in alternate
         * contact count as the same. String.join writes a null field as "null".
         */
        String key() {
            return String.join("|", no, floor, jalan, simpang, kampung, mukim, district, postCode);
        }
    }

    static class Place {
        String id, name;
        /**
         * The same type serves all three levels; a level with no children has null here, which
         * find treats as no match.
         */
        List<Place> mukims, kampungs;
    }

    static class Faq {
        String title, question, answer;
    }

    static class Ticket {
        /**
         * owner holds the owner's IC number. Only status "CLOSED" is treated specially; any other
         * status is reported as open (OPN).
         */
        String id, owner, status, created, description;
        Address address;
        List<String> attachments = new ArrayList<>();
        List<FollowUp> followUps = new ArrayList<>();
    }

    static class FollowUp {
        String date, comment, by;
    }

    static class Session {
        User user;
        /**
         * previousLogin is the user's lastLogin from before this session began, or "-" when there
         * was none.
         */
        String loginTime, previousLogin;
    }

    static class Image {
        String owner;
        /**
         * owner is the uploader's IC number; createTicket accepts the image only from that same
         * user.
         */
        byte[] bytes;
    }

    /**
     * Timestamps are stored and returned as text in this day-month-year, 24-hour form; nothing
     * parses them back.
     */
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();

    final Seed seed;
    /**
     * Insertion-ordered in the same order as the seed's user list.
     */
    final Map<String, User> usersByIc = new LinkedHashMap<>();
    /**
     * Insertion order is creation order, which ticketsOf reverses to list newest first.
     */
    final Map<String, Ticket> tickets = new LinkedHashMap<>();
    /**
     * Token to session. Each login adds an entry, a user may hold several at once, and only
     * LogOutMobileTS removes one.
     */
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Image> images = new HashMap<>();
    /**
     * Counts per "workFlowName/methodName". Every parsed workflow request is counted, including
     * unknown and rejected ones.
     */
    final Map<String, Integer> calls = new HashMap<>();
    /**
     * nextTicket starts at 1001 and is raised past the highest seeded number; nextImage numbers
     * uploads from IMG0001.
     */
    int nextTicket = 1001, nextImage = 1;

    private final HttpServer http;
    private final ExecutorService pool;

    /**
     * All state is built before http.start, so no request can see a half-filled map.
     */
    private NccServer(Seed seed, int port) throws IOException {
        this.seed = seed;
        for (User u : seed.users) usersByIc.put(u.icNumber, u);
        for (Ticket t : seed.tickets) {
            tickets.put(t.id, t);
            // Digits are taken from the id: seeding "TKT1005" sets nextTicket to 1006, unless it
            // is already higher. An id without digits gives parseInt("") and start fails with
            // NumberFormatException.
            nextTicket = Math.max(nextTicket, Integer.parseInt(t.id.replaceAll("\\D", "")) + 1);
        }
        // Binds the loopback address only. A backlog of 0 takes the system default, and port 0
        // picks a free port that url() reports.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        // Daemon threads do not keep the JVM alive, which is why main blocks on its own thread.
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ncc-stub");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/NCC/JMSRestInitService", ex -> serve(ex, this::workflowCall));
        http.createContext("/NCC/UploadFileMobileService", ex -> serve(ex, this::uploadCall));
        // HttpServer matches contexts by path prefix, so any service name below /axis2/services/
        // reaches soapCall.
        http.createContext("/axis2/services/", ex -> serve(ex, this::soapCall));
        // Registered before http.start, so its handlers are live from the first request.
        new SignInStandIn(seed.users).register(http);
        http.start();
    }

    /**
     * The seed path is relative, so the working directory must contain stubs/seed.json. The reader
     * closes only after Gson has parsed the whole file.
     */
    public static NccServer start(int port) throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get("stubs/seed.json"), StandardCharsets.UTF_8)) {
            return new NccServer(GSON.fromJson(in, Seed.class), port);
        }
    }

    /**
     * Reads the port actually bound, so this is correct even when start was given port 0.
     */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The push registration id last sent by the user with this user id (getMobileGCMTs), or null. */
    public synchronized String regId(String userId) {
        // Matches userId, not icNumber; the first matching user wins.
        for (User u : seed.users) if (u.userId.equals(userId)) return u.regId;
        return null;
    }

    /** How many JSON workflow calls (workFlowName/methodName) have arrived. */
    public synchronized int calls(String call) {
        // The key joins the two names with a slash, for example
        // "TKTCoreTicketTS/CreateTicketMobTS".
        return calls.getOrDefault(call, 0);
    }

    /** The ticket with this id as JSON (owner, description, address ids, attachment ids), or null. */
    public synchronized String ticket(String id) {
        // Gson also writes status, created and followUps, and by default leaves out fields that
        // are null.
        return tickets.containsKey(id) ? GSON.toJson(tickets.get(id)) : null;
    }

    public void stop() {
        // A delay of 0 stops at once, without waiting for exchanges in progress; shutdownNow then
        // interrupts the pool's threads.
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        // The port comes from the first argument and defaults to 8123. The join never returns, so
        // the process runs until it is killed.
        NccServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
        System.out.println(server.url());
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing ----

    interface Call {
        /**
         * body is the whole request body, already read before the handler runs.
         */
        void handle(HttpExchange ex, byte[] body) throws Exception;
    }

    private void serve(HttpExchange ex, Call call) throws IOException {
        try {
            // Anything other than POST gets 405 before the body is read.
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain; charset=UTF-8", "POST only");
                return;
            }
            // The body is read outside the lock, so a slow client does not hold up other requests.
            byte[] body = ex.getRequestBody().readAllBytes();
            // Every handler runs under this monitor, the same one the public query methods use.
            // This serializes all reads and writes of the maps and counters.
            synchronized (this) {
                call.handle(ex, body);
            }
        } catch (Exception e) {
            // Any exception a handler lets escape, including Charset or IO errors in soapCall,
            // becomes a 500 carrying the exception text.
            send(ex, 500, "text/plain; charset=UTF-8", "Server error: " + e);
        } finally {
            // Runs on every path, so each exchange is closed even after an error reply.
            ex.close();
        }
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        // The length sent is the count of UTF-8 bytes, not characters; for example, "é" counts as
        // two bytes.
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String now() {
        // Uses the JVM's default time zone.
        return LocalDateTime.now().format(TIME);
    }

    /**
     * Each character is drawn uniformly from alphabet. For example, 32 characters from 16 hex
     * digits give 128 random bits.
     */
    static String token(String alphabet, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        return sb.toString();
    }

    /**
     * A null object, a missing key and a JSON null all give "", so callers test for "" and never
     * receive null. A number gives its text, and an object value throws, which the calling handler
     * turns into a failure reply.
     */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject obj(String... keyValues) {
        JsonObject o = new JsonObject();
        // Reads the arguments as key, value pairs. A null value is written as "", so absent fields
        // reach the app as empty strings.
        for (int i = 0; i < keyValues.length; i += 2) o.addProperty(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        return o;
    }

    static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    /**
     * The reply shape for every rejected workflow; the HTTP status stays 200.
     */
    static JsonObject failure(String message) {
        return obj("strFailureMsg", message);
    }

    // The app XML-escapes descriptions and comments before sending them; they are kept as text.
    static String unescapeXml(String s) {
        // A single left-to-right pass. "&amp;lt;" becomes "&lt;", not "<", and names outside this
        // list, such as &nbsp;, stay as they are.
        Matcher m = Pattern.compile("&(amp|lt|gt|quot|apos|#\\d+|#x[0-9a-fA-F]+);").matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String e = m.group(1);
            // Numeric references become code points: "&#x41;" and "&#65;" both give "A". A value
            // beyond the Unicode range or beyond int makes the pattern's parse or toChars throw.
            String r = e.equals("amp") ? "&" : e.equals("lt") ? "<" : e.equals("gt") ? ">" : e.equals("quot") ? "\"" : e.equals("apos") ? "'"
                    : new String(Character.toChars(e.startsWith("#x") ? Integer.parseInt(e.substring(2), 16) : Integer.parseInt(e.substring(1))));
            // quoteReplacement stops a decoded '$' or '\' from being read as a group reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(r));
        }
        return m.appendTail(sb).toString();
    }

    // ---- places and addresses ----

    static Place find(List<Place> places, String idOrName, boolean byNameToo) {
        // Only the argument is trimmed, so " 12 " matches id "12". The first place that matches by
        // id or, when allowed, by name ignoring case is returned.
        if (places == null) return null;
        String key = idOrName.trim();
        for (Place p : places) {
            if (p.id.equals(key) || (byNameToo && p.name.equalsIgnoreCase(key))) return p;
        }
        return null;
    }

    // Returns district, mukim and kampung, or null when the three do not name one chain of places.
    Place[] resolve(String district, String mukim, String kampung, boolean byNameToo) {
        // Each level is searched only among the children of the level above. A mukim id that
        // belongs to a different district therefore resolves to null.
        Place d = find(seed.districts, district, byNameToo);
        Place m = d == null ? null : find(d.mukims, mukim, byNameToo);
        Place k = m == null ? null : find(m.kampungs, kampung, byNameToo);
        return k == null ? null : new Place[]{d, m, k};
    }

    /**
     * With places null, the raw district, mukim and kampung strings from the request are kept;
     * otherwise their ids are stored. altContact is left for the caller to set.
     */
    Address address(JsonObject p, Place[] places) {
        Address a = new Address();
        a.no = str(p, "strNo");
        a.floor = str(p, "strFloor");
        a.jalan = str(p, "strJalan");
        a.simpang = str(p, "strSimpang");
        a.postCode = str(p, "strPostCode");
        a.district = places == null ? str(p, "strDistrict") : places[0].id;
        a.mukim = places == null ? str(p, "strMukim") : places[1].id;
        a.kampung = places == null ? str(p, "strKampung") : places[2].id;
        return a;
    }

    JsonObject addressItem(Address a) {
        // Resolves by id only, so a is expected to hold ids that chain. That is true of addresses
        // saved by addcustAddrDetmobts and of resolved ticket addresses; a seed address whose ids
        // do not chain makes pl null here.
        Place[] pl = resolve(a.district, a.mukim, a.kampung, false);
        return obj("strNo", a.no, "strFloor", a.floor, "strJalan", a.jalan, "strSimpang", a.simpang,
                "strKampung", pl[2].name, "strMukim", pl[1].name, "strDistrictValue", pl[0].name,
                "strDistrict", pl[0].id, "strPostCode", a.postCode);
    }

    JsonArray comboItems(List<Place> places) {
        // The first entry is always a "--Select--" placeholder with id "0", and the places follow
        // in seed order.
        JsonArray a = arr(obj("id", "0", "value", "--Select--"));
        for (Place p : places) a.add(obj("id", p.id, "value", p.name));
        return a;
    }

    // ---- tickets ----

    JsonObject ticketItem(Ticket t) {
        // The owner is looked up by IC number for the display name. created_by and unique_num both
        // carry the same IC number.
        User owner = usersByIc.get(t.owner);
        JsonObject o = obj("MY_TKT_ID", t.id, "Status", t.status, "created_dt", t.created, "created_by", t.owner,
                "STATUS_CODE", t.status.equals("CLOSED") ? "CLS" : "OPN", "usr_first_name", owner.displayName,
                "unique_num", t.owner);
        o.add("DocDtl1_array", attachments(t));
        return o;
    }

    /**
     * Each id is wrapped as {"DOWNLOAD": id}, the same shape createTicket reads from a request's
     * DocDtl1_array.
     */
    JsonArray attachments(Ticket t) {
        JsonArray a = new JsonArray();
        for (String id : t.attachments) a.add(obj("DOWNLOAD", id));
        return a;
    }

    JsonArray ticketsOf(User u) {
        List<Ticket> list = new ArrayList<>(tickets.values());
        JsonArray a = new JsonArray();
        // Walks the tickets backwards, so they come out newest first: after TKT1001 and TKT1002
        // are created, TKT1002 is listed first. Seeded tickets come after all tickets created
        // later.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).owner.equals(u.icNumber)) a.add(ticketItem(list.get(i)));
        }
        return a;
    }

    JsonArray followUps(Ticket t) {
        JsonArray a = new JsonArray();
        // Follow-ups are listed oldest first, in the order they were added.
        for (FollowUp f : t.followUps) a.add(obj("F_Modified_Date", f.date, "F_Comments", f.comment, "f_modified_by", f.by));
        return a;
    }

    /**
     * Builds {"grid_array":[{key: items}]}, the list shape the app reads.
     */
    static JsonObject grid(String key, JsonArray items) {
        JsonObject g = new JsonObject();
        g.add(key, items);
        JsonObject r = new JsonObject();
        r.add("grid_array", arr(g));
        return r;
    }

    /**
     * Builds {"combo_array":[{key: items}]}, the shape used for drop-down options.
     */
    static JsonObject combo(String key, JsonArray items) {
        JsonObject c = new JsonObject();
        c.add(key, items);
        JsonObject r = new JsonObject();
        r.add("combo_array", arr(c));
        return r;
    }

    // ---- JSON workflows: /NCC/JMSRestInitService ----

    static final List<String> USER_BOUND = Arrays.asList("CoreLoginService/LogOutMobileTS",
            "TKTCoreTicketTS/initMobTicketTS", "TKTCoreTicketTS/initViewTicketMobTS", "TKTCoreTicketTS/insertFollowUpMobTS",
            "TKTCoreTicketTS/AddressListMobTS", "TKTCoreTicketTS/initCustCareMobTktsTS", "TKTCoreTicketTS/OnChangeDistCustNcc",
            "TKTCoreTicketTS/OnChangeMukimCustNcc", "TKTCoreTicketTS/addcustAddrDetmobts", "TKTCoreTicketTS/CreateTicketMobTS",
            "enterpriseCoreTS/getMobileGCMTs");

    private void workflowCall(HttpExchange ex, byte[] body) throws IOException {
        JsonObject reply;
        try {
            // A body that is not a JSON object, or any RuntimeException raised while handling it,
            // ends as "Malformed request". The HTTP status is always 200.
            JsonObject req = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject p = req.has("workFlowParams") ? req.getAsJsonObject("workFlowParams") : new JsonObject();
            // Without workFlowParams the method name is "", giving a key such as
            // "CoreLoginService/".
            reply = workflow(str(req, "workFlowName") + "/" + str(p, "methodName"), p);
        } catch (RuntimeException e) {
            reply = failure("Malformed request");
        }
        send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(reply));
    }

    private JsonObject workflow(String call, JsonObject p) {
        // Counting happens before dispatch, so unknown and rejected calls are counted too.
        calls.merge(call, 1, Integer::sum);
        // Only these three calls work without a session.
        switch (call) {
            case "CoreLoginService/NAMvalidateMobile":
                return validateMobile(p);
            case "TKTCoreTicketTS/initFAQMobTs": {
                JsonArray a = new JsonArray();
                for (Faq f : seed.faqs) a.add(obj("FAQ_TITLE", f.title, "FAQ_QUS", f.question, "FAQ_ANS", f.answer));
                return grid("FAQMob", a);
            }
            case "enterpriseCoreTS/announceMobTS": {
                JsonArray a = new JsonArray();
                for (String title : seed.announcements) a.add(obj("TITLE", title));
                return grid("AnnounceDtl", a);
            }
        }
        if (!USER_BOUND.contains(call)) return failure("Unknown workflow " + call);
        Session s = sessions.get(str(p, "strToken"));
        // The token must be live and belong to the user named in strUserId; another user's valid
        // token is refused.
        if (s == null || !s.user.icNumber.equals(str(p, "strUserId"))) return failure("Invalid Session");
        User u = s.user;
        switch (call) {
            case "CoreLoginService/LogOutMobileTS":
                // Ends only this token's session; other logins of the same user stay valid.
                sessions.remove(str(p, "strToken"));
                return obj("strSuccessMsg", "Logout successful");
            case "TKTCoreTicketTS/initMobTicketTS": {
                JsonObject r = grid("MobTicketDtl", ticketsOf(u));
                r.add("hdrcache", arr(obj("CURRENT_LOGIN", s.loginTime, "LAST_LOGIN", s.previousLogin)));
                return r;
            }
            case "TKTCoreTicketTS/initViewTicketMobTS": {
                Ticket t = tickets.get(str(p, "strApplicationId"));
                // A ticket owned by someone else is reported exactly like a missing one.
                if (t == null || !t.owner.equals(u.icNumber)) return failure("Ticket not found");
                JsonObject r = grid("FollowUpDtl", followUps(t));
                // Attachments go inside the first and only grid entry, next to FollowUpDtl.
                r.getAsJsonArray("grid_array").get(0).getAsJsonObject().add("DocDtl1_array", attachments(t));
                r.add("hdrcache", arr(obj("dtcreatedDate", t.created, "strComments", t.description, "tkt_status_val", t.status,
                        "strStatusCode", t.status.equals("CLOSED") ? "CLS" : "OPN")));
                return r;
            }
            case "TKTCoreTicketTS/insertFollowUpMobTS": {
                Ticket t = tickets.get(str(p, "strApplicationId"));
                if (t == null || !t.owner.equals(u.icNumber)) return failure("Ticket not found");
                // Closed tickets are refused before the comment is examined.
                if (t.status.equals("CLOSED")) return failure("Ticket " + t.id + " is closed; no follow-up can be added");
                // Unescaped before trimming, so a comment of only "&#32;" turns into a space,
                // trims to "" and is rejected.
                String comment = unescapeXml(str(p, "strComment")).trim();
                if (comment.isEmpty()) return failure("Invalid Comment to add!");
                FollowUp f = new FollowUp();
                f.date = now();
                f.comment = comment;
                f.by = u.displayName;
                t.followUps.add(f);
                JsonObject r = grid("FollowUpDtl", followUps(t));
                r.addProperty("strSuccessMsg", "Follow-up added to ticket " + t.id);
                return r;
            }
            case "TKTCoreTicketTS/AddressListMobTS": {
                JsonArray a = new JsonArray();
                // The registered address comes first, then other addresses in the order they were
                // added.
                if (u.address != null) a.add(addressItem(u.address));
                for (Address o : u.otherAddresses) a.add(addressItem(o));
                return grid("AddressList", a);
            }
            case "TKTCoreTicketTS/initCustCareMobTktsTS":
                return combo("strDistrict", comboItems(seed.districts));
            case "TKTCoreTicketTS/OnChangeDistCustNcc": {
                // Looks up by id only; names are not accepted here.
                Place d = find(seed.districts, str(p, "strDistrict"), false);
                return d == null ? failure("Unknown district") : combo("strMukim", comboItems(d.mukims));
            }
            case "TKTCoreTicketTS/OnChangeMukimCustNcc": {
                Place d = find(seed.districts, str(p, "strDistrict"), false);
                Place m = d == null ? null : find(d.mukims, str(p, "strMukim"), false);
                return m == null ? failure("Unknown mukim") : combo("strKampung", comboItems(m.kampungs));
            }
            case "TKTCoreTicketTS/addcustAddrDetmobts": {
                // Ids only, unlike createTicket, which also accepts names.
                Place[] places = resolve(str(p, "strDistrict"), str(p, "strMukim"), str(p, "strKampung"), false);
                if (places == null) return failure("Unknown district, mukim or kampung");
                Address a = address(p, places);
                // This is the only place an address gets an alternate contact.
                a.altContact = str(p, "strAltCntctNo");
                // Replaces the registered address; the old one is dropped, not moved to
                // otherAddresses.
                u.address = a;
                // Removes any other address with the same key, so the new registered address is
                // not listed twice.
                u.otherAddresses.removeIf(o -> o.key().equals(a.key()));
                return obj("strSuccessMsg", "Address saved successfully");
            }
            case "TKTCoreTicketTS/CreateTicketMobTS":
                return createTicket(u, p);
            case "enterpriseCoreTS/getMobileGCMTs":
                // An empty id is refused and the previous regId is kept. The IMEI may be empty.
                if (str(p, "strRegId").isEmpty()) return failure("Registration id missing");
                u.regId = str(p, "strRegId");
                u.imeiNo = str(p, "strImeiNo");
                return obj("strSuccessMsg", "Device registered");
            default:
                return failure("Unknown workflow " + call);
        }
    }

    private JsonObject validateMobile(JsonObject p) {
        // Finds the user by IC number alone; the method reads no other parameter.
        User u = usersByIc.get(str(p, "strUserId"));
        if (u == null) return failure("Unknown user");
        Session s = new Session();
        s.user = u;
        s.loginTime = now();
        // Keeps the old lastLogin for this session before overwriting it, so the app can show both
        // times.
        s.previousLogin = u.lastLogin == null ? "-" : u.lastLogin;
        u.lastLogin = s.loginTime;
        String token = token("0123456789abcdef", 32);
        sessions.put(token, s);
        JsonObject r = new JsonObject();
        // strFirstLogin depends only on whether a registered address exists, not on earlier
        // logins.
        r.add("hdrcache", arr(obj("strFirstLogin", u.address == null ? "Y" : "N", "strToken", token, "strUserId", u.icNumber)));
        if (u.address != null) {
            Address a = u.address;
            // Assumes the registered address resolves by id, as addressItem does.
            Place[] pl = resolve(a.district, a.mukim, a.kampung, false);
            // Sends the address under both plain and "Value" keys. The mukim and kampung are given
            // by name, and the district by both name and id.
            r.add("multihdr_array", arr(arr(obj(
                    "strNo", a.no, "strFloor", a.floor, "strJalan", a.jalan, "strSimpang", a.simpang,
                    "strKampungValue", pl[2].name, "strMukimValue", pl[1].name, "strDistrictValue", pl[0].name, "strPostCode11", a.postCode,
                    "strNoValue", a.no, "strFloorValue", a.floor, "strJalanValue", a.jalan, "strSimpangValue", a.simpang,
                    "strKampung", pl[2].name, "strMukim", pl[1].name, "strDistrictValue2", pl[0].name, "strPostCode", a.postCode,
                    "strDistrict", pl[0].id, "iphoneNumber", a.altContact, "strUserId", u.icNumber))));
        }
        return r;
    }

    private JsonObject createTicket(User u, JsonObject p) {
        String description = unescapeXml(str(p, "strTktDesc")).trim();
        // The description is checked first, so an empty one is refused before any attachment is
        // looked at.
        if (description.isEmpty()) return failure("Description cannot be empty!");
        List<String> attachments = new ArrayList<>();
        // DocDtl1_array is optional; a value that is not an array is ignored.
        if (p.has("DocDtl1_array") && p.get("DocDtl1_array").isJsonArray()) {
            for (JsonElement e : p.getAsJsonArray("DocDtl1_array")) {
                String id = str(e.getAsJsonObject(), "DOWNLOAD");
                Image img = images.get(id);
                // One unknown or foreign image id refuses the whole ticket, and nothing is
                // created. Images are never removed, so one id may be attached to several tickets.
                if (img == null || !img.owner.equals(u.icNumber)) return failure("Unknown attachment " + id);
                attachments.add(id);
            }
        }
        // The app sends mukim and kampung by name (registered or picked address); ids are taken too.
        Place[] places = resolve(str(p, "strDistrict"), str(p, "strMukim"), str(p, "strKampung"), true);
        Ticket t = new Ticket();
        // Post-increment: the ticket gets "TKT1001" and the counter moves to 1002.
        t.id = "TKT" + nextTicket++;
        t.owner = u.icNumber;
        t.status = "OPEN";
        t.created = now();
        t.description = description;
        // When the place names did not resolve, the raw request strings are stored as the ticket
        // address.
        t.address = address(p, places);
        t.attachments = attachments;
        tickets.put(t.id, t);
        // Remembers a resolved address as an other address only when it differs by key from the
        // registered address and from every address already kept.
        if (places != null && (u.address == null || !u.address.key().equals(t.address.key()))
                && u.otherAddresses.stream().noneMatch(o -> o.key().equals(t.address.key()))) {
            u.otherAddresses.add(t.address);
        }
        // The success message is the new ticket id itself.
        return obj("strSuccessMsg", t.id);
    }

    // ---- image upload: /NCC/UploadFileMobileService ----

    private void uploadCall(HttpExchange ex, byte[] body) throws IOException {
        JsonObject reply = new JsonObject();
        try {
            JsonObject req = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject p = req.has("workFlowParams") ? req.getAsJsonObject("workFlowParams") : new JsonObject();
            // Both the input type and the session are checked, and the input type takes precedence
            // when both are wrong.
            Session s = sessions.get(str(p, "strToken"));
            if (!"imageUpload".equals(str(req, "inputType"))) {
                reply.addProperty("returnMessage", "Unknown inputType");
            } else if (s == null || !s.user.icNumber.equals(str(p, "strUserId"))) {
                reply.addProperty("returnMessage", "Invalid Session");
            } else {
                // Every file is decoded before any is stored, so one bad entry stores no images
                // and uses no ids.
                Map<String, byte[]> decoded = new LinkedHashMap<>();
                JsonObject files = p.has("mobileImagesHMVar") ? p.getAsJsonObject("mobileImagesHMVar") : new JsonObject();
                for (Map.Entry<String, JsonElement> f : files.entrySet()) {
                    // The MIME decoder skips line breaks and other characters outside the Base64
                    // alphabet.
                    byte[] bytes = Base64.getMimeDecoder().decode(f.getValue().getAsString());
                    if (bytes.length == 0) throw new IllegalArgumentException("empty image " + f.getKey());
                    decoded.put(f.getKey(), bytes);
                }
                JsonArray ids = new JsonArray();
                for (Map.Entry<String, byte[]> f : decoded.entrySet()) {
                    Image img = new Image();
                    img.owner = s.user.icNumber;
                    img.bytes = f.getValue();
                    // Ids are zero-padded to four digits, so the first is IMG0001; past 9999 the
                    // id simply grows wider.
                    String id = String.format("IMG%04d", nextImage++);
                    images.put(id, img);
                    ids.add(id);
                }
                // Ids follow the order of the request's keys, because Gson's JsonObject keeps
                // insertion order.
                reply.add("uploaded_mobile_image_reference_ids", ids);
                reply.addProperty("returnMessage", ids.size() + " image(s) uploaded");
            }
        } catch (RuntimeException e) {
            // Any decode or parse error replaces the whole reply, so no ids are returned, and the
            // status is still 200.
            reply = new JsonObject();
            reply.addProperty("returnMessage", "Invalid upload: " + e.getMessage());
        }
        send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(reply));
    }

    // ---- SOAP: /axis2/services/<service> ----

    private void soapCall(HttpExchange ex, byte[] body) throws Exception {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        // Takes the charset from Content-Type and falls back to ISO-8859-1 when there is none. An
        // unknown charset name throws, and serve answers 500.
        Matcher cs = Pattern.compile("charset=([\\w-]+)").matcher(type == null ? "" : type);
        String xml = new String(body, cs.find() ? Charset.forName(cs.group(1)) : StandardCharsets.ISO_8859_1);
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for getLocalName, which otherwise returns null.
        f.setNamespaceAware(true);
        Document doc;
        try {
            // Parsing from a character stream means the encoding named in the XML declaration is
            // ignored.
            doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            send(ex, 500, "text/xml; charset=UTF-8", fault("Malformed envelope"));
            return;
        }
        // The Body is found by local name, whatever its namespace or prefix.
        Element bodyEl = child(doc.getDocumentElement(), "Body");
        // The operation is the first element inside Body; text and whitespace are skipped.
        Element op = bodyEl == null ? null : firstElement(bodyEl);
        if (op == null) {
            send(ex, 500, "text/xml; charset=UTF-8", fault("No operation in envelope"));
            return;
        }
        Map<String, String> in = new HashMap<>();
        // Flattens all parameters into one map and keeps the namespace that the reply's prefix is
        // bound to.
        String xsdNs = collect(op, in);
        Map<String, String> out = new LinkedHashMap<>();
        String prefix;
        switch (op.getLocalName()) {
            case "fetchFollowClosedDetailsWS": {
                // Each operation answers under its own fixed prefix for the result fields.
                prefix = "ax241";
                Session s = sessions.get(in.getOrDefault("sessionToken", ""));
                // A missing userName gives null, which never equals the IC number, so the call is
                // refused.
                if (s == null || !s.user.icNumber.equals(in.get("userName"))) {
                    out.put("status", "401");
                    out.put("strResponseMsg", "Invalid Session");
                } else {
                    out.put("status", "200");
                    out.put("strResponseMsg", "Success");
                    // The ticket list goes out as JSON text inside one element; esc escapes it.
                    out.put("strTicketJSON", GSON.toJson(ticketsOf(s.user)));
                }
                break;
            }
            case "loginSessionSyncWs": {
                prefix = "ax2143";
                Session s = sessions.get(in.getOrDefault("strSessionToken", ""));
                if (s == null || !s.user.icNumber.equals(in.get("userName"))) {
                    out.put("status", "401");
                    out.put("strResponseMsg", "Invalid Session");
                } else {
                    loginSessionSync(s, out);
                }
                break;
            }
            default:
                send(ex, 500, "text/xml; charset=UTF-8", fault("Unknown operation " + op.getLocalName()));
                return;
        }
        // The reply always uses the SOAP 1.2 envelope namespace. It echoes the operation name and
        // namespace and binds the prefix to the namespace collected from the request's leaves.
        StringBuilder sb = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>")
                .append("<soapenv:Envelope xmlns:soapenv=\"http://www.w3.org/2003/05/soap-envelope\"><soapenv:Body>")
                .append("<ns:").append(op.getLocalName()).append("Response xmlns:ns=\"").append(esc(nz(op.getNamespaceURI()))).append("\">")
                .append("<ns:return xmlns:").append(prefix).append("=\"").append(esc(xsdNs)).append("\">");
        // Elements are written in the order they were put into out.
        for (Map.Entry<String, String> e : out.entrySet()) {
            sb.append('<').append(prefix).append(':').append(e.getKey()).append('>').append(esc(e.getValue()))
                    .append("</").append(prefix).append(':').append(e.getKey()).append('>');
        }
        sb.append("</ns:return></ns:").append(op.getLocalName()).append("Response></soapenv:Body></soapenv:Envelope>");
        send(ex, 200, "text/xml; charset=UTF-8", sb.toString());
    }

    private void loginSessionSync(Session s, Map<String, String> out) {
        User u = s.user;
        // Splits the display name on whitespace. "A B C D" gives first "A", middle "B C" and last
        // "D"; a single word gives empty middle and last names.
        String[] names = u.displayName.trim().split("\\s+");
        JsonObject customer = obj("UNIQ_TYP_VAL", u.icNumber, "CURRENTLOGINTIME", s.loginTime, "LASTLOGINTIME", s.previousLogin,
                "ALTERNATE_CNTCT_NUM", u.address == null ? "" : u.address.altContact,
                "CUST_FIRST_NM", names[0], "CUST_MID_NM", names.length > 2 ? String.join(" ", Arrays.copyOfRange(names, 1, names.length - 1)) : "",
                "CUST_LAST_NM", names.length > 1 ? names[names.length - 1] : "");
        JsonArray addr = new JsonArray();
        if (u.address != null) {
            Address a = u.address;
            // Assumes the registered address resolves by id, as addressItem does.
            Place[] pl = resolve(a.district, a.mukim, a.kampung, false);
            // The address id is derived from the IC number. The mukim name is sent as both AREA
            // and MUKIM, and the kampung name as both KAMPUNG and SUBKAMPUNG.
            addr.add(obj("ADDRESS_ID", "ADR" + u.icNumber, "DISTRICT", pl[0].name, "AREA", pl[1].name, "OTHER", a.altContact,
                    "POSTCODE", a.postCode, "SIMPANG", a.simpang, "FLOOOR", a.floor, "MUKIM", pl[1].name, "JALAN", a.jalan,
                    "BLOCK1", a.no, "SUBKAMPUNG", pl[2].name, "PO_NO", a.no, "KAMPUNG", pl[2].name));
        }
        out.put("status", "200");
        out.put("strResponseMsg", "Success");
        out.put("strCustomerJSON", GSON.toJson(arr(customer)));
        out.put("strResponseJSON", GSON.toJson(seed.organisation));
        out.put("straddrJSON", GSON.toJson(addr));
        out.put("isFirstTimeLogin", u.address == null ? "Y" : "N");
    }

    static Element child(Element parent, String localName) {
        // Only direct children are searched.
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(n.getLocalName())) return (Element) n;
        }
        return null;
    }

    static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) return (Element) n;
        }
        return null;
    }

    // Puts every leaf element under op into in (by local name); returns the leaves' namespace.
    static String collect(Element op, Map<String, String> in) {
        // Stays "" when no leaf carries a namespace.
        String ns = "";
        for (Node n = op.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) continue;
            Element e = (Element) n;
            // A leaf is an element with no element children. The walk is depth-first, so a later
            // leaf with the same local name overwrites an earlier one.
            if (firstElement(e) == null) {
                in.put(e.getLocalName(), e.getTextContent().trim());
                ns = nz(e.getNamespaceURI());
            } else {
                String inner = collect(e, in);
                // A nested group's namespace wins only when it is not empty.
                if (!inner.isEmpty()) ns = inner;
            }
        }
        return ns;
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    static String esc(String s) {
        // '&' is replaced first so that the entities added afterwards are not escaped again.
        // Apostrophes are left alone, since every attribute here is written in double quotes.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String fault(String reason) {
        // A SOAP 1.2 Sender fault. Its callers send it with HTTP status 500.
        return "<?xml version='1.0' encoding='UTF-8'?><soapenv:Envelope xmlns:soapenv=\"http://www.w3.org/2003/05/soap-envelope\">"
                + "<soapenv:Body><soapenv:Fault><soapenv:Code><soapenv:Value>soapenv:Sender</soapenv:Value></soapenv:Code>"
                + "<soapenv:Reason><soapenv:Text xml:lang=\"en-US\">" + esc(reason) + "</soapenv:Text></soapenv:Reason>"
                + "</soapenv:Fault></soapenv:Body></soapenv:Envelope>";
    }
}

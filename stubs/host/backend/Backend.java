package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's back end, the PHP pages under /Android_app/ on the *.example hosts, which
 * can't be had here. It listens on 127.0.0.1 at a free port, and ExampleHosts sends the app's
 * requests for those hosts to it. It keeps transporters, loads, bids and the code SMS it would send
 * in memory, starts empty and answers from what the app sent it.
 */
public final class Backend {

    /** The sender name of the code SMS. */
    public static final String SMS_SENDER = "KTRUCK";
    static final int PAGE = 10;
    static final int RATE_BASE = 400;
    static final int RATE_PER_KM = 3;
    static final String[][] CITIES = {
            {"Mumbai", "Maharashtra"}, {"Pune", "Maharashtra"}, {"Nagpur", "Maharashtra"},
            {"New Delhi", "Delhi"}, {"Ahmedabad", "Gujarat"}, {"Surat", "Gujarat"},
            {"Jaipur", "Rajasthan"}, {"Bengaluru", "Karnataka"}, {"Chennai", "Tamil Nadu"},
            {"Hyderabad", "Telangana"}, {"Kolkata", "West Bengal"}, {"Lucknow", "Uttar Pradesh"},
    };
    static final String[] LOAD_FIELDS = {"cargotype", "drivername", "from", "to", "trucktype", "packaging",
            "mob", "weight", "addrs", "distance", "date"};
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");

    public final List<Map<String, String>> transporters = new ArrayList<>();
    public final List<Map<String, String>> loads = new ArrayList<>();
    public final List<Map<String, String>> bids = new ArrayList<>();
    /** The last code SMS sent to each mobile number. */
    public final Map<String, String> sms = new LinkedHashMap<>();
    /** Pages that fail as a broken PHP page does: status 200, with this text in place of the answer. */
    public final Map<String, String> failing = new LinkedHashMap<>();
    private HttpServer server;

    public static Backend start() throws IOException {
        Backend backend = new Backend();
        backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        backend.server.createContext("/Android_app/", backend::handle);
        backend.server.start();
        ExampleHosts.pointAt(backend.server.getAddress().getPort());
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> in = form(exchange.getRequestURI().getRawQuery());
        in.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String page = exchange.getRequestURI().getPath().substring("/Android_app/".length());
        String reply;
        try {
            reply = failing.containsKey(page) ? failing.get(page) : answer(page, in);
        } catch (JSONException e) {
            reply = null;
        }
        byte[] body = (reply == null ? "Not Found" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    synchronized String answer(String page, Map<String, String> in) throws JSONException {
        switch (page) {
            case "sendotp.php": return sendOtp(in);
            case "loadcity.php": return loadCity();
            case "signup.php": return signup(in);
            case "post_cl.php": return postLoad(in);
            case "searchcargos.php": return searchCargos(in);
            case "requestdetails.php": return requestDetails(in);
            case "addbid.php": return addBid(in);
            case "bankdetails.php": return bankDetails(in);
            case "biddingtruck.php": return biddingTruck(in);
            case "orderdetails.php": return orderDetails(in);
            case "loadmyorders.php": return loadMyOrders(in);
            case "uploadbuilty.php": return uploadBuilty(in);
            default: return null;
        }
    }

    private String sendOtp(Map<String, String> in) throws JSONException {
        JSONObject result = new JSONObject();
        String mobile = in.getOrDefault("mobile", "");
        if (!mobile.matches("\\d{10}") || !in.getOrDefault("otp", "").matches("\\d+")) {
            result.put("sent", "false");
        } else {
            sms.put(mobile, in.get("otp") + " is your one-time login code.");
            result.put("sent", "true");
            Map<String, String> transporter = find(transporters, "mobile", mobile);
            result.put("isalready", transporter == null ? "false" : "true");
            if (transporter != null) {
                transporter.put("token", in.getOrDefault("token", ""));
                result.put("name", transporter.get("fname"));
                result.put("id", transporter.get("id"));
            }
        }
        return new JSONObject().put("result", new JSONArray().put(result)).toString();
    }

    private String loadCity() throws JSONException {
        JSONArray cities = new JSONArray();
        JSONArray states = new JSONArray();
        List<String> seen = new ArrayList<>();
        for (String[] city : CITIES) {
            cities.put(new JSONObject().put("item", city[0]));
            if (!seen.contains(city[1])) {
                seen.add(city[1]);
                states.put(new JSONObject().put("item", city[1]));
            }
        }
        return new JSONObject().put("city", cities).put("loadcity", cities).put("loadstate", states).toString();
    }

    private String signup(Map<String, String> in) {
        String mobile = in.getOrDefault("mobile", "");
        if (mobile.isEmpty()) {
            return "Mobile number required";
        }
        if (find(transporters, "mobile", mobile) != null) {
            return "Mobile number already registered";
        }
        Map<String, String> transporter = new LinkedHashMap<>(in);
        transporter.put("id", String.valueOf(transporters.size() + 1));
        transporters.add(transporter);
        return transporter.get("id");
    }

    private String postLoad(Map<String, String> in) {
        for (String field : LOAD_FIELDS) {
            if (in.getOrDefault(field, "").trim().isEmpty()) {
                return "Required field missing: " + field;
            }
        }
        Map<String, String> load = new LinkedHashMap<>(in);
        int tonnes = largestNumber(in.get("weight"));
        load.put("id", String.valueOf(loads.size() + 1));
        load.put("available", String.valueOf(tonnes));
        load.put("price", String.valueOf(RATE_BASE + RATE_PER_KM * largestNumber(in.get("distance"))));
        load.put("added", new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH).format(new Date()));
        loads.add(load);
        return "success";
    }

    private String searchCargos(Map<String, String> in) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (Map<String, String> load : loads) {
            if (matches(load.get("from"), in.get("from")) && matches(load.get("to"), in.get("to"))
                    && matches(load.get("trucktype"), in.get("type"))
                    && (blank(in.get("date")) || load.get("date").equals(in.get("date")))) {
                found.add(loadEntry(load, load.get("available")));
            }
        }
        return page(found, in).toString();
    }

    private String requestDetails(Map<String, String> in) throws JSONException {
        JSONArray detail = new JSONArray();
        Map<String, String> load = find(loads, "id", loadId(in.get("id")));
        if (load != null) {
            JSONObject entry = loadEntry(load, load.get("available"));
            int available = Integer.parseInt(load.get("available"));
            String error = alreadyBid(in.get("uid"), load) ? "You have already bid on this load"
                    : expired(load) ? "This load has expired"
                    : available == 0 ? "This load is fully booked" : null;
            entry.put("cash", "₹ " + available * Integer.parseInt(load.get("price")));
            entry.put("price", load.get("price"));
            entry.put("added", load.get("added"));
            entry.put("trucktype", load.get("trucktype"));
            entry.put("iserror", error == null ? "no" : "yes");
            entry.put("errors", error == null ? "Place Bid" : error);
            entry.put("errortype", error == null ? "1" : "0");
            detail.put(entry);
        }
        return new JSONObject().put("detail", detail).toString();
    }

    private String addBid(Map<String, String> in) throws JSONException {
        Map<String, String> load = find(loads, "id", loadId(in.get("bid")));
        Map<String, String> transporter = find(transporters, "id", in.get("tid"));
        int tonnes = number(in.get("load"));
        int rate = number(in.get("rate"));
        JSONObject entry = new JSONObject();
        if (load == null || transporter == null || expired(load) || alreadyBid(in.get("tid"), load)
                || tonnes <= 0 || rate <= 0 || tonnes > Integer.parseInt(load.get("available"))) {
            entry.put("path", "refused");
        } else {
            Map<String, String> bid = new LinkedHashMap<>();
            bid.put("id", String.valueOf(bids.size() + 1));
            bid.put("tid", in.get("tid"));
            bid.put("load", load.get("id"));
            bid.put("rate", String.valueOf(rate));
            bid.put("tonnes", String.valueOf(tonnes));
            bid.put("status", "1");
            bids.add(bid);
            load.put("available", String.valueOf(Integer.parseInt(load.get("available")) - tonnes));
            entry.put("path", transporter.containsKey("pan") ? "next" : "bank");
            entry.put("id", bid.get("id"));
        }
        return new JSONObject().put("detail", new JSONArray().put(entry)).toString();
    }

    private String bankDetails(Map<String, String> in) {
        Map<String, String> transporter = find(transporters, "id", in.get("id"));
        if (transporter == null) {
            return "Transporter not found";
        }
        for (String field : new String[]{"stax", "pan", "accno", "ifsc", "accname"}) {
            transporter.put(field, in.getOrDefault(field, ""));
        }
        return "success";
    }

    private String biddingTruck(Map<String, String> in) {
        Map<String, String> bid = find(bids, "id", in.get("id"));
        if (bid == null) {
            return "Order not found";
        }
        bid.put("dname", in.getOrDefault("name", ""));
        bid.put("mobile", in.getOrDefault("phone", ""));
        bid.put("tkno", in.getOrDefault("truck", ""));
        return "success";
    }

    private String orderDetails(Map<String, String> in) throws JSONException {
        JSONArray detail = new JSONArray();
        Map<String, String> bid = find(bids, "id", in.get("id"));
        if (bid != null) {
            Map<String, String> load = find(loads, "id", bid.get("load"));
            JSONObject entry = loadEntry(load, bid.get("tonnes"));
            int amount = Integer.parseInt(bid.get("rate")) * Integer.parseInt(bid.get("tonnes"));
            boolean truckSet = !blank(bid.get("dname")) && !blank(bid.get("tkno"));
            entry.put("cash", "₹ " + amount);
            entry.put("price", bid.get("rate"));
            entry.put("added", load.get("added"));
            entry.put("trucktype", load.get("trucktype"));
            entry.put("due", "₹ " + amount);
            entry.put("rec", "₹ 0");
            entry.put("dname", bid.getOrDefault("dname", ""));
            entry.put("mobile", bid.getOrDefault("mobile", ""));
            entry.put("tkno", bid.getOrDefault("tkno", ""));
            entry.put("isedit", bid.containsKey("bilty") ? "false" : "true");
            entry.put("isupload", truckSet && !bid.containsKey("bilty") ? "true" : "false");
            detail.put(entry);
        }
        return new JSONObject().put("detail", detail).toString();
    }

    private String loadMyOrders(Map<String, String> in) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (Map<String, String> bid : bids) {
            if (bid.get("tid").equals(in.get("uid")) && bid.get("status").equals(in.get("s"))) {
                found.add(loadEntry(find(loads, "id", bid.get("load")), bid.get("tonnes")).put("id", bid.get("id")));
            }
        }
        return page(found, in).toString();
    }

    private String uploadBuilty(Map<String, String> in) {
        Map<String, String> bid = find(bids, "id", in.get("id"));
        String image = in.getOrDefault("image", "").replaceAll("\\s", "");
        if (bid == null || image.isEmpty()) {
            return "No order or no image";
        }
        try {
            Base64.getDecoder().decode(image);
        } catch (IllegalArgumentException e) {
            return "The image is not Base64";
        }
        bid.put("bilty", image);
        return "success";
    }

    // the fields of a load that the lists and details share
    private JSONObject loadEntry(Map<String, String> load, String tonnes) throws JSONException {
        String[] from = load.get("from").split(",", 2);
        String[] to = load.get("to").split(",", 2);
        long daysLeft = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(load.get("date"), DAY));
        return new JSONObject()
                .put("id", load.get("id"))
                .put("from", from[0].trim())
                .put("to", to[0].trim())
                .put("fromarea", from.length > 1 ? from[1].trim() : "")
                .put("toarea", to.length > 1 ? to[1].trim() : "")
                .put("material", load.get("cargotype"))
                .put("ton", tonnes)
                .put("left", daysLeft < 0 ? "Expired" : daysLeft + " days left")
                .put("expired", expired(load) ? "true" : "false");
    }

    private JSONObject page(List<JSONObject> entries, Map<String, String> in) throws JSONException {
        int first = number(in.get("page")) * PAGE;
        JSONArray list = new JSONArray();
        for (int i = Math.max(first, 0); i < Math.min(first + PAGE, entries.size()); i++) {
            list.put(entries.get(i).put("more", first + PAGE >= entries.size() ? "no" : "yes"));
        }
        return new JSONObject().put("list", list);
    }

    private boolean alreadyBid(String tid, Map<String, String> load) {
        for (Map<String, String> bid : bids) {
            if (bid.get("tid").equals(tid) && bid.get("load").equals(load.get("id"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean expired(Map<String, String> load) {
        return LocalDate.now().isAfter(LocalDate.parse(load.get("date"), DAY));
    }

    private static boolean matches(String value, String filter) {
        return blank(filter) || value.toLowerCase().contains(filter.trim().toLowerCase());
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String loadId(String id) {
        return id == null ? null : id.replaceFirst("^RLPI", "");
    }

    private static Map<String, String> find(List<Map<String, String>> records, String key, String value) {
        for (Map<String, String> record : records) {
            if (record.get(key) != null && record.get(key).equals(value)) {
                return record;
            }
        }
        return null;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    // "6-10" gives 10, "35 & Above" 35, "1148 Km" 1148
    static int largestNumber(String text) {
        int largest = 0;
        Matcher m = Pattern.compile("\\d+").matcher(text);
        while (m.find()) {
            largest = Math.max(largest, Integer.parseInt(m.group()));
        }
        return largest;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return fields;
        }
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return fields;
    }
}

/*
 * Stand-in for the app's web server (/admin/appfiles/*.php), which can't be had here: a small HTTP
 * server on 127.0.0.1 that keeps accounts, addresses, ACs and bookings in memory. Tests and the
 * start command run it in-process and point ServiceHandler.SERVER at url().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppFilesServer {
    private final HttpServer server;
    private final List<JSONObject> users = new ArrayList<>();
    private final List<JSONObject> addresses = new ArrayList<>();
    private final List<JSONObject> acs = new ArrayList<>();
    private final List<JSONObject> bookings = new ArrayList<>();
    private final List<JSONObject> requests = new ArrayList<>();
    private int nextAppointId = 1;

    public AppFilesServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/admin/appfiles/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/admin/appfiles/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        form.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        byte[] reply;
        try {
            JSONObject answer = answer(path.substring(path.lastIndexOf('/') + 1), form);
            reply = answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            reply = null;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (reply != null)
                out.write(reply);
        }
    }

    private JSONObject answer(String file, Map<String, String> in) throws JSONException {
        String userid = in.getOrDefault("userid", "");
        JSONObject user = find(users, "userid", userid);
        switch (file) {
            case "login.php": {
                JSONObject account = find(users, "email", in.get("email"));
                if (account == null || !account.getString("password").equals(in.get("password")))
                    return error("Invalid email or password");
                return ok().put("userid", account.getString("userid"));
            }
            case "register.php":
                if (find(users, "email", in.get("email")) != null)
                    return error("An account with this email already exists");
                users.add(copy(in, "name", "email", "mobile", "password", "address", "pincode")
                        .put("userid", String.valueOf(users.size() + 1)));
                return ok();
            case "resetpassword.php":
                if (find(users, "email", in.get("email")) == null)
                    return error("No account uses this email");
                return ok().put("message", "A password reset link was sent to " + in.get("email"));
            case "usereditdata.php":
                JSONArray userdata = new JSONArray();
                if (user != null)
                    userdata.put(copy(user, "name", "mobile", "email", "pincode", "address"));
                return new JSONObject().put("userdata", userdata);
            case "get_addresses.php":
                return new JSONObject().put("adressdata", select(addresses, userid, "address"));
            case "add_address.php":
                if (user == null)
                    return error("Unknown user");
                for (JSONObject saved : addresses)
                    if (saved.getString("userid").equals(userid) && saved.getString("address").equals(in.get("address")))
                        return error("Address already exists");
                addresses.add(copy(in, "userid", "address"));
                return ok();
            case "registerac.php":
                if (user == null)
                    return error("Unknown user");
                String acid = String.valueOf(acs.size() + 1);
                acs.add(copy(in, "userid", "address", "acname", "date", "actype", "location")
                        .put("acid", acid).put("wet_count", "0").put("dry_count", "0"));
                return ok().put("acid", acid);
            case "get_acs.php":
                return new JSONObject().put("acdata", select(acs, userid, "acid", "acname", "address", "actype", "wet_count", "dry_count"));
            case "bookappoint.php": {
                JSONObject ac = find(acs, "acid", in.get("acid"));
                if (ac == null || !ac.getString("userid").equals(userid))
                    return error("Unknown AC");
                String id = String.valueOf(nextAppointId++);
                bookings.add(new JSONObject().put("userid", userid).put("bookingid", id).put("status", "Booked")
                        .put("acname", ac.getString("acname")).put("address", ac.getString("address"))
                        .put("problem", in.get("problem")).put("appointdate", in.get("date"))
                        .put("appointtime", in.get("timing")).put("receipt_no", JSONObject.NULL));
                return ok().put("appoint_id", id);
            }
            case "appointhistory.php":
                return new JSONObject().put("history", select(bookings, userid, "bookingid", "status", "acname",
                        "address", "problem", "appointdate", "appointtime", "receipt_no"));
            case "installremove.php": {
                String id = String.valueOf(nextAppointId++);
                requests.add(copy(in, "name", "mobile", "address", "date", "brand", "tonnage", "service", "time",
                        "location", "actype").put("appoint_id", id));
                return ok().put("appoint_id", id);
            }
            case "salesinquiry.php":
                requests.add(copy(in, "name", "mobile", "address", "brand", "tonnage", "price_range", "type", "region"));
                return ok().put("message", "Thank you " + in.get("name") + ", our " + in.get("region")
                        + " branch will contact you on " + in.get("mobile"));
            default:
                return null;
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("error", false);
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("error", true).put("message", message);
    }

    private static JSONObject find(List<JSONObject> rows, String key, String value) {
        for (JSONObject row : rows)
            if (row.optString(key).equals(value))
                return row;
        return null;
    }

    /** The given fields of every row that belongs to the user. */
    private static JSONArray select(List<JSONObject> rows, String userid, String... keys) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject row : rows)
            if (row.getString("userid").equals(userid))
                out.put(copy(row, keys));
        return out;
    }

    private static JSONObject copy(JSONObject from, String... keys) throws JSONException {
        JSONObject to = new JSONObject();
        for (String key : keys)
            to.put(key, from.opt(key));
        return to;
    }

    private static JSONObject copy(Map<String, String> from, String... keys) throws JSONException {
        JSONObject to = new JSONObject();
        for (String key : keys)
            to.put(key, from.getOrDefault(key, ""));
        return to;
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> fields = new HashMap<>();
        if (form == null || form.isEmpty())
            return fields;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }
}

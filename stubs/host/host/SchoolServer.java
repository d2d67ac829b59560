// Stand-in for the school's server, which can't be had here: a small working replacement on the JDK's HTTP server.
// It reads its data (stubs/school.json unless given another file) at start, answers the six pages that the app
// posts to from that data, keeps the changes they make in memory, and serves the photos its data names.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolServer {
    public static final String DATA_FILE = "stubs/school.json";
    public static final int DEFAULT_PORT = 8089;

    public final JSONObject data;
    public final JSONObject family;
    private final File photos;
    private final HttpServer server;

    public SchoolServer(String dataFile, int port) throws IOException, JSONException {
        File file = new File(dataFile);
        data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        family = data.getJSONObject("family");
        photos = new File(file.getAbsoluteFile().getParentFile(), "photos");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/parents/", this::page);
        server.createContext("/photos/", this::photo);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void page(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/parents/".length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (name.equals("wv_daily_diary_extended.php")) {
                send(exchange, 200, "text/html; charset=utf-8", diaryPage(form(body)).getBytes(StandardCharsets.UTF_8));
            } else {
                JSONObject reply = new JSONObject().put("result", answer(name, new JSONObject(body), exchange));
                send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            send(exchange, 400, "text/plain; charset=utf-8", ("Bad request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONArray answer(String page, JSONObject request, HttpExchange exchange) throws JSONException {
        if (!signedIn(request)) {
            return reply("ERROR", "Invalid school code, e-mail, password or family ID.");
        }
        switch (page) {
            case "familyKidsList.php":
                JSONArray kids = new JSONArray();
                JSONArray children = data.getJSONArray("children");
                for (int i = 0; i < children.length(); i++) {
                    JSONObject kid = new JSONObject(children.getJSONObject(i).toString());
                    String photo = (String) kid.remove("photo");
                    kid.put("imgUrl", photo.isEmpty() ? "" : "http://" + exchange.getRequestHeaders().getFirst("Host") + "/photos/" + photo);
                    kid.put("familyID", family.getInt("familyID")).put("familyDetailID", family.getInt("familyDetailID"));
                    kids.put(kid.put("fatherName", family.getString("fatherName")));
                }
                return kids;
            case "daily_diary_extended_mark_as_read.php":
                JSONObject entry = diaryEntry(request);
                if (entry == null) {
                    return reply("ERROR", "No diary found for " + request.optString("diaryDate") + ".");
                }
                entry.put("read", true);
                return reply("SUCCESS", "Diary marked as read.");
            case "resetOtpPwd.php":
                family.put("password", request.getString("newPassword"));
                return reply("SUCCESS", "Your password has been reset.");
            case "reset_family_email_pwd_url.php":
                if (request.optString("selectionCriteria").equals("Email")) {
                    family.put("email", request.getString("newFatherEmail"));
                    return reply("SUCCESS", "Your e-mail has been updated.");
                } else if (request.optString("selectionCriteria").equals("Password")) {
                    if (!isPassword(request.optString("oldPassword"))) {
                        return reply("ERROR", "Current password is wrong.");
                    }
                    family.put("password", request.getString("newPassword"));
                    return reply("SUCCESS", "Your password has been updated.");
                }
                return reply("ERROR", "Choose E-mail or Password.");
            case "paymentHistory.php":
                return data.getJSONArray("payments");
            default:
                return reply("ERROR", "No such page: " + page);
        }
    }

    private String diaryPage(JSONObject request) throws JSONException {
        String text = "Invalid school code, e-mail, password or family ID.";
        String title = "Daily Diary";
        if (signedIn(request)) {
            JSONArray children = data.getJSONArray("children");
            for (int i = 0; i < children.length(); i++) {
                JSONObject child = children.getJSONObject(i);
                if (child.getString("registrationDetailID").equals(request.optString("registrationDetailID"))) {
                    title += ": " + child.getString("studentName") + ", " + request.optString("diaryDate");
                }
            }
            JSONObject entry = diaryEntry(request);
            text = entry == null ? "No diary for this date." : entry.getString("text");
        }
        return "<html><body><h2>" + title + "</h2><p>" + text + "</p></body></html>";
    }

    private JSONObject diaryEntry(JSONObject request) throws JSONException {
        JSONObject days = data.getJSONObject("diary").optJSONObject(request.optString("registrationDetailID"));
        return days == null ? null : days.optJSONObject(request.optString("diaryDate"));
    }

    private boolean signedIn(JSONObject request) throws JSONException {
        return data.getString("schoolCode").equals(request.optString("schoolCode"))
                && family.getString("email").equals(request.optString("email"))
                && isPassword(request.optString("pwd"))
                && family.getString("familyID").equals(request.optString("familyID"));
    }

    /** The family's password; the one-time password counts too. */
    private boolean isPassword(String password) throws JSONException {
        return password.equals(family.getString("password")) || password.equals(family.getString("otp"));
    }

    private static JSONArray reply(String key, String text) throws JSONException {
        return new JSONArray().put(new JSONObject().put(key, text));
    }

    private static JSONObject form(String body) throws JSONException {
        JSONObject fields = new JSONObject();
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            fields.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return fields;
    }

    private void photo(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/photos/".length());
        boolean named = false;
        JSONArray children = data.optJSONArray("children");
        for (int i = 0; i < children.length(); i++) {
            named |= !name.isEmpty() && name.equals(children.optJSONObject(i).optString("photo"));
        }
        File file = new File(photos, name);
        if (named && file.isFile()) {
            send(exchange, 200, "image/jpeg", Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

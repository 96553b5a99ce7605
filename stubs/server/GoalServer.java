// Stand-in for the GOAL app's server (Constant.serverUrl): answers the app's POST requests from a JSON data file; listens on this machine only.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class GoalServer {
    private final JSONObject data;
    private final HttpServer http;

    public GoalServer(int port, Path dataFile) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    private void handle(HttpExchange ex) throws java.io.IOException {
        int code = 200;
        String body;
        if (!"POST".equals(ex.getRequestMethod())) {
            code = 405;
            body = "method not allowed";
        } else {
            Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            try {
                body = answer(ex.getRequestURI().getPath(), f);
            } catch (Exception e) {
                body = "unsuccess";
            }
            if (body == null) { code = 404; body = "not found"; }
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private synchronized String answer(String path, Map<String, String> f) throws Exception {
        String sid = f.getOrDefault("studentId", "");
        switch (path) {
            case "/checkUpdateConstant.php":
                return data.getString("version");
            case "/getNews.php": {
                JSONArray news = list("news"), out = new JSONArray();
                for (int id = maxId(news, "NEWS_ID"); id > 0; id--)
                    for (int i = 0; i < news.length(); i++)
                        if (news.getJSONObject(i).getInt("NEWS_ID") == id) out.put(news.getJSONObject(i));
                return orUnsuccess(out);
            }
            case "/login.php": {
                JSONObject s = student("email", f.get("email"));
                return s != null && s.getString("password").equals(f.get("password")) ? s.getString("id") : "unsuccess";
            }
            case "/getInboxList.php":
                return select("mails", "to", sid, new String[] {"MAIL_ID", "DATE", "SUBJECT", "MAIL_TEXT", "USERID", "EMAIL", "VIEWED"});
            case "/sendMail.php": {
                JSONObject to = student("email", f.get("email")), from = student("id", sid);
                if (to == null || from == null) return "unsuccess";
                JSONArray mails = list("mails");
                JSONObject m = new JSONObject();
                m.put("MAIL_ID", maxId(mails, "MAIL_ID") + 1);
                m.put("to", to.getInt("id"));
                m.put("DATE", LocalDate.now().toString());
                m.put("SUBJECT", f.getOrDefault("subject", ""));
                m.put("MAIL_TEXT", f.getOrDefault("mailText", ""));
                m.put("USERID", from.getString("id"));
                m.put("EMAIL", from.getString("email"));
                m.put("VIEWED", 0);
                mails.put(m);
                data.put("mails", mails);
                return "success";
            }
            case "/getResult.php":
                return select("results", "studentId", sid, new String[] {"TEST_ID", "TEST_NAME", "TEST_MARKS", "TEST_DURATION", "TEST_TYPE"});
            default:
                return null;
        }
    }

    private JSONArray list(String key) {
        JSONArray a = data.optJSONArray(key);
        return a != null ? a : new JSONArray();
    }

    private static int maxId(JSONArray a, String key) throws Exception {
        int max = 0;
        for (int i = 0; i < a.length(); i++) max = Math.max(max, a.getJSONObject(i).getInt(key));
        return max;
    }

    private JSONObject student(String key, String value) throws Exception {
        JSONArray s = list("students");
        for (int i = 0; i < s.length(); i++)
            if (s.getJSONObject(i).getString(key).equals(value)) return s.getJSONObject(i);
        return null;
    }

    /** Items of data[key] whose `owner` field equals id, copied with only the given keys. */
    private String select(String key, String owner, String id, String[] keys) throws Exception {
        JSONArray a = list(key), out = new JSONArray();
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i), c = new JSONObject();
            if (!o.getString(owner).equals(id)) continue;
            for (String k : keys) c.put(k, o.get(k));
            out.put(c);
        }
        return orUnsuccess(out);
    }

    private static String orUnsuccess(JSONArray a) {
        return a.length() == 0 ? "unsuccess" : a.toString();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json");
        GoalServer s = new GoalServer(port, file);
        System.out.println("GoalServer listening on http://localhost:" + s.port() + "/");
    }
}

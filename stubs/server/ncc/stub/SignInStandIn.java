/*
 * A plain stand-in for the sign-in service, not a rebuild of it: /oauth2/authorize checks a
 * user id and password from stubs/seed.json and hands out an authorization code, and
 * /NCC/GetUserProfile.jsp?code=... answers the profile of the user that code was given to. It is
 * served by NccServer on the same port.
 */
package ncc.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SignInStandIn {

    private final List<NccServer.User> users;
    private final Map<String, NccServer.User> codes = new HashMap<>();

    SignInStandIn(List<NccServer.User> users) {
        this.users = users;
    }

    void register(HttpServer http) {
        http.createContext("/oauth2/authorize", this::authorize);
        http.createContext("/NCC/GetUserProfile.jsp", this::profile);
    }

    // Splits a=b&c=d; values are URL-decoded where they can be (the app sends the query unencoded).
    static Map<String, String> params(String text, Charset charset) {
        Map<String, String> map = new HashMap<>();
        if (text == null) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String value = pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, charset);
            } catch (IllegalArgumentException e) {
                // kept as sent
            }
            map.put(pair.substring(0, eq), value);
        }
        return map;
    }

    private synchronized void authorize(HttpExchange ex) throws IOException {
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                NccServer.send(ex, 200, "text/html; charset=UTF-8",
                        "<html><body><form method=\"post\">User id <input name=\"user_id\"/> Password <input name=\"password\" type=\"password\"/>"
                                + "<input type=\"submit\" value=\"Sign in\"/></form></body></html>");
                return;
            }
            Map<String, String> query = params(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Matcher cs = Pattern.compile("charset=([\\w-]+)").matcher(type == null ? "" : type);
            Map<String, String> form = params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1),
                    cs.find() ? Charset.forName(cs.group(1)) : StandardCharsets.ISO_8859_1);
            String password = null;
            try {
                password = new String(Base64.getDecoder().decode(form.getOrDefault("password", "").replaceAll("\\s", "")), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // not Base64: no user matches
            }
            for (NccServer.User u : users) {
                if (u.userId.equals(form.get("user_id")) && u.password.equals(password)) {
                    String code = NccServer.token("abcdefghijklmnopqrstuvwxyz0123456789", 24);
                    codes.put(code, u);
                    NccServer.send(ex, 200, "text/plain; charset=UTF-8",
                            query.getOrDefault("redirect_uri", "") + "?code=" + code + "&state=" + query.getOrDefault("state", ""));
                    return;
                }
            }
            NccServer.send(ex, 200, "text/plain; charset=UTF-8", "error=Login+failed&error_description=Invalid+user+or+password");
        } finally {
            ex.close();
        }
    }

    private synchronized void profile(HttpExchange ex) throws IOException {
        try {
            NccServer.User u = codes.get(params(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8).getOrDefault("code", ""));
            if (u == null) {
                NccServer.send(ex, 404, "text/plain; charset=UTF-8", "Unknown code");
                return;
            }
            NccServer.send(ex, 200, "text/plain; charset=UTF-8", "icNumber=" + enc(u.icNumber) + "&displayName=" + enc(u.displayName)
                    + "&email=" + enc(u.email) + "&mobileNo=" + enc(u.mobileNo));
        } finally {
            ex.close();
        }
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}

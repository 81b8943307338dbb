package com.minetia.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the company-server stand-in: one request as the app sent it, with its query string and form fields
 * merged into one map, and its raw body for JSON posts.
 */
public class Request {
    public final String method;
    public final String host;
    public final String path;
    public final String body;
    public final Map<String, String> params = new LinkedHashMap<String, String>();

    Request(String method, String host, String path, String query, String contentType, String body) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.body = body;
        decode(query);
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            decode(body);
        }
    }

    private void decode(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** A parameter's value, "" when the app did not send it. */
    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    /** The body of a JSON post. */
    public Object json() {
        return Json.parse(body);
    }
}

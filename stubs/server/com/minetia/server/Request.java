package com.minetia.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the company-server stand-in: one request as the app sent it, with its query string and form fields
 * merged into one map, and its raw body for JSON posts. A multipart/form-data post's fields go into the map too,
 * its file part into fileName and file.
 */
public class Request {
    public final String method;
    public final String host;
    public final String path;
    public final String body;
    public final byte[] bytes;
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    /** The name and bytes of a multipart post's file part; null when there is none. */
    public String fileName;
    public byte[] file;

    Request(String method, String host, String path, String query, String contentType, byte[] bytes) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.bytes = bytes;
        this.body = new String(bytes, StandardCharsets.UTF_8);
        decode(query);
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            decode(body);
        } else if (contentType != null && contentType.startsWith("multipart/form-data")) {
            multipart(contentType.substring(contentType.indexOf("boundary=") + 9));
        }
    }

    private void multipart(String boundary) {
        // ISO-8859-1 keeps one char per byte, so a part's bytes come back unchanged
        for (String part : new String(bytes, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = new String(part.substring(0, head).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            byte[] content = part.substring(head + 4, Math.max(head + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("[ ;]name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find()) {
                this.fileName = file.group(1);
                this.file = content;
            } else if (name.find()) {
                params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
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

/*
 * Sends blocking HTTP requests and returns the response body as text. post and get share open,
 * which puts the stored usermyurl in front of any url lacking "http" and sets 30 s timeouts, and
 * read, which turns a 2xx reply into a string. An exception and a non-2xx status both give null,
 * so callers cannot tell them apart. The connection is disconnected in finally on every path. On
 * Android's main thread the network call throws, and that is also caught as null.
 */
package com.tellevan.dao;

import com.prefs.PrefsUtil;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 同步HTTP请求: 返回服务器原始应答文本, 失败时返回null.
 * 相对路径(不含"http")前面加上用户服务地址 usermyurl.
 */
public class HttpUtil {

    private static final int TIMEOUT = 30 * 1000;
    private static final String CHARSET = "UTF-8";

    /**
     * 表单POST请求
     */
    public static String post(String url, List<? extends NameValuePair> params) {
        HttpURLConnection conn = null;
        try {
            // The body is encoded before the connection opens so its byte length is known.
            // setFixedLengthStreamingMode needs that length before getOutputStream is called.
            byte[] body = encode(params).getBytes(CHARSET);
            conn = open(url);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            // The response code is only read after the body stream is closed, so the request is
            // fully sent first.
            return read(conn);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * GET请求
     */
    public static String get(String url) {
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            conn.setRequestMethod("GET");
            return read(conn);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url) throws Exception {
        // A url containing "http" anywhere is used unchanged. Otherwise it is appended directly to
        // usermyurl with no slash inserted, e.g. "user/list" becomes usermyurl + "user/list".
        if (!url.contains("http")) {
            url = PrefsUtil.getString("usermyurl") + url;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setUseCaches(false);
        return conn;
    }

    private static String encode(List<? extends NameValuePair> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (NameValuePair pair : params) {
                // Example: pairs (a, "x y") and (b, null) encode as a=x+y&b. A null value sends
                // the name alone, and a null or empty list gives an empty body.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(pair.getName(), CHARSET));
                if (pair.getValue() != null) {
                    sb.append('=').append(URLEncoder.encode(pair.getValue(), CHARSET));
                }
            }
        }
        return sb.toString();
    }

    private static String read(HttpURLConnection conn) throws Exception {
        int code = conn.getResponseCode();
        // A status outside 200..299 returns null without reading the error body.
        if (code < 200 || code >= 300) {
            return null;
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        in.close();
        String charset = CHARSET;
        String type = conn.getContentType();
        if (type != null && type.toLowerCase().contains("charset=")) {
            // Example: a Content-Type of text/html; charset="utf-8" yields utf-8. Without a
            // charset parameter the body is read as UTF-8. An unknown charset name makes toString
            // throw, which the callers turn into null.
            charset = type.substring(type.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim().replace("\"", "");
        }
        return buf.toString(charset);
    }
}

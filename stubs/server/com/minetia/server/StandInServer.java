package com.minetia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the company's server, which can't be had: a plain JDK HTTP server on 127.0.0.1 that answers
 * the endpoints the app calls, in the shapes its parsers read, from the data of its Store. The app reaches it
 * as its HTTP proxy (useAsProxy: the portal and service hosts both land here) or through the usermyurl
 * preference. Run alone: java -cp target/test-classes com.minetia.server.StandInServer [port]
 */
public class StandInServer {
    /** Answers one request; the returned text (or byte[], a file's bytes) is the response body. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    public final Store store = new Store();
    private final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();
    private final HttpServer server;

    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        AccountEndpoints.register(this);
        LocalEndpoints.register(this);
        StartupEndpoints.register(this);
        MsgSettingEndpoints.register(this);
        ApproveEndpoints.register(this);
        BudgetEndpoints.register(this);
        RegisterEndpoints.register(this);
        ExpenseEndpoints.register(this);
        TravelEndpoints.register(this);
        DidiEndpoints.register(this);
        ReportEndpoints.register(this);
        DocumentEndpoints.register(this);
        // the older paths UserSMS.initApiUrls points the app at after a registration
        routes.put("/downloadbook.aspx", routes.get("/AppClient/AppDownloadBookListVerS.aspx"));
        routes.put("/uploaddatabook.aspx", routes.get("/AppClient/AppUploadBookInfo.aspx"));
        routes.put("/downloadbillinfo.aspx", routes.get("/AppClient/AppDownloadBillInfo.aspx"));
        routes.put("/downloadmsglist.aspx", routes.get("/AppClient/AppDownloadMsgPage.aspx"));
        server.start();
    }

    /** Starts a server on a free port. */
    public static StandInServer start() {
        try {
            return new StandInServer(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The address the app reaches this server at directly. */
    public String address() {
        return "http://127.0.0.1:" + port();
    }

    /** Makes this server the JVM's HTTP proxy, so that every host the app names reaches it. */
    public StandInServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    public void stop() {
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        server.stop(0);
    }

    /** Routes a path (as the app's ApiPaths write it) to a handler. */
    public void on(String path, Handler handler) {
        routes.put(path, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestHeaders().getFirst("Host"),
                exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery(),
                exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestBody().readAllBytes());
        // an uploaded file is fetched by the path its upload gave it ("DocLib/...")
        Map<String, Object> file = store.find("files", "path", request.path.substring(1));
        Handler handler = file != null ? r -> file.get("bytes") : routes.get(request.path);
        int status = 200;
        Object reply;
        if (handler == null) {
            status = 404;
            reply = "{\"responseCode\":404,\"message\":\"no such path\"}";
        } else {
            try {
                reply = handler.handle(request);
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                reply = Json.write(map("responseCode", 500, "message", String.valueOf(e)));
            }
        }
        System.out.println("[server] " + request.method + " " + request.host + request.path + " " + request.params
                + " -> " + status);
        byte[] bytes = reply instanceof byte[] ? (byte[]) reply : ((String) reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply instanceof byte[]
                ? String.valueOf(URLConnection.guessContentTypeFromName(request.path))
                : (((String) reply).startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The seeded employee the request's uid (the phone number) and pws name, or null. */
    public Map<String, Object> user(Request request) {
        Map<String, Object> employee = store.find("employees", "mobile_phone", request.param("uid"));
        if (employee == null || !String.valueOf(employee.get("password")).equals(request.param("pws"))) {
            return null;
        }
        return employee;
    }

    /** A map from alternating keys and values, for replies. */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return map;
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server on " + server.address());
    }
}

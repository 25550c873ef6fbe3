/*
 * Stand-in for the app's backend: the PHP server behind UrlUtil.HEAD ("/index.php?m=Api&c=<Controller>&a=<action>"),
 * which can't be had. A small JDK HTTP server with in-memory state (see Api) and seed catalogues in
 * stubs/server/seed.json. It also mounts the IM service's server side (/im/, ImState), serves uploaded files back
 * (/files/<name>), answers the show_url feed (/api/live/aggregation), and offers the outside world's part that only a
 * test or a person trying the app calls: /stub/sms?phone=P (the SMS gateway: last code sent to P),
 * /stub/pay?order=ID (the billing service confirms an order), /stub/verify?user_id=U&ok=1|0 (the verification
 * review approves or rejects an anchor) and /stub/stream?url=U&on=1|0 (the streaming service: the stream at a
 * channel's push address went on or off; a channel is live while it is on).
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static HttpServer server;

    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        new CountDownLatch(1).await();
    }

    /** Starts the server on daemon threads and returns; a second call, or a port already bound, does nothing. */
    public static synchronized void start(int port) {
        if (server != null) {
            return;
        }
        HttpServer s;
        try {
            s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (BindException e) {
            System.out.println("[StubServer] port " + port + " is already in use; assuming a stub server runs there");
            return;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Api api = new Api();
        s.createContext("/index.php", guard(ex -> {
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            Map<String, String> p = new HashMap<>(q);
            Map<String, Api.Part> parts = new HashMap<>();
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                multipart(body, type, p, parts);
            } else {
                p.putAll(params(new String(body, StandardCharsets.UTF_8)));
            }
            json(ex, api.call(q.get("c"), q.get("a"), p, parts, host(ex)));
        }));
        s.createContext("/im/", ImState.get().handler());
        s.createContext("/files/", guard(ex -> {
            Object[] f = api.file(ex.getRequestURI().getPath().substring("/files/".length()));
            if (f == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, (String) f[0], (byte[]) f[1]);
            }
        }));
        s.createContext("/api/live/aggregation", guard(ex -> json(ex, api.aggregation())));
        s.createContext("/stub/", guard(ex -> {
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            switch (ex.getRequestURI().getPath()) {
                case "/stub/sms": {
                    String code = api.lastSms(q.get("phone"));
                    send(ex, code == null ? 404 : 200, "text/plain; charset=utf-8",
                            (code == null ? "no code sent to " + q.get("phone") : code).getBytes(StandardCharsets.UTF_8));
                    break;
                }
                case "/stub/pay":
                    json(ex, api.pay(q.get("order")));
                    break;
                case "/stub/verify":
                    json(ex, api.verify(q.get("user_id"), "1".equals(q.get("ok"))));
                    break;
                case "/stub/stream":
                    json(ex, api.stream(q.get("url"), "1".equals(q.get("on"))));
                    break;
                default:
                    send(ex, 404, "text/plain; charset=utf-8", "unknown stub call".getBytes(StandardCharsets.UTF_8));
            }
        }));
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        // The dispatcher thread inherits the daemon flag of the thread that starts the server.
        Thread starter = new Thread(s::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server = s;
        System.out.println("[StubServer] listening on http://127.0.0.1:" + port);
    }

    private static HttpHandler guard(HttpHandler h) {
        return ex -> {
            try {
                h.handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                Map<String, Object> r = new HashMap<>();
                r.put("status", 0);
                r.put("msg", "服务器错误：" + e);
                r.put("result", null);
                json(ex, r);
            } finally {
                ex.close();
            }
        };
    }

    private static void json(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        return h != null ? h : "127.0.0.1:" + ex.getLocalAddress().getPort();
    }

    static Map<String, String> params(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)");

    /** Splits a multipart/form-data body into plain fields and file parts. */
    private static void multipart(byte[] body, String type, Map<String, String> fields, Map<String, Api.Part> parts) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!b.find()) {
            return;
        }
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String chunk : all.split(Pattern.quote("--" + b.group(1)))) {
            int h = chunk.indexOf("\r\n\r\n");
            if (chunk.startsWith("--") || h < 0) {
                continue;
            }
            String head = new String(chunk.substring(0, h).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            String data = chunk.substring(h + 4);
            if (data.endsWith("\r\n")) {
                data = data.substring(0, data.length() - 2);
            }
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            Matcher n = NAME.matcher(head);
            if (!n.find()) {
                continue;
            }
            Matcher f = FILENAME.matcher(head);
            if (f.find()) {
                Matcher t = PART_TYPE.matcher(head);
                parts.put(n.group(1), new Api.Part(f.group(1), t.find() ? t.group(1).trim() : "application/octet-stream", bytes));
            } else {
                fields.put(n.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}

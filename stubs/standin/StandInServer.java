// Stand-in for the app's back-end servers (account, articles, social links, trade over HTTP and WebSocket): one small program on loopback.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melritec.common.env.HostEnv;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Listens on 127.0.0.1 at the ports of the settings file's default environment ("local"): HTTP at
 * the api/trade/web URLs, WebSocket at the tradeWs URL. Run from the project directory.
 * <p>HTTP: query and form parameters go to the handler of "METHOD /path"; the reply is
 * {"code":0,"message":"","data":answer} or, for an ApiError, {"code":code,"message":message}.
 * <p>WebSocket, binary (or text) frames: a header line "type[ tag]\n" then the payload. The reply
 * frame is "code type[ tag]\n" then the handler's answer (code 0) or the ApiError message as UTF-8.
 */
public final class StandInServer {
    static final String SETTINGS = "src/main/res/raw/host_env.json";
    private static final int MAX_BODY = 64 * 1024;
    private static StandInServer local;

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, WsHandler> wsRoutes = new ConcurrentHashMap<>();
    private final Map<String, String> outbox = new ConcurrentHashMap<>();

    public interface Handler {
        Object answer(Map<String, String> params) throws ApiError;
    }

    public interface WsHandler {
        byte[] answer(byte[] request) throws ApiError;
    }

    public static class ApiError extends Exception {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static synchronized StandInServer startLocal() {
        if (local == null) {
            StandInServer s = new StandInServer();
            AccountEndpoints.install(s);
            ArticleEndpoints.install(s);
            SocialEndpoints.install(s);
            TradeEndpoints.install(s);
            s.start();
            local = s;
        }
        return local;
    }

    public static void main(String[] args) throws InterruptedException {
        startLocal();
        System.out.println("stand-in server running on the \"local\" environment of " + SETTINGS);
        Thread.currentThread().join();
    }

    public void handle(String method, String path, Handler h) {
        routes.put(method + " " + path, h);
    }

    public void handleWs(String type, WsHandler h) {
        wsRoutes.put(type, h);
    }

    /** The last text the server sent to a phone number or e-mail address (its SMS/e-mail gateway). */
    public String lastSentTo(String contact) {
        return outbox.get(contact);
    }

    void send(String contact, String text) {
        outbox.put(contact, text);
    }

    private void start() {
        try {
            JSONObject settings = JSON.parseObject(new String(Files.readAllBytes(Paths.get(SETTINGS)), StandardCharsets.UTF_8));
            HostEnv env = settings.getJSONArray("envs").toJavaList(HostEnv.class).stream()
                    .filter(e -> e.flag == settings.getIntValue("default")).findFirst().get();
            ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "standin-http");
                t.setDaemon(true);
                return t;
            });
            for (int port : new LinkedHashSet<>(List.of(port(env.apiUrl), port(env.tradeUrl), port(env.webUrl)))) {
                HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 16);
                http.createContext("/", this::serve);
                http.setExecutor(pool);
                http.start();
            }
            startWs(port(env.tradeWsUrl));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static int port(String url) {
        return URI.create(url).getPort();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Map<String, String> params = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readNBytes(MAX_BODY + 1);
            Map<String, Object> envelope = new LinkedHashMap<>();
            int status = 200;
            Handler h = routes.get(ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
            if (body.length > MAX_BODY || h == null) {
                status = h == null ? 404 : 413;
                envelope.put("code", status);
                envelope.put("message", h == null ? "no such endpoint" : "request too large");
            } else {
                form(new String(body, StandardCharsets.UTF_8), params);
                try {
                    Object data = h.answer(params);
                    envelope.put("code", 0);
                    envelope.put("message", "");
                    envelope.put("data", data);
                } catch (ApiError e) {
                    envelope.put("code", e.code);
                    envelope.put("message", e.getMessage());
                } catch (RuntimeException e) {
                    status = 500;
                    envelope.put("code", status);
                    envelope.put("message", e.toString());
                }
            }
            byte[] out = JSON.toJSONString(envelope).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    private static void form(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private void startWs(int port) {
        CountDownLatch started = new CountDownLatch(1);
        Exception[] failure = new Exception[1];
        WebSocketServer ws = new WebSocketServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), port)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                onMessage(conn, ByteBuffer.wrap(message.getBytes(StandardCharsets.UTF_8)));
            }

            @Override
            public void onMessage(WebSocket conn, ByteBuffer frame) {
                byte[] in = new byte[frame.remaining()];
                frame.get(in);
                conn.send(answerWs(in));
            }

            @Override
            public void onError(WebSocket conn, Exception e) {
                if (conn == null) {
                    failure[0] = e;
                    started.countDown();
                }
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        ws.setDaemon(true);
        ws.setReuseAddr(true);
        ws.start();
        try {
            if (!started.await(10, TimeUnit.SECONDS) || failure[0] != null) {
                throw new IllegalStateException("WebSocket port " + port + " not opened", failure[0]);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    private byte[] answerWs(byte[] in) {
        int nl = 0;
        while (nl < in.length && in[nl] != '\n') {
            nl++;
        }
        String header = new String(in, 0, nl, StandardCharsets.UTF_8);
        WsHandler h = wsRoutes.get(header.split(" ", 2)[0]);
        int code = 0;
        byte[] out;
        try {
            if (h == null) {
                throw new ApiError(404, "no such type");
            }
            out = h.answer(Arrays.copyOfRange(in, Math.min(nl + 1, in.length), in.length));
        } catch (ApiError e) {
            code = e.code;
            out = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        byte[] head = (code + " " + header + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] frame = Arrays.copyOf(head, head.length + (out == null ? 0 : out.length));
        if (out != null) {
            System.arraycopy(out, 0, frame, head.length, out.length);
        }
        return frame;
    }
}

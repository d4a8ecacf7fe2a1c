// A small replacement of the app's REST server, for development and tests: JDK HttpServer + Gson over the Store.
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ComicServer implements HttpHandler {

    private final Store store;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Gson gson = new Gson();

    private ComicServer(int port) throws IOException {
        store = new Store();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.setExecutor(executor);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        ComicServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("server on http://127.0.0.1:" + server.port() + "/");
    }

    public static ComicServer start(int port) throws IOException {
        return new ComicServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            byte[] body = readAll(ex.getRequestBody());
            if ("GET".equals(ex.getRequestMethod())) {
                byte[] file = store.file(path);
                if (file == null && path.startsWith("img/") && !path.contains("..")) {
                    InputStream in = ComicServer.class.getResourceAsStream("/server/" + path);
                    file = in == null ? null : readAll(in);
                }
                if (file == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", file);
                }
                return;
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            try {
                Object data = call(path, ex, body, base);
                answer.put("code", "I021000");
                answer.put("msg", "register".equals(path) ? "注册成功" : "成功");
                answer.put("data", data);
            } catch (Store.Refusal r) {
                answer.put("code", "E021001");
                answer.put("msg", r.getMessage());
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchElementException e) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Object call(String name, HttpExchange ex, byte[] body, String base) throws IOException {
        if ("uploadFile".equals(name)) {
            return upload(ex.getRequestHeaders().getFirst("Content-Type"), body, base);
        }
        Map<String, String> f = form(body);
        switch (name) {
            case "appVersion": return store.version();
            case "registOne": return store.registOne(f);
            case "register": return store.register(f);
            case "login": return store.login(f);
            case "getUserInfo": return store.userInfo(f, base);
            case "updateInfo": return store.updateInfo(f);
            case "payByUmoney": return store.pay(f);
            case "getIndexInfo": return store.indexInfo(base);
            case "getComicIndexRightInfo": return store.rightInfo(base);
            case "getContentList": return store.contentList(f, base);
            case "getDetail": return store.detail(f);
            case "getImgs": return store.imgs(f, base);
            case "setUserHistory": return store.history(f);
            case "getUserClockOnList": return store.clockOnList(f);
            case "clockOn": return store.clockOn(f);
            case "getRechargeList": return store.rechargeList();
            case "recharge": return store.recharge(f);
            default: throw new NoSuchElementException(name);
        }
    }

    private static Map<String, String> form(byte[] body) throws IOException {
        Map<String, String> f = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                f.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return f;
    }

    private Object upload(String type, byte[] body, String base) {
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            throw new Store.Refusal("请用multipart上传文件");
        }
        byte[] sep = ("--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        for (int at = indexOf(body, sep, 0); at >= 0; ) {
            int next = indexOf(body, sep, at + sep.length);
            int split = indexOf(body, gap, at + sep.length);
            if (next < 0 || split < 0 || split > next) {
                break;
            }
            String head = new String(body, at + sep.length, split - at - sep.length, StandardCharsets.UTF_8);
            if (head.contains("name=\"file\"")) {
                int fn = head.indexOf("filename=\"");
                String name = fn < 0 ? "file" : head.substring(fn + 10, head.indexOf('"', fn + 10));
                return store.upload(name.isEmpty() ? "file" : name, Arrays.copyOfRange(body, split + 4, next - 2), base);
            }
            at = next;
        }
        throw new Store.Refusal("没有名为file的文件");
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

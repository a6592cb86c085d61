package com.jalnoren.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;

/**
 * Stand-in for the video server, on 127.0.0.1, serving a data folder:
 * POST /api/videolist (form fields app_key, lang) answers lists/&lt;app_key&gt;.json, or status "0"
 * when that app_key has no list; any other request answers the file at that path (list files,
 * videos, images), or 404 when there is none. "{server}" in a JSON file stands for this server's
 * own address.
 * The port comes from the setting "videool.server.port" (0 = any free one); once started, the
 * setting "videool.server" that UrlUtil reads points at it.
 */
public class VideoServer {
    private final HttpServer server;
    private final File dataDir;

    public VideoServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        int port = Integer.parseInt(System.getProperty("videool.server.port", "0"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.setProperty("videool.server", getAddress());
    }

    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(exchange.getRequestMethod()) && "/api/videolist".equals(path)) {
            String appKey = formField(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "app_key");
            File list = new File(dataDir, "/lists/" + appKey + ".json");
            if (appKey == null || !list.isFile()) {
                send(exchange, 200, "{\"status\":\"0\",\"data\":[]}".getBytes(StandardCharsets.UTF_8));
            } else {
                sendFile(exchange, list);
            }
        } else {
            File file = new File(dataDir, path);
            if (!file.isFile()) {
                send(exchange, 404, new byte[0]);
            } else {
                sendFile(exchange, file);
            }
        }
    }

    private static String formField(String body, String name) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private void sendFile(HttpExchange exchange, File file) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        if (file.getName().endsWith(".json")) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            bytes = new String(bytes, StandardCharsets.UTF_8).replace("{server}", getAddress()).getBytes(StandardCharsets.UTF_8);
        }
        send(exchange, 200, bytes);
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

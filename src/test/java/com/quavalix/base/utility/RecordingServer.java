/*
 * Starts an HTTP server on a free loopback port whose single handler records the path with query,
 * the Authorization header and the body of every request, then answers with the current status and
 * answer; tests set those fields before a request and read the lists after.
 */
package com.quavalix.base.utility;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers HTTP on a free loopback port with a set status and body, and keeps what it received.
 */
class RecordingServer {
    /**
     * Copy-on-write lists, as the handler adds from the server's thread while the test reads from
     * its own.
     */
    final List<String> paths = new CopyOnWriteArrayList<>();
    final List<String> auths = new CopyOnWriteArrayList<>();
    final List<String> bodies = new CopyOnWriteArrayList<>();
    int status = 200;
    String answer = "{}";
    private final HttpServer server;

    RecordingServer() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A missing query is concatenated as the text null, e.g. /rest/api/2/issue?null.
            paths.add(exchange.getRequestURI().getRawPath() + "?" + exchange.getRequestURI().getRawQuery());
            auths.add(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
    }

    String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    void clear() {
        paths.clear();
        auths.clear();
        bodies.clear();
    }

    void stop() {
        server.stop(0);
    }
}

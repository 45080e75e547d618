package com.syrira.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the Syrira service (an ad and loyalty service, not rebuilt here).
 * An HTTP server on 127.0.0.1 with a free port. It records every request the SDK sends and answers
 * each route with what its caller handed it (JSON strings or files, image bytes); unknown routes
 * get 404. It has no logic of its own beyond routing and recording.
 */
public final class StandInService implements AutoCloseable {

    /** One request the SDK sent. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String body;

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + body;
        }
    }

    private static final class Answer {
        final int status;
        final byte[] body;
        final String contentType;

        Answer(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }
    }

    private final HttpServer server;
    private final Map<String, Answer> answers = new ConcurrentHashMap<>();
    private final List<Request> requests = new ArrayList<>();

    public StandInService() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Base url of the service, ending with '/'. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Answers the route (path without the leading '/') with this JSON. */
    public StandInService answer(String route, String json) {
        return answer(route, 200, json);
    }

    public StandInService answer(String route, int status, String json) {
        answers.put(route, new Answer(status, json.getBytes(StandardCharsets.UTF_8), "application/json"));
        return this;
    }

    /** Answers the route with the JSON of a file. */
    public StandInService answerFile(String route, Path json) throws IOException {
        answers.put(route, new Answer(200, Files.readAllBytes(json), "application/json"));
        return this;
    }

    /** Answers the route (an image url's path) with these image bytes. */
    public StandInService image(String route, byte[] bytes) {
        answers.put(route, new Answer(200, bytes, "image/png"));
        return this;
    }

    /** Every request received so far, in order. */
    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** The requests received so far on this route. */
    public synchronized List<Request> requests(String route) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests) {
            if (request.path.equals("/" + route)) {
                found.add(request);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        synchronized (this) {
            requests.add(new Request(exchange.getRequestMethod(), path, body));
        }
        Answer answer = answers.get(path.substring(1));
        if (answer == null) {
            answer = new Answer(404, "{\"message\":\"no such route\"}".getBytes(StandardCharsets.UTF_8),
                    "application/json");
        }
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        exchange.sendResponseHeaders(answer.status, answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}

// Stand-in for the masks catalogue (www.masks-api.example) and its file host (cdn.example): a small
// HTTP server on this machine. GET /api/morph?page=N answers a JSON array of the image files of a
// folder, PAGE_SIZE a page in name order, each item {id, name, sha, cover_url} with sha the md5 of
// the file; past the last page the array is empty. cover_url is "./files/NAME": the app drops its
// first character and appends the rest to its file host's address, so the file host here answers
// GET /api/morph/files/NAME with the file's bytes.
package com.alridex.morph.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MaskServer implements AutoCloseable {
    public static final int PAGE_SIZE = 24;
    private static final String FILES = "/api/morph/files/";

    private final File folder;
    private final HttpServer server;
    /** Each request, as "GET /path?query", in the order they came. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public MaskServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/morph", this::handle);
        server.start();
    }

    /** The catalogue's address, for the "masks_api" setting. */
    public String apiAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The file host's address, for the "masks_cdn" setting. */
    public String cdnAddress() {
        return apiAddress() + "/api/morph";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        try {
            if (path.equals("/api/morph")) {
                int page = Integer.parseInt(query == null ? "" : query.replaceFirst(".*\\bpage=(-?\\d+).*", "$1"));
                send(exchange, 200, "application/json", catalogue(page).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(FILES) && imageFiles().contains(new File(folder, path.substring(FILES.length())))) {
                send(exchange, 200, "image/png", Files.readAllBytes(new File(folder, path.substring(FILES.length())).toPath()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (NumberFormatException e) {
            send(exchange, 400, "text/plain", "page must be a number".getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonArray catalogue(int page) throws IOException {
        List<File> files = imageFiles();
        JsonArray items = new JsonArray();
        for (int i = Math.max(0, (page - 1) * PAGE_SIZE); page >= 1 && i < Math.min(files.size(), page * PAGE_SIZE); i++) {
            File file = files.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("id", i + 1);
            item.addProperty("name", file.getName().replaceFirst("\\.[^.]*$", ""));
            item.addProperty("sha", md5(Files.readAllBytes(file.toPath())));
            item.addProperty("cover_url", "./files/" + file.getName());
            items.add(item);
        }
        return items;
    }

    private List<File> imageFiles() {
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".png") || name.endsWith(".jpg"));
        List<File> sorted = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
        Collections.sort(sorted);
        return sorted;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

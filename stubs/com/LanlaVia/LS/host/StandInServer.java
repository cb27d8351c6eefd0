// Stand-in for the POS server (basicUrl of ServerConstants) and the Aliyun OSS storage; not the real services.
// Serves only what the code calls: distributetoken (fresh temporary credentials), config upload, sale-bill save,
// the six loading endpoints (rows from a JSON data file) and OSS PutObject (path-style /<bucket>/<key>).
// Endpoints match by the path ServerConstants appends to basicUrl, under any prefix (e.g. -Dls.server=http://127.0.0.1:PORT/mt/pos;
// OSS endpoint http://127.0.0.1:PORT). Everything received is kept for tests: received(path).
package com.LanlaVia.LS.host;

import com.LanlaVia.LS.config.ServerConstants;
import com.alibaba.sdk.android.oss.common.utils.CRC64;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {

    /** Request path -> the forms (POST) or request headers plus "size" (OSS PUT) received there, in order. */
    public final Map<String, List<Map<String, String>>> received = new ConcurrentHashMap<>();

    private final HttpServer server;
    private final JsonObject data;
    private final File storeDir;
    private final Map<String, String> loading = new HashMap<>();
    private final String distributeToken, configUpload, saveSaleBills;

    private StandInServer(int port, File dataFile, File storeDir) throws IOException {
        this.data = dataFile == null ? new JsonObject()
                : JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        this.storeDir = storeDir;
        ServerConstants sc = ServerConstants.getInstance();
        int base = sc.getBasicUrl().length();
        distributeToken = sc.getDistributeToken().substring(base);
        configUpload = sc.getConfigUpload().substring(base);
        saveSaleBills = sc.getSaveSaleBills().substring(base);
        loading.put(sc.getLoadingspu().substring(base), "spu");
        loading.put(sc.getLoadingsku().substring(base), "sku");
        loading.put(sc.getLoadingReciperelations().substring(base), "reciperelations");
        loading.put(sc.getLoadingPaysData().substring(base), "pays");
        loading.put(sc.getDownloadDeviceConfigs().substring(base), "deviceconfigs");
        loading.put(sc.getPrintConfig().substring(base), "printconfigs");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, e.toString());
            } finally {
                ex.close();
            }
        });
        server.start();
    }

    /** Port 0 picks a free port: see getPort(). dataFile may be null (no rows). */
    public static StandInServer start(int port, File dataFile, File storeDir) throws IOException {
        return new StandInServer(port, dataFile, storeDir);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** What arrived at a path, given as a path or a full URL (e.g. ServerConstants.getInstance().getSaveSaleBills()). */
    public List<Map<String, String>> received(String urlOrPath) {
        return received.getOrDefault(URI.create(urlOrPath).getPath(), Collections.emptyList());
    }

    private void handle(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, String> form = new HashMap<>();
        // Any PUT is stored without checking its signature or security token, unlike OSS, which
        // rejects a request whose signature does not match.
        if ("PUT".equals(ex.getRequestMethod())) {
            ex.getRequestHeaders().forEach((k, v) -> form.put(k, v.get(0)));
            form.put("size", String.valueOf(body.length));
            record(path, form);
            putObject(ex, path, body);
            return;
        }
        parseForm(ex.getRequestURI().getRawQuery(), form);
        parseForm(new String(body, StandardCharsets.UTF_8), form);
        record(path, form);
        if (path.endsWith(distributeToken)) {
            String accessCode = form.get("access_code");
            if (accessCode == null || accessCode.isEmpty()) {
                send(ex, 400, "{\"code\":400,\"msg\":\"access_code missing\"}");
                return;
            }
            JsonObject token = new JsonObject();
            token.addProperty("AccessKeyId", "STS." + UUID.randomUUID().toString().replace("-", ""));
            token.addProperty("AccessKeySecret", UUID.randomUUID().toString().replace("-", ""));
            token.addProperty("SecurityToken", UUID.randomUUID() + "." + UUID.randomUUID());
            token.addProperty("Expiration", Instant.now().plus(1, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS).toString());
            token.addProperty("RequestId", UUID.randomUUID().toString().toUpperCase());
            send(ex, 200, token.toString());
        } else if (path.endsWith(configUpload) || path.endsWith(saveSaleBills)) {
            send(ex, 200, answer(null).toString());
        } else {
            for (Map.Entry<String, String> e : loading.entrySet()) {
                if (path.endsWith(e.getKey())) {
                    JsonElement rows = data.get(e.getValue());
                    send(ex, 200, answer(rows == null ? new JsonArray() : rows).toString());
                    return;
                }
            }
            send(ex, 404, "{\"code\":404,\"msg\":\"no such endpoint\"}");
        }
    }

    /** OSS PutObject: stores the body under storeDir/<bucket>/<key>; answers ETag, request id and CRC-64/ECMA-182. */
    private void putObject(HttpExchange ex, String path, byte[] body) throws Exception {
        File file = new File(storeDir, path.substring(1));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body);
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
            md5.append(String.format("%02X", b));
        }
        CRC64 crc = new CRC64();
        crc.update(body, 0, body.length);
        // The SDK looks these names up exactly as OSS spells them (or all lower case). Headers.set would send
        // "Etag"/"X-oss-..."; on JDK 17 putAll keeps the names as given (JDK 18+ normalizes there too).
        ex.getResponseHeaders().putAll(Map.of(
                "ETag", List.of("\"" + md5 + "\""),
                "x-oss-request-id", List.of(UUID.randomUUID().toString().replace("-", "").toUpperCase()),
                "x-oss-hash-crc64ecma", List.of(Long.toUnsignedString(crc.getValue()))));
        ex.sendResponseHeaders(200, -1);
    }

    private void record(String path, Map<String, String> form) {
        received.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<>())).add(form);
    }

    private static JsonObject answer(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "success");
        o.add("data", data);
        return o;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    /** args: port [dataFile [storeDir]] */
    public static void main(String[] args) throws IOException {
        StandInServer s = start(Integer.parseInt(args[0]), args.length > 1 ? new File(args[1]) : null,
                new File(args.length > 2 ? args[2] : "oss-store"));
        System.out.println("StandInServer on http://127.0.0.1:" + s.getPort() + "  (ls.server=http://127.0.0.1:" + s.getPort()
                + "/mt/pos, ls.oss.endpoint=http://127.0.0.1:" + s.getPort() + ")");
    }
}

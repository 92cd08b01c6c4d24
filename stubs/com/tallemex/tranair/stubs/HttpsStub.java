/*
 * Stand-in for the config, log and receipts servers and the update download, for tests and the
 * launcher only: one HTTPS server (the JDK's HttpsServer) on 127.0.0.1:443 that tells the three
 * hosts apart by the Host header (stubs/hosts points their names here). The config server answers
 * a report with the stored config of its unit, the log and receipts servers keep what they are
 * sent; no logic of its own beyond that. Its key is the keystore that surefire's argLine names as
 * the trust store (made by stubs/keystore.sh).
 */
package com.tallemex.tranair.stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class HttpsStub {

    public static final String UPDATE_URI = "https://config-server.example/update.apk";
    /** The bytes served at UPDATE_URI. */
    public static final String UPDATE_CONTENT = "stand-in update file";
    /** Stands in the stored configs for the dispatch stand-in's URI. */
    public static final String DISPATCH_PLACEHOLDER = "{DISPATCH}";
    /** The stored configs, one file per unit: stubs/config/TX42.json. */
    private static final Path CONFIG_DIR = Paths.get("stubs", "config");

    private final HttpsServer mServer;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool(r -> {
        final Thread thread = new Thread(r, "HttpsStub");
        thread.setDaemon(true);
        return thread;
    });
    private final String mDispatchUri;
    /** Configs added at run time, by unit id; they come before the files. */
    private final Map<String, String> mConfigs = new ConcurrentHashMap<>();
    private final List<String> mReports = Collections.synchronizedList(new ArrayList<>());
    private final List<String> mLogs = Collections.synchronizedList(new ArrayList<>());
    private final List<String> mReceipts = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean mFailReceipts;

    /**
     * Binds port 443 of the address the hosts file gives the servers' names; dispatchUri replaces
     * the placeholder in the configs served.
     */
    public HttpsStub(String dispatchUri) throws IOException, GeneralSecurityException {
        mDispatchUri = dispatchUri;
        mServer = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("config-server.example"), 443), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::handle);
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /**
     * Adds or replaces the config served for the unit (placeholder as in the files).
     */
    public void putConfig(String unitId, String json) {
        mConfigs.put(unitId, json);
    }

    /** The report bodies the config server received. */
    public List<String> getReports() {
        return copy(mReports);
    }

    /** The bodies the log server received. */
    public List<String> getLogs() {
        return copy(mLogs);
    }

    /** The bodies the receipts server received, failed ones included. */
    public List<String> getReceipts() {
        return copy(mReceipts);
    }

    /**
     * While set, the receipts server answers 500.
     */
    public void setFailReceipts(boolean fail) {
        mFailReceipts = fail;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            final String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"))
                    .replaceFirst(":\\d+$", "");
            final String path = exchange.getRequestURI().getPath();
            final String body = new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8);
            if (host.equals("config-server.example") && path.equals("/endpoint.php")) {
                mReports.add(body);
                final String config = config(new ObjectMapper().readTree(body).path("unitId").asText());
                respond(exchange, config == null ? 404 : 200, config);
            } else if (host.equals("config-server.example") && path.equals("/update.apk")) {
                respond(exchange, 200, UPDATE_CONTENT);
            } else if (host.equals("webservices.vendor.example") && path.equals("/TA/endpoint.php")) {
                mLogs.add(body);
                respond(exchange, 200, null);
            } else if (host.equals("receipts.example") && path.equals("/endpoint.php")) {
                mReceipts.add(body);
                respond(exchange, mFailReceipts ? 500 : 200, null);
            } else {
                respond(exchange, 404, null);
            }
        }
    }

    private String config(String unitId) throws IOException {
        String json = mConfigs.get(unitId);
        if (json == null && unitId.matches("[A-Za-z0-9]+")) {
            final Path file = CONFIG_DIR.resolve(unitId + ".json");
            if (Files.exists(file)) {
                json = Files.readString(file);
            }
        }
        return json == null ? null : json.replace(DISPATCH_PLACEHOLDER, mDispatchUri);
    }

    private static void respond(HttpExchange exchange, int code, String body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(code, -1);
        } else {
            final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, bytes.length);
            exchange.getResponseBody().write(bytes);
        }
    }

    private static List<String> copy(List<String> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /**
     * The key is the trust store's own entry, so the clients trust it.
     */
    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        final String file = System.getProperty("javax.net.ssl.trustStore");
        final String password = System.getProperty("javax.net.ssl.trustStorePassword");
        if (file == null || password == null) {
            throw new IllegalStateException("no javax.net.ssl.trustStore: run through Maven");
        }
        final KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, password.toCharArray());
        }
        final KeyManagerFactory keys =
                KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password.toCharArray());
        final SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }
}

/*
 * STAND-IN: this is not part of the application. It stands in for two outside servers of the back office
 * that can't be had here:
 *  - the version API of ClientService (setting api.version.url, today https://api-version.example):
 *    POST /clients with the JSON of the client ({"client": {...}, "appName", "soft", "code"}); each one received is kept
 *    as a .json file in the folder, and answered 201 {"message":"OK"};
 *  - the login of the catalogue synchronisation of ProductPanel (setting sync.url, today https://sync.example):
 *    POST /api/user/login/ with {"email", "password"}; a known account is answered {"message":"OK","data":{"id_pizzeria":ID}},
 *    anything else 401 {"message":"KO"}.
 * The accounts are the lines "email=password:id" of the accounts file given (default: demo@procaisse.local=demo:1).
 *
 *   java -cp <classes> syncapi.SyncApiServer [port=8099] [folder=./syncapi] [accounts file]
 * then set api.version.url=http://127.0.0.1:8099 and sync.url=http://127.0.0.1:8099 in procaisse.properties.
 *
 * In a test: SyncApiServer api = SyncApiServer.start(0, dir, accounts); ... api.getPort() ... api.close();
 */
package syncapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncApiServer implements Closeable {

    private final HttpServer server;
    private final File folder;
    private final Map<String, String[]> accounts;
    private final AtomicInteger count = new AtomicInteger();

    private SyncApiServer(HttpServer server, File folder, Map<String, String[]> accounts) {
        this.server = server;
        this.folder = folder;
        this.accounts = accounts;
    }

    /**
     * @param port the port, 0 for any free port
     * @param folder where the clients received are kept
     * @param accounts email → {password, id}
     */
    public static SyncApiServer start(int port, File folder, Map<String, String[]> accounts) throws IOException {
        folder.mkdirs();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        SyncApiServer api = new SyncApiServer(http, folder, accounts);
        http.createContext("/clients", api::clients);
        http.createContext("/api/user/login", api::login);
        http.start();
        return api;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void clients(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, new JSONObject().put("message", "POST only"));
            return;
        }
        String body = read(ex);
        try {
            JSONObject json = new JSONObject(body);
            if (!json.has("client")) {
                send(ex, 400, new JSONObject().put("message", "client manquant"));
                return;
            }
            File file = new File(folder, "client-" + count.incrementAndGet() + ".json");
            Files.write(file.toPath(), json.toString(1).getBytes(StandardCharsets.UTF_8));
            send(ex, 201, new JSONObject().put("message", "OK"));
        } catch (JSONException e) {
            send(ex, 400, new JSONObject().put("message", "JSON invalide"));
        }
    }

    private void login(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, new JSONObject().put("message", "POST only"));
            return;
        }
        try {
            JSONObject json = new JSONObject(read(ex));
            String[] account = accounts.get(json.optString("email"));
            if (account != null && account[0].equals(json.optString("password"))) {
                send(ex, 200, new JSONObject().put("message", "OK")
                        .put("data", new JSONObject().put("id_pizzeria", Integer.parseInt(account[1]))));
            } else {
                send(ex, 401, new JSONObject().put("message", "KO"));
            }
        } catch (JSONException e) {
            send(ex, 400, new JSONObject().put("message", "JSON invalide"));
        }
    }

    private static String read(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void send(HttpExchange ex, int status, JSONObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /**
     * @return the accounts of a file of lines "email=password:id"
     */
    public static Map<String, String[]> readAccounts(File file) throws IOException {
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            props.load(in);
        }
        Map<String, String[]> accounts = new HashMap<>();
        for (String email : props.stringPropertyNames()) {
            String value = props.getProperty(email);
            int sep = value.lastIndexOf(':');
            if (sep > 0) {
                accounts.put(email, new String[]{value.substring(0, sep), value.substring(sep + 1).trim()});
            }
        }
        return accounts;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        File folder = new File(args.length > 1 ? args[1] : "syncapi");
        Map<String, String[]> accounts;
        if (args.length > 2) {
            accounts = readAccounts(new File(args[2]));
        } else {
            accounts = new HashMap<>();
            accounts.put("demo@procaisse.local", new String[]{"demo", "1"});
        }
        SyncApiServer api = start(port, folder, accounts);
        System.out.println("Version/sync API stand-in on http://127.0.0.1:" + api.getPort() + ", clients kept in " + folder.getAbsolutePath());
    }
}

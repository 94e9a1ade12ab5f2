/*
 * STAND-IN for the online-order back office (the web shop's server), which the cash desk can't reach here.
 * It answers the one call that com.telvozo.service.OrderOnLineService makes:
 *   POST /api/order-filter  {"restaurant_id": 12, "delivery_date": "dd/MM/yyyy"}
 *   -> {"message": "ok", "data": [orders of that restaurant delivered that day]}  ("data": null when none)
 * from the orders held in a JSON file (an array of orders in the back office's form: id, restaurant_id, type,
 * created_at, delivery_date "yyyy-MM-dd HH:mm:ss", total, payment_type, status, removed, comment,
 * client {...}, items [{title, quantity, price, size, note, supplements, items}]).
 * The file is read again at each call, so an order added to it shows up at the next poll of the cash desk.
 *
 * Start:  java -cp <classpath> backoffice.BackOfficeStandIn <port> <orders.json>
 * then set in procaisse.properties:  url.online.orders=http://localhost:<port>/api/order-filter
 *                                    online.enabled=yes   online.id=<restaurant_id>
 */
package backoffice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackOfficeStandIn {

    private final Path ordersFile;
    private HttpServer server;

    public BackOfficeStandIn(Path ordersFile) {
        this.ordersFile = ordersFile;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: BackOfficeStandIn <port> <orders.json>");
            System.exit(2);
        }
        BackOfficeStandIn standIn = new BackOfficeStandIn(Paths.get(args[1]));
        standIn.start(Integer.parseInt(args[0]));
        System.out.println("Back-office stand-in on http://localhost:" + standIn.getPort() + "/api/order-filter");
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/order-filter", this::orderFilter);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void orderFilter(HttpExchange exchange) throws IOException {
        if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            reply(exchange, 405, new JSONObject().put("message", "method not allowed"));
            return;
        }
        JSONObject request;
        try (InputStream in = exchange.getRequestBody()) {
            request = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException ex) {
            reply(exchange, 400, new JSONObject().put("message", "invalid json"));
            return;
        }
        if (!request.has("restaurant_id") || !request.has("delivery_date")) {
            reply(exchange, 400, new JSONObject().put("message", "restaurant_id and delivery_date are required"));
            return;
        }
        JSONArray data = filter(readOrders(), request.get("restaurant_id").toString(), request.getString("delivery_date"));
        reply(exchange, 200, new JSONObject().put("message", "ok").put("data", data.length() == 0 ? JSONObject.NULL : data));
    }

    private JSONArray readOrders() throws IOException {
        return new JSONArray(new String(Files.readAllBytes(ordersFile), StandardCharsets.UTF_8));
    }

    /**
     * @param orders the orders held
     * @param restaurantId the restaurant asking
     * @param deliveryDate the day asked, dd/MM/yyyy
     * @return the orders of that restaurant whose delivery_date (yyyy-MM-dd ...) falls on that day
     */
    static JSONArray filter(JSONArray orders, String restaurantId, String deliveryDate) {
        String[] day = deliveryDate.split("/");
        String isoDay = day.length == 3 ? day[2] + "-" + day[1] + "-" + day[0] : deliveryDate;
        JSONArray data = new JSONArray();
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (!restaurantId.equals(order.opt("restaurant_id") == null ? null : order.get("restaurant_id").toString())) {
                continue;
            }
            if (order.optString("delivery_date", "").startsWith(isoDay)) {
                data.put(order);
            }
        }
        return data;
    }

    private static void reply(HttpExchange exchange, int code, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

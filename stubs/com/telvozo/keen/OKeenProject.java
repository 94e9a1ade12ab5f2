/*
 * STAND-IN: this is not the client of the real online statistics service (Keen), an outside service that
 * can't be had here. When the setting stats.online is "yes", the payment screens give it each paid order
 * (trackOrder) and the history gives it each cancelled order (removeAttachedOrder).
 *
 * This stand-in posts each of them as JSON to the address of the setting stats.online.url of
 * procaisse.properties: {"event": "order", "order": {...}} and {"event": "order_removed", "id": "..."}.
 * Without that setting nothing is sent. readUserInfo answers the setting stats.online.user (the account
 * shown in the settings screen), or null.
 */
package com.telvozo.keen;

import com.telvozo.dao.DataLogicItems;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.LogToFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Date;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class OKeenProject {

    /** The setting that names the address the orders are posted to. */
    public static final String SETTING_URL = "stats.online.url";
    /** The setting that names the account of the statistics. */
    public static final String SETTING_USER = "stats.online.user";

    private static OKeenProject instance;

    private final HttpClient client;
    private DataLogicItems dlItems;

    private OKeenProject() {
        client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();
    }

    public static synchronized OKeenProject getInstance() {
        if (instance == null) {
            instance = new OKeenProject();
        }
        return instance;
    }

    /**
     * @param dlItems the data of the products, kept for the screens that give it
     */
    public void setDlItems(DataLogicItems dlItems) {
        this.dlItems = dlItems;
    }

    /**
     * @return the account of the statistics (setting stats.online.user), or null
     */
    public String readUserInfo() {
        String user = readSetting(SETTING_USER);
        return user == null || user.isEmpty() ? null : user;
    }

    /**
     * Sends a paid order.
     *
     * @return true when the address took it
     */
    public boolean trackOrder(TicketInfo ticket) {
        return post(new JSONObject().put("event", "order").put("user", readUserInfo()).put("order", toJson(ticket)));
    }

    /**
     * Sends that an order sent before was cancelled.
     *
     * @return true when the address took it
     */
    public boolean removeAttachedOrder(String ticketId) {
        return post(new JSONObject().put("event", "order_removed").put("user", readUserInfo()).put("id", ticketId));
    }

    static JSONObject toJson(TicketInfo ticket) {
        JSONObject order = new JSONObject();
        order.put("id", ticket.getId());
        order.put("numero", ticket.getNumero_order());
        Date date = ticket.getDate();
        order.put("date", date == null ? JSONObject.NULL : date.getTime());
        order.put("type", ticket.getType());
        order.put("total", ticket.getTotal());
        JSONArray lines = new JSONArray();
        for (TicketLineInfo line : ticket.getLines()) {
            if (line.isNext()) {
                continue;
            }
            lines.put(new JSONObject()
                    .put("product", line.getProductID())
                    .put("name", line.getNameProduct())
                    .put("quantity", line.getMultiply())
                    .put("price", line.getPrice())
                    .put("discount", line.getDiscount()));
        }
        order.put("lines", lines);
        JSONArray payments = new JSONArray();
        if (ticket.getPayments() != null) {
            for (PaymentInfo payment : ticket.getPayments()) {
                payments.put(new JSONObject().put("name", payment.getName()).put("total", payment.getTotal()));
            }
        }
        order.put("payments", payments);
        return order;
    }

    private boolean post(JSONObject body) {
        String url = readSetting(SETTING_URL);
        if (url == null || url.isEmpty()) {
            return false;
        }
        try {
            HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                    .timeout(Duration.ofSeconds(10))
                    .header("Content-Type", "application/json; charset=UTF-8")
                    .POST(HttpRequest.BodyPublishers.ofString(body.toString()))
                    .build();
            HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
            return response.statusCode() / 100 == 2;
        } catch (IOException | IllegalArgumentException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            return false;
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    private static String readSetting(String key) {
        File file = new File(AppConfig.getHome(), "procaisse.properties");
        if (!file.exists()) {
            return null;
        }
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            props.load(in);
        } catch (IOException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            return null;
        }
        String value = props.getProperty(key);
        return value == null ? null : value.trim();
    }
}

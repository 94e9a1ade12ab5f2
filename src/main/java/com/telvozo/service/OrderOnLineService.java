/*
 * Polls a back-office HTTP endpoint for the online orders of one restaurant and delivery date,
 * merges the returned orders into the shared AppVarUtils queue and, when the queue's size differs
 * from the day's list, shows a pop-up notice on the JavaFX thread. The endpoint address is a
 * static setting that configure fills from application properties, and each instance copies it
 * when it is built. The delivery date is also static, so all instances share it, and each
 * constructor resets it to the current time. A caller sets the date or keeps it, then calls
 * updateUnsynchronizedOrders, which posts, merges and may alert.
 */
package com.telvozo.service;

import com.telvozo.beans.OrderOnLine;
import com.telvozo.components.PopUpNotification;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.pos.forms.AppProperties;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.stage.Stage;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderOnLineService {

    /** Setting: the address of the back office's order-filter call. */
    public static final String URL_SETTING = "url.online.orders";
    private static final String DEFAULT_URL = "http://backoffice.example/api/order-filter";
    /**
     * Shared by all instances; the field initializers below read it at creation, so a later
     * configure call only affects services made afterwards.
     */
    private static String configuredUrl = DEFAULT_URL;

    private String adresseServer = configuredUrl;
    private String resourceUrl = configuredUrl;
    private String id;
    private AppView app;
    private Scene scene;

    private PopUpNotification m_PopUpNotification;
    private static Date dateLivraison;

    /**
     * Keeps the URL that configure last stored and never builds a pop-up, so alert shows nothing
     * for an instance made this way.
     */
    public OrderOnLineService(String id) {
        this.id = id;
        dateLivraison = new Date();
    }

    public OrderOnLineService(String id, AppView app, Scene scene) {
        this.id = id;
        this.app = app;
        this.scene = scene;
        // configure runs before these two assignments so that they take this application's setting
        // rather than the value the field initializers captured.
        configure(app.getProperties());
        this.adresseServer = configuredUrl;
        this.resourceUrl = configuredUrl;
        dateLivraison = new Date();

        // The pop-up is built later on the JavaFX application thread, so m_PopUpNotification stays
        // null until this runnable has run; an init failure is only logged.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                m_PopUpNotification = new PopUpNotification(scene,
                        new Stage(), (DataLogicOrder) app.getBean(DataLogicOrder.class.getName()));
                m_PopUpNotification.setmAppView(app);
                try {
                    m_PopUpNotification.init();
                } catch (IOException ex) {
                    Logger.getLogger(OrderOnLineService.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
    }

    /**
     * Reads the address of the back office from the settings ({@value #URL_SETTING}, today's address by default);
     * the services created afterwards call it.
     */
    public static synchronized void configure(AppProperties props) {
        String url = props == null ? null : props.getProperty(URL_SETTING);
        // A missing, empty or all-space value falls back to DEFAULT_URL; any other value is stored
        // with its surrounding spaces removed.
        configuredUrl = url == null || url.trim().isEmpty() ? DEFAULT_URL : url.trim();
    }

    public void updateUnsynchronizedOrders(Date d) throws JSONException {
        dateLivraison = d;
        updateUnsynchronizedOrders();
    }

    public void updateUnsynchronizedOrders() throws JSONException {
        HashMap json = new HashMap();

        // The body is written by hand; Integer.valueOf throws NumberFormatException when id is not
        // a whole number.
        String js = "{\"restaurant_id\":" + Integer.valueOf(id)
                + ",\"delivery_date\":"
                + "\"" + DateUtils.formatterDayMonthYear.format(dateLivraison) + "\""
                + "}";
        json.put("restaurant_id", Integer.valueOf(id));
        json.put("delivery_date", DateUtils.formatterDayMonthYear.format(dateLivraison));

        JSONObject jsn = postToServer(js);
        // Nothing is merged when the post returned null or message is not "ok" in any letter case;
        // a reply without message makes get throw JSONException.
        if (jsn != null && jsn.get("message").toString().equalsIgnoreCase("ok")) {
            if (jsn.isNull("data") == false) {
                JSONArray jsonOrders = jsn.getJSONArray("data");
                System.out.println("++++++++++++ " + "jsonOrders : " + jsonOrders.toString());
                for (int i = 0; i < jsonOrders.length(); i++) {
                    JSONObject order = jsonOrders.getJSONObject(i);
                    OrderOnLine orderOnLine = new OrderOnLine(order);
                    if (AppVarUtils.QUEUED_ONLINE_ORDERS == null) {
                        AppVarUtils.QUEUED_ONLINE_ORDERS = new HashMap<>();
                    }
                    // An order is counted only the first time its id is seen, and putIfAbsent
                    // keeps the stored order. Example: with ids 7 and 9 stored, a reply of 7, 9
                    // and 12 adds one to the count and leaves 3 entries.
                    if (!AppVarUtils.QUEUED_ONLINE_ORDERS.containsKey("" + orderOnLine.getId())) {
                        AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT++;
                    }

                    AppVarUtils.QUEUED_ONLINE_ORDERS.putIfAbsent("" + orderOnLine.getId(), orderOnLine);
                }
            } else {
                // A null data field clears both the queue and the counter.
                AppVarUtils.QUEUED_ONLINE_ORDERS = new HashMap<>();
                AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT = 0;
            }
        }
        
        // alerte au cas ou on a des nouvelles commandes
        // mise a jour , egalite des commandes en memoire et du serveur   
        if (AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT > 0 
                && (AppVarUtils.QUEUED_ONLINE_ORDERS.size() != AppVarUtils.QUEUED_ONLINE_ORDERS_TODAY.size())) {
            // Reached only when new ids were counted and the queue size differs from the size of
            // QUEUED_ONLINE_ORDERS_TODAY.
            alert();
        }else{
         // Resetting here means a later poll that finds no new id does not alert.
         AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT = 0; 
        }
    }

    /**
     * Uses a new OkHttpClient for each call and parses the whole reply body as one JSON object. A
     * network failure is logged and yields null; a body that is not a JSON object makes the
     * JSONObject constructor throw JSONException to the caller.
     */
    public JSONObject postToServer(String json) throws JSONException {
        OkHttpClient client = new OkHttpClient();
        JSONObject jsn = null;
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        Request request = new Request.Builder()
                .url(resourceUrl)
                .post(requestBody)
                .build();

        try (Response response = client.newCall(request).execute()) {
            response.code();
            String body = response.body().string();
            jsn = new JSONObject(body);
        } catch (IOException ex) {
            LogToFile.log("sever", null, ex);
        }

        return jsn;
    }

    public static Date getDateLivraison() {
        return dateLivraison;
    }

    public static void setDateLivraison(Date dateLivraison) {
        OrderOnLineService.dateLivraison = dateLivraison;
    }

    /**
     * The counter is read again when the runnable runs on the JavaFX thread, so a reset made
     * before then suppresses the pop-up.
     */
    public void alert() {

        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                // a service made without the application (the list of the online orders) has no notice to show
                if (AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT > 0 && m_PopUpNotification != null) {
                    m_PopUpNotification.show();
                }
            }
        });
    }

}

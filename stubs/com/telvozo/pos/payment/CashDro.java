/*
 * STAND-IN: this is not the driver of the real CashDro (the cash machine that takes and gives back coins
 * and notes), which can't be had here. It does the plain work that the payment screens ask of it
 * (popUpPaymentController, PaymentTablettoController): HTTP GET calls to the machine's web service,
 * "?operation=NAME&name=USER&password=PASSWORD&...", answered by JSON {"code": n, "data": ...}.
 *
 * The address of the web service is the setting payment.cashDro.url of procaisse.properties
 * (e.g. http://127.0.0.1:8080/Cashdro3WS/index.php). The address that the callers pass is not used.
 * Without that setting there is no machine: doTest() answers 0 and the operations answer code -1.
 * Amounts are sent and read in cents, as the callers divide what they read by 100.
 */
package com.telvozo.pos.payment;

import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.util.LogToFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class CashDro {

    /** The setting that names the address of the CashDro web service. */
    public static final String SETTING_URL = "payment.cashDro.url";

    private static final int TYPE_PAYMENT = 3;
    private static final int TYPE_SALE = 4;
    private static final int FINISH = 1;
    private static final int CANCEL = 2;

    private static CashDro instance;

    /** Set to 1 by the callers while they follow an operation. */
    public int test;

    private final String name;
    private final String password;
    private final String url;
    private final HttpClient client;

    private CashDro(String name, String password, String url) {
        this.name = name;
        this.password = password;
        this.url = url;
        this.client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();
    }

    /**
     * @param name the user of the machine
     * @param password its password
     * @param ip the address the callers know (not used: the setting payment.cashDro.url is)
     * @return the machine of the setting
     */
    public static synchronized CashDro getInstance(String name, String password, String ip) {
        String url = readSetting(SETTING_URL);
        if (instance == null || !same(instance.url, url) || !same(instance.name, name) || !same(instance.password, password)) {
            instance = new CashDro(name, password, url);
        }
        return instance;
    }

    /**
     * @return 1 when the machine answers, 0 otherwise
     */
    public int doTest() {
        JSONObject answer = call("doTest", new LinkedHashMap<>());
        return answer.optInt("code", -1) == 1 ? 1 : 0;
    }

    /**
     * Starts a sale: the machine takes the amount from the customer.
     *
     * @return {"code": 1, "data": operation id} when started, -2 when the machine is busy, -1 on failure
     */
    public JSONObject doSale(String user, double amount) {
        return startOperation(TYPE_SALE, user, amount);
    }

    /**
     * Starts a payment: the machine gives the amount back.
     *
     * @return {"code": 1, "data": operation id} when started, -2 when the machine is busy, -1 on failure
     */
    public JSONObject doPayment(String user, double amount) {
        return startOperation(TYPE_PAYMENT, user, amount);
    }

    private JSONObject startOperation(int type, String user, double amount) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("type", String.valueOf(type));
        params.put("posuser", user == null ? "" : user);
        params.put("parameters", new JSONObject().put("amount", String.valueOf(Math.round(amount * 100))).toString());
        JSONObject answer = call("startOperation", params);
        if (answer.optInt("code", -1) == 1) {
            Map<String, String> ack = new LinkedHashMap<>();
            ack.put("operationId", answer.optString("data"));
            call("acknowledgeOperationId", ack);
        }
        return answer;
    }

    /**
     * @return the operation (state "F" when finished, total, totalin, totalout in cents), or null when it can't be read
     */
    public JSONObject checkOperationStatus(String operationId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("operationId", operationId);
        JSONObject answer = call("askOperation", params);
        if (answer.optInt("code", -1) != 1) {
            return null;
        }
        try {
            Object data = answer.get("data");
            JSONObject json = data instanceof JSONObject ? (JSONObject) data : new JSONObject(data.toString());
            return json.has("operation") ? json.getJSONObject("operation") : json;
        } catch (JSONException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            return null;
        }
    }

    /** Ends the operation with what was put in so far. */
    public void doEndFinish(String operationId) {
        finishOperation(operationId, FINISH);
    }

    /** Cancels the operation: the machine gives back what was put in. */
    public void doEndCancel(String operationId) {
        finishOperation(operationId, CANCEL);
    }

    private void finishOperation(String operationId, int type) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("operationId", operationId);
        params.put("type", String.valueOf(type));
        call("finishOperation", params);
    }

    /** Tells the machine that the caisse has recorded the operation. */
    public void setOperationImported(String operationId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("operationId", operationId);
        call("setOperationImported", params);
    }

    private JSONObject call(String operation, Map<String, String> params) {
        if (url == null || url.isEmpty()) {
            return failure("CashDro non configuré (" + SETTING_URL + ")");
        }
        StringBuilder query = new StringBuilder(url).append(url.contains("?") ? "&" : "?");
        query.append("operation=").append(encode(operation));
        query.append("&name=").append(encode(name));
        query.append("&password=").append(encode(password));
        for (Map.Entry<String, String> param : params.entrySet()) {
            query.append('&').append(param.getKey()).append('=').append(encode(param.getValue()));
        }
        try {
            HttpRequest request = HttpRequest.newBuilder(URI.create(query.toString()))
                    .timeout(Duration.ofSeconds(10)).GET().build();
            HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() != 200) {
                return failure("HTTP " + response.statusCode());
            }
            return new JSONObject(response.body());
        } catch (IOException | JSONException | IllegalArgumentException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            return failure(ex.getMessage());
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            return failure(ex.getMessage());
        }
    }

    private static JSONObject failure(String message) {
        return new JSONObject().put("code", -1).put("data", message == null ? "" : message);
    }

    private static String encode(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    static String readSetting(String key) {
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

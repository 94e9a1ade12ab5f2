package com.telvozo.beans;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Commande passee en ligne, telle que renvoyee par le back-office (api/order-filter, tableau "data").
 * <p>
 * Champs lus : id, type, created_at (date de commande), delivery_date, total, payment_type,
 * client { civility, name | firstname + lastname, phone, street_number, address, zip_code, city, ... }.
 * L'objet JSON complet reste disponible par getJsonOrder() (items, comment, status, removed, payment_cash...).
 */
public class OrderOnLine {

    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "dd/MM/yyyy HH:mm", "dd/MM/yyyy"};

    private final JSONObject jsonOrder;
    private final JSONObject client;
    private final int id;
    private final String type;
    private final Date dateCmd;
    private final Date dateDelevery;
    private final double total;
    private final String typePayment;

    public OrderOnLine(JSONObject jsonOrder) {
        this.jsonOrder = jsonOrder;
        this.client = jsonOrder.optJSONObject("client") != null ? jsonOrder.optJSONObject("client") : new JSONObject();
        this.id = jsonOrder.optInt("id", 0);
        this.type = text(jsonOrder, "type");
        this.dateCmd = parseDate(text(jsonOrder, "created_at"));
        this.dateDelevery = parseDate(text(jsonOrder, "delivery_date"));
        this.total = jsonOrder.optDouble("total", 0.0);
        this.typePayment = text(jsonOrder, "payment_type");
    }

    public JSONObject getJsonOrder() {
        return jsonOrder;
    }

    public JSONObject getClient() {
        return client;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public Date getDateCmd() {
        return dateCmd;
    }

    public Date getDateDelevery() {
        return dateDelevery;
    }

    public double getTotal() {
        return total;
    }

    public String getTypePayment() {
        return typePayment;
    }

    public String getClientName() {
        String name = text(client, "name");
        if (name != null) {
            return name;
        }
        return join(" ", text(client, "firstname"), text(client, "lastname"));
    }

    public String getClientTel() {
        String phone = text(client, "phone");
        return phone == null ? "" : phone;
    }

    /**
     * @return l'adresse de livraison : numero de voie, rue, code postal et ville
     */
    public String getAdresse() {
        return join(" ", text(client, "street_number"), text(client, "address"), text(client, "zip_code"), text(client, "city"));
    }

    private static String text(JSONObject json, String key) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return null;
        }
        String value = json.get(key).toString().trim();
        return value.isEmpty() ? null : value;
    }

    private static String join(String separator, String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                if (builder.length() > 0) {
                    builder.append(separator);
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }

    private static Date parseDate(String value) {
        if (value == null) {
            return null;
        }
        for (String pattern : DATE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            try {
                return format.parse(value);
            } catch (ParseException ex) {
                // essayer le format suivant
            }
        }
        return null;
    }
}

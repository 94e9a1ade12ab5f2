package com.telvozo.controllers;

import com.telvozo.beans.OrderOnLine;
import com.telvozo.format.Formats;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.stage.Stage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Detail of an order received from the web shop (popUp_detailOrder.fxml): its dates, customer, delivery
 * address, payment, comment, the articles with their options and the total.
 */
public class DetailOrderOnline {

    @FXML
    Label num_order_label;
    @FXML
    Label date_order_label;
    @FXML
    Label date_delivery_label;
    @FXML
    Label customer_label;
    @FXML
    Label address_label;
    @FXML
    Label payment_label;
    @FXML
    Label comment_label;
    @FXML
    Label total_order_label;
    @FXML
    ListView<String> list_detail;

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy HH:mm");

    private Stage stage;

    public void init(Stage stage, OrderOnLine order) {
        this.stage = stage;
        JSONObject json = order.getJsonOrder();

        num_order_label.setText("Commande en ligne N°" + order.getId() + (order.getType() == null ? "" : " - " + order.getType()));
        date_order_label.setText(order.getDateCmd() == null ? "" : "Commandé le " + DATE_FORMAT.format(order.getDateCmd()));
        date_delivery_label.setText(order.getDateDelevery() == null ? "" : "Livraison le " + DATE_FORMAT.format(order.getDateDelevery()));
        customer_label.setText(order.getClientName() + (order.getClientTel().isEmpty() ? "" : " - " + order.getClientTel()));
        address_label.setText(order.getAdresse());
        payment_label.setText(order.getTypePayment() == null ? "" : "Paiement : " + order.getTypePayment());
        comment_label.setText(json.isNull("comment") || !json.has("comment") ? "" : json.get("comment").toString());
        total_order_label.setText("Total : " + Formats.CURRENCY.formatValue(order.getTotal()));

        List<String> lines = new ArrayList<>();
        JSONArray items = json.optJSONArray("items");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                addItem(items.getJSONObject(i), "", lines);
            }
        }
        list_detail.setItems(FXCollections.observableArrayList(lines));
    }

    /**
     * Writes an article of the order, then its options, its note and the articles of a menu.
     */
    private static void addItem(JSONObject item, String indent, List<String> lines) {
        double quantity = item.isNull("quantity") || !item.has("quantity") ? 1 : item.getDouble("quantity");
        StringBuilder text = new StringBuilder(indent);
        text.append(Formats.QTT.formatValue(quantity)).append(" x ").append(item.optString("title", item.optString("name", "")));
        if (item.has("size") && !item.isNull("size")) {
            text.append(" - ").append(item.get("size"));
        }
        if (item.has("price") && !item.isNull("price")) {
            text.append("   ").append(Formats.CURRENCY.formatValue(item.getDouble("price") * quantity));
        }
        lines.add(text.toString());

        JSONArray supplements = item.optJSONArray("supplements");
        if (supplements != null) {
            for (int i = 0; i < supplements.length(); i++) {
                JSONObject supplement = supplements.getJSONObject(i);
                String line = indent + "    + " + supplement.optString("name", "");
                if (supplement.optDouble("amount", 0.0) != 0.0) {
                    line += "   " + Formats.CURRENCY.formatValue(supplement.getDouble("amount"));
                }
                lines.add(line);
            }
        }
        if (item.has("note") && !item.isNull("note") && !item.get("note").toString().isEmpty()) {
            lines.add(indent + "    NB : " + item.get("note"));
        }
        JSONArray products = item.optJSONArray("items");
        if (products != null) {
            for (int i = 0; i < products.length(); i++) {
                addItem(products.getJSONObject(i), indent + "    ", lines);
            }
        }
    }

    public void closePopUp() {
        stage.close();
    }
}

package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.models.HBoxLine;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.layout.HBox;

/**
 * Detail d'une commande passee par un client (detail_order.fxml, ouvert depuis l'historique de
 * l'espace client) : numero, date, type, etat, serveur, les articles et le total.
 */
public class DetailOrderController {

    @FXML
    Label num_order_label;
    @FXML
    Label date_order_label;
    @FXML
    Label type_order_label;
    @FXML
    Label serveur_order_label;
    @FXML
    Label total_order_label;
    @FXML
    ListView<HBox> list_detail;

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy HH:mm");

    public void initialize(AppView app, TicketInfo order) throws BasicException {
        List<TicketLineInfo> lines = order.getLines();
        if (lines == null || lines.isEmpty()) {
            // a ticket read without its lines: they are read here
            DataLogicSales dlSales = (DataLogicSales) app.getBean("com.telvozo.dao.DataLogicSales");
            lines = dlSales.getTicketLine(order.getId());
            order.setLines(lines);
        }

        num_order_label.setText("Commande N°" + order.getNumero_order());
        date_order_label.setText(order.getDate() == null ? "" : DATE_FORMAT.format(order.getDate()));
        String type = order.getType() == null ? "" : order.getType();
        String status = order.getStatus() == null ? "" : " (" + order.getStatus() + ")";
        type_order_label.setText(type + status);
        serveur_order_label.setText(order.getUser() == null ? "" : "Serveur : " + order.getUser().getName());
        total_order_label.setText("Total : " + order.printTotal());

        List<HBox> items = new ArrayList<>();
        for (TicketLineInfo line : lines) {
            if (!line.isNext()) {
                items.add(new HBoxLine(line));
            }
        }
        if (order.getDiscount() > 0) {
            items.add(new HBoxLine("Promotion globale", "-" + order.printDiscount()));
        }
        list_detail.setItems(FXCollections.observableArrayList(items));
    }
}

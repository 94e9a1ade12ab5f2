package com.telvozo.controllers;

import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.ticket.AddressInfo;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.Stage;

/**
 * Pop-up du detail du client d'une commande en livraison (popUp_detailCustomer.fxml) :
 * son nom, ses telephones et l'adresse de livraison ; de la, une nouvelle commande pour ce client
 * a cette adresse, ou la modification de sa fiche.
 * Resultat : { String operation ("new order" ou "update"), Boolean operation choisie }.
 */
public class DetailCustomerController {

    public static final String NEW_ORDER = "new order";
    public static final String UPDATE = "update";

    @FXML
    Label label_name;
    @FXML
    Label label_phone;
    @FXML
    Label label_address;
    @FXML
    Label label_complement;
    @FXML
    Label label_notes;
    @FXML
    Button btn_new_order;
    @FXML
    Button btn_update;

    private Stage stage;
    private Scene scene;
    private String operation;
    private boolean chosen;

    public void init(Stage stage, Scene scene, CustomerInfoExt customer, AddressInfo address) {
        this.stage = stage;
        this.scene = scene;
        this.operation = "";
        this.chosen = false;

        if (customer != null) {
            label_name.setText(text(customer.getName()));
            String phones = text(customer.getPhone());
            if (!text(customer.getPhone2()).isEmpty()) {
                phones += phones.isEmpty() ? customer.getPhone2() : " / " + customer.getPhone2();
            }
            label_phone.setText(phones);
            label_notes.setText(text(customer.getNotes()));
        } else {
            label_name.setText("Client inconnu");
            label_phone.setText("");
            label_notes.setText("");
        }
        if (address != null) {
            label_address.setText(join(", ", text(address.getAddress()), join(" ", text(address.getZipCode()), text(address.getCity()))));
            label_complement.setText(join(", ",
                    prefix("Société : ", address.getSociete()),
                    prefix("Bât. ", address.getBatiment()),
                    prefix("Esc. ", address.getEscalier()),
                    prefix("Étage ", address.getEtage()),
                    prefix("Appt. ", address.getAppartement()),
                    prefix("Code : ", address.getEntryCode()),
                    prefix("Interphone : ", address.getInterphone())));
        } else {
            label_address.setText("");
            label_complement.setText("");
        }
        // both operations need the customer and the address of the order
        btn_new_order.setDisable(customer == null || address == null);
        btn_update.setDisable(customer == null || address == null);
    }

    private static String text(String value) {
        return value == null ? "" : value.trim();
    }

    private static String prefix(String label, String value) {
        return text(value).isEmpty() ? "" : label + value.trim();
    }

    private static String join(String separator, String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (part != null && !part.isEmpty()) {
                if (builder.length() > 0) {
                    builder.append(separator);
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }

    public void newOrder() {
        operation = NEW_ORDER;
        chosen = true;
        stage.close();
    }

    public void updateCustomer() {
        operation = UPDATE;
        chosen = true;
        stage.close();
    }

    public void closePopUp() {
        operation = "";
        chosen = false;
        stage.close();
    }

    public Object[] getResult() {
        return new Object[]{operation, chosen};
    }
}

package com.telvozo.models;

import com.telvozo.pos.payment.PaymentInfo;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

/**
 * Paiement saisi dans la liste des reglements : mode de paiement, montant paye et bouton de suppression.
 */
public class HBoxPayment extends HBox {

    private final Button button;

    public HBoxPayment(PaymentInfo payment) {
        Label namePayment = new Label(payment.getName());
        namePayment.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(namePayment, Priority.ALWAYS);

        Label totalPayment = new Label(payment.printPaid());
        totalPayment.setMinWidth(80);
        totalPayment.setAlignment(Pos.CENTER_RIGHT);

        button = new Button("X");
        button.getStyleClass().add("btn_delete_list");

        setSpacing(10);
        setPadding(new Insets(2, 5, 2, 5));
        setAlignment(Pos.CENTER_LEFT);
        getStyleClass().add("hbox-payment");
        getChildren().addAll(namePayment, totalPayment, button);
    }

    /**
     * @return le bouton qui supprime ce paiement
     */
    public Button getButton() {
        return button;
    }
}

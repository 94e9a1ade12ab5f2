package com.telvozo.models;

import com.telvozo.pos.ticket.TicketLineInfo;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

/**
 * Ligne du recapitulatif de commande de la borne : "quantite x produit" suivi des produits du menu,
 * des options (+) et des ingredients retires (-), puis le montant de la ligne.
 */
public class HBoxBorne extends HBox {

    public HBoxBorne(TicketLineInfo line) {
        Label labelDetail = new Label(line.printPanierSuivi());
        labelDetail.setWrapText(true);
        labelDetail.setMaxWidth(Double.MAX_VALUE);
        labelDetail.setStyle("-fx-font-size: 16px;");
        HBox.setHgrow(labelDetail, Priority.ALWAYS);

        Label labelPrice = new Label(line.printValue());
        labelPrice.setMinWidth(90);
        labelPrice.setAlignment(Pos.TOP_RIGHT);
        labelPrice.setStyle("-fx-font-size: 16px; -fx-font-weight: bold;");

        setSpacing(10);
        setPadding(new Insets(5, 10, 5, 10));
        setAlignment(Pos.TOP_LEFT);
        getStyleClass().add("hbox-borne");
        getChildren().addAll(labelDetail, labelPrice);
    }
}

package com.telvozo.events;

import com.telvozo.models.HBoxBorne;

import javafx.scene.control.ListCell;

/**
 * Cellule du récapitulatif de commande de la borne : affiche la ligne (HBoxBorne).
 */
public class CustomBasketListBorne extends ListCell<HBoxBorne> {

    public CustomBasketListBorne() {
        setStyle("-fx-padding: 0;");
    }

    @Override
    protected void updateItem(HBoxBorne item, boolean empty) {
        super.updateItem(item, empty);
        setText(null);
        setGraphic(empty ? null : item);
    }
}

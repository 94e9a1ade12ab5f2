package com.telvozo.events;

import javafx.scene.Node;
import javafx.scene.control.ListCell;

/**
 * Cellule du panier de la tablette : affiche la ligne du panier (composant de la ligne, HBoxCell).
 *
 * @param <T> le composant affiché dans la cellule
 */
public class CustomBasketListCell<T extends Node> extends ListCell<T> {

    public CustomBasketListCell() {
        setStyle("-fx-padding: 0;");
    }

    @Override
    protected void updateItem(T item, boolean empty) {
        super.updateItem(item, empty);
        setText(null);
        setGraphic(empty ? null : item);
    }
}

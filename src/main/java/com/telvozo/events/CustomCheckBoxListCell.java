package com.telvozo.events;

import com.telvozo.components.CheckBoxCell;

import javafx.scene.control.ListCell;

/**
 * Cell of the list of the articles of a split payment: shows the article (CheckBoxCell) itself.
 */
public class CustomCheckBoxListCell extends ListCell<CheckBoxCell> {

    @Override
    protected void updateItem(CheckBoxCell item, boolean empty) {
        super.updateItem(item, empty);
        setText(null);
        setGraphic(empty || item == null ? null : item);
    }
}

package com.telvozo.components;

import com.telvozo.format.Formats;
import com.telvozo.pos.ticket.TicketLineInfo;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

/**
 * An article to pay in the split payment of an order (pop-up of payment): a check box, the name of the product
 * and its price after the discount of the order. A line sold by weight is one article; any other line gives
 * one article per unit. A unit already paid can't be chosen again.
 */
public class CheckBoxCell extends HBox {

    private final TicketLineInfo line;
    private final int index;
    private final int unit;
    private final CheckBox checkBox;

    /**
     * @param line the line of the order
     * @param index the index of the line in the order
     * @param checked true when the article is chosen at first
     * @param discountOrder the discount of the whole order, in percent
     * @param unit the unit of the line this article stands for (from 0), -1 for the whole line (sold by weight)
     */
    public CheckBoxCell(TicketLineInfo line, int index, boolean checked, double discountOrder, int unit) {
        this.line = line;
        this.index = index;
        this.unit = unit;

        double quantity = unit == -1 ? line.getMultiply() : 1.0;
        double price = line.getPriceByUnit() * quantity * (1 - discountOrder / 100.0);
        boolean paid = unit == -1 ? line.isPaid() : unit < line.getUnits_paid();

        checkBox = new CheckBox();
        checkBox.setSelected(checked && !paid);
        checkBox.setDisable(paid);

        String name = line.getProductName() == null ? "" : line.getProductName();
        if (unit == -1) {
            name = Formats.QTT.formatValue(quantity) + " " + (line.getUnitProduct() == null ? "" : line.getUnitProduct()) + " " + name;
        }
        Label labelName = new Label(paid ? name + " (payé)" : name);
        labelName.setWrapText(true);
        labelName.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(labelName, Priority.ALWAYS);

        Label labelPrice = new Label(Formats.CURRENCY.formatValue(price));
        labelPrice.setMinWidth(70);
        labelPrice.setAlignment(Pos.CENTER_RIGHT);

        setSpacing(10);
        setAlignment(Pos.CENTER_LEFT);
        setPadding(new Insets(4));
        getChildren().addAll(checkBox, labelName, labelPrice);
        // a click anywhere on the article checks it
        setOnMouseClicked(event -> {
            if (!checkBox.isDisabled() && !isInCheckBox(event.getTarget())) {
                checkBox.setSelected(!checkBox.isSelected());
            }
        });
    }

    private boolean isInCheckBox(Object target) {
        Node node = target instanceof Node ? (Node) target : null;
        while (node != null && node != checkBox) {
            node = node.getParent();
        }
        return node == checkBox;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    /** @return the index of the line in the order */
    public int getIndex() {
        return index;
    }

    public TicketLineInfo getLine() {
        return line;
    }

    /** @return the unit of the line this article stands for, -1 for the whole line */
    public int getUnit() {
        return unit;
    }
}

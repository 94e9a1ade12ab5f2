package com.telvozo.pos.ticket;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.property.ReadOnlyStringProperty;

/**
 * A row of the kitchen display table (MainKitchenController).
 * The "num_order" cell holds the order number followed by one digit, "1" when the print of the line failed
 * (the cell draws a warning for it); getNum_order() gives the order number alone, empty on the rows
 * that follow the first row of an order.
 */
public class OrderKitchenView {

    private final String num_order;
    private final String remaining_time;
    private final String type_order;
    private final String bipper;
    private final String item;
    private final String supplements;
    private final String caisse;
    private final boolean finished;
    private final String color;
    private final boolean print_warning;

    public OrderKitchenView(String num_order, String remaining_time, String type_order, String bipper, String item,
            String supplements, String caisse, boolean finished, String color, boolean print_warning) {
        this.num_order = num_order;
        this.remaining_time = remaining_time;
        this.type_order = type_order;
        this.bipper = bipper;
        this.item = item;
        this.supplements = supplements;
        this.caisse = caisse;
        this.finished = finished;
        this.color = color;
        this.print_warning = print_warning;
    }

    /** @return the cell value: the order number and the print-warning digit */
    public ReadOnlyStringProperty num_orderProperty() {
        return new ReadOnlyStringWrapper(num_order).getReadOnlyProperty();
    }

    /** @return the order number, empty when the row continues an order */
    public String getNum_order() {
        if (num_order == null || num_order.length() <= 1) {
            return "";
        }
        return num_order.substring(0, num_order.length() - 1);
    }

    public String getRemaining_time() {
        return remaining_time;
    }

    public String getType_order() {
        return type_order;
    }

    public String getBipper() {
        return bipper;
    }

    public String getItem() {
        return item;
    }

    public String getSupplements() {
        return supplements;
    }

    public String getCaisse() {
        return caisse;
    }

    public boolean getFinished() {
        return finished;
    }

    public String getColor() {
        return color;
    }

    public boolean isPrint_warning() {
        return print_warning;
    }
}

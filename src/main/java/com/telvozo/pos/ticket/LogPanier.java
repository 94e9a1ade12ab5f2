package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;

import java.util.Date;

/**
 * A product removed from a basket before payment, kept for the journal of the day.
 */
public class LogPanier {

    private final String nameProduct;
    private final double multiply;
    private final double price;
    private final Date dateSuppression;

    public LogPanier(String nameProduct, double multiply, double price, Date dateSuppression) {
        this.nameProduct = nameProduct;
        this.multiply = multiply;
        this.price = price;
        this.dateSuppression = dateSuppression;
    }

    public String getNameProduct() {
        return nameProduct;
    }

    public double getMultiply() {
        return multiply;
    }

    public double getPrice() {
        return price;
    }

    public Date getDateSuppression() {
        return dateSuppression;
    }

    public String printMultiply() {
        if (multiply == Math.round(multiply)) {
            return Formats.INT.formatValue(multiply);
        } else {
            return Formats.DOUBLE.formatValue(multiply);
        }
    }
}

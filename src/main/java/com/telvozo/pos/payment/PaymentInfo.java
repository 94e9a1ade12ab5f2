package com.telvozo.pos.payment;

import com.telvozo.format.Formats;

import java.io.Serializable;

/**
 * A payment of a ticket: its mode ("Espece", "CB", "cheque", "Ticket Resto", "Avoir", "Debit"...),
 * the amount it settles (total) and the amount handed over by the customer (paid, or tendered);
 * the difference is the change given back.
 */
public class PaymentInfo implements Serializable {

    private static final long serialVersionUID = 3625147896321457L;
    private String id;
    private String name;
    private double total;
    private double paid;
    private int index;
    private String origin;
    private String num_transfer;
    private int customer = -1;

    public PaymentInfo() {
        this(null, 0.0, 0.0);
    }

    public PaymentInfo(String name, double total, double tendered) {
        this.name = name;
        this.total = total;
        this.paid = tendered;
    }

    /**
     * @param origin where the payment comes from, e.g. the payment an "Avoir" is given back for
     */
    public PaymentInfo(String name, double total, double tendered, String origin) {
        this(name, total, tendered);
        this.origin = origin;
    }

    /** A payment already saved, with its id. */
    public PaymentInfo(String id, String name, double total, double tendered) {
        this(name, total, tendered);
        this.id = id;
    }

    /** A payment on the account of a customer ("Debit"), settled later by the transfer num_transfer. */
    public PaymentInfo(String name, double total, double tendered, String num_transfer, int customer) {
        this(name, total, tendered);
        this.num_transfer = num_transfer;
        this.customer = customer;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setNamePayment(String name) {
        this.name = name;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getPaid() {
        return paid;
    }

    public void setPaid(double paid) {
        this.paid = paid;
    }

    public double getTendered() {
        return paid;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getNum_transfer() {
        return num_transfer;
    }

    /** @return the id of the customer of a "Debit" payment, -1 otherwise */
    public int getCustomer() {
        return customer;
    }

    public String printTotal() {
        return Formats.CURRENCY.formatValue(total);
    }

    public String printPaid() {
        return Formats.CURRENCY.formatValue(paid);
    }

    public String printTendered() {
        return Formats.CURRENCY.formatValue(paid);
    }
}

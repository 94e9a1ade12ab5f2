package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;

/**
 * A row of the table of the debits of a customer (CustomerController).
 */
public class DebitCustomerView {

    private final int numOrder;
    private final String amount;
    private final String datePayment;
    private final String hourPayment;
    private final String paid;
    private final String num_transfer;

    public DebitCustomerView(int numOrder, double amount, String datePayment, String hourPayment, String paid, String num_transfer) {
        this.numOrder = numOrder;
        this.amount = Formats.CURRENCY.formatValue(amount);
        this.datePayment = datePayment;
        this.hourPayment = hourPayment;
        this.paid = paid;
        this.num_transfer = num_transfer;
    }

    public int getNumOrder() {
        return numOrder;
    }

    public String getAmount() {
        return amount;
    }

    public String getDatePayment() {
        return datePayment;
    }

    public String getHourPayment() {
        return hourPayment;
    }

    public String getPaid() {
        return paid;
    }

    public String getNum_transfer() {
        return num_transfer;
    }
}

package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

import java.util.Date;

/**
 * An order a customer paid "en débit" (on account), to be settled later by a transfer.
 * Read by DataLogicCustomers: SELECT D.ID, D.AMOUNT, D.DATE_PAYMENT, T.numero_order, D.PAID, D.TRANSFER_NUM.
 */
public class DebitCustomerInfo {

    private int id;
    private double amount;
    private Date datePayment;
    private int num_order;
    private boolean paid;
    private String num_transfer;

    public int getId() {
        return id;
    }

    public double getAmount() {
        return amount;
    }

    public Date getDatePayment() {
        return datePayment;
    }

    public int getNum_order() {
        return num_order;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public String getNum_transfer() {
        return num_transfer;
    }

    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                DebitCustomerInfo debit = new DebitCustomerInfo();
                debit.id = dr.getInt(1);
                Double amount = dr.getDouble(2);
                debit.amount = amount == null ? 0.0 : amount;
                debit.datePayment = dr.getTimestamp(3);
                Integer numOrder = dr.getInt(4);
                debit.num_order = numOrder == null ? 0 : numOrder;
                Boolean paid = dr.getBoolean(5);
                debit.paid = paid != null && paid;
                debit.num_transfer = dr.getString(6);
                return debit;
            }
        };
    }
}

package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

/**
 * The sales of one tax over a period: SELECT X.ID, X.NAME, X.RATE, SUM(TTC), SUM(HT), SUM(TAX) ... GROUP BY the tax.
 */
public class TaxeLine {

    private final String id;
    private final String name;
    private final double rate;
    private double total;
    private double ht;
    private double tax;

    public TaxeLine(String id, String name, double rate, double total, double ht, double tax) {
        this.id = id;
        this.name = name;
        this.rate = rate;
        this.total = total;
        this.ht = ht;
        this.tax = tax;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getRate() {
        return rate;
    }

    /** @return the sales TTC of this tax */
    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getHt() {
        return ht;
    }

    public void setHt(double ht) {
        this.ht = ht;
    }

    /** @return the amount of tax */
    public double getTax() {
        return tax;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    private static double value(Double d) {
        return d == null ? 0.0 : d;
    }

    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                return new TaxeLine(dr.getString(1), dr.getString(2), value(dr.getDouble(3)),
                        value(dr.getDouble(4)), value(dr.getDouble(5)), value(dr.getDouble(6)));
            }
        };
    }
}

package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;

/**
 * One line of a tax breakdown: a tax with its base HT, its base TTC and the amount of tax between them.
 */
public class TaxLineInfo {

    private final String id;
    private final String name;
    private final double sumHT;
    private final double sumTTC;

    public TaxLineInfo(String id, String name, double sumHT, double sumTTC) {
        this.id = id;
        this.name = name;
        this.sumHT = sumHT;
        this.sumTTC = sumTTC;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getSumHT() {
        return sumHT;
    }

    public double getSumTTC() {
        return sumTTC;
    }

    /** @return the amount of tax: base TTC less base HT */
    public double getAmount() {
        return sumTTC - sumHT;
    }

    public String printSumHT() {
        return printThisDoubleAsAmount(sumHT);
    }

    public String printSumTTC() {
        return printThisDoubleAsAmount(sumTTC);
    }

    public String printAmount() {
        return printThisDoubleAsAmount(getAmount());
    }

    public static String printThisDoubleAsAmount(double value) {
        return Formats.CURRENCY.formatValue(value);
    }
}

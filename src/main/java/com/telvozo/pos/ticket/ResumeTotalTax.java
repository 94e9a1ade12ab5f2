package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

/**
 * The totals of TOTAL_TAX over a period: SELECT sum(total_tax), sum(Total_ht), sum(Total_ttc).
 */
public class ResumeTotalTax {

    private final double totalTax;
    private final double totalHT;
    private final double totalTTC;

    public ResumeTotalTax(double totalTax, double totalHT, double totalTTC) {
        this.totalTax = totalTax;
        this.totalHT = totalHT;
        this.totalTTC = totalTTC;
    }

    public double getTotalTax() {
        return totalTax;
    }

    public double getTotalHT() {
        return totalHT;
    }

    public double getTotalTTC() {
        return totalTTC;
    }

    private static double value(Double d) {
        return d == null ? 0.0 : d;
    }

    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                return new ResumeTotalTax(value(dr.getDouble(1)), value(dr.getDouble(2)), value(dr.getDouble(3)));
            }
        };
    }
}

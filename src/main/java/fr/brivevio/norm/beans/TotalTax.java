package fr.brivevio.norm.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Total d'un taux de TVA sur un ticket, enregistre pour la norme NF525 (table TOTAL_TAX).
 */
public class TotalTax {

    private String id;
    private String numDoc;
    private int numLine;
    private double totalHT;
    private String codeTax;
    private double rateTax;
    private double totalTax;
    private double totalTTC;
    private String ticket;
    private Date timestampGDH;

    public String getId() {
        return id;
    }

    public String getNumDoc() {
        return numDoc;
    }

    public int getNumLine() {
        return numLine;
    }

    public double getTotalHT() {
        return totalHT;
    }

    public String getCodeTax() {
        return codeTax;
    }

    public double getRateTax() {
        return rateTax;
    }

    public double getTotalTax() {
        return totalTax;
    }

    public double getTotalTTC() {
        return totalTTC;
    }

    public String getTicket() {
        return ticket;
    }

    public Date getTimestampGDH() {
        return timestampGDH;
    }

    @Override
    public String toString() {
        return id + "," + numDoc + "," + numLine + "," + totalHT + "," + codeTax + "," + rateTax + "," + totalTax + ","
                + totalTTC + "," + ticket + ","
                + (timestampGDH == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(timestampGDH));
    }

    /**
     * Entête du fichier d'archive des totaux de TVA, dans l'ordre de toString()
     */
    public static String getEntete() {
        return "id, numDoc, numLine, totalHT, codeTax, rateTax, totalTax, totalTTC, ticket, timestampGDH";
    }

    /**
     * SELECT ID, NUM_DOC, NUM_LINE, TOTAL_HT, CODE_TAX, RATE_TAX, TOTAL_TAX, TOTAL_TTC, TICKET, TIMESTAMPGDH FROM TOTAL_TAX
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                TotalTax tax = new TotalTax();
                tax.id = dr.getString(1);
                tax.numDoc = dr.getString(2);
                tax.numLine = GrandTotalPeriode.value(dr.getInt(3));
                tax.totalHT = GrandTotalPeriode.value(dr.getDouble(4));
                tax.codeTax = dr.getString(5);
                tax.rateTax = GrandTotalPeriode.value(dr.getDouble(6));
                tax.totalTax = GrandTotalPeriode.value(dr.getDouble(7));
                tax.totalTTC = GrandTotalPeriode.value(dr.getDouble(8));
                tax.ticket = dr.getString(9);
                tax.timestampGDH = dr.getTimestamp(10);
                return tax;
            }
        };
    }
}

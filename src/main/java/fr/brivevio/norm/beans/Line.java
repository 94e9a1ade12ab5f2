package fr.brivevio.norm.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Ligne de ticket enregistree pour la norme NF525 (table LINES).
 */
public class Line {

    private String id;
    private String numDoc;
    private int numLine;
    private String codeProduct;
    private String originData;
    private String descriptiveProduct;
    private String codeTax;
    private double rateTax;
    private double priceHT;
    private double priceTTC;
    private double totalHT;
    private double totalTTC;
    private String typeOperation;
    private String codeUser;
    private Date timestampGDH;
    private String codeCaisse;
    private String ticket;
    private double quantite;
    private double discount;
    private double tauxDiscount;
    private String horodatage;

    public String getId() {
        return id;
    }

    public String getNumDoc() {
        return numDoc;
    }

    public int getNumLine() {
        return numLine;
    }

    public String getCodeProduct() {
        return codeProduct;
    }

    public String getOriginData() {
        return originData;
    }

    public String getDescriptiveProduct() {
        return descriptiveProduct;
    }

    public String getCodeTax() {
        return codeTax;
    }

    public double getRateTax() {
        return rateTax;
    }

    public double getPriceHT() {
        return priceHT;
    }

    public double getPriceTTC() {
        return priceTTC;
    }

    public double getTotalHT() {
        return totalHT;
    }

    public double getTotalTTC() {
        return totalTTC;
    }

    public String getTypeOperation() {
        return typeOperation;
    }

    public String getCodeUser() {
        return codeUser;
    }

    public Date getTimestampGDH() {
        return timestampGDH;
    }

    public String getCodeCaisse() {
        return codeCaisse;
    }

    public String getTicket() {
        return ticket;
    }

    public double getQuantite() {
        return quantite;
    }

    public double getDiscount() {
        return discount;
    }

    public double getTauxDiscount() {
        return tauxDiscount;
    }

    public String getHorodatage() {
        return horodatage;
    }

    @Override
    public String toString() {
        return id + "," + numDoc + "," + numLine + "," + codeProduct + "," + originData + "," + descriptiveProduct + ","
                + codeTax + "," + rateTax + "," + priceHT + "," + priceTTC + "," + totalHT + "," + totalTTC + ","
                + typeOperation + "," + codeUser + ","
                + (timestampGDH == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(timestampGDH)) + ","
                + codeCaisse + "," + ticket + "," + quantite + "," + discount + "," + tauxDiscount + "," + horodatage;
    }

    /**
     * Entête du fichier d'archive des lignes, dans l'ordre de toString()
     */
    public static String getEntete() {
        return "id, numDoc, numLine, codeProduct, originData, descriptiveProduct, codeTax, rateTax, priceHT, priceTTC, "
                + "totalHT, totalTTC, typeOperation, codeUser, timestampGDH, codeCaisse, ticket, quantite, discount, tauxDiscount, horodatage";
    }

    /**
     * SELECT ID, NUM_DOC, NUM_LINE, CODE_PRODUCT, ORIGIN_DATA, DESCRIPTIVE_PRODUCT, CODE_TAX, RATE_TAX, PRICE_HT, PRICE_TTC,
     * TOTAL_HT, TOTAL_TTC, TYPE_OPERATION, CODE_USER, TIMESTAMPGDH, CODE_CAISSE, TICKET, QUANTITE, DISCOUNT, TAUX_DISCOUNT,
     * HORODATAGE FROM LINES
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                Line line = new Line();
                line.id = dr.getString(1);
                line.numDoc = dr.getString(2);
                line.numLine = GrandTotalPeriode.value(dr.getInt(3));
                line.codeProduct = dr.getString(4);
                line.originData = dr.getString(5);
                line.descriptiveProduct = dr.getString(6);
                line.codeTax = dr.getString(7);
                line.rateTax = GrandTotalPeriode.value(dr.getDouble(8));
                line.priceHT = GrandTotalPeriode.value(dr.getDouble(9));
                line.priceTTC = GrandTotalPeriode.value(dr.getDouble(10));
                line.totalHT = GrandTotalPeriode.value(dr.getDouble(11));
                line.totalTTC = GrandTotalPeriode.value(dr.getDouble(12));
                line.typeOperation = dr.getString(13);
                line.codeUser = dr.getString(14);
                line.timestampGDH = dr.getTimestamp(15);
                line.codeCaisse = dr.getString(16);
                line.ticket = dr.getString(17);
                line.quantite = GrandTotalPeriode.value(dr.getDouble(18));
                line.discount = GrandTotalPeriode.value(dr.getDouble(19));
                line.tauxDiscount = GrandTotalPeriode.value(dr.getDouble(20));
                line.horodatage = dr.getString(21);
                return line;
            }
        };
    }
}

package fr.brivevio.norm.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Archive d'une periode cloturee (NF525) : les totaux de la periode et le chemin du fichier d'archive.
 */
public class ArchivPeriode {

    private String id;
    private double cumul;
    private double cumulPerpetual;
    private double tva5;
    private double tva10;
    private double tva20;
    private String signature;
    private String typePeriode;
    private Date timestampGDH;// Horodatage
    private String chemin;

    public ArchivPeriode(String id, double cumul, double cumulPerpetual, double tva5, double tva10, double tva20,
            String signature, String typePeriode, Date timestampGDH, String chemin) {
        this.id = id;
        this.cumul = cumul;
        this.cumulPerpetual = cumulPerpetual;
        this.tva5 = tva5;
        this.tva10 = tva10;
        this.tva20 = tva20;
        this.signature = signature;
        this.typePeriode = typePeriode;
        this.timestampGDH = timestampGDH;
        this.chemin = chemin;
    }

    public String getId() {
        return id;
    }

    public double getCumul() {
        return cumul;
    }

    public double getCumulPerpetual() {
        return cumulPerpetual;
    }

    public double getTva5() {
        return tva5;
    }

    public double getTva10() {
        return tva10;
    }

    public double getTva20() {
        return tva20;
    }

    public String getSignature() {
        return signature;
    }

    public String getTypePeriode() {
        return typePeriode;
    }

    public Date getTimestampGDH() {
        return timestampGDH;
    }

    public String getChemin() {
        return chemin;
    }

    @Override
    public String toString() {
        return id + "," + cumul + "," + cumulPerpetual + "," + tva5 + "," + tva10 + "," + tva20 + "," + signature + "," + typePeriode + ","
                + (timestampGDH == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(timestampGDH)) + "," + chemin;
    }

    /**
     * SELECT id, grand_total, grand_total_Perpetual, TVA_5_5, TVA_10, TVA_20, signature, type_PERIODE, timestampGDH, chemin FROM ARCHIV_PERIODE
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                return new ArchivPeriode(
                        dr.getString(1), // id
                        GrandTotalPeriode.value(dr.getDouble(2)), // grand_total
                        GrandTotalPeriode.value(dr.getDouble(3)), // grand_total_Perpetual
                        GrandTotalPeriode.value(dr.getDouble(4)), // TVA_5_5
                        GrandTotalPeriode.value(dr.getDouble(5)), // TVA_10
                        GrandTotalPeriode.value(dr.getDouble(6)), // TVA_20
                        dr.getString(7), // signature
                        dr.getString(8), // type_PERIODE
                        dr.getTimestamp(9), // timestampGDH
                        dr.getString(10) // chemin
                );
            }
        };
    }
}

/*
 * Holds one grand-total record: id, document number, timestamp, running and perpetual cumuls,
 * ticket reference, amounts for three VAT rates and a signature. It extends Signed and overrides
 * the signature, the identifying label and the fingerprint string. getSerializerRead builds an
 * instance from columns 1 to 10 of a DataRead row. toString writes the same ten values as a CSV
 * line, and getEntete lists this class's own field names as the header for that line.
 */
package fr.brivevio.norm.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.Signed;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GrandTotalTicket extends Signed{

    private String id;
    private String num_doc;
    private Date timestampGDH;// Horodatage
    private double cumul;
    private double cumulPerpetual;
    private String ticket;
    private double tva5;
    private double tva10;
    private double tva20;
    private String signature;

    public String getNum_doc() {
        return num_doc;
    }

    public void setNum_doc(String num_doc) {
        this.num_doc = num_doc;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    @Override
    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public GrandTotalTicket(String id, String num_doc, Date timestampGDH, double cumul, double cumulPerpetual, String ticket, double tva5, double tva10, double tva20, String signature) {
        this.id = id;
        this.num_doc = num_doc;
        this.timestampGDH = timestampGDH;
        this.cumul = cumul;
        this.cumulPerpetual = cumulPerpetual;
        this.ticket = ticket;
        this.tva5 = tva5;
        this.tva10 = tva10;
        this.tva20 = tva20;
        this.signature = signature;
    }

    /**
     * Leaves every field at its default, null or zero, so toString and the fingerprint need at
     * least id and timestampGDH set first.
     */
    public GrandTotalTicket() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getTimestampGDH() {
        return timestampGDH;
    }

    public void setTimestampGDH(Date timestampGDH) {
        this.timestampGDH = timestampGDH;
    }

    public double getCumul() {
        return cumul;
    }

    public void setCumul(double cumul) {
        this.cumul = cumul;
    }

    public double getCumulPerpetual() {
        return cumulPerpetual;
    }

    public void setCumulPerpetual(double cumulPerpetual) {
        this.cumulPerpetual = cumulPerpetual;
    }

    public double getTva5() {
        return tva5;
    }

    public void setTva5(double tva5) {
        this.tva5 = tva5;
    }

    public double getTva10() {
        return tva10;
    }

    public void setTva10(double tva10) {
        this.tva10 = tva10;
    }

    public double getTva20() {
        return tva20;
    }

    public void setTva20(double tva20) {
        this.tva20 = tva20;
    }

    @Override
    public String toString() {
        // A null id makes the StringBuilder constructor throw. Values follow in field declaration
        // order, with the timestamp as yyyy-MM-dd HH:mm:ss and doubles in Java's default form, so
        // 3 is written as 3.0.
        StringBuilder builder = new StringBuilder(id);
        builder.append(",");
        builder.append(num_doc);
        builder.append(",");
        builder.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(timestampGDH));
        builder.append(",");
        builder.append(cumul);
        builder.append(",");
        builder.append(cumulPerpetual);
        builder.append(",");
        builder.append(ticket);
        builder.append(",");
        builder.append(tva5);
        builder.append(",");
        builder.append(tva10);
        builder.append(",");
        builder.append(tva20);
        builder.append(",");
        builder.append(signature);
        return builder.toString();
    }

    /**
     * Columns 1 to 10 map to the constructor in order: 3 is read as a timestamp, 4, 5, 7, 8 and 9
     * as doubles, and the rest as strings.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                return new GrandTotalTicket(
                        dr.getString(1),
                        dr.getString(2),
                        dr.getTimestamp(3),
                        dr.getDouble(4),
                        dr.getDouble(5),
                        dr.getString(6),
                        dr.getDouble(7),
                        dr.getDouble(8),
                        dr.getDouble(9),
                        dr.getString(10)
                );
            }
        };
    }

    /**
     * Entête exacte pour le ficher d'entête pour physique
     */
    public String getEntete() {
        // getDeclaredFields returns only the fields declared in this class, not those of Signed,
        // so the header has one name for each of the ten current fields; any field added here,
        // including a static one, joins the header.
        Field[] fields = GrandTotalTicket.class.getDeclaredFields();
        StringBuilder builder = new StringBuilder();
        int i = 0;
        for (Field field : fields) {
            if (i != 0) {
                builder.append(",");
            }
            builder.append(field.getName());
            i++;
        }
        return builder.toString();
    }

    /**
     * @return Empreinte = [0550:montant*100][|1000:montant*100][|2000:montant*100]
     * , cumul*100 , date signature , num_doc
     */
    @Override
    public String getEmprinteWithoutPreviousSignature() {
        // Uses the same VAT and cumul layout as EnteteInfo's fingerprint but ends with num_doc and
        // has no operation type; cumulPerpetual, ticket and signature are left out. Example: tva20
        // 4.2 alone and cumul 25.7 give "2000:420,2570," followed by the formatted date and
        // num_doc.
        StringBuilder builderEmprinteGrandPeriode = new StringBuilder("");

        String spliter = "";
        if (tva5 != 0) {
            builderEmprinteGrandPeriode.append("0550").append(":").append(Math.round(tva5 * 100));
            spliter = "|";
        }
        if (tva10 != 0) {
            builderEmprinteGrandPeriode.append(spliter).append("1000").append(":").append(Math.round(tva10 * 100));
            spliter = "|";
        }
        if (tva20 != 0) {
            builderEmprinteGrandPeriode.append(spliter).append("2000").append(":").append(Math.round(tva20 * 100));
        }
        // Math.round returns a long, so the cumul is written in hundredths with no decimal point.
        builderEmprinteGrandPeriode.append(",").append(Math.round(cumul * 100)).append(",");
        builderEmprinteGrandPeriode.append(DateUtils.SDF_DATE_SIGNATURE.format(getTimestampGDH())).append(",");
        builderEmprinteGrandPeriode.append(num_doc);

        return builderEmprinteGrandPeriode.toString();

    }

    @Override
    public String getIdAndTable() {
        // An id that was never set reads as null in this label.
        return "GRAND_TOTAL identifie par "+ getId();
    }
}

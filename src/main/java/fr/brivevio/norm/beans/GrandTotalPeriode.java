package fr.brivevio.norm.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

import java.text.SimpleDateFormat;
import java.time.Month;
import java.time.format.TextStyle;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Grand total d'une periode cloturee (NF525) : journaliere ("j", id yyyyMMdd),
 * mensuelle ("m", id yyyyMM) ou annuelle ("a", id yyyy).
 */
public class GrandTotalPeriode {

    private String id;
    private double cumul;
    private double cumulPerpetual;
    private double tva5;
    private double tva10;
    private double tva20;
    private String signature;
    private String typePeriode;
    private Date timestampGDH;// Horodatage

    public GrandTotalPeriode(String id, double cumul, double cumulPerpetual, double tva5, double tva10, double tva20,
            String signature, String typePeriode, Date timestampGDH) {
        this.id = id;
        this.cumul = cumul;
        this.cumulPerpetual = cumulPerpetual;
        this.tva5 = tva5;
        this.tva10 = tva10;
        this.tva20 = tva20;
        this.signature = signature;
        this.typePeriode = typePeriode;
        this.timestampGDH = timestampGDH;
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

    /**
     * @return l'annee de la periode, lue dans l'identifiant (yyyy...)
     */
    public int getYear() {
        Integer year = idPart(0, 4);
        if (year != null) {
            return year;
        }
        return calendarField(Calendar.YEAR);
    }

    /**
     * @return le mois (1-12) de la periode, ou 0 pour une periode annuelle
     */
    public int getMonth() {
        if (id != null && id.length() >= 6) {
            Integer month = idPart(4, 6);
            if (month != null) {
                return month;
            }
        }
        if ("a".equals(typePeriode)) {
            return 0;
        }
        return calendarField(Calendar.MONTH) + 1;
    }

    /**
     * @return le jour du mois de la periode, ou 0 pour une periode mensuelle ou annuelle
     */
    public int getDay() {
        if (id != null && id.length() >= 8) {
            Integer day = idPart(6, 8);
            if (day != null) {
                return day;
            }
        }
        if (!"j".equals(typePeriode)) {
            return 0;
        }
        return calendarField(Calendar.DAY_OF_MONTH);
    }

    public String displayTypePeriode() {
        if (typePeriode == null) {
            return "";
        }
        switch (typePeriode) {
            case "j":
                return "Journalière";
            case "m":
                return "Mensuelle";
            case "a":
                return "Annuelle";
            default:
                return typePeriode;
        }
    }

    /**
     * @return la periode cloturee en clair : "05/03/2019", "Mars 2019" ou "2019"
     */
    public String displayPeriodeName() {
        if (typePeriode == null) {
            return id == null ? "" : id;
        }
        switch (typePeriode) {
            case "j":
                return String.format("%02d/%02d/%04d", getDay(), getMonth(), getYear());
            case "m":
                int month = getMonth();
                if (month < 1 || month > 12) {
                    return String.valueOf(getYear());
                }
                String name = Month.of(month).getDisplayName(TextStyle.FULL, Locale.FRENCH);
                return name.substring(0, 1).toUpperCase(Locale.FRENCH) + name.substring(1) + " " + getYear();
            case "a":
                return String.valueOf(getYear());
            default:
                return id == null ? "" : id;
        }
    }

    private Integer idPart(int start, int end) {
        if (id == null || id.length() < end) {
            return null;
        }
        try {
            return Integer.valueOf(id.substring(start, end));
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    private int calendarField(int field) {
        if (timestampGDH == null) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(timestampGDH);
        return calendar.get(field);
    }

    @Override
    public String toString() {
        return id + "," + cumul + "," + cumulPerpetual + "," + tva5 + "," + tva10 + "," + tva20 + "," + signature + "," + typePeriode + ","
                + (timestampGDH == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(timestampGDH));
    }

    /**
     * SELECT id, grand_total, grand_total_Perpetual, TVA_5_5, TVA_10, TVA_20, signature, type_PERIODE, timestampGDH FROM GRAND_TOTAL_PERIODE
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                return new GrandTotalPeriode(
                        dr.getString(1), // id
                        value(dr.getDouble(2)), // grand_total
                        value(dr.getDouble(3)), // grand_total_Perpetual
                        value(dr.getDouble(4)), // TVA_5_5
                        value(dr.getDouble(5)), // TVA_10
                        value(dr.getDouble(6)), // TVA_20
                        dr.getString(7), // signature
                        dr.getString(8), // type_PERIODE
                        dr.getTimestamp(9) // timestampGDH
                );
            }
        };
    }

    static double value(Double d) {
        return d == null ? 0.0 : d;
    }

    static int value(Integer i) {
        return i == null ? 0 : i;
    }

    static boolean value(Boolean b) {
        return b != null && b;
    }
}

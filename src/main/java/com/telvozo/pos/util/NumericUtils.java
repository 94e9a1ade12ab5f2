package com.telvozo.pos.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Calculs et affichages numériques des statistiques et exports (montants arrondis au centime).
 */
public class NumericUtils {

    private NumericUtils() {
    }

    /** Arrondi au centime (demi vers le haut). */
    public static double round(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** Montant à deux décimales avec une virgule : 1234.5 devient "1234,50" ; null devient "0,00". */
    public static String formatToString(Double value) {
        return formatToString(value == null ? 0.0 : value.doubleValue());
    }

    public static String formatToString(double value) {
        DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.FRANCE));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    public static String formatToStringPercent(Integer value) {
        return (value == null ? 0 : value) + "%";
    }

    /** Part de value dans total, en pourcentage arrondi au centième ; 0 quand le total est nul. */
    public static Double getPercent(Double total, Double value) {
        if (total == null || value == null || total == 0.0) {
            return 0.0;
        }
        return round(value * 100.0 / total);
    }

    public static Double getPercent(Integer total, Integer value) {
        if (total == null || value == null) {
            return 0.0;
        }
        return getPercent(total.intValue(), value.intValue());
    }

    public static Double getPercent(int total, int value) {
        return getPercent((double) total, (double) value);
    }
}

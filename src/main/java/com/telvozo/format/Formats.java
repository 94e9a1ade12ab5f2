package com.telvozo.format;

import com.telvozo.basic.BasicException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats d'affichage et de saisie de la caisse (à la française : "12,50 €", "2,5", "10%", "31/12/2024").
 * formatValue(null) rend "" ; parseValue("") ou parseValue(null) rend null ; une saisie invalide lève BasicException.
 */
public abstract class Formats {

    public static final Formats INT = new FormatsINT();
    public static final Formats DOUBLE = new FormatsDecimal("#0.00", false);
    public static final Formats CURRENCY = new FormatsDecimal("#,##0.00 \u00a4", true);
    public static final Formats PERCENT = new FormatsPERCENT();
    /** Quantités pesées (kg) : jusqu'à 3 décimales. */
    public static final Formats QTT = new FormatsDecimal("#0.###", false);
    public static final Formats DATE = new FormatsDate("dd/MM/yyyy");
    public static final Formats TIME = new FormatsDate("HH:mm");
    public static final Formats TIMESTAMP = new FormatsDate("dd/MM/yyyy HH:mm");
    public static final Formats STRING = new FormatsSTRING();
    public static final Formats BOOLEAN = new FormatsBOOLEAN();

    private static final Locale LOCALE = Locale.FRANCE;

    protected Formats() {
    }

    public String formatValue(Object value) {
        if (value == null) {
            return "";
        }
        return formatValueInt(value);
    }

    public Object parseValue(String value) throws BasicException {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        try {
            return parseValueInt(value.trim());
        } catch (ParseException | NumberFormatException | ClassCastException ex) {
            throw new BasicException("Valeur invalide : \"" + value + "\"", ex);
        }
    }

    protected abstract String formatValueInt(Object value);

    protected abstract Object parseValueInt(String value) throws ParseException;

    /** Symboles français, avec une espace ordinaire comme séparateur de milliers (imprimable sur les tickets). */
    private static DecimalFormatSymbols symbols() {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(LOCALE);
        symbols.setGroupingSeparator(' ');
        symbols.setMonetaryGroupingSeparator(' ');
        symbols.setCurrencySymbol("\u20ac");
        return symbols;
    }

    private static DecimalFormat decimalFormat(String pattern) {
        DecimalFormat format = new DecimalFormat(pattern, symbols());
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format;
    }

    /** Enlève les espaces (ordinaires, insécables, fines), le symbole € et accepte la virgule ou le point décimal. */
    private static String normalizeNumber(String value, boolean currency) {
        String s = value.replaceAll("[\\s\\u00a0\\u202f]", "");
        if (currency) {
            s = s.replace("\u20ac", "").replace("EUR", "");
        }
        return s.replace(',', '.');
    }

    private static class FormatsINT extends Formats {

        @Override
        protected String formatValueInt(Object value) {
            // une quantité entière peut arriver en double (2.0)
            return decimalFormat("#,##0").format(((Number) value).doubleValue());
        }

        @Override
        protected Object parseValueInt(String value) {
            return Integer.valueOf(normalizeNumber(value, false));
        }
    }

    private static class FormatsDecimal extends Formats {

        private final String pattern;
        private final boolean currency;

        FormatsDecimal(String pattern, boolean currency) {
            this.pattern = pattern;
            this.currency = currency;
        }

        @Override
        protected String formatValueInt(Object value) {
            return decimalFormat(pattern).format(((Number) value).doubleValue());
        }

        @Override
        protected Object parseValueInt(String value) {
            // BigDecimal refuse "NaN", "Infinity" et les suffixes comme "12d" que Double.valueOf accepterait
            return new BigDecimal(normalizeNumber(value, currency)).doubleValue();
        }
    }

    /** Taux en fraction : 0.055 s'affiche "5,5%". */
    private static class FormatsPERCENT extends Formats {

        @Override
        protected String formatValueInt(Object value) {
            return decimalFormat("#0.##%").format(((Number) value).doubleValue());
        }

        @Override
        protected Object parseValueInt(String value) {
            String s = normalizeNumber(value, false);
            if (s.endsWith("%")) {
                return new BigDecimal(s.substring(0, s.length() - 1)).movePointLeft(2).doubleValue();
            }
            return new BigDecimal(s).doubleValue();
        }
    }

    private static class FormatsDate extends Formats {

        private final String pattern;

        FormatsDate(String pattern) {
            this.pattern = pattern;
        }

        @Override
        protected String formatValueInt(Object value) {
            return new SimpleDateFormat(pattern, LOCALE).format((Date) value);
        }

        @Override
        protected Object parseValueInt(String value) throws ParseException {
            SimpleDateFormat format = new SimpleDateFormat(pattern, LOCALE);
            format.setLenient(false);
            java.text.ParsePosition position = new java.text.ParsePosition(0);
            Date date = format.parse(value, position);
            if (date == null || position.getIndex() != value.length()) {
                throw new ParseException("Date invalide : " + value, position.getErrorIndex());
            }
            return date;
        }
    }

    private static class FormatsSTRING extends Formats {

        @Override
        protected String formatValueInt(Object value) {
            return value.toString();
        }

        @Override
        protected Object parseValueInt(String value) {
            return value;
        }
    }

    private static class FormatsBOOLEAN extends Formats {

        @Override
        protected String formatValueInt(Object value) {
            return ((Boolean) value) ? "Oui" : "Non";
        }

        @Override
        protected Object parseValueInt(String value) throws ParseException {
            String s = value.toLowerCase(LOCALE);
            if (s.equals("oui") || s.equals("true") || s.equals("1")) {
                return Boolean.TRUE;
            }
            if (s.equals("non") || s.equals("false") || s.equals("0")) {
                return Boolean.FALSE;
            }
            throw new ParseException("Booléen invalide : " + value, 0);
        }
    }
}

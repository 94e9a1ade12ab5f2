package com.telvozo.pos.util;

import com.telvozo.pos.forms.AppLocal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Outils de dates de la caisse : formats des identifiants de périodes (norme NF525),
 * bornes d'une journée de travail et clés des graphiques de statistiques.
 */
public class DateUtils {

    public static final Locale LOCALE = Locale.FRANCE;

    /** Horodatage utilisé dans les empreintes signées. */
    public static final SimpleDateFormat SDF_DATE_SIGNATURE = new SimpleDateFormat("yyyyMMddHHmmss");
    /** Identifiant d'une période journalière (GRAND_TOTAL_PERIODE). */
    public static final SimpleDateFormat SDF_ID_DAY_PERIOD = new SimpleDateFormat("yyyyMMdd");
    /** Identifiant d'une période mensuelle. */
    public static final SimpleDateFormat SDF_ID_MONTH_PERIOD = new SimpleDateFormat("yyyyMM");
    /** Identifiant d'une période annuelle. */
    public static final SimpleDateFormat SDF_ID_YEAR_PERIOD = new SimpleDateFormat("yyyy");

    public static final SimpleDateFormat formatterDayMonthYear = new SimpleDateFormat("dd/MM/yyyy");

    private static final String[] MONTHS = {"Janvier", "Février", "Mars", "Avril", "Mai", "Juin", "Juillet",
        "Août", "Septembre", "Octobre", "Novembre", "Décembre"};

    protected DateUtils() {
    }

    public static Date asDate(LocalDate localDate) {
        if (localDate == null) {
            return null;
        }
        return Date.from(localDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /** Aujourd'hui à 00:00:00.000. */
    public static Date getToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** Nom du mois, de 1 (Janvier) à 12 (Décembre) ; un autre numéro est rendu tel quel. */
    public static String getNameOfMonth(int month) {
        if (month < 1 || month > 12) {
            return String.valueOf(month);
        }
        return MONTHS[month - 1];
    }

    /** Date au format jj-mm-aaaa (utilisable dans un nom de fichier). */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("dd-MM-yyyy", LOCALE).format(date);
    }

    public static String formatDay(Date date, String pattern) {
        return new SimpleDateFormat(pattern, LOCALE).format(date);
    }

    public static String formatHour(Date date) {
        return new SimpleDateFormat("HH", LOCALE).format(date);
    }

    public static String formatMonth(Date date) {
        return new SimpleDateFormat("MMMM", LOCALE).format(date);
    }

    public static String formatYear(Date date) {
        return new SimpleDateFormat("yyyy", LOCALE).format(date);
    }

    /**
     * Lit une valeur selon un format exact (non permissif).
     *
     * @return la date lue, ou null si la valeur ne respecte pas le format
     */
    public static Date validateDateFormat(String value, String pattern) {
        if (value == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, LOCALE);
        sdf.setLenient(false);
        try {
            Date date = sdf.parse(value.trim());
            // refuser les caractères en trop ("20240131x") et les champs tronqués
            return sdf.format(date).equals(value.trim()) ? date : null;
        } catch (ParseException ex) {
            return null;
        }
    }

    /** Vrai si l'heure de la date est égale ou postérieure à l'heure donnée. */
    public static boolean isAfterHour(Date date, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY) >= hour;
    }

    /**
     * Fixe les bornes de la journée de travail du jour de dateStart : de l'heure d'ouverture
     * (AppLocal.dateStart) à l'heure de fin (AppLocal.dateEnd), le lendemain si la fin n'est pas après
     * l'ouverture. Les deux dates passées sont modifiées.
     */
    public static void setDateHours(Date dateStart, Date dateEnd) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateStart);
        setTimeToBeginningOfDay(calendar);
        Date midnight = calendar.getTime();

        calendar.add(Calendar.HOUR_OF_DAY, AppLocal.dateStart);
        dateStart.setTime(calendar.getTimeInMillis());

        calendar.setTime(midnight);
        calendar.add(Calendar.HOUR_OF_DAY, AppLocal.dateStart >= AppLocal.dateEnd ? AppLocal.dateEnd + 24 : AppLocal.dateEnd);
        dateEnd.setTime(calendar.getTimeInMillis());
    }

    public static void setTimeToBeginningOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        setTimeToBeginningOfDay(calendar);
        date.setTime(calendar.getTimeInMillis());
    }

    public static void setTimeToEndofDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        setTimeToEndofDay(calendar);
        date.setTime(calendar.getTimeInMillis());
    }

    public static void setTimeToEndofDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
    }

    private static void setTimeToBeginningOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /** Les 24 heures du jour : clé "HH", valeur le début de l'heure en millisecondes. */
    public static void fillHours(Map<String, Long> map, Date day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        setTimeToBeginningOfDay(calendar);
        for (int hour = 0; hour < 24; hour++) {
            map.put(formatHour(calendar.getTime()), calendar.getTimeInMillis());
            calendar.add(Calendar.HOUR_OF_DAY, 1);
        }
    }

    /** Chaque heure entamée entre deux dates : clé "HH" (la première occurrence est gardée). */
    public static void fillHoursBetweenTwoDates(Map<String, Long> map, Date start, Date end) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        while (!calendar.getTime().after(end)) {
            map.putIfAbsent(formatHour(calendar.getTime()), calendar.getTimeInMillis());
            calendar.add(Calendar.HOUR_OF_DAY, 1);
        }
    }

    /** Chaque jour entre deux dates : clé le nom du jour ("lundi"), valeur son début. */
    public static void fillDaysOfWeek(Map<String, Long> map, Date start, Date end) {
        fillDays(map, start, end, "EEEE");
    }

    /** Chaque jour entre deux dates : clé le numéro du jour ("01"), valeur son début. */
    public static void fillDaysOfMonth(Map<String, Long> map, Date start, Date end) {
        fillDays(map, start, end, "dd");
    }

    /** Chaque mois entre deux dates : clé le nom du mois ("janvier"), valeur le début du mois. */
    public static void fillMonthsOfYear(Map<String, Long> map, Date start, Date end) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        setTimeToBeginningOfDay(calendar);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        while (!calendar.getTime().after(end)) {
            map.putIfAbsent(formatMonth(calendar.getTime()), calendar.getTimeInMillis());
            calendar.add(Calendar.MONTH, 1);
        }
    }

    private static void fillDays(Map<String, Long> map, Date start, Date end, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        setTimeToBeginningOfDay(calendar);
        while (!calendar.getTime().after(end)) {
            map.putIfAbsent(formatDay(calendar.getTime(), pattern), calendar.getTimeInMillis());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }
}

package com.telvozo.beans;

/**
 * Même outil de dates que {@link com.telvozo.pos.util.DateUtils}, sous le nom importé par les écrans
 * historiques (getToday, asDate, setDateHours, ...) : tous ses membres statiques sont hérités.
 */
public class DateUtils extends com.telvozo.pos.util.DateUtils {

    private DateUtils() {
    }
}

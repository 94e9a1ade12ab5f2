package com.telvozo.service;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.util.LogToFile;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The tickets avoir: an amount given back to the customer as a ticket with a bar code, taken later as a payment.
 *
 * The bar code holds 14 digits: the date of expiration (yyMMdd), the amount in cents (6 digits) and a number
 * (2 digits, from the last id of TICKET_AVOIR) that tells apart the avoirs of the same day and amount.
 * An avoir printed by another caisse is not in this base: its bar code alone gives its amount and expiration.
 *
 * Its time of validity is the setting print.avoir.delai (a number, 1 by default) in the unit of the setting
 * print.avoir.unit ("Années", "Mois" or "Jours"; "Mois" by default).
 */
public class AvoirService {

    public static final int BAR_CODE_LENGTH = 14;

    private final DataLogicOrder dlOrder;
    private final AppView app;

    public AvoirService(DataLogicOrder dlOrder, AppView app) {
        this.dlOrder = dlOrder;
        this.app = app;
    }

    /**
     * @return the date of expiration of an avoir made now
     */
    public Date getDateExpire() {
        int delai = 1;
        String unit = "Mois";
        if (app != null && app.getProperties() != null) {
            String sDelai = app.getProperties().getProperty("print.avoir.delai");
            if (sDelai != null && !sDelai.trim().isEmpty()) {
                try {
                    delai = Integer.parseInt(sDelai.trim());
                } catch (NumberFormatException ex) {
                    LogToFile.log("sever", "print.avoir.delai : " + sDelai, ex);
                }
            }
            String sUnit = app.getProperties().getProperty("print.avoir.unit");
            if (sUnit != null && !sUnit.trim().isEmpty()) {
                unit = sUnit.trim();
            }
        }
        Calendar cal = Calendar.getInstance();
        switch (unit) {
            case "Années":
                cal.add(Calendar.YEAR, delai);
                break;
            case "Jours":
                cal.add(Calendar.DAY_OF_YEAR, delai);
                break;
            default:
                cal.add(Calendar.MONTH, delai);
                break;
        }
        return cal.getTime();
    }

    /**
     * Records a new avoir and gives it back with its bar code (and its id when the base has taken it).
     * A failure of the base is logged: the avoir is still given, its bar code keeps its amount.
     *
     * @param amount the amount (its sign is not kept)
     * @param expire the date of expiration
     * @param origin the payment it comes from ("Avoir", "Ticket Resto"...)
     * @param ticket the id of the ticket that gave it, or null
     * @return the avoir
     */
    public TicketAvoir addTicketAvoir(double amount, Date expire, String origin, String ticket) {
        double value = Math.abs(amount);
        int number = 0;
        try {
            number = dlOrder.getLastAvoirId() + 1;
        } catch (SQLException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
        TicketAvoir avoir = new TicketAvoir(value, expire, makeBarCode(expire, value, number), origin, ticket);
        try {
            dlOrder.AddAvoir(avoir);
            TicketAvoir saved = dlOrder.findTicketAvoirByBarCode(avoir.getBarCode());
            if (saved != null) {
                return saved;
            }
        } catch (BasicException | SQLException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
        return avoir;
    }

    /**
     * Records an avoir that the base does not know (printed by another caisse) from its bar code.
     *
     * @param barCode the 14 digits read
     * @param origin the payment it is taken as
     * @return the avoir recorded, not used yet
     * @throws IllegalArgumentException when the bar code is not the one of an avoir
     */
    public TicketAvoir buildAndAddTicketAvoir(String barCode, String origin) throws BasicException, SQLException {
        TicketAvoir avoir = new TicketAvoir(readAmount(barCode), readExpiration(barCode), barCode, origin, null);
        dlOrder.AddAvoir(avoir);
        TicketAvoir saved = dlOrder.findTicketAvoirByBarCode(barCode);
        return saved == null ? avoir : saved;
    }

    /**
     * @return the 14 digits of the bar code of an avoir
     */
    public static String makeBarCode(Date expire, double amount, int number) {
        long cents = Math.round(Math.abs(amount) * 100);
        if (cents > 999999) {
            throw new IllegalArgumentException("Montant d'avoir trop grand : " + amount);
        }
        return new SimpleDateFormat("yyMMdd").format(expire) + String.format("%06d", cents) + String.format("%02d", Math.abs(number) % 100);
    }

    /**
     * @return the amount held by the bar code of an avoir
     */
    public static double readAmount(String barCode) {
        check(barCode);
        return Long.parseLong(barCode.substring(6, 12)) / 100.0;
    }

    /**
     * @return the date of expiration held by the bar code of an avoir (the end of that day)
     */
    public static Date readExpiration(String barCode) {
        check(barCode);
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        format.setLenient(false);
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(format.parse(barCode.substring(0, 6)));
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            return cal.getTime();
        } catch (ParseException ex) {
            throw new IllegalArgumentException("Code barre d'avoir invalide : " + barCode, ex);
        }
    }

    private static void check(String barCode) {
        if (barCode == null || barCode.length() != BAR_CODE_LENGTH || !barCode.chars().allMatch(Character::isDigit)) {
            throw new IllegalArgumentException("Code barre d'avoir invalide : " + barCode);
        }
    }
}

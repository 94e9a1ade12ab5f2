package com.telvozo.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

import java.util.Date;

/**
 * Ticket avoir : un montant a reutiliser comme moyen de paiement avant sa date d'expiration,
 * identifie par son code barre (table TICKET_AVOIR).
 */
public class TicketAvoir {

    /** plus grand identifiant de TICKET_AVOIR connu, lu par DataLogicOrder.getLastAvoirId() */
    private static int lastId = 0;

    private int id;
    private double amount;
    private boolean used;
    private Date expirationDate;
    private String barCode;
    private String origin;
    private String ticket;

    /**
     * Nouvel avoir, pas encore utilise.
     *
     * @param amount montant de l'avoir
     * @param expirationDate date au-dela de laquelle l'avoir est refuse
     * @param barCode code barre imprime sur l'avoir
     * @param origin moyen de paiement d'origine ("Avoir", "Ticket Resto"...)
     * @param ticket identifiant du ticket qui a genere l'avoir, ou null
     */
    public TicketAvoir(double amount, Date expirationDate, String barCode, String origin, String ticket) {
        this.amount = amount;
        this.used = false;
        this.expirationDate = expirationDate;
        this.barCode = barCode;
        this.origin = origin;
        this.ticket = ticket;
    }

    private TicketAvoir(int id, double amount, boolean used, Date expirationDate, String barCode, String origin) {
        this.id = id;
        this.amount = amount;
        this.used = used;
        this.expirationDate = expirationDate;
        this.barCode = barCode;
        this.origin = origin;
    }

    public static int getLastId() {
        return lastId;
    }

    public static void setLastId(int lastId) {
        TicketAvoir.lastId = lastId;
    }

    public int getId() {
        return id;
    }

    public double getAmount() {
        return amount;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public String getBarCode() {
        return barCode;
    }

    public String getOrigin() {
        return origin;
    }

    public String getTicket() {
        return ticket;
    }

    /**
     * SELECT ID, AMOUNT, USED, EXPIRATION_DATE, BAR_CODE, ORIGIN FROM TICKET_AVOIR
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                Integer id = dr.getInt(1);
                Double amount = dr.getDouble(2);
                Boolean used = dr.getBoolean(3);
                return new TicketAvoir(id == null ? 0 : id, amount == null ? 0.0 : amount, used != null && used,
                        dr.getTimestamp(4), dr.getString(5), dr.getString(6));
            }
        };
    }
}

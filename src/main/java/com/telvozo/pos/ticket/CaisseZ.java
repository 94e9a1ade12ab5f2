package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

import java.util.Date;

/**
 * Une clôture (Z) de caisse : la période couverte, les utilisateurs
 * d'ouverture et de fermeture, les montants HT, TVA et TTC de la période,
 * le cumul et le fond de caisse à l'ouverture et à la fermeture.
 */
public class CaisseZ {

    private int id;
    private int caisse;
    private Date dateOpen;
    private Date dateClose;
    private String user_open_id;
    private String user_close_id;
    private UserInfo user_open;
    private UserInfo user_close;
    private double htAmount;
    private double taxAmount;
    private double ttcAmount;
    private double cumul;
    private double fund_open;
    private double fund_close;

    public int getId() {
        return id;
    }

    public int getCaisse() {
        return caisse;
    }

    public void setCaisse(int caisse) {
        this.caisse = caisse;
    }

    public Date getDateOpen() {
        return dateOpen;
    }

    public void setDateOpen(Date dateOpen) {
        this.dateOpen = dateOpen;
    }

    public Date getDateClose() {
        return dateClose;
    }

    public void setDateClose(Date dateClose) {
        this.dateClose = dateClose;
    }

    public String getUser_open_id() {
        return user_open_id;
    }

    public void setUser_open_id(String user_open_id) {
        this.user_open_id = user_open_id;
    }

    public String getUser_close_id() {
        return user_close_id;
    }

    public void setUser_close_id(String user_close_id) {
        this.user_close_id = user_close_id;
    }

    public UserInfo getUser_open() {
        return user_open;
    }

    public UserInfo getUser_close() {
        return user_close;
    }

    public double getHtAmount() {
        return htAmount;
    }

    public void setHtAmount(double htAmount) {
        this.htAmount = htAmount;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public double getTtcAmount() {
        return ttcAmount;
    }

    public void setTtcAmount(double ttcAmount) {
        this.ttcAmount = ttcAmount;
    }

    public double getCumul() {
        return cumul;
    }

    public double getFund_open() {
        return fund_open;
    }

    public double getFund_close() {
        return fund_close;
    }

    // expected SELECT: Z.ID, Z.CAISSE, Z.DATE_OPEN, Z.DATE_CLOSE, Z.USER_OPEN, PO.NAME, Z.USER_CLOSE, PC.NAME, Z.HT_AMOUNT, Z.TAX_AMOUNT, Z.TTC_AMOUNT, Z.CUMUL, Z.FUND_OPEN, Z.FUND_CLOSE (PEOPLE PO / PC LEFT JOINed on USER_OPEN / USER_CLOSE)
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                CaisseZ z = new CaisseZ();
                z.id = dr.getInt(1);
                Integer caisse = dr.getInt(2);
                z.caisse = caisse == null ? 0 : caisse;
                z.dateOpen = dr.getTimestamp(3);
                z.dateClose = dr.getTimestamp(4);
                z.user_open_id = dr.getString(5);
                if (z.user_open_id != null) {
                    z.user_open = new UserInfo(z.user_open_id, dr.getString(6), 0);
                }
                z.user_close_id = dr.getString(7);
                if (z.user_close_id != null) {
                    z.user_close = new UserInfo(z.user_close_id, dr.getString(8), 0);
                }
                z.htAmount = valueOf(dr.getDouble(9));
                z.taxAmount = valueOf(dr.getDouble(10));
                z.ttcAmount = valueOf(dr.getDouble(11));
                z.cumul = valueOf(dr.getDouble(12));
                z.fund_open = valueOf(dr.getDouble(13));
                z.fund_close = valueOf(dr.getDouble(14));
                return z;
            }
        };
    }

    private static double valueOf(Double value) {
        return value == null ? 0.0 : value;
    }
}

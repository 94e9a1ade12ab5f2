package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.format.Formats;

import java.util.Date;

/**
 * La caisse de la machine : son état (ouverte ou fermée), les dates et les
 * utilisateurs d'ouverture et de fermeture, et le fond de caisse.
 */
public class CaisseInfo {

    private int id;
    private boolean ouverte;
    private Date dateOpen;
    private Date dateClose;
    private double fond_caisse;
    private double fond_close;
    private String user_open_id;
    private UserInfo user_open;
    private UserInfo user_close;

    public int getId() {
        return id;
    }

    public boolean isOuverte() {
        return ouverte;
    }

    public void setOuverte(boolean ouverte) {
        this.ouverte = ouverte;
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

    public double getFond_caisse() {
        return fond_caisse;
    }

    public void setFond_caisse(double fond_caisse) {
        this.fond_caisse = fond_caisse;
    }

    public double getFond_close() {
        return fond_close;
    }

    public void setFond_close(double fond_close) {
        this.fond_close = fond_close;
    }

    public String getUser_open_id() {
        return user_open_id;
    }

    public UserInfo getUser_open() {
        return user_open;
    }

    public void setUser_open(UserInfo user_open) {
        this.user_open = user_open;
        this.user_open_id = user_open == null ? null : user_open.getId();
    }

    public UserInfo getUser_close() {
        return user_close;
    }

    public void setUser_close(UserInfo user_close) {
        this.user_close = user_close;
    }

    public String printFondCaisse() {
        return Formats.CURRENCY.formatValue(fond_caisse);
    }

    // expected SELECT: C.ID, C.OUVERTE, C.DATE_OPEN, C.DATE_CLOSE, C.FOND_CAISSE, C.FOND_CLOSE, C.USER_OPEN, PO.NAME, C.USER_CLOSE, PC.NAME FROM caisse C LEFT JOIN PEOPLE PO ON C.USER_OPEN = PO.ID LEFT JOIN PEOPLE PC ON C.USER_CLOSE = PC.ID
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                CaisseInfo caisse = new CaisseInfo();
                caisse.id = dr.getInt(1);
                Boolean ouverte = dr.getBoolean(2);
                caisse.ouverte = ouverte != null && ouverte;
                caisse.dateOpen = dr.getTimestamp(3);
                caisse.dateClose = dr.getTimestamp(4);
                Double fond = dr.getDouble(5);
                caisse.fond_caisse = fond == null ? 0.0 : fond;
                Double fondClose = dr.getDouble(6);
                caisse.fond_close = fondClose == null ? 0.0 : fondClose;
                String userOpen = dr.getString(7);
                if (userOpen != null) {
                    caisse.setUser_open(new UserInfo(userOpen, dr.getString(8), 0));
                }
                String userClose = dr.getString(9);
                if (userClose != null) {
                    caisse.user_close = new UserInfo(userClose, dr.getString(10), 0);
                }
                return caisse;
            }
        };
    }
}

package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.format.Formats;

/**
 * Chiffre d'affaire réalisé par un employé.
 */
public class UserCaisseInfo {

    private String id;
    private String name;
    private double total;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getTotal() {
        return total;
    }

    public String printTotal() {
        return Formats.CURRENCY.formatValue(total);
    }

    // DataLogicStats.getCAbyUserXDay: P.ID, P.NAME, SUM(T.total)
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                UserCaisseInfo info = new UserCaisseInfo();
                info.id = dr.getString(1);
                info.name = dr.getString(2);
                Double total = dr.getDouble(3);
                info.total = total == null ? 0.0 : total;
                return info;
            }
        };
    }
}

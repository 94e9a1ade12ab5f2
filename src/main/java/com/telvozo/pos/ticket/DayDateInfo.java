package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

import java.util.Date;

/**
 * Statistique des ventes d'une journée (vue semaine).
 */
public class DayDateInfo {

    private int orders;
    private double turnover;
    private Date hour;

    public int getOrders() {
        return orders;
    }

    public double getTurnover() {
        return turnover;
    }

    /**
     * @return la date du jour
     */
    public Date getHour() {
        return hour;
    }

    // DataLogicStats.loadSatisticByWeek: orders, turnover, DATE(TIMESTAMPGDH)
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                DayDateInfo info = new DayDateInfo();
                Integer orders = dr.getInt(1);
                Double turnover = dr.getDouble(2);
                info.orders = orders == null ? 0 : orders;
                info.turnover = turnover == null ? 0.0 : turnover;
                info.hour = dr.getTimestamp(3);
                return info;
            }
        };
    }
}

package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

/**
 * Statistique des ventes d'une heure de la journée.
 */
public class HourInfo implements TurnoverInfo {

    private int orders;
    private double turnover;
    private int hour;

    public int getOrders() {
        return orders;
    }

    public double getTurnover() {
        return turnover;
    }

    public int getHour() {
        return hour;
    }

    @Override
    public Integer getIndex() {
        return hour;
    }

    @Override
    public Double getturnover() {
        return turnover;
    }

    // DataLogicStats.loadSatisticByHour: orders, turnover, HOUR(TIMESTAMPGDH), min(TIMESTAMPGDH)
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                HourInfo info = new HourInfo();
                Integer orders = dr.getInt(1);
                Double turnover = dr.getDouble(2);
                Integer hour = dr.getInt(3);
                info.orders = orders == null ? 0 : orders;
                info.turnover = turnover == null ? 0.0 : turnover;
                info.hour = hour == null ? 0 : hour;
                return info;
            }
        };
    }
}

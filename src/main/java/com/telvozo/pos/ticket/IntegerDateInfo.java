package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

/**
 * Statistique des ventes d'un jour du mois ou d'un mois de l'année
 * (la valeur est le numéro du jour ou du mois).
 */
public class IntegerDateInfo implements TurnoverInfo {

    private int orders;
    private double turnover;
    private int value;

    public int getOrders() {
        return orders;
    }

    public double getTurnover() {
        return turnover;
    }

    public int getValue() {
        return value;
    }

    @Override
    public Integer getIndex() {
        return value;
    }

    @Override
    public Double getturnover() {
        return turnover;
    }

    // DataLogicStats.loadSatisticByMonth / loadSatisticByYear: orders, turnover, DAY(...) or MONTH(...)
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                IntegerDateInfo info = new IntegerDateInfo();
                Integer orders = dr.getInt(1);
                Double turnover = dr.getDouble(2);
                Integer value = dr.getInt(3);
                info.orders = orders == null ? 0 : orders;
                info.turnover = turnover == null ? 0.0 : turnover;
                info.value = value == null ? 0 : value;
                return info;
            }
        };
    }
}

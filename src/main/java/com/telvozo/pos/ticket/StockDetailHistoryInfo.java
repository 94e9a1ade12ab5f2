package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

import java.util.Date;

/**
 * Une opération de l'historique du stock : le produit, l'utilisateur,
 * la date, la quantité et le type d'opération.
 */
public class StockDetailHistoryInfo {

    private String product;
    private String user;
    private Date date_operation;
    private double quantity;
    private String type_operation;

    public String getProduct() {
        return product;
    }

    public String getUser() {
        return user;
    }

    public Date getDate_operation() {
        return date_operation;
    }

    public double getQuantity() {
        return quantity;
    }

    public String getType_operation() {
        return type_operation;
    }

    // DataLogicItems.getStockDetailHistory: PR.NAME, P.NAME, H.date_operation, H.quantity, H.type_operation
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                StockDetailHistoryInfo info = new StockDetailHistoryInfo();
                info.product = dr.getString(1);
                info.user = dr.getString(2);
                info.date_operation = dr.getTimestamp(3);
                Double quantity = dr.getDouble(4);
                info.quantity = quantity == null ? 0.0 : quantity;
                info.type_operation = dr.getString(5);
                return info;
            }
        };
    }
}

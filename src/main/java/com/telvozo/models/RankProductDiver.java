package com.telvozo.models;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

/**
 * Produit divers (saisi a la main, hors catalogue) vendu : nom, quantite et montant.
 */
public class RankProductDiver {

    private String name;
    private double quantity;
    private double turnover;

    public RankProductDiver(String name, double quantity, double turnover) {
        this.name = name;
        this.quantity = quantity;
        this.turnover = turnover;
    }

    public String getName() {
        return name;
    }

    public double getQuantity() {
        return quantity;
    }

    public double getTurnover() {
        return turnover;
    }

    /**
     * SELECT P.PRODUCT, P.UNITS, (P.PRICE * P.UNITS) as PRICE FROM PRODUCT_DIVERS P
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                Double units = dr.getDouble(2);
                Double price = dr.getDouble(3);
                return new RankProductDiver(dr.getString(1), units == null ? 0.0 : units, price == null ? 0.0 : price);
            }
        };
    }
}

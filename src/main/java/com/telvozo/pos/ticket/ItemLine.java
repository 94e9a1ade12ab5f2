package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

/**
 * Un produit d'un menu dans une ligne de commande envoyée à la cuisine
 * (table ITEMS_LINE) : son nom, sa quantité, ses suppléments et ingrédients.
 */
public class ItemLine {

    private String product;
    private double units;
    private String supplements;
    private String ingredients;

    public String getProduct() {
        return product;
    }

    public double getUnits() {
        return units;
    }

    public String getSupplements() {
        return supplements;
    }

    public String getIngredients() {
        return ingredients;
    }

    // DataLogicDK.loadItems: ID, LINE, PRODUCT, UNITS, SIZE_PRODUCT, SUPPLEMENTS, INGREDIENTS, ID_PRODUCT
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                ItemLine item = new ItemLine();
                item.product = dr.getString(3);
                Double units = dr.getDouble(4);
                item.units = units == null ? 0.0 : units;
                item.supplements = dr.getString(6);
                item.ingredients = dr.getString(7);
                return item;
            }
        };
    }
}

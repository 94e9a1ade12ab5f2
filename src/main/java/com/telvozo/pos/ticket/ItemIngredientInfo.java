package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

/**
 * Un ingrédient (élément de supplément) rattaché à un produit (table ITEM_INGREDIENTS).
 */
public class ItemIngredientInfo {

    private int id_supplement_item;
    private int id_item;

    public int getId_supplement_item() {
        return id_supplement_item;
    }

    public int getId_item() {
        return id_item;
    }

    // expected SELECT: id_supplement_item, id_item FROM ITEM_INGREDIENTS
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                ItemIngredientInfo info = new ItemIngredientInfo();
                info.id_supplement_item = dr.getInt(1);
                info.id_item = dr.getInt(2);
                return info;
            }
        };
    }
}

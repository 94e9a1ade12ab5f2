package com.telvozo.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

/**
 * Ingredient (element de supplement) compris dans un produit : ligne de ITEM_INGREDIENTS.
 * Exportee / importee en CSV (separateur ",") avec la carte.
 */
public class ProdustIngredientRelation {

    private int supplementId;
    private int productId;

    public ProdustIngredientRelation(int supplementId, int productId) {
        this.supplementId = supplementId;
        this.productId = productId;
    }

    /**
     * @param pIRLine ligne CSV ecrite par getpIRAsString()
     */
    public ProdustIngredientRelation(String pIRLine) {
        String[] result = pIRLine.split(",", -1);
        this.supplementId = Integer.parseInt(result[0].trim());
        this.productId = Integer.parseInt(result[1].trim());
    }

    public int getSupplementId() {
        return supplementId;
    }

    public void setSupplementId(int supplementId) {
        this.supplementId = supplementId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getEntetOfCSV() {
        return "id_supplement_item,id_item";
    }

    public String getpIRAsString() {
        return supplementId + "," + productId;
    }

    // SELECT id_supplement_item, id_item FROM ITEM_INGREDIENTS
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                return new ProdustIngredientRelation(dr.getInt(1), dr.getInt(2));
            }
        };
    }
}

package com.telvozo.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

/**
 * Groupe d'options (supplement) propose sur un produit : ligne de ITEM_SUPPLEMENTS.
 * Exportee / importee en CSV (separateur ",") avec la carte.
 */
public class ProductSupplementsRelation {

    private int supplementId;
    private int productId;
    private boolean freeAble;
    private boolean separable;

    public ProductSupplementsRelation(int supplementId, int productId, boolean freeAble, boolean separable) {
        this.supplementId = supplementId;
        this.productId = productId;
        this.freeAble = freeAble;
        this.separable = separable;
    }

    /**
     * @param pIRLine ligne CSV ecrite par getpIRAsString()
     */
    public ProductSupplementsRelation(String pIRLine) {
        String[] result = pIRLine.split(",", -1);
        this.supplementId = Integer.parseInt(result[0].trim());
        this.productId = Integer.parseInt(result[1].trim());
        this.freeAble = Boolean.parseBoolean(result[2].trim());
        this.separable = Boolean.parseBoolean(result[3].trim());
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

    public boolean isFreeAble() {
        return freeAble;
    }

    public boolean isSeparable() {
        return separable;
    }

    public String getEntetOfCSV() {
        return "id_supplement,id_item,free_able,separate";
    }

    public String getpIRAsString() {
        return supplementId + "," + productId + "," + freeAble + "," + separable;
    }

    // SELECT id_supplement, id_item, free_able, separate FROM ITEM_SUPPLEMENTS
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                Boolean freeAble = dr.getBoolean(3);
                Boolean separate = dr.getBoolean(4);
                return new ProductSupplementsRelation(dr.getInt(1), dr.getInt(2),
                        freeAble != null && freeAble, separate != null && separate);
            }
        };
    }
}

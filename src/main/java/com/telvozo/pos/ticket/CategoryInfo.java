package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.util.CSVUtil;
import com.telvozo.pos.util.ColorUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Une catégorie de produits du catalogue.
 * La couleur est gardée en base sous la forme "r,g,b" ; dans le CSV
 * d'export elle est écrite en hexadécimal (#rrggbb).
 */
public class CategoryInfo {

    private int ID;
    private String name;
    private String path;
    private String color;
    private int ordercategory;
    private String ref_web;
    private boolean removed;
    private boolean hidden;
    private String taxEMP;
    private String taxLV;
    private String taxSP;
    private boolean apply_discount;
    private int importedID;
    private List<ProductInfoExt> products = new ArrayList<>();

    public CategoryInfo() {
    }

    public CategoryInfo(int ID, String name, int ordercategory, String color, boolean removed, boolean hidden, boolean apply_discount, String path) {
        this.ID = ID;
        this.name = name;
        this.ordercategory = ordercategory;
        this.color = color;
        this.removed = removed;
        this.hidden = hidden;
        this.apply_discount = apply_discount;
        this.path = path;
    }

    /**
     * Construit une catégorie depuis une ligne du CSV d'export
     * (colonnes de getEntetOfCSV). L'identifiant lu devient l'identifiant importé.
     */
    public CategoryInfo(String categoryLine) {
        List<String> columns = CSVUtil.splitCSV(categoryLine);
        this.importedID = Integer.parseInt(CSVUtil.column(columns, 0).trim());
        this.name = CSVUtil.text(CSVUtil.column(columns, 1));
        this.path = CSVUtil.text(CSVUtil.column(columns, 2));
        String colorColumn = CSVUtil.text(CSVUtil.column(columns, 3));
        this.color = colorColumn != null && colorColumn.startsWith("#")
                ? ColorUtils.getColorText(Color.decode(colorColumn)) : colorColumn;
        String order = CSVUtil.column(columns, 4).trim();
        this.ordercategory = order.isEmpty() ? 0 : Integer.parseInt(order);
        this.hidden = Boolean.parseBoolean(CSVUtil.column(columns, 5).trim());
        this.apply_discount = Boolean.parseBoolean(CSVUtil.column(columns, 6).trim());
        this.taxSP = CSVUtil.text(CSVUtil.column(columns, 7));
        this.taxEMP = CSVUtil.text(CSVUtil.column(columns, 8));
        this.taxLV = CSVUtil.text(CSVUtil.column(columns, 9));
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getOrdercategory() {
        return ordercategory;
    }

    public void setOrdercategory(int ordercategory) {
        this.ordercategory = ordercategory;
    }

    public String getRef_web() {
        return ref_web;
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isHidden() {
        return hidden;
    }

    public String getTaxEMP() {
        return taxEMP;
    }

    public void setTaxEMP(String taxEMP) {
        this.taxEMP = taxEMP;
    }

    public String getTaxLV() {
        return taxLV;
    }

    public void setTaxLV(String taxLV) {
        this.taxLV = taxLV;
    }

    public String getTaxSP() {
        return taxSP;
    }

    public void setTaxSP(String taxSP) {
        this.taxSP = taxSP;
    }

    public boolean isApply_discount() {
        return apply_discount;
    }

    public void setApply_discount(boolean apply_discount) {
        this.apply_discount = apply_discount;
    }

    public int getImportedID() {
        return importedID;
    }

    public List<ProductInfoExt> getProducts() {
        return products;
    }

    @Override
    public String toString() {
        return name;
    }

    public String getEntetOfCSV() {
        return "ID,name,path,color,ordercategory,hidden,apply_discount,taxSP,taxEMP,taxLV";
    }

    public String getCategorieAsString() {
        return ID + "," + CSVUtil.toCSV(name) + "," + CSVUtil.toCSV(path) + "," + CSVUtil.toCSV(colorToHex(color)) + "," + ordercategory
                + "," + hidden + "," + apply_discount + "," + CSVUtil.toCSV(taxSP) + "," + CSVUtil.toCSV(taxEMP) + "," + CSVUtil.toCSV(taxLV);
    }

    // requestCategory: C.ID, C.NAME, C.path, C.TEXTTIP, C.CATSHOWNAME, C.color, order_category, C.REF_WEB, C.removed, C.hidden, C.TAXEMP, C.TAXLV, C.TAXSP, C.APPLY_DISCOUNT
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                CategoryInfo category = new CategoryInfo();
                category.ID = dr.getInt(1);
                category.name = dr.getString(2);
                category.path = dr.getString(3);
                category.color = dr.getString(6);
                Integer order = dr.getInt(7);
                category.ordercategory = order == null ? 0 : order;
                category.ref_web = dr.getString(8);
                category.removed = isTrue(dr.getBoolean(9));
                category.hidden = isTrue(dr.getBoolean(10));
                category.taxEMP = dr.getString(11);
                category.taxLV = dr.getString(12);
                category.taxSP = dr.getString(13);
                category.apply_discount = isTrue(dr.getBoolean(14));
                return category;
            }
        };
    }

    private static boolean isTrue(Boolean value) {
        return value != null && value;
    }

    // "r,g,b" becomes "#rrggbb" so that the CSV column holds no comma
    private static String colorToHex(String color) {
        if (color == null || color.startsWith("#")) {
            return color;
        }
        try {
            return ColorUtils.getColor(color);
        } catch (RuntimeException ex) {
            return color;
        }
    }
}

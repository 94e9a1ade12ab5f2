/*
 * Holds a supplement group (name, option bounds, display flags, print settings) together with its
 * list of SupplementItemInfo entries, keyed by iD through getKey. Instances come from the
 * constructors, from a CSV line, or from a database row through the reader returned by
 * getSerializerRead, which fills fields by column position. getSupplementAsString writes the same
 * twelve columns, in the same order, that the CSV constructor reads and getEntetOfCSV names, so a
 * line it produces can be parsed back, with the exported iD landing in importedID. Fields outside
 * those twelve, such as multiple_category, removed, display_free, prepared and printer, are not
 * carried through CSV.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SupplementInfo implements IKeyed {
    private static final long serialVersionUID = 8612449444103L;
    private int iD;
    private String name;
    private Boolean has_options;
    private int min_options;
    private int max_options;
    private Boolean is_ingredient;
    private int orderSupplement;
    private String color;
    private int number_click;
    private String path;
    private boolean order_name;
    private boolean multiple_category;
    /**
     * Set only by the CSV constructor, from column 0, while iD stays 0 there, so the source row's
     * id is kept apart from the local key.
     */
    private int importedID;
    private boolean removed;
    private Boolean isBold;
    private boolean display_free;
    private boolean prepared;
    private int printer;
    /**
     * The full, no-arg and CSV constructors create a fresh empty list; the two list-taking
     * constructors store the caller's reference as is, so it may be null and is shared with the
     * caller.
     */
    private List<SupplementItemInfo> items;

    /**
     * Starts with an empty items list; importedID, prepared and printer keep their defaults of 0
     * and false.
     */
    public SupplementInfo(int iD, String name, Boolean has_options, int min_options, int max_options, Boolean is_ingredient, Boolean isBold, String color, int number_click, String path, boolean order_name, boolean multiple_category, boolean removed, int orderSupplement, boolean display_free) {
        this.iD = iD;
        this.name = name;
        this.has_options = has_options;
        this.min_options = min_options;
        this.max_options = max_options;
        this.is_ingredient = is_ingredient;
        this.isBold = isBold;
        this.color = color;
        this.number_click = number_click;
        this.path = path;
        this.order_name = order_name;
        this.multiple_category = multiple_category;
        this.removed = removed;
        this.orderSupplement = orderSupplement;
        this.display_free = display_free;
        this.items = new ArrayList<>();
    }

    /**
     * Leaves color, path and isBold null and orderSupplement, number_click, order_name,
     * display_free, prepared and printer at 0 or false.
     */
    public SupplementInfo(int iD, String name, Boolean has_options, int min_options, int max_options, Boolean is_ingredient, List<SupplementItemInfo> items) {
        this.iD = iD;
        this.name = name;
        this.has_options = has_options;
        this.min_options = min_options;
        this.max_options = max_options;
        this.is_ingredient = is_ingredient;
        this.items = items;
    }

    /**
     * Leaves isBold and path null and order_name, display_free, prepared and printer at false or
     * 0.
     */
    public SupplementInfo(int iD, String name, Boolean has_options, int min_options, int max_options, Boolean is_ingredient, int orderSupplement, String color, int number_click, boolean multiple_category, List<SupplementItemInfo> items, boolean removed) {
        this.iD = iD;
        this.name = name;
        this.has_options = has_options;
        this.min_options = min_options;
        this.max_options = max_options;
        this.is_ingredient = is_ingredient;
        this.orderSupplement = orderSupplement;
        this.color = color;
        this.number_click = number_click;
        this.multiple_category = multiple_category;
        this.items = items;
        this.removed = removed;
    }

    /**
     * Used by the database reader, which then assigns each field directly.
     */
    public SupplementInfo() {
        this.items = new ArrayList<>();
    }

    // Builds a supplement from a CSV line; "null" columns are treated as empty
    public SupplementInfo(String supplementLine){
        // Matches don't overlap, so back-to-back nulls survive this pass: "1,null,null,2" becomes
        // "1,,null,2" here and "1,,,2" after the next replacement.
        String supplementLineTraitment = supplementLine.replace(",null,",",,");
        // A leading "null," and a trailing ",null" become bare commas, so every column keeps its
        // position as an empty field.
        supplementLineTraitment = supplementLineTraitment.replace("null,",",");
        supplementLineTraitment = supplementLineTraitment.replace(",null",",");
        // split drops trailing empty strings, so the last column must be non-empty or result[11]
        // throws ArrayIndexOutOfBoundsException; an empty integer column throws
        // NumberFormatException, while an empty boolean column becomes false.
        String [] result = supplementLineTraitment.split(",");
        this.importedID = Integer.valueOf(result[0]);
        this.name = result[1];
        this.has_options = Boolean.valueOf(result[2]);
        this.min_options = Integer.valueOf(result[3]);
        this.max_options = Integer.valueOf(result[4]);
        this.is_ingredient = Boolean.valueOf(result[5]);
        // Trimmed because getSupplementAsString writes ", " before isBold, and Boolean.valueOf("
        // true") would give false.
        this.isBold = Boolean.valueOf(result[6].trim());
        this.orderSupplement = Integer.valueOf(result[7]);
        // An empty color column gives null; a non-empty one is converted with StringUtils.hex2Rgb,
        // and getSupplementAsString converts back with rGB2Hex.
        this.color = !result[8].isEmpty() ? StringUtils.hex2Rgb(result[8]) : null;
        this.number_click = Integer.valueOf(result[9]);
        // An empty path column becomes null, matching the empty column written for a null path on
        // export.
        this.path = result[10].isEmpty() ? null : result[10];
        this.order_name = Boolean.valueOf(result[11]);

        this.items = new ArrayList<>();
    }

    public Boolean getIsBold() {
        return isBold;
    }

    public void setIsBold(Boolean ingredient) {
        isBold = ingredient;
    }

    /**
     * Returns the boxed iD, which is 0 for instances built from a CSV line.
     */
    @Override
    public Object getKey() {
        return this.iD;
    }

    public int getiD() {
        return iD;
    }

    public void setiD(int iD) {
        this.iD = iD;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getHas_options() {
        return has_options;
    }

    public void setHas_options(Boolean has_options) {
        this.has_options = has_options;
    }

    public int getMin_options() {
        return min_options;
    }

    public void setMin_options(int min_options) {
        this.min_options = min_options;
    }

    public int getMax_options() {
        return max_options;
    }

    public void setMax_options(int max_options) {
        this.max_options = max_options;
    }

    public Boolean getIs_ingredient() {
        return is_ingredient;
    }

    public void setIs_ingredient(Boolean is_ingredient) {
        this.is_ingredient = is_ingredient;
    }

    public int getOrderSupplement() {
        return orderSupplement;
    }

    public void setOrderSupplement(int orderSupplement) {
        this.orderSupplement = orderSupplement;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getNumber_click() {
        return number_click;
    }

    public void setNumber_click(int number_click) {
        this.number_click = number_click;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isOrder_name() {
        return order_name;
    }

    public void setOrder_name(boolean order_name) {
        this.order_name = order_name;
    }

    public boolean isMultiple_category() {
        return multiple_category;
    }

    public void setMultiple_category(boolean multiple_category) {
        this.multiple_category = multiple_category;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public boolean isDisplay_free() {
        return display_free;
    }

    public void setDisplay_free(boolean display_free) {
        this.display_free = display_free;
    }

    public boolean isPrepared()
    {
        return this.prepared;
    }

    public void setPrepared(boolean prepared)
    {
        this.prepared = prepared;
    }

    public int getPrinter()
    {
        return printer;
    }

    public void setPrinter(int printer)
    {
        this.printer = printer;
    }

    @Override
    public String toString() {
        return this.name;
    }

    public String getEntetOfCSV(){
        return "ID, name, has_options, min_options, max_options, is_ingredient, isBold, orderSupplement, color, number_click, path, order_name";
    }

    public String getSupplementAsString()
    {
        // A null color is concatenated as the text "null", which the CSV constructor turns back
        // into null; a color starting with "#" is written unchanged, any other value through
        // rGB2Hex. Fields are not quoted, so name and path must not contain commas or later
        // columns would shift when read back.
        String result = this.iD+","+this.name+","+this.has_options+","+ this.min_options+","+ this.max_options+","+this.is_ingredient+", "+this.isBold+","+ this.orderSupplement+","+ (this.color == null ? null : this.color.startsWith("#") ?  this.color :  StringUtils.rGB2Hex(this.color))+","+ this.number_click+","+( this.path == null ? "" : this.path) +","+this.order_name;
        return result;
    }

    public static SerializerRead getSerializerRead()
    {
        return new SerializerRead()
        {
            @Override
            public Object readValues(DataRead dr) throws BasicException
            {
                // Starting from the no-arg constructor gives an empty items list rather than null.
                SupplementInfo supplementInfo = new SupplementInfo();
                // Columns 1 to 17 are read by position and must follow the query's select order;
                // note orderSupplement comes from column 14, after removed.
                supplementInfo.iD = dr.getInt(1);
                supplementInfo.name = dr.getString(2);
                // has_options, is_ingredient and isBold are Boolean fields and may hold null, but
                // the primitive fields below unbox the returned value, so a null in those columns
                // throws NullPointerException.
                supplementInfo.has_options = dr.getBoolean(3);
                supplementInfo.min_options = dr.getInt(4);
                supplementInfo.max_options = dr.getInt(5);
                supplementInfo.is_ingredient = dr.getBoolean(6);
                supplementInfo.isBold = dr.getBoolean(7);
                supplementInfo.color = dr.getString(8);
                supplementInfo.number_click = dr.getInt(9);
                supplementInfo.path = dr.getString(10);
                supplementInfo.order_name = dr.getBoolean(11);
                supplementInfo.multiple_category = dr.getBoolean(12);
                supplementInfo.removed = dr.getBoolean(13);
                supplementInfo.orderSupplement = dr.getInt(14);
                supplementInfo.display_free = dr.getBoolean(15);
                supplementInfo.prepared = dr.getBoolean(16);
                supplementInfo.printer = dr.getInt(17);

                return supplementInfo;
            }
        };
    }

    public int getImportedID() {
        return importedID;
    }

    public void setImportedID(int importedID) {
        this.importedID = importedID;
    }

    public List<SupplementItemInfo> getItems()
    {
        return items;
    }

    public void setItems(List<SupplementItemInfo> items)
    {
        this.items = items;
    }
}

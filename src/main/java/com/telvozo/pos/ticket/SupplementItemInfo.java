/*
 * Holds one selectable entry of a supplement group: a name, several price tiers, the parent
 * group's id in id_supplement, a display order and flags, keyed by iD through getKey. It is built
 * by the constructors, from a CSV line, or by the reader from getSerializerRead, which maps
 * eighteen database columns onto the full constructor. getSupplementItemsAsString writes the
 * twelve columns the CSV constructor reads and getEntetOfCSV names. The exported iD is read back
 * into importedID, and the size prices, removed, ref_web and hidden_borne are not carried through
 * CSV.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializerRead;

import java.io.Serializable;

public class SupplementItemInfo implements IKeyed, Serializable {
    private static final long serialVersionUID = 8612449444103L;
    private int iD;
    private String name;
    private double price;
    private double price2;
    private double price3;
    private double price_junior;
    private double price_senior;
    private double price_mega;
    /**
     * Id of the owning supplement group; in CSV form it is column 8.
     */
    private int id_supplement;
    private int orderItem;
    private boolean many_size;
    private String path;
    private double price_size1;
    private double price_size2;
    private double price_size3;
    /**
     * Set only by the CSV constructor, from column 0, where iD is left at 0.
     */
    private int importedID;
    private boolean removed;
    private String ref_web;
    private boolean hidden_borne;

    public SupplementItemInfo(int iD, String name, double price, double price2, double price3, double price_junior, double price_senior, double price_mega, int id_supplement, boolean many_size, String path, double price_size1, double price_size2, double price_size3, String ref_web, boolean removed, int orderItem, boolean hidden_borne) {
        this.iD = iD;
        this.name = name;
        this.price = price;
        this.price2 = price2;
        this.price3 = price3;
        this.price_junior = price_junior;
        this.price_senior = price_senior;
        this.price_mega = price_mega;
        this.id_supplement = id_supplement;
        this.many_size = many_size;
        this.path = path;
        this.price_size1 = price_size1;
        this.price_size2 = price_size2;
        this.price_size3 = price_size3;
        this.ref_web = ref_web;
        this.removed = removed;
        this.orderItem = orderItem;
        this.hidden_borne = hidden_borne;
    }

    public SupplementItemInfo() {}
    
    /**
     * All other prices stay 0.0, and path and ref_web stay null.
     */
    public SupplementItemInfo(int iD, String name, double price) {
        this.iD = iD;
        this.name = name;
        this.price = price;
    }

    // Builds an item from a CSV line; "null" columns are treated as empty, the path column is optional
    public SupplementItemInfo(String supplementItemLine){
        String supplementItemLineTraitment = supplementItemLine.replace(",null,",",,");
        supplementItemLineTraitment = supplementItemLineTraitment.replace("null,",",");
        supplementItemLineTraitment = supplementItemLineTraitment.replace(",null",",");
        // Double.valueOf tolerates the leading space written before price2, but any empty numeric
        // column throws NumberFormatException, so the first eleven columns must all hold values.
        String [] result = supplementItemLineTraitment.split(",");
        this.importedID = Integer.valueOf(result[0]);
        this.name = result[1];
        this.price = Double.valueOf(result[2]);
        this.price2  = Double.valueOf(result[3]);
        this.price3 = Double.valueOf(result[4]);
        this.price_junior = Double.valueOf(result[5]);
        this.price_senior = Double.valueOf(result[6]);
        this.price_mega  = Double.valueOf(result[7]);
        this.id_supplement = Integer.valueOf(result[8]);
        this.orderItem = Integer.valueOf(result[9]);
        // Trimmed because getSupplementItemsAsString writes ", " before many_size, and
        // Boolean.valueOf(" true") would give false.
        this.many_size = Boolean.valueOf(result[10].trim());
        // split drops trailing empty strings, so an empty or "null" path leaves 11 fields and a
        // null path; for example "7,Cheese,1.5,1.5,1.5,0,0,0,3,1,false,null" becomes "...,false,"
        // and yields null.
        this.path = result.length == 12 ? result[11] : null;
    }

    /**
     * Leaves price2, price3, id_supplement, importedID and hidden_borne at 0 or false, and path
     * and ref_web null.
     */
    public SupplementItemInfo(int iD, String name, double price, double price_junior, double price_senior, double price_mega, double price_size1, double price_size2, double price_size3, int orderItem, boolean many_size, boolean removed) {
        this.iD = iD;
        this.name = name;
        this.price = price;
        this.price_junior = price_junior;
        this.price_senior = price_senior;
        this.price_mega = price_mega;
        this.price_size1 = price_size1;
        this.price_size2 = price_size2;
        this.price_size3 = price_size3;
        this.orderItem = orderItem;
        this.many_size = many_size;
        this.removed = removed;
    }

    public SupplementItemInfo(int iD) {
        this.iD = iD;
    }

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

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice_junior() {
        return price_junior;
    }

    public void setPrice_junior(double price_junior) {
        this.price_junior = price_junior;
    }

    public double getPrice_senior() {
        return price_senior;
    }

    public void setPrice_senior(double price_senior) {
        this.price_senior = price_senior;
    }

    public double getPrice_mega() {
        return price_mega;
    }

    public void setPrice_mega(double price_mega) {
        this.price_mega = price_mega;
    }

    public int getId_supplement() {
        return id_supplement;
    }

    public void setId_supplement(int id_supplement) {
        this.id_supplement = id_supplement;
    }

    public int getOrderItem() {
        return orderItem;
    }

    public void setOrderItem(int orderItem) {
        this.orderItem = orderItem;
    }

    public double getPrice2() {
        return price2;
    }

    public void setPrice2(double price2) {
        this.price2 = price2;
    }

    public double getPrice3() {
        return price3;
    }

    public void setPrice3(double price3) {
        this.price3 = price3;
    }

    public boolean isMany_size() {
        return many_size;
    }

    public void setMany_size(boolean many_size) {
        this.many_size = many_size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public double getPrice_size1() {
        return price_size1;
    }

    public void setPrice_size1(double price_size1) {
        this.price_size1 = price_size1;
    }

    public double getPrice_size2() {
        return price_size2;
    }

    public void setPrice_size2(double price_size2) {
        this.price_size2 = price_size2;
    }

    public double getPrice_size3() {
        return price_size3;
    }

    public void setPrice_size3(double price_size3) {
        this.price_size3 = price_size3;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    @Override
    public String toString() {
        return this.name;
    }

    public static SerializerRead getSerializerRead()
    {
        return new SerializerRead()
        {
            @Override
            public Object readValues(DataRead dr) throws BasicException
            {
                // Columns 1 to 18 map positionally onto the full constructor, so the query's
                // column order must follow its parameter order; the int and boolean columns are
                // unboxed into primitive parameters, so a null there throws NullPointerException.
                SupplementItemInfo supplementItemInfo = new SupplementItemInfo(dr.getInt(1),dr.getString(2),dr.getDouble(3),
                        dr.getDouble(4),dr.getDouble(5),dr.getDouble(6),
                        dr.getDouble(7),dr.getDouble(8),dr.getInt(9),
                        dr.getBoolean(10),dr.getString(11),dr.getDouble(12),
                        dr.getDouble(13),dr.getDouble(14),dr.getString(15),
                        dr.getBoolean(16), dr.getInt(17), dr.getBoolean(18));

                return supplementItemInfo;
            }
        };
    }

    public String getEntetOfCSV(){
        return "ID, name, price, price2, price3, price_junior, price_senior, price_mega, id_supplement, orderItem, many_size,path";
    }

    public String getSupplementItemsAsString()
    {
        // A null path is written as "null", which the CSV constructor reads back as null. Fields
        // are not quoted, so name must not contain commas.
        String result = this.iD+","+this.name+","+this.price+", "+this.price2+","+this.price3+","+ this.price_junior+","+ this.price_senior+","+ this.price_mega+","+this.id_supplement+","+this.orderItem+", "+this.many_size+","+this.path;
        return result;
    }

    public int getImportedID() {
        return importedID;
    }

    public void setImportedID(int importedID) {
        this.importedID = importedID;
    }

    public String getRef_web() {
        return ref_web;
    }

    public void setRef_web(String ref_web) {
        this.ref_web = ref_web;
    }

    public boolean isHidden_borne() {
        return hidden_borne;
    }

    public void setHidden_borne(boolean hidden_borne) {
        this.hidden_borne = hidden_borne;
    }
}

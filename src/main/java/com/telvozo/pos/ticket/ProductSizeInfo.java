package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

/**
 * Une taille d'un produit (table PRODUCTS_SIZE) et ses prix par mode de vente :
 * prix de base, sur place, à emporter, livraison, bar, terrasse, happy hour.
 */
public class ProductSizeInfo {

    private int ID;
    private String name;
    private String label_size;
    private double price;
    private double price_sp;
    private double price_emp;
    private double price_lv;
    private double price_bar;
    private double price_terasse;
    private double price_happy_hour;
    private int idProduct;

    public ProductSizeInfo() {
    }

    public ProductSizeInfo(String name, String label_size, double price, double price_sp, double price_emp, double price_lv,
            double price_bar, double price_terasse, double price_happy_hour, int idProduct) {
        this.name = name;
        this.label_size = label_size;
        this.price = price;
        this.price_sp = price_sp;
        this.price_emp = price_emp;
        this.price_lv = price_lv;
        this.price_bar = price_bar;
        this.price_terasse = price_terasse;
        this.price_happy_hour = price_happy_hour;
        this.idProduct = idProduct;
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

    public String getLabel_size() {
        return label_size;
    }

    public void setLabel_size(String label_size) {
        this.label_size = label_size;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice_sp() {
        return price_sp;
    }

    public void setPrice_sp(double price_sp) {
        this.price_sp = price_sp;
    }

    public double getPrice_emp() {
        return price_emp;
    }

    public void setPrice_emp(double price_emp) {
        this.price_emp = price_emp;
    }

    public double getPrice_lv() {
        return price_lv;
    }

    public void setPrice_lv(double price_lv) {
        this.price_lv = price_lv;
    }

    public double getPrice_bar() {
        return price_bar;
    }

    public void setPrice_bar(double price_bar) {
        this.price_bar = price_bar;
    }

    public double getPrice_terasse() {
        return price_terasse;
    }

    public void setPrice_terasse(double price_terasse) {
        this.price_terasse = price_terasse;
    }

    public double getPrice_happy_hour() {
        return price_happy_hour;
    }

    public void setPrice_happy_hour(double price_happy_hour) {
        this.price_happy_hour = price_happy_hour;
    }

    public int getIdProduct() {
        return idProduct;
    }

    public void setIdProduct(int idProduct) {
        this.idProduct = idProduct;
    }

    // expected SELECT (requestProductSize): P.ID, P.name_size, P.label_size, P.price, P.price_sp, P.price_emp, P.price_lv, P.price_bar, P.price_terasse, P.price_happy_hour, P.product FROM PRODUCTS_SIZE P
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                ProductSizeInfo size = new ProductSizeInfo();
                size.ID = dr.getInt(1);
                size.name = dr.getString(2);
                size.label_size = dr.getString(3);
                size.price = valueOf(dr.getDouble(4));
                size.price_sp = valueOf(dr.getDouble(5));
                size.price_emp = valueOf(dr.getDouble(6));
                size.price_lv = valueOf(dr.getDouble(7));
                size.price_bar = valueOf(dr.getDouble(8));
                size.price_terasse = valueOf(dr.getDouble(9));
                size.price_happy_hour = valueOf(dr.getDouble(10));
                Integer product = dr.getInt(11);
                size.idProduct = product == null ? 0 : product;
                return size;
            }
        };
    }

    private static double valueOf(Double value) {
        return value == null ? 0.0 : value;
    }
}

/*
 * Holds one product's data as plain mutable fields: code, name, buy and sell prices, category and
 * tax category ids, flags and prices for the sp, emp, lv, bar, terasse and happy_hour modes with
 * junior, senior and mega variants, printer and layout settings, and lists of options, sizes, menu
 * items, ingredients, supplements and cartes. Objects come from the positional constructors, from
 * a database row through getSerializerRead, or from a CSV line. getProductAsString writes the 62
 * columns, in getEntetOfCSV order, that the CSV constructor reads back.
 * getTaxCategoryIDByOrderType picks one of three tax category fields from an order-type string.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.ImageUtils;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.format.Formats;
import com.telvozo.pos.util.CSVUtil;
import com.telvozo.pos.util.StringUtils;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Implements Cloneable so that clone can use Object.clone; a copy shares every list, the
 * Properties object and the image with its source.
 */
public class ProductInfoExt implements Cloneable {

    /**
     * Record id returned by getID and getM_ID and written as the first CSV column by
     * getProductAsString; the CSV constructor does not set it, so it stays 0 there.
     */
    protected int m_ID;
    /**
     * Receives the first column when a product is rebuilt from a CSV line, so the exported id is
     * kept apart from m_ID; only that constructor and setImportedId write it.
     */
    protected int importedId;
    protected String m_sCode;
    protected String m_sName;
    protected double m_dPriceBuy;
    protected double m_dPriceSell;
    protected int categoryid;
    /**
     * Tax category id returned by getTaxCategoryIDByOrderType for "Sur Place", "BAR", "Terasse",
     * "Happy Hour" and any unlisted order type; taxemp and taxlv cover the other two types.
     */
    protected String taxcategoryid;
    protected BufferedImage m_Image;
    protected int order_item;
    protected String price_type;
    /**
     * Boolean wrappers, so they can be null: the no-argument constructor leaves all six null, and
     * the first positional and ref_web constructors leave bar, terasse and happy_hour null;
     * unboxing a null one throws NullPointerException.
     */
    protected Boolean sp;
    protected Boolean emp;
    protected Boolean lv;
    protected Boolean bar;
    protected Boolean terasse;
    protected Boolean happy_hour;
    /**
     * Per-mode prices are kept side by side with the junior, senior and mega variants below; no
     * method here chooses among them, and getPriceSellTax uses only m_dPriceSell.
     */
    protected double price_sp;
    protected double price_emp;
    protected double price_lv;
    protected double price_bar;
    protected double price_terasse;
    protected double price_happy_hour;
    protected double price_junior;
    protected double price_senior;
    protected double price_mega;
    protected double price_sp_junior;
    protected double price_sp_senior;
    protected double price_sp_mega;
    protected double price_emp_junior;
    protected double price_emp_senior;
    protected double price_emp_mega;
    protected double price_lv_junior;
    protected double price_lv_senior;
    protected double price_lv_mega;
    protected double price_bar_junior;
    protected double price_bar_senior;
    protected double price_bar_mega;
    protected double price_terasse_junior;
    protected double price_terasse_senior;
    protected double price_terasse_mega;
    protected double price_happy_junior;
    protected double price_happy_senior;
    protected double price_happy_mega;
    protected boolean menu;
    /**
     * Key/value settings read by getProperty and setProperty; only the two positional constructors
     * and the database reader fill it, so on objects from the other constructors it is null until
     * setAttributes is called.
     */
    protected Properties attributes;
    protected String path;
    protected boolean prepared;
    protected int printerID;
    protected boolean many_size;
    protected boolean different_price;
    /**
     * Color text as stored; the CSV constructor converts a hex column with StringUtils.hex2Rgb,
     * and getProductAsString converts back with StringUtils.rGB2Hex unless the value already
     * starts with "#".
     */
    private String color;
    /**
     * Tax category ids returned by getTaxCategoryIDByOrderType for "A Emporter" (taxemp) and "En
     * Livraison" (taxlv).
     */
    protected String taxemp;
    protected String taxlv;
    protected boolean hasLabel;
    protected int printerLabel;
    protected int displayKitchen;
    private int option_free;
    private boolean special_option;
    private int number_line;
    private int number_column;
    private int max_line;
    private boolean additional_sale;
    private boolean moment_product;
    private double quantity;
    private String ref_web;

    /**
     * Created empty only by the no-argument constructor, and so by the database reader; every
     * other constructor leaves it null.
     */
    private List<ProductSizeInfo> listSizes;
    private List<String> options;
    private List<MenuCarte> items;
    private List<SupplementItemInfo> ingredients;
    private List<SupplementProduct> supplements;
    private List<CarteOrderInfo> cartes;

    /**
     * removed travels through CSV as the last column; hidden, unit, weight and extra_unit are
     * filled only by the database reader and their setters and are not part of the CSV layout.
     */
    private boolean removed;
    private boolean hidden;
    private String unit;
    private double weight;
    private String extra_unit;

    private boolean apply_discount;

    private String printer_kitchen;
    private boolean hidden_borne;
    private boolean sold_out;
    /**
     * Set only through their setters; no constructor or reader here fills them, and
     * getPriceSellTax takes its rate from a TaxInfo argument instead.
     */
    private double rate_tax;
    private double rate_tax_emp;
    private double rate_tax_lv;

    /**
     * Positional constructor without the bar, terasse and happy_hour modes: those flags stay null
     * and their prices stay 0. No list is created, so getOptions, getItems, getSupplements,
     * getIngredients, getCartes and getListSizes return null until the matching setter is called.
     */
    public ProductInfoExt(int m_ID, String m_sCode, String m_sName, double m_dPriceBuy, double m_dPriceSell, int categoryid, String taxcategoryid,
            BufferedImage m_Image, int order_item, String price_type, Boolean sp, Boolean emp, Boolean lv, double price_sp, double price_emp, double price_lv, double price_junior, double price_senior, double price_mega, double price_sp_junior, double price_sp_senior, double price_sp_mega, double price_emp_junior, double price_emp_senior, double price_emp_mega, double price_lv_junior, double price_lv_senior, double price_lv_mega, boolean menu, Properties attributes, String path, boolean prepared, int printerID, boolean many_size, boolean different_price, String color, String taxemp, String taxlv, boolean label, int printerLabel) {
        this.m_ID = m_ID;
        this.m_sCode = m_sCode;
        this.m_sName = m_sName;
        this.m_dPriceBuy = m_dPriceBuy;
        this.m_dPriceSell = m_dPriceSell;
        this.categoryid = categoryid;
        this.taxcategoryid = taxcategoryid;
        this.m_Image = m_Image;
        this.order_item = order_item;
        this.price_type = price_type;
        this.sp = sp;
        this.emp = emp;
        this.lv = lv;
        this.price_sp = price_sp;
        this.price_emp = price_emp;
        this.price_lv = price_lv;
        this.price_junior = price_junior;
        this.price_senior = price_senior;
        this.price_mega = price_mega;
        this.price_sp_junior = price_sp_junior;
        this.price_sp_senior = price_sp_senior;
        this.price_sp_mega = price_sp_mega;
        this.price_emp_junior = price_emp_junior;
        this.price_emp_senior = price_emp_senior;
        this.price_emp_mega = price_emp_mega;
        this.price_lv_junior = price_lv_junior;
        this.price_lv_senior = price_lv_senior;
        this.price_lv_mega = price_lv_mega;
        this.menu = menu;
        this.attributes = attributes;
        this.path = path;
        this.prepared = prepared;
        this.printerID = printerID;
        this.many_size = many_size;
        this.different_price = different_price;
        this.color = color;
        this.taxemp = taxemp;
        this.taxlv = taxlv;
        this.hasLabel = label;
        this.printerLabel = printerLabel;
    }

    /**
     * Positional constructor covering all six modes; like the shorter one it creates no lists and
     * leaves importedId, option_free, the layout fields, quantity and every later field at their
     * defaults.
     */
    public ProductInfoExt(int m_ID, String m_sCode, String m_sName, double m_dPriceBuy, double m_dPriceSell, int categoryid, String taxcategoryid,
            BufferedImage m_Image, int order_item, String price_type, Boolean sp, Boolean emp, Boolean lv, Boolean bar, Boolean terasse, Boolean happy_hour, double price_sp, double price_emp, double price_lv, double price_bar, double price_terasse, double price_happy_hour, double price_junior, double price_senior, double price_mega, double price_sp_junior, double price_sp_senior, double price_sp_mega, double price_emp_junior, double price_emp_senior, double price_emp_mega, double price_lv_junior, double price_lv_senior, double price_lv_mega, double price_bar_junior, double price_bar_senior, double price_bar_mega, double price_terasse_junior, double price_terasse_senior, double price_terasse_mega, double price_happy_junior, double price_happy_senior, double price_happy_mega, boolean menu, Properties attributes, String path, boolean prepared, int printerID, boolean many_size, boolean different_price, String color, String taxemp, String taxlv, boolean hasLabel, int printerLabel) {
        this.m_ID = m_ID;
        this.m_sCode = m_sCode;
        this.m_sName = m_sName;
        this.m_dPriceBuy = m_dPriceBuy;
        this.m_dPriceSell = m_dPriceSell;
        this.categoryid = categoryid;
        this.taxcategoryid = taxcategoryid;
        this.m_Image = m_Image;
        this.order_item = order_item;
        this.price_type = price_type;
        this.sp = sp;
        this.emp = emp;
        this.lv = lv;
        this.bar = bar;
        this.terasse = terasse;
        this.happy_hour = happy_hour;
        this.price_sp = price_sp;
        this.price_emp = price_emp;
        this.price_lv = price_lv;
        this.price_bar = price_bar;
        this.price_terasse = price_terasse;
        this.price_happy_hour = price_happy_hour;
        this.price_junior = price_junior;
        this.price_senior = price_senior;
        this.price_mega = price_mega;
        this.price_sp_junior = price_sp_junior;
        this.price_sp_senior = price_sp_senior;
        this.price_sp_mega = price_sp_mega;
        this.price_emp_junior = price_emp_junior;
        this.price_emp_senior = price_emp_senior;
        this.price_emp_mega = price_emp_mega;
        this.price_lv_junior = price_lv_junior;
        this.price_lv_senior = price_lv_senior;
        this.price_lv_mega = price_lv_mega;
        this.price_bar_junior = price_bar_junior;
        this.price_bar_senior = price_bar_senior;
        this.price_bar_mega = price_bar_mega;
        this.price_terasse_junior = price_terasse_junior;
        this.price_terasse_senior = price_terasse_senior;
        this.price_terasse_mega = price_terasse_mega;
        this.price_happy_junior = price_happy_junior;
        this.price_happy_senior = price_happy_senior;
        this.price_happy_mega = price_happy_mega;
        this.menu = menu;
        this.attributes = attributes;
        this.path = path;
        this.prepared = prepared;
        this.printerID = printerID;
        this.many_size = many_size;
        this.different_price = different_price;
        this.color = color;
        this.taxemp = taxemp;
        this.taxlv = taxlv;
        this.hasLabel = hasLabel;
        this.printerLabel = printerLabel;
    }

    /**
     * Rebuilds a product from one line in the getProductAsString layout, by fixed column index 0
     * to 61. Each numeric column must hold a number: an empty one makes Integer.valueOf or
     * Double.valueOf throw NumberFormatException, and a line with fewer than 62 columns throws
     * ArrayIndexOutOfBoundsException. Lists, attributes, image and m_ID are not set.
     */
    public ProductInfoExt(String line) {
        // "null" values become empty columns before splitting
        String[] columns = CSVUtil.splitCSV(line.replace(",null,", ",,").replace("null,", ",").replace(",null", ",")).toArray(new String[0]);
        // Stored in importedId rather than m_ID, so the rebuilt object keeps m_ID at 0 while
        // remembering the id it was exported with.
        importedId = Integer.valueOf(columns[0]);
        m_sCode = columns[1];
        m_sName = columns[2];
        m_dPriceBuy = Double.valueOf(columns[3]);
        m_dPriceSell = Double.valueOf(columns[4]);
        categoryid = Integer.valueOf(columns[5]);
        taxcategoryid = columns[6];
        order_item = Integer.valueOf(columns[7]);
        price_type = columns[8];

        // Boolean.valueOf yields true only for "true" in any letter case; an empty column, which
        // is what a written null becomes, reads as false.
        sp = Boolean.valueOf(columns[9]);
        emp = Boolean.valueOf(columns[10]);
        lv = Boolean.valueOf(columns[11]);
        bar = Boolean.valueOf(columns[12]);
        terasse = Boolean.valueOf(columns[13]);
        happy_hour = Boolean.valueOf(columns[14]);
        // Double.valueOf trims surrounding whitespace, so the space getProductAsString writes
        // before column 25 still parses; Integer.valueOf does not trim, so integer columns must
        // carry no spaces.
        price_sp = Double.valueOf(columns[15]);
        price_emp = Double.valueOf(columns[16]);
        price_lv = Double.valueOf(columns[17]);
        price_bar = Double.valueOf(columns[18]);
        price_terasse = Double.valueOf(columns[19]);
        price_happy_hour = Double.valueOf(columns[20]);
        price_junior = Double.valueOf(columns[21]);
        price_senior = Double.valueOf(columns[22]);
        price_mega = Double.valueOf(columns[23]);
        price_sp_junior = Double.valueOf(columns[24]);
        price_sp_senior = Double.valueOf(columns[25]);
        price_sp_mega = Double.valueOf(columns[26]);
        price_emp_junior = Double.valueOf(columns[27]);
        price_emp_senior = Double.valueOf(columns[28]);
        price_emp_mega = Double.valueOf(columns[29]);
        price_lv_junior = Double.valueOf(columns[30]);
        price_lv_senior = Double.valueOf(columns[31]);
        price_lv_mega = Double.valueOf(columns[32]);
        price_bar_junior = Double.valueOf(columns[33]);
        price_bar_senior = Double.valueOf(columns[34]);
        price_bar_mega = Double.valueOf(columns[35]);
        price_terasse_junior = Double.valueOf(columns[36]);
        price_terasse_senior = Double.valueOf(columns[37]);
        price_terasse_mega = Double.valueOf(columns[38]);
        price_happy_junior = Double.valueOf(columns[39]);
        price_happy_senior = Double.valueOf(columns[40]);
        price_happy_mega = Double.valueOf(columns[41]);
        menu = Boolean.valueOf(columns[42]);
        // An empty path column, which a written null also becomes, is turned back into null here.
        path = columns[43].isEmpty() ? null : columns[43];
        prepared = Boolean.valueOf(columns[44]);

        printerID = Integer.valueOf(columns[45]);
        many_size = Boolean.valueOf(columns[46]);
        different_price = Boolean.valueOf(columns[47]);
        // Empty means no color and gives null; otherwise the hex text goes through
        // StringUtils.hex2Rgb, mirroring the rGB2Hex call in getProductAsString.
        color = !columns[48].isEmpty() ? StringUtils.hex2Rgb(columns[48]) : null;
        taxemp = columns[49];
        taxlv = columns[50];
        hasLabel = Boolean.valueOf(columns[51]);
        printerLabel = Integer.valueOf(columns[52]);
        option_free = Integer.valueOf(columns[53]);
        special_option = Boolean.valueOf(columns[54]);
        number_line = Integer.valueOf(columns[55]);
        number_column = Integer.valueOf(columns[56]);
        max_line = Integer.valueOf(columns[57]);
        additional_sale = Boolean.valueOf(columns[58]);
        moment_product = Boolean.valueOf(columns[59]);
        quantity = Double.valueOf(columns[60]);

        // Last column read; extra columns on a longer line are ignored.
        removed = Boolean.valueOf(columns[61]);

    }

    /**
     * Creates all six lists empty and leaves every other field at its default, including
     * attributes and the six mode flags as null; the database reader starts from this constructor.
     */
    public ProductInfoExt() {
        options = new ArrayList<>();
        items = new ArrayList<>();
        supplements = new ArrayList<>();
        ingredients = new ArrayList<>();
        cartes = new ArrayList<>();
        listSizes = new ArrayList<ProductSizeInfo>();
    }

    /**
     * Builds a product keyed by ref_web, with m_ID 0 and no code. It creates five lists but not
     * listSizes, which stays null.
     */
    public ProductInfoExt(String ref_web, String m_sName, double m_dPriceBuy, double m_dPriceSell, int categoryid, String taxcategoryid,
            int order_item, Boolean sp, Boolean emp, Boolean lv, boolean menu, boolean prepared) {
        this.ref_web = ref_web;
        this.m_sName = m_sName;
        this.m_dPriceBuy = m_dPriceBuy;
        this.m_dPriceSell = m_dPriceSell;
        this.categoryid = categoryid;
        this.taxcategoryid = taxcategoryid;
        this.order_item = order_item;
        this.sp = sp;
        this.emp = emp;
        this.lv = lv;
        this.menu = menu;
        this.prepared = prepared;
        options = new ArrayList<>();
        items = new ArrayList<>();
        supplements = new ArrayList<>();
        ingredients = new ArrayList<>();
        cartes = new ArrayList<>();
    }

    /**
     * Reads the same field as getM_ID, and setID writes the same field as setM_ID, so either pair
     * may be used.
     */
    public final int getID() {
        return m_ID;
    }

    public final void setID(int id) {
        m_ID = id;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public final String getCode() {
        return m_sCode;
    }

    public final void setCode(String sCode) {
        m_sCode = sCode;
    }

    public final String getName() {
        return m_sName;
    }

    public final void setName(String sName) {
        m_sName = sName;
    }

    public final double getPriceBuy() {
        return m_dPriceBuy;
    }

    public final void setPriceBuy(double dPrice) {
        m_dPriceBuy = dPrice;
    }

    public final double getPriceSell() {
        return m_dPriceSell;
    }

    public final void setPriceSell(double dPrice) {
        m_dPriceSell = dPrice;
    }

    public final String getTaxCategoryID() {
        return taxcategoryid;
    }

    /**
     * A null typeOrder throws NullPointerException, since a switch on a String calls hashCode.
     * Only "A Emporter" and "En Livraison" pick taxemp and taxlv; for example "En Livraison"
     * returns taxlv, while "BAR" returns taxcategoryid just as an unlisted value does.
     */
    public final String getTaxCategoryIDByOrderType(String typeOrder) {
        switch (typeOrder) {
            case "Sur Place":
                return taxcategoryid;
            case "A Emporter":
                return taxemp;
            case "En Livraison":
                return taxlv;
            case "BAR":
                return taxcategoryid;
            case "Terasse":
                return taxcategoryid;
            case "Happy Hour":
                return taxcategoryid;
        }

        // Fallback for any other string, including case variants such as "bar", because String
        // cases match exactly.
        return taxcategoryid;
    }

    public final void setTaxCategoryID(String value) {
        taxcategoryid = value;
    }

    public BufferedImage getImage() {
        return m_Image;
    }

    public void setImage(BufferedImage img) {
        m_Image = img;
    }

    /**
     * Duplicate accessors for m_ID, m_sCode, m_sName, the prices, category, tax category and image
     * follow; unlike the final getters above, these can be overridden.
     */
    public int getM_ID() {
        return m_ID;
    }

    public void setM_ID(int m_ID) {
        this.m_ID = m_ID;
    }

    public String getM_sCode() {
        return m_sCode;
    }

    public void setM_sCode(String m_sCode) {
        this.m_sCode = m_sCode;
    }

    public String getM_sName() {
        return m_sName;
    }

    public void setM_sName(String m_sName) {
        this.m_sName = m_sName;
    }

    public double getM_dPriceBuy() {
        return m_dPriceBuy;
    }

    public void setM_dPriceBuy(double m_dPriceBuy) {
        this.m_dPriceBuy = m_dPriceBuy;
    }

    public double getM_dPriceSell() {
        return m_dPriceSell;
    }

    public void setM_dPriceSell(double m_dPriceSell) {
        this.m_dPriceSell = m_dPriceSell;
    }

    public int getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    public String getTaxcategoryid() {
        return taxcategoryid;
    }

    public void setTaxcategoryid(String taxcategoryid) {
        this.taxcategoryid = taxcategoryid;
    }

    public BufferedImage getM_Image() {
        return m_Image;
    }

    public void setM_Image(BufferedImage m_Image) {
        this.m_Image = m_Image;
    }

    public int getOrder_item() {
        return order_item;
    }

    public void setOrder_item(int order_item) {
        this.order_item = order_item;
    }

    public String getPrice_type() {
        return price_type;
    }

    public void setPrice_type(String price_type) {
        this.price_type = price_type;
    }

    /**
     * Can return null, as noted on the field, so callers that unbox it need to check first.
     */
    public Boolean getSp() {
        return sp;
    }

    public void setSp(Boolean sp) {
        this.sp = sp;
    }

    public Boolean getEmp() {
        return emp;
    }

    public void setEmp(Boolean emp) {
        this.emp = emp;
    }

    public Boolean getLv() {
        return lv;
    }

    public void setLv(Boolean lv) {
        this.lv = lv;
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

    public double getPrice_sp_junior() {
        return price_sp_junior;
    }

    public void setPrice_sp_junior(double price_sp_junior) {
        this.price_sp_junior = price_sp_junior;
    }

    public double getPrice_sp_senior() {
        return price_sp_senior;
    }

    public void setPrice_sp_senior(double price_sp_senior) {
        this.price_sp_senior = price_sp_senior;
    }

    public double getPrice_sp_mega() {
        return price_sp_mega;
    }

    public void setPrice_sp_mega(double price_sp_mega) {
        this.price_sp_mega = price_sp_mega;
    }

    public double getPrice_emp_junior() {
        return price_emp_junior;
    }

    public void setPrice_emp_junior(double price_emp_junior) {
        this.price_emp_junior = price_emp_junior;
    }

    public double getPrice_emp_senior() {
        return price_emp_senior;
    }

    public void setPrice_emp_senior(double price_emp_senior) {
        this.price_emp_senior = price_emp_senior;
    }

    public double getPrice_emp_mega() {
        return price_emp_mega;
    }

    public void setPrice_emp_mega(double price_emp_mega) {
        this.price_emp_mega = price_emp_mega;
    }

    public double getPrice_lv_junior() {
        return price_lv_junior;
    }

    public void setPrice_lv_junior(double price_lv_junior) {
        this.price_lv_junior = price_lv_junior;
    }

    public double getPrice_lv_senior() {
        return price_lv_senior;
    }

    public void setPrice_lv_senior(double price_lv_senior) {
        this.price_lv_senior = price_lv_senior;
    }

    public double getPrice_lv_mega() {
        return price_lv_mega;
    }

    public void setPrice_lv_mega(double price_lv_mega) {
        this.price_lv_mega = price_lv_mega;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public int getPrinterID() {
        return printerID;
    }

    public void setPrinterID(int printerID) {
        this.printerID = printerID;
    }

    public boolean isMenu() {
        return menu;
    }

    public void setMenu(boolean menu) {
        this.menu = menu;
    }

    public boolean isMany_size() {
        return many_size;
    }

    public void setMany_size(boolean many_size) {
        this.many_size = many_size;
    }

    public boolean isDifferent_price() {
        return different_price;
    }

    public void setDifferent_price(boolean different_price) {
        this.different_price = different_price;
    }

    /**
     * Formats m_dPriceSell through Formats.CURRENCY; getPriceSell is final, so a subclass cannot
     * change the value formatted.
     */
    public String printPriceSell() {
        return Formats.CURRENCY.formatValue(new Double(getPriceSell()));
    }

    /**
     * Adds tax as a fraction of the net price: with m_dPriceSell 10.0 and a rate of 0.2 the result
     * is 10.0 × 1.2 = 12.0. A null tax throws NullPointerException.
     */
    public final double getPriceSellTax(TaxInfo tax) {
        return m_dPriceSell * (1.0 + tax.getRate());
    }

    /**
     * Formats the taxed price from getPriceSellTax with the same currency format printPriceSell
     * uses.
     */
    public String printPriceSellTax(TaxInfo tax) {
        return Formats.CURRENCY.formatValue(new Double(getPriceSellTax(tax)));
    }

    /**
     * This and the next two methods need attributes to be set; on an object whose attributes are
     * null they throw NullPointerException.
     */
    public String getProperty(String key) {
        return attributes.getProperty(key);
    }

    public String getProperty(String key, String defaultvalue) {
        return attributes.getProperty(key, defaultvalue);
    }

    public void setProperty(String key, String value) {
        attributes.setProperty(key, value);
    }

    /**
     * Returns the live Properties object, the same one getAttributes returns, so changes made
     * through it show up in getProperty.
     */
    public Properties getProperties() {
        return attributes;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTaxemp() {
        return taxemp;
    }

    public void setTaxemp(String taxemp) {
        this.taxemp = taxemp;
    }

    public String getTaxlv() {
        return taxlv;
    }

    public void setTaxlv(String taxlv) {
        this.taxlv = taxlv;
    }

    public boolean isHasLabel() {
        return hasLabel;
    }

    public void setHasLabel(boolean hasLabel) {
        this.hasLabel = hasLabel;
    }

    public Properties getAttributes() {
        return attributes;
    }

    /**
     * Replaces the Properties object; clones made earlier keep referring to the old one.
     */
    public void setAttributes(Properties attributes) {
        this.attributes = attributes;
    }

    public int getPrinterLabel() {
        return printerLabel;
    }

    public void setPrinterLabel(int printerLabel) {
        this.printerLabel = printerLabel;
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

    public double getPrice_bar_junior() {
        return price_bar_junior;
    }

    public void setPrice_bar_junior(double price_bar_junior) {
        this.price_bar_junior = price_bar_junior;
    }

    public double getPrice_bar_senior() {
        return price_bar_senior;
    }

    public void setPrice_bar_senior(double price_bar_senior) {
        this.price_bar_senior = price_bar_senior;
    }

    public double getPrice_bar_mega() {
        return price_bar_mega;
    }

    public void setPrice_bar_mega(double price_bar_mega) {
        this.price_bar_mega = price_bar_mega;
    }

    public double getPrice_terasse_junior() {
        return price_terasse_junior;
    }

    public void setPrice_terasse_junior(double price_terasse_junior) {
        this.price_terasse_junior = price_terasse_junior;
    }

    public double getPrice_terasse_senior() {
        return price_terasse_senior;
    }

    public void setPrice_terasse_senior(double price_terasse_senior) {
        this.price_terasse_senior = price_terasse_senior;
    }

    public double getPrice_terasse_mega() {
        return price_terasse_mega;
    }

    public void setPrice_terasse_mega(double price_terasse_mega) {
        this.price_terasse_mega = price_terasse_mega;
    }

    public double getPrice_happy_junior() {
        return price_happy_junior;
    }

    public void setPrice_happy_junior(double price_happy_junior) {
        this.price_happy_junior = price_happy_junior;
    }

    public double getPrice_happy_senior() {
        return price_happy_senior;
    }

    public void setPrice_happy_senior(double price_happy_senior) {
        this.price_happy_senior = price_happy_senior;
    }

    public double getPrice_happy_mega() {
        return price_happy_mega;
    }

    public void setPrice_happy_mega(double price_happy_mega) {
        this.price_happy_mega = price_happy_mega;
    }

    public Boolean getBar() {
        return bar;
    }

    public void setBar(Boolean bar) {
        this.bar = bar;
    }

    public Boolean getTerasse() {
        return terasse;
    }

    public void setTerasse(Boolean terasse) {
        this.terasse = terasse;
    }

    public Boolean getHappy_hour() {
        return happy_hour;
    }

    public void setHappy_hour(Boolean happy_hour) {
        this.happy_hour = happy_hour;
    }

    /**
     * CSV column 53 and database column 55; the positional constructors leave it 0.
     */
    public int getOption_free() {
        return option_free;
    }

    public void setOption_free(int option_free) {
        this.option_free = option_free;
    }

    public boolean isSpecial_option() {
        return special_option;
    }

    public void setSpecial_option(boolean special_option) {
        this.special_option = special_option;
    }

    /**
     * number_line, number_column and max_line come from CSV columns 55 to 57 and database columns
     * 57 to 59.
     */
    public int getNumber_line() {
        return number_line;
    }

    public void setNumber_line(int number_line) {
        this.number_line = number_line;
    }

    public int getNumber_column() {
        return number_column;
    }

    public void setNumber_column(int number_column) {
        this.number_column = number_column;
    }

    public int getMax_line() {
        return max_line;
    }

    public void setMax_line(int max_line) {
        this.max_line = max_line;
    }

    public boolean isAdditional_sale() {
        return additional_sale;
    }

    public void setAdditional_sale(boolean additional_sale) {
        this.additional_sale = additional_sale;
    }

    public boolean isMoment_product() {
        return moment_product;
    }

    public void setMoment_product(boolean moment_product) {
        this.moment_product = moment_product;
    }

    /**
     * CSV column 60 and database column 62; an empty value in a CSV line makes Double.valueOf
     * throw NumberFormatException.
     */
    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    /**
     * Can be null, as explained on the field; only objects from the no-argument constructor or the
     * database reader start with an empty list.
     */
    public List<ProductSizeInfo> getListSizes() {
        return listSizes;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show up here.
     */
    public void setListSizes(List<ProductSizeInfo> listSizes) {
        this.listSizes = listSizes;
    }

    public String getRef_web() {
        return ref_web;
    }

    public void setRef_web(String ref_web) {
        this.ref_web = ref_web;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    /**
     * Set only by the database reader and setHidden; a CSV round trip loses it, as it does unit,
     * weight and extra_unit.
     */
    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getExtra_unit() {
        return extra_unit;
    }

    public void setExtra_unit(String extra_unit) {
        this.extra_unit = extra_unit;
    }

    public boolean isApply_discount() {
        return apply_discount;
    }

    public void setApply_discount(boolean apply_discount) {
        this.apply_discount = apply_discount;
    }

    /**
     * Returns a reader that builds one product per row, reading 73 columns by 1-based position.
     * The query feeding it must select columns in exactly this order; shifting one column moves
     * every later value into the wrong field.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Starting from the no-argument constructor gives options, items and listSizes
                // empty lists that this reader keeps.
                ProductInfoExt product = new ProductInfoExt();
                product.m_ID = dr.getInt(1);
                product.m_sCode = dr.getString(2);
                product.m_sName = dr.getString(3);
                product.m_dPriceBuy = dr.getDouble(4);
                product.m_dPriceSell = dr.getDouble(5);
                product.categoryid = dr.getInt(6);
                product.taxcategoryid = dr.getString(7);
                product.path = dr.getString(8);
                product.order_item = dr.getInt(9);
                product.price_type = dr.getString(10);
                product.sp = dr.getBoolean(11);
                product.emp = dr.getBoolean(12);
                product.lv = dr.getBoolean(13);
                product.price_sp = dr.getDouble(14);
                product.price_emp = dr.getDouble(15);
                product.price_lv = dr.getDouble(16);
                product.price_junior = dr.getDouble(17);
                product.price_senior = dr.getDouble(18);
                product.price_mega = dr.getDouble(19);
                product.price_sp_junior = dr.getDouble(20);
                product.price_sp_senior = dr.getDouble(21);
                product.price_sp_mega = dr.getDouble(22);
                product.price_emp_junior = dr.getDouble(23);
                product.price_emp_senior = dr.getDouble(24);
                product.price_emp_mega = dr.getDouble(25);
                product.price_lv_junior = dr.getDouble(26);
                product.price_lv_senior = dr.getDouble(27);
                product.price_lv_mega = dr.getDouble(28);
                product.menu = dr.getBoolean(29);
                // Column 30 holds the attribute settings as bytes, turned into Properties by
                // ImageUtils.readProperties.
                product.attributes = ImageUtils.readProperties(dr.getBytes(30));
                product.prepared = dr.getBoolean(31);
                product.printerID = dr.getInt(32);
                product.many_size = dr.getBoolean(33);
                product.different_price = dr.getBoolean(34);
                product.color = dr.getString(35);
                product.taxemp = dr.getString(36);
                product.taxlv = dr.getString(37);
                product.hasLabel = dr.getBoolean(38);
                product.printerLabel = dr.getInt(39);
                // The bar, terasse and happy_hour columns come after printerLabel here, unlike the
                // CSV layout, where they follow lv.
                product.bar = dr.getBoolean(40);
                product.terasse = dr.getBoolean(41);
                product.happy_hour = dr.getBoolean(42);
                product.price_bar = dr.getDouble(43);
                product.price_terasse = dr.getDouble(44);
                product.price_happy_hour = dr.getDouble(45);
                product.price_bar_junior = dr.getDouble(46);
                product.price_bar_senior = dr.getDouble(47);
                product.price_bar_mega = dr.getDouble(48);
                product.price_terasse_junior = dr.getDouble(49);
                product.price_terasse_senior = dr.getDouble(50);
                product.price_terasse_mega = dr.getDouble(51);
                product.price_happy_junior = dr.getDouble(52);
                product.price_happy_senior = dr.getDouble(53);
                product.price_happy_mega = dr.getDouble(54);

                product.option_free = dr.getInt(55);
                product.special_option = dr.getBoolean(56);
                product.number_line = dr.getInt(57);
                product.number_column = dr.getInt(58);
                product.max_line = dr.getInt(59);
                product.additional_sale = dr.getBoolean(60);
                product.moment_product = dr.getBoolean(61);
                product.quantity = dr.getDouble(62);
                product.ref_web = dr.getString(63);

                product.removed = dr.getBoolean(64);
                product.hidden = dr.getBoolean(65);
                product.unit = dr.getString(66);
                product.weight = dr.getDouble(67);
                product.extra_unit = dr.getString(68);

                // displayKitchen, apply_discount, printer_kitchen, hidden_borne and sold_out are
                // read only here and are not part of the CSV layout.
                product.displayKitchen = dr.getInt(69);
                product.apply_discount = dr.getBoolean(70);

                product.printer_kitchen = dr.getString(71);

                product.hidden_borne = dr.getBoolean(72);
                product.sold_out = dr.getBoolean(73);

                // Replaces the constructor's supplement, ingredient and carte lists with new empty
                // ones; the returned product carries no related rows yet.
                product.supplements = new ArrayList<>();
                product.ingredients = new ArrayList<>();
                product.cartes = new ArrayList<>();
                return product;
            }
        };
    }

    /**
     * Final, so every subclass shows just the name; a null name gives null.
     */
    @Override
    public final String toString() {
        return m_sName;
    }

    /**
     * Writes the 62 columns the CSV constructor reads, in getEntetOfCSV order, with m_ID first,
     * which the CSV constructor reads back into importedId. Code, name and path go through
     * CSVUtil.toCSV; the other values use plain string conversion, so a null tax id or price_type
     * is written as "null", becomes an empty column on reading and ends up as an empty string
     * rather than null.
     */
    public String getProductAsString() {
        // Color example: a null color is written as the text "null" and reads back as null; a
        // value starting with "#" is written unchanged; any other value goes through
        // StringUtils.rGB2Hex first.
        return m_ID + "," + CSVUtil.toCSV(m_sCode) + ", " + CSVUtil.toCSV(m_sName) + "," + m_dPriceBuy + "," + m_dPriceSell
                + "," + categoryid + "," + taxcategoryid + "," + order_item + "," + price_type + "," + sp + "," + emp + "," + lv + "," + bar + "," + terasse + "," + happy_hour + "," + price_sp + "," + price_emp
                + "," + price_lv + "," + price_bar + "," + price_terasse + "," + price_happy_hour + "," + price_junior + "," + price_senior + "," + price_mega + "," + price_sp_junior
                + ", " + price_sp_senior + "," + price_sp_mega + "," + price_emp_junior + "," + price_emp_senior + "," + price_emp_mega + "," + price_lv_junior
                + "," + price_lv_senior + "," + price_lv_mega + "," + price_bar_junior + "," + price_bar_senior + "," + price_bar_mega + "," + price_terasse_junior + "," + price_terasse_senior
                + "," + price_terasse_mega + "," + price_happy_junior + "," + price_happy_senior + "," + price_happy_mega + "," + menu
                + "," + CSVUtil.toCSV(path) + "," + prepared + "," + printerID + "," + many_size + "," + different_price + "," + (color == null ? null : (color.startsWith("#") ? color : StringUtils.rGB2Hex(color)))
                + "," + taxemp + "," + taxlv + "," + hasLabel + "," + printerLabel
                + "," + option_free + "," + special_option + "," + number_line + "," + number_column + "," + max_line + "," + additional_sale + "," + moment_product + "," + quantity + "," + removed;

    }

    /**
     * Header names for the export, one per column of getProductAsString; any column added there
     * needs a name here at the same position and a read at the same index in the CSV constructor.
     */
    public String getEntetOfCSV() {
        return "ID,Code,Name,PriceBuy,PriceSell, categoryid, taxcategoryid , order_item, price_type, sp, emp, lv, bar, terasse, happy_hour, price_sp, price_emp, price_lv, price_bar, price_terasse, price_happy_hour, price_junior, price_senior,price_mega , price_sp_junior, price_sp_senior, price_sp_mega, price_emp_junior, price_emp_senior, price_emp_mega, price_lv_junior, price_lv_senior, price_lv_mega, price_bar_junior, price_bar_senior, price_bar_mega, "
                + "price_terasse_junior, price_terasse_senior, price_terasse_mega, price_happy_junior, price_happy_senior, price_happy_mega, menu, path, prepared, printerID, many_size, different_price, color, taxemp, taxlv, hasLabel, printerLabel, option_free, special_option, "
                + "number_line, number_column, max_line, additional_sale, moment_product, quantity, removed";
    }

    /**
     * Shallow copy: field values are copied, but the copy and the original share the lists, the
     * Properties object and the image, so adding an option to one shows in the other.
     */
    @Override
    public Object clone() {
        Object o = null;
        try {
            // Because the class implements Cloneable, Object.clone does not throw
            // CloneNotSupportedException here, so the catch branch is not reached and the result
            // is non-null.
            o = super.clone();
        } catch (CloneNotSupportedException cnse) {
            cnse.printStackTrace();
            cnse.printStackTrace(System.err);
        }
        return o;
    }

    /**
     * @return the importedId
     */
    public int getImportedId() {
        return importedId;
    }

    /**
     * @param importedId the importedId to set
     */
    public void setImportedId(int importedId) {
        this.importedId = importedId;
    }

    /**
     * @return the options
     */
    public List<String> getOptions() {
        // Null for objects from the positional constructors or the CSV constructor; the field
        // itself is returned, not a copy.
        return options;
    }

    /**
     * @param options the options to set
     */
    public void setOptions(List<String> options) {
        this.options = options;
    }

    /**
     * @return the items
     */
    public List<MenuCarte> getItems() {
        return items;
    }

    /**
     * @param items the items to set
     */
    public void setItems(List<MenuCarte> items) {
        this.items = items;
    }

    /**
     * @return the ingredients
     */
    public List<SupplementItemInfo> getIngredients() {
        return ingredients;
    }

    /**
     * @param ingredients the ingredients to set
     */
    public void setIngredients(List<SupplementItemInfo> ingredients) {
        this.ingredients = ingredients;
    }

    /**
     * @return the supplements
     */
    public List<SupplementProduct> getSupplements() {
        return supplements;
    }

    /**
     * @param supplements the supplements to set
     */
    public void setSupplements(List<SupplementProduct> supplements) {
        this.supplements = supplements;
    }

    /**
     * @return the cartes
     */
    public List<CarteOrderInfo> getCartes() {
        return cartes;
    }

    /**
     * @param cartes the cartes to set
     */
    public void setCartes(List<CarteOrderInfo> cartes) {
        this.cartes = cartes;
    }

    /**
     * Filled by the database reader from column 69 or by the setter; getProductAsString does not
     * write it.
     */
    public int getDisplayKitchen() {
        return displayKitchen;
    }

    public void setDisplayKitchen(int displayKitchen) {
        this.displayKitchen = displayKitchen;
    }

    /**
     * Text value read from database column 71, kept separately from the numeric printerID.
     */
    public String getPrinter_kitchen() {
        return printer_kitchen;
    }

    public void setPrinter_kitchen(String printer_kitchen) {
        this.printer_kitchen = printer_kitchen;
    }

    /**
     * hidden_borne and sold_out come from the last two columns the database reader reads.
     */
    public boolean isHidden_borne() {
        return hidden_borne;
    }

    public void setHidden_borne(boolean hidden_borne) {
        this.hidden_borne = hidden_borne;
    }

    public boolean isSold_out() {
        return sold_out;
    }

    public void setSold_out(boolean sold_out) {
        this.sold_out = sold_out;
    }

    public double getRate_tax() {
        return rate_tax;
    }

    public void setRate_tax(double rate_tax) {
        this.rate_tax = rate_tax;
    }

    public double getRate_tax_emp() {
        return rate_tax_emp;
    }

    public void setRate_tax_emp(double rate_tax_emp) {
        this.rate_tax_emp = rate_tax_emp;
    }

    public double getRate_tax_lv() {
        return rate_tax_lv;
    }

    public void setRate_tax_lv(double rate_tax_lv) {
        this.rate_tax_lv = rate_tax_lv;
    }
}

/*
 * Models one line of a point-of-sale ticket: a product id and name, a quantity (multiply), a unit
 * price without tax, a tax, a percentage discount, and lists of ingredients, supplements and menu
 * items. Every constructor goes through init, which resets the per-line state and creates fresh,
 * empty change lists. readValues and the static reader fill the same fields from database rows
 * with different column layouts, while writeValues stores a smaller set. Price helpers derive
 * totals, tax and discount from price, multiply and discount, and the print methods format them.
 * printNamePanier also sets the sans/avec flags and strings that isSans, isAvec, printSansString
 * and printAvecString read later, so it must run before them.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.DataWrite;
import com.telvozo.data.loader.SerializableRead;
import com.telvozo.data.loader.SerializableWrite;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javafx.scene.image.Image;

/**
 * Implements the data loader's read/write interfaces and Cloneable; clone relies on Object.clone,
 * so the copy shares the lists, tax and attributes with this line.
 */
public class TicketLineInfo implements Cloneable, SerializableWrite, SerializableRead, Serializable {

    private static final long serialVersionUID = 6608012948284450199L;
    /**
     * Id of the owning ticket; writeValues sends it as the first parameter and both readers take
     * it from a string column.
     */
    private String m_sTicket;
    /**
     * Stays -1 from init until readValues or setID assigns a row id.
     */
    private int ID;
    /**
     * Quantity of the line, which can be fractional: printMultiply shows it in Kg when unitProduct
     * is "poids".
     */
    private double multiply;
    /**
     * Unit price before tax, because getPriceTax adds the rate on top of it. Unless the line is
     * diver, it includes supplement and menu item prices, which getPriceProduct subtracts.
     */
    private double price;
    private TaxInfo tax;
    /**
     * Product properties looked up by key, such as product.kitchen, product.service and
     * product.vprice.
     */
    private Properties attributes;
    private int productid;
    /**
     * Ingredient entries shown with a leading "-" in the basket texts. getIngredientsInclus
     * compares against them by name.
     */
    private List<ItemOrderInfo> listIngredients;
    /**
     * Included ingredients listed by getIngredientsInclus, except those whose name also appears in
     * listIngredients.
     */
    private List<SupplementItemInfo> listIngredientsIN;
    /**
     * Supplements shown with a leading "+". getPriceProduct subtracts their prices from price for
     * non-diver lines.
     */
    private List<OptionItemOrder> listSupplements;
    /**
     * Menu items. Each one contributes number times unit price in getPriceProduct.
     */
    private List<ProductTicket> listProducts;
    /**
     * This list and the next two are created empty by init for each line, so lines built
     * separately never share them.
     */
    private List<ProductTicket> listNew;
    private List<ProductTicket> listUpdate;
    private List<ProductTicket> listDelete;
    /**
     * Boxed flag; isMenu unboxes it, so it must not be null when isMenu is called.
     */
    private Boolean menu;
    private int printerID;
    private int printerLabel;
    /**
     * Stored amounts filled by the readers, not computed by this class.
     */
    private double taxAmount;
    private double htAmount;
    private double rate;
    /**
     * Set only by printNamePanier, from whether sansString and avecString ended up non-empty.
     */
    private boolean sans;
    private boolean avec;
    private String sansString;
    private String avecString;
    /**
     * When true, the line is shown as a separator text: most print methods return "" and
     * printNamePanier returns getNextRetourn.
     */
    private boolean next;
    private String note;
    /**
     * Percentage of price, so 10 means 10%; 100 makes isFree true.
     */
    private double discount;
    private String labelDiscount;
    private String sizeProduct;
    private String name_sizeProduct;
    private String typeUpdate;
    private String nameProduct;
    private boolean diver;
    private boolean hasLabel;
    private String nextRetourn;
    private int numLine;
    private double discountFromTicket;
    private boolean paid;
    private String ref_web;
    /**
     * Reset to 0 by init; readValues and the static reader fill it from the row.
     */
    private double units_paid;
    private double unit_help;
    /**
     * Earlier quantity, price and discount, kept only through their setters.
     */
    private double oldMultiply, oldPrice, oldDiscount;
    private String oldLabelDiscount;
    private String unitProduct;
    private String place_served, time_served;
    /**
     * Cache for getIngredientsInclus; the empty string means it has not been computed yet.
     */
    private String ingredientInclus = "";
    private int numero_line;
    private boolean label;
    /**
     * init sets -1 as the unset value.
     */
    private int id_dessert;
    private Image image_product;
    private String printer_kitchen;
    /**
     * Signed quantity change printed by printDifference_quantity; init and readValues set it to 0.
     */
    private double difference_quantity;

    /**
     * Builds a line from a known product id; the name, ref_web and printer_kitchen stay null and
     * both label flags are false.
     */
    public TicketLineInfo(int productid, double dMultiply, double dPrice, TaxInfo tax, List<ItemOrderInfo> listIngredients,
            List<OptionItemOrder> listSupplements, Boolean menu, Double rate, List<ProductTicket> listProducts, String sizeProduct,
            String name_sizeProduct, double discount, String note, boolean diver, String labelDiscount, String place_served, String time_served) {
        this.init(productid, dMultiply, dPrice, tax, null, listIngredients, listSupplements, menu, rate, listProducts, sizeProduct, name_sizeProduct, discount, note, diver, false, labelDiscount, null, place_served, time_served, null);
    }

    /**
     * Initialises the same fields as the constructor above.
     */
    public TicketLineInfo(int productid, String productname, double dMultiply, double dPrice, TaxInfo tax, List<ItemOrderInfo> listIngredients,
            List<OptionItemOrder> listSupplements, Boolean menu, Double rate, List<ProductTicket> listProducts, String sizeProduct,
            String name_sizeProduct, double discount, String note, boolean diver, String labelDiscount, String place_served, String time_served) {

        this.init(productid, dMultiply, dPrice, tax, null, listIngredients, listSupplements, menu, rate, listProducts, sizeProduct, name_sizeProduct, discount, note, diver, false, labelDiscount, null, place_served, time_served, null);

    }

    /**
     * Builds a line with only a name: productid is -1, menu false, discount 0, and there is no
     * size, note, label or serving place.
     */
    public TicketLineInfo(String productname, double dMultiply, double dPrice, TaxInfo tax, Double rate, boolean diver, List<ItemOrderInfo> listIngredients, List<OptionItemOrder> listSupplements, List<ProductTicket> listProducts) {
        this.init(-1, dMultiply, dPrice, tax, productname, listIngredients, listSupplements, false, rate, listProducts, null, null, 0.0, null, diver, false, null, null, null, null, null);
    }

    /**
     * Empty line used by both readers and copyTicketLine: productid and ID are -1 and all other
     * values are zero, false or null.
     */
    public TicketLineInfo() {

        this.init(-1, 0.0, 0.0, null, null, null, null, false, 0.0, null, null, null, 0.0, null, false, false, null, null, null, null, null);
    }

    /**
     * Takes id, name, label flag, ref_web and printer_kitchen from the product. A null product
     * gives id -1, null strings and no label.
     */
    public TicketLineInfo(ProductInfoExt product, double dMultiply, double dPrice, TaxInfo tax, List<ItemOrderInfo> listIngredients,
            List<OptionItemOrder> listSupplements, Boolean menu, Double rate, List<ProductTicket> listProducts, String sizeProduct, String name_sizeProduct,
            double discount, String note, boolean diver, String labelDiscount, String place_served, String time_served) {
        int pid;
        if (product == null) {
            pid = -1;
        } else {
            pid = product.getID();
        }
        this.init(pid, dMultiply, dPrice, tax, product == null ? null : product.getName(), listIngredients, listSupplements, menu, rate, listProducts, sizeProduct,
                name_sizeProduct, discount, note, diver, product != null && product.isHasLabel(), labelDiscount,
                product == null ? null : product.getRef_web(), place_served, time_served, product == null ? null : product.getPrinter_kitchen());
    }

    /**
     * Same as the constructor above with the quantity fixed at 1.0.
     */
    public TicketLineInfo(ProductInfoExt oProduct, double dPrice, TaxInfo tax, List<ItemOrderInfo> listIngredients,
            List<OptionItemOrder> listSupplements, Boolean menu, Double rate, List<ProductTicket> listProducts,
            String sizeProduct, String name_sizeProduct, double discount, String note, boolean diver, String labelDiscount, String place_served, String time_served) {

        this(oProduct, 1.0, dPrice, tax, listIngredients, listSupplements, menu, rate, listProducts, sizeProduct,
                name_sizeProduct, discount, note, diver, labelDiscount, place_served, time_served);
    }

    /**
     * Copy constructor. The lists and tax are passed on by reference, so both lines share them.
     * ref_web is not copied, and init resets ID, ticket, paid and units_paid on the copy.
     */
    public TicketLineInfo(TicketLineInfo line) {
        this.init(line.productid, line.multiply, line.price, line.tax, line.nameProduct, line.listIngredients, line.listSupplements,
                line.menu, line.rate, line.listProducts, line.sizeProduct, line.name_sizeProduct, line.discount, line.note, line.diver,
                line.hasLabel, line.labelDiscount, null, line.place_served, line.time_served, line.printer_kitchen);

    }

    /**
     * Central initialiser that every constructor calls. It assigns the arguments and resets
     * per-line state (ID -1, paid false, units_paid 0, ticket null, fresh change lists), so a
     * fresh line never inherits payment or tracking state.
     */
    private void init(int productid, double dMultiply, double dPrice, TaxInfo tax, String nameProduct,
            List<ItemOrderInfo> listIngredients, List<OptionItemOrder> listSupplements, Boolean menu, Double rate,
            List<ProductTicket> listProducts, String sizeProduct, String name_sizeProduct, double discount, String note, boolean diver, boolean label, String labelDiscount, String ref_web, String place_served, String time_served, String printer_kitchen) {
        id_dessert = -1;
        this.productid = productid;
        this.multiply = dMultiply;
        this.units_paid = 0.0;
        this.price = dPrice;
        this.tax = tax;
        this.m_sTicket = null;
        this.diver = diver;
        paid = false;
        this.ID = -1;
        this.discount = discount;
        this.labelDiscount = labelDiscount;
        this.listIngredients = listIngredients;
        this.listSupplements = listSupplements;
        this.listProducts = listProducts;
        // New lists here keep the change tracking of each line independent, including lines built
        // by the copy constructor.
        this.listDelete = new ArrayList<ProductTicket>();
        this.listUpdate = new ArrayList<ProductTicket>();
        this.listNew = new ArrayList<ProductTicket>();
        this.menu = menu;
        this.rate = rate;
        this.sizeProduct = sizeProduct;
        this.name_sizeProduct = name_sizeProduct;
        this.note = note;
        this.nameProduct = nameProduct;
        // hasLabel and label both come from the same argument, so they start out equal; after
        // that, their setters change them separately.
        this.hasLabel = label;
        this.label = label;
        this.ref_web = ref_web;
        this.place_served = place_served;
        this.time_served = time_served;
        this.label = label;
        this.printer_kitchen = printer_kitchen;
        this.difference_quantity = 0.0;
    }

    public void setTicket(String ticket) {
        m_sTicket = ticket;
    }

    public String getM_sTicket() {
        return m_sTicket;
    }

    @Override
    public void writeValues(DataWrite dp) throws BasicException {
        dp.setString(1, m_sTicket);
        dp.setInt(2, productid);
        dp.setDouble(3, multiply);
        dp.setDouble(4, price);
        // tax must be set here, since its id is read directly.
        dp.setString(5, tax.getId());

        try {
            // Serialises attributes with Properties.storeToXML in UTF-8; the second argument is
            // only the XML comment header.
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            attributes.storeToXML(o, "Procaisse", "UTF-8");
            dp.setBytes(6, o.toByteArray());
        } catch (IOException e) {
            dp.setBytes(6, null);
        }
    }

    @Override
    public void readValues(DataRead dr) throws BasicException {
        ID = dr.getInt(1);
        m_sTicket = dr.getString(2);
        productid = dr.getInt(3);
        multiply = dr.getDouble(4);
        price = dr.getDouble(5);
        menu = dr.getBoolean(6);
        htAmount = dr.getDouble(7);
        taxAmount = dr.getDouble(8);
        next = dr.getBoolean(9);
        note = dr.getString(10);
        discount = dr.getDouble(11);
        sizeProduct = dr.getString(12);
        name_sizeProduct = dr.getString(13);
        labelDiscount = dr.getString(14);

        // Rebuilds the tax from columns 15 to 17; the third column becomes the rate used by
        // getTaxRate.
        tax = new TaxInfo(dr.getString(15), dr.getString(16), dr.getDouble(17));
        nameProduct = dr.getString(18);
        paid = dr.getBoolean(19);
        units_paid = dr.getDouble(20);

        place_served = dr.getString(21);
        time_served = dr.getString(22);
        numero_line = dr.getInt(23);

        label = dr.getBoolean(24);
        printer_kitchen = dr.getString(25);

        // Lines loaded here are never diver, so getPriceProduct subtracts supplements and menu
        // items; the quantity change starts at 0.
        diver = false;
        difference_quantity = 0.0;
    }

    /**
     * Partial copy: only product id, quantity, price, tax, a copy of the attributes table and the
     * two lists are carried over. The lists are shared, and every other field keeps the no-arg
     * constructor's defaults, such as ID -1, discount 0 and a null name.
     */
    public TicketLineInfo copyTicketLine() {
        TicketLineInfo l = new TicketLineInfo();
        l.productid = productid;
        l.multiply = multiply;
        l.price = price;
        l.tax = tax;
        l.attributes = (Properties) attributes.clone();
        l.listIngredients = listIngredients;
        l.listSupplements = listSupplements;
        return l;
    }

    public int getID() {
        return ID;
    }

    /**
     * Line total after discount. For example, price 10, multiply 3 and discount 10 give 30 - 3 =
     * 27.
     */
    public double getPriceAfterDiscount() {
        return getPrice() * getMultiply() - getDiscount();
    }

    /**
     * Unit price after discount; with price 10 and discount 10 it is 10 - 1 = 9.
     */
    public double getPriceByUnit() {
        return getPrice() - getDiscountByUnit();
    }

    public double getDiscountByUnit() {

        // Discount on one unit, as a percentage of price: 10% of 10 gives 1.
        return (discount * getPrice()) / 100.00;
    }

    public double getDiscount() {
        // Discount on the whole line: the per-unit discount times multiply, so 1 × 3 = 3 in the
        // example above.
        return ((((discount * getPrice()) / 100.00) * multiply));

    }

    public boolean isFree() {
        // True only for an exact 100 percent discount.
        if (discount == 100.00) {
            return true;
        }
        return false;
    }

    public double getValueDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String printDiscount() {
        // Returns "" when the line discount is exactly zero; otherwise "-" followed by the amount
        // formatted by Formats.DOUBLE.
        if (getDiscount() == 0.00) {
            return "";
        }
        return "-" + Formats.DOUBLE.formatValue(getDiscount());
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getProductID() {
        return productid;
    }

    public void setProductID(int value) {
        productid = value;
    }

    public String getProductName() {
        return nameProduct;
    }

    public String getProductAttSetId() {
        // The attribute set id is read from the product.attsetid key and is null when the key is
        // absent.
        return attributes.getProperty("product.attsetid");
    }

    public String getProductAttSetInstDesc() {
        // Falls back to "" when the key is absent.
        return attributes.getProperty("product.attsetdesc", "");
    }

    public void setProductAttSetInstDesc(String value) {
        // null removes the key, so later reads get the "" default instead of a stored value.
        if (value == null) {
            attributes.remove("product.attsetdesc");
        } else {
            attributes.setProperty("product.attsetdesc", value);
        }
    }

    public boolean isMenu() {
        // Unboxes menu; a null value throws NullPointerException here.
        return menu;
    }

    public boolean isProductCom() {
        return false;
    }

    public String getProductTaxCategoryID() {
        return attributes.getProperty("product.taxcategoryid");
    }

    public void setProductTaxCategoryID(String taxID) {
        attributes.setProperty("product.taxcategoryid", taxID);
    }

    public String getProductCategoryID() {
        return attributes.getProperty("product.categoryid");
    }

    public double getMultiply() {
        return multiply;
    }

    public double getUnit_help() {
        return unit_help;
    }

    public void setUnit_help(double unit_help) {
        this.unit_help = unit_help;
    }

    public void setMultiply(double dValue) {
        multiply = dValue;
    }

    public double getUnits_paid() {
        return units_paid;
    }

    public void setUnits_paid(double units_paid) {
        this.units_paid = units_paid;
    }

    public double getPrice() {
        return price;
    }

    /** Price of the line without its supplements and menu items. */
    public double getPriceProduct() {
        double priceProduct = 0.0;
        // For diver lines nothing is subtracted and the whole price counts as the product price.
        // Otherwise, for example, price 12 with a 1.5 supplement and two menu items at 2 gives 12
        // - 1.5 - 4 = 6.5. Each supplement's price is taken once, whatever its option count.
        if (!isDiver()) {

            if (listSupplements != null) {
                for (OptionItemOrder supplement : listSupplements) {
                    priceProduct += supplement.getPrice();
                }
            }
            if (listProducts != null) {
                for (ProductTicket item : listProducts) {
                    priceProduct += item.getNumberProduct() * item.getPriceProduct();
                }
            }
        }
        return price - priceProduct;
    }

    public void setPrice(double dValue) {
        price = dValue;
    }

    public double getPriceTax() {
        // Adds the fractional rate: price 10 at rate 0.1 gives 11.
        return price * (1.0 + getTaxRate());
    }

    public void setPriceTax(double dValue) {
        // Inverse of getPriceTax: 11 at rate 0.1 stores 10. With no tax the rate is 0 and the
        // value is stored unchanged.
        price = dValue / (1.0 + getTaxRate());
    }

    public TaxInfo getTaxInfo() {
        return tax;
    }

    public void setTaxInfo(TaxInfo value) {
        tax = value;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public double getHtAmount() {
        return htAmount;
    }

    public void setHtAmount(double htAmount) {
        this.htAmount = htAmount;
    }

    public boolean isNext() {
        return next;
    }

    public void setNext(boolean next) {
        this.next = next;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getProperty(String key) {
        // These accessors read and write the attributes table directly by key.
        return attributes.getProperty(key);
    }

    public String getProperty(String key, String defaultvalue) {
        return attributes.getProperty(key, defaultvalue);
    }

    public void setProperty(String key, String value) {
        attributes.setProperty(key, value);
    }

    public Properties getProperties() {
        return attributes;
    }

    public List<ItemOrderInfo> getListIngredients() {
        return listIngredients;
    }

    public void setListIngredients(List<ItemOrderInfo> listIngredients) {
        this.listIngredients = listIngredients;
    }

    public List<ProductTicket> getListNew() {
        return listNew;
    }

    public void setListNew(List<ProductTicket> listNew) {
        this.listNew = listNew;
    }

    public List<ProductTicket> getListUpdate() {
        return listUpdate;
    }

    public void setListUpdate(List<ProductTicket> listUpdate) {
        this.listUpdate = listUpdate;
    }

    public List<ProductTicket> getListDelete() {
        return listDelete;
    }

    public void setListDelete(List<ProductTicket> listDelete) {
        this.listDelete = listDelete;
    }

    public List<OptionItemOrder> getListSupplements() {
        return listSupplements;
    }

    public void setListSupplements(List<OptionItemOrder> listSupplements) {
        this.listSupplements = listSupplements;
    }

    public List<ProductTicket> getListProducts() {
        // A null list gives a new empty list, so items added to that result are not attached to
        // the line.
        if (listProducts == null) {
            return new ArrayList<ProductTicket>();
        }
        return listProducts;
    }

    public void setListProducts(List<ProductTicket> listProducts) {
        this.listProducts = listProducts;
    }

    public int getPrinterID() {
        return printerID;
    }

    public void setPrinterID(int printerID) {
        this.printerID = printerID;
    }

    public int getPrinterLabel() {
        return printerLabel;
    }

    public void setPrinterLabel(int printerLabel) {
        this.printerLabel = printerLabel;
    }

    public String getUnitProduct() {
        return unitProduct;
    }

    public void setUnitProduct(String unitProduct) {
        this.unitProduct = unitProduct;
    }

    public String getSizeProduct() {
        return sizeProduct;
    }

    public String getTypeUpdate() {
        return typeUpdate;
    }

    public void setTypeUpdate(String typeUpdate) {
        this.typeUpdate = typeUpdate;
    }

    public void setSizeProduct(String sizeProduct) {
        this.sizeProduct = sizeProduct;
    }

    public String getLabelDiscount() {
        return labelDiscount;
    }

    public void setLabelDiscount(String labelDiscount) {
        this.labelDiscount = labelDiscount;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /**
     * Groups ingredients and then supplements by carte id, and inside each carte by product id.
     * Ingredient names go into a product's ingredient list and supplement names into its options.
     * For example, two ingredients with carte 5 and product 7 give one CarteOrder holding one
     * ProductOrder with both names. Both lists must be non-null.
     */
    public List<CarteOrder> getSupplementsMenu() {
        List<CarteOrder> cartes = new ArrayList<CarteOrder>();
        for (ItemOrderInfo ingredient : listIngredients) {
            int found = -1;
            // Linear search over the cartes built so far. A carte is added only when none matches,
            // so each id occurs once and found is either -1 or its index.
            for (int i = 0; i < cartes.size(); i++) {
                if (ingredient.getIdCarte() == cartes.get(i).getId()) {
                    found = i;
                }
            }
            // First entry for this carte: a new carte holding one product that carries this
            // ingredient name.
            if (found == -1) {
                List<String> ingredients = new ArrayList<>();
                ingredients.add(ingredient.getNameSupplement());
                List<String> options = new ArrayList<>();
                ProductOrder product = new ProductOrder(ingredient.getIdProduct(), ingredient.getNameProduct(), ingredients, options);
                List<ProductOrder> products = new ArrayList<>();
                products.add(product);
                cartes.add(new CarteOrder(ingredient.getIdCarte(), ingredient.getNameCarte(), products));
            } else {
                int j = found;
                int foundP = -1;
                for (int i = 0; i < cartes.get(j).getListProducts().size(); i++) {
                    if (ingredient.getIdProduct() == cartes.get(j).getListProducts().get(i).getId()) {
                        foundP = i;
                    }
                }
                // Carte known but product new: the product is added to that carte.
                if (foundP == -1) {
                    List<String> ingredients = new ArrayList<>();
                    ingredients.add(ingredient.getNameSupplement());
                    List<String> options = new ArrayList<>();
                    ProductOrder product = new ProductOrder(ingredient.getIdProduct(), ingredient.getNameProduct(), ingredients, options);
                    cartes.get(j).getListProducts().add(product);
                } else {
                    // Carte and product both known: only the ingredient name is appended.
                    cartes.get(j).getListProducts().get(foundP).getListIngredient().add(ingredient.getNameSupplement());
                }

            }
        }
        // Same grouping for supplements, which fill the options list and leave the ingredient list
        // empty.
        for (OptionItemOrder supplement : listSupplements) {
            int found = -1;
            for (int i = 0; i < cartes.size(); i++) {
                if (supplement.getIdCarte() == cartes.get(i).getId()) {
                    found = i;
                }
            }
            if (found == -1) {
                List<String> ingredients = new ArrayList<>();

                List<String> options = new ArrayList<>();
                options.add(supplement.getNameSupplement());
                ProductOrder product = new ProductOrder(supplement.getIdProduct(), supplement.getNameProduct(), ingredients, options);
                List<ProductOrder> products = new ArrayList<>();
                products.add(product);
                cartes.add(new CarteOrder(supplement.getIdCarte(), supplement.getNameCarte(), products));
            } else {
                int j = found;
                int foundP = -1;
                for (int i = 0; i < cartes.get(j).getListProducts().size(); i++) {
                    if (supplement.getIdProduct() == cartes.get(j).getListProducts().get(i).getId()) {
                        foundP = i;
                    }
                }
                if (foundP == -1) {
                    List<String> ingredients = new ArrayList<>();
                    List<String> options = new ArrayList<>();
                    options.add(supplement.getNameSupplement());
                    ProductOrder product = new ProductOrder(supplement.getIdProduct(), supplement.getNameProduct(), ingredients, options);
                    cartes.get(j).getListProducts().add(product);
                } else {
                    cartes.get(j).getListProducts().get(foundP).getListOptions().add(supplement.getNameSupplement());
                }

            }
        }

        return cartes;
    }

    public double getTaxRate() {
        // With no tax set the rate is 0, so the tax helpers return 0 instead of failing.
        return tax == null ? 0.0 : tax.getRate();
    }

    public double getSubValue() {
        // Total before discount and tax, the same value as getValue: price 10 × 3 gives 30.
        return price * multiply;
    }

    public boolean isDiver() {
        return diver;
    }

    public void setDiver(boolean diver) {
        this.diver = diver;
    }

    public double getTax() {
        // Tax on the whole line before discount: 10 × 3 × 0.1 gives 3.
        return price * multiply * getTaxRate();
    }

    public double getValue() {
        return price * multiply;
    }

    public double getValueProduct() {
        // Product-only total, with supplements and menu items taken out of the unit price first.
        return getPriceProduct() * multiply;
    }

    public String getNameProduct() {
        return nameProduct;
    }

    public void setNameProduct(String nameProduct) {
        this.nameProduct = nameProduct;
    }

    public String printName() {
        // XML-encodes the name before it goes into printed templates.
        return StringUtils.encodeXML(nameProduct);
    }

    public String printNamePanier() {
        // A separator line shows the text from getNextRetourn instead of the product.
        if (next) {
            return getNextRetourn();
        }

        if (isDiver()) {
            return StringUtils.encodeXML(nameProduct);
        } else {
            // The strings are rebuilt on every call, so they reflect the current lists. Both lists
            // must be non-null for a non-diver line.
            sansString = "";
            avecString = "";
            for (ItemOrderInfo ingredient : this.getListIngredients()) {
                sansString += "-" + ingredient.getNameSupplement() + " ";
            }
            for (OptionItemOrder supplement : this.getListSupplements()) {
                if (supplement.getNumberOption() > 1) {
                    // An option count above 1 is written before the name: 2 of "Cheese" gives "+2
                    // Cheese ".
                    avecString += "+" + supplement.getNumberOption() + " " + supplement.getNameSupplement() + " ";
                } else {
                    avecString += "+" + supplement.getNameSupplement() + " ";
                }
            }

            // These flags are later read by isSans and isAvec.
            if (sansString.length() > 0 && avecString.length() > 0) {
                sans = true;
                avec = true;
            } else if (sansString.length() > 0 && avecString.length() == 0) {
                sans = true;
                avec = false;
            } else if (sansString.length() == 0 && avecString.length() > 0) {
                sans = false;
                avec = true;
            } else {
                sans = false;
                avec = false;
            }
            // For a menu, each item is appended with ", ", so the text ends with a comma and a
            // space.
            String str = "avec ";
            if (this.isMenu()) {
                for (ProductTicket item : this.getListProducts()) {
                    str += item.getNameProduct() + ", ";
                }
            }
            String nameTodisplay = nameProduct;
            // The item text is appended on a second line only when listProducts has entries.
            if (this.getListProducts().size() > 0) {
                nameTodisplay += "\n" + str;

            }

            return StringUtils.encodeXML(nameTodisplay);

        }
    }

    public String printMultiply() {
        // The weight unit is checked first, so a weighted line shows its quantity in Kg even when
        // next is set.
        if ((unitProduct != null) && (unitProduct.equals("poids"))) {
            return Formats.QTT.formatValue(multiply) + "Kg";
        } else if (next) {
            return "";
        } else if (multiply == Math.round(multiply)) {
            return Formats.INT.formatValue(multiply);
        } else {
            return Formats.DOUBLE.formatValue(multiply);
        }
    }

    public String printPrice() {
        // This method and the price and value printers below return "" for separator lines so
        // their columns stay blank.
        if (next) {
            return "";
        } else {
            return Formats.CURRENCY.formatValue(getPrice());
        }
    }

    public String printPriceProString() {
        if (next) {
            return "";
        } else {
            return Formats.CURRENCY.formatValue(getPriceProduct());
        }
    }

    public String printPriceProduct() {
        if (next) {
            return "";
        } else {
            return Formats.CURRENCY.formatValue(getPriceProduct());
        }
    }

    public String printPriceTax() {
        // Unlike the price printers above, this method and the next two do not check next.
        return Formats.CURRENCY.formatValue(getPriceTax());
    }

    public String printTax() {
        return Formats.CURRENCY.formatValue(getTax());
    }

    public String printTaxRate() {
        return Formats.PERCENT.formatValue(getTaxRate());
    }

    public boolean isHasLabel() {
        return hasLabel;
    }

    public void setHasLabel(boolean hasLabel) {
        this.hasLabel = hasLabel;
    }

    public String printSubValue() {
        return Formats.CURRENCY.formatValue(getSubValue());
    }

    public String printValue() {
        if (next) {
            return "";
        } else {
            return Formats.CURRENCY.formatValue(getValue());
        }

    }

    public String printValueProduct() {
        if (next) {
            return "";
        } else {
            return Formats.CURRENCY.formatValue(getValueProduct());
        }

    }

    public boolean isProductKitchen() {
        // Only the exact text "true" counts; a missing key gives false.
        return "true".equals(attributes.getProperty("product.kitchen"));
    }

    public boolean isProductService() {
        return "true".equals(attributes.getProperty("product.service"));
    }

    public boolean isProductVprice() {
        return "true".equals(attributes.getProperty("product.vprice"));
    }

    public boolean isProductVerpatrib() {
        return false;
    }

    public String printTextTip() {
        return attributes.getProperty("product.texttip");
    }

    public boolean isProductWarranty() {
        return false;
    }

    public boolean isSans() {
        return sans;
    }

    public boolean isAvec() {
        return avec;
    }

    public String getName_sizeProduct() {
        return name_sizeProduct;
    }

    public void setName_sizeProduct(String name_sizeProduct) {
        this.name_sizeProduct = name_sizeProduct;
    }

    public String printSansString() {
        return StringUtils.encodeXML(sansString);
    }

    public String printAvecString() {
        return StringUtils.encodeXML(avecString);
    }

    /**
     * Reader for a shorter 14-column layout. It marks lines as diver so getPriceProduct returns
     * the full price; fields it does not read keep the no-arg defaults.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                TicketLineInfo ticketLine = new TicketLineInfo();
                ticketLine.productid = dr.getInt(1);
                ticketLine.m_sTicket = dr.getString(2);
                ticketLine.price = dr.getDouble(3);
                ticketLine.htAmount = dr.getDouble(4);
                ticketLine.taxAmount = dr.getDouble(5);

                ticketLine.multiply = dr.getDouble(6);
                ticketLine.tax = new TaxInfo(dr.getString(7), dr.getString(8), dr.getDouble(9));
                ticketLine.nameProduct = dr.getString(10);
                ticketLine.paid = dr.getBoolean(11);
                ticketLine.units_paid = dr.getDouble(12);
                ticketLine.place_served = dr.getString(13);
                ticketLine.time_served = dr.getString(14);
                // diver here also makes printNamePanier print only the encoded name.
                ticketLine.diver = true;
                return ticketLine;
            }
        };
    }

    public String getNextRetourn() {
        // The separator text depends only on AppLocal.ISPLUSTARD.
        if (AppLocal.ISPLUSTARD) {
            return "------- Emporter plus tard -------";
        } else {
            return "--------- Faire Suivre-------------";
        }

    }

    public void setNextRetourn(String nextRetourn) {
        this.nextRetourn = nextRetourn;
    }

    public String printPanier() {
        // Separator lines print nothing; otherwise, for example, quantity 2 of "Pizza" gives "2 x
        // Pizza".
        if (isNext()) {
            return "";
        }
        String name = printMultiply() + " x " + nameProduct;

        return name;
    }

    /**
     * Multi-line form: menu items are indented by two spaces, then supplements with "+" and
     * ingredients with "-". For example: "1 x Menu", "  Fries", " +2 Cheese", " -Onion". Both
     * lists must be non-null.
     */
    public String printPanierSuivi() {
        if (isNext()) {
            return "";
        }
        String name = printMultiply() + " x " + nameProduct;
        for (ProductTicket item : this.getListProducts()) {
            name += "\n  " + item.getNameProduct();
        }
        for (OptionItemOrder supplement : listSupplements) {
            if (supplement.getNumberOption() > 1) {
                name += "\n +" + supplement.getNumberOption() + " " + supplement.getNameSupplement();
            } else {
                name += "\n +" + supplement.getNameSupplement();
            }
        }
        for (ItemOrderInfo ingredient : listIngredients) {
            name += "\n -" + ingredient.getNameSupplement();

        }

        return name;
    }

    @Override
    public String toString() {
        return "TicketLineInfo{" + "m_sTicket=" + m_sTicket + ", ID=" + ID + ", multiply=" + multiply + ", price=" + price + ", tax=" + tax + ", attributes=" + attributes + ", productid=" + productid + ", listIngredients=" + listIngredients + ", listSupplements=" + listSupplements + ", listProducts=" + listProducts + ", listNew=" + listNew + ", listUpdate=" + listUpdate + ", listDelete=" + listDelete + ", menu=" + menu + ", printerID=" + printerID + ", printerLabel=" + printerLabel + ", taxAmount=" + taxAmount + ", htAmount=" + htAmount + ", rate=" + rate + ", sans=" + sans + ", avec=" + avec + ", sansString=" + sansString + ", avecString=" + avecString + ", next=" + next + ", note=" + note + ", discount=" + discount + ", sizeProduct=" + sizeProduct + ", typeUpdate=" + typeUpdate + ", nameProduct=" + nameProduct + ", diver=" + diver + ", hasLabel=" + hasLabel + ", nextRetourn=" + nextRetourn + '}';
    }

    public int getNumLine() {
        return numLine;
    }

    public void setNumLine(int numLine) {
        this.numLine = numLine;
    }

    public double getDiscountFromTicket() {
        return discountFromTicket;
    }

    public void setDiscountFromTicket(double discountFromTicket) {
        this.discountFromTicket = discountFromTicket;
    }

    public List<SupplementItemInfo> getListIngredientsIN() {
        return listIngredientsIN;
    }

    public void setListIngredientsIN(List<SupplementItemInfo> listIngredientsIN) {
        this.listIngredientsIN = listIngredientsIN;
    }

    public String getRef_web() {
        return ref_web;
    }

    public void setRef_web(String ref_web) {
        this.ref_web = ref_web;
    }

    public double getOldMultiply() {
        return oldMultiply;
    }

    public void setOldMultiply(double oldMultiply) {
        this.oldMultiply = oldMultiply;
    }

    public double getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(double oldPrice) {
        this.oldPrice = oldPrice;
    }

    public double getOldDiscount() {
        return oldDiscount;
    }

    public void setOldDiscount(double oldDiscount) {
        this.oldDiscount = oldDiscount;
    }

    public String getOldLabelDiscount() {
        return oldLabelDiscount;
    }

    public void setOldLabelDiscount(String oldLabelDiscount) {
        this.oldLabelDiscount = oldLabelDiscount;
    }

    /**
     * Joins supplement names with "+", putting the count first when it is above 1, so the result
     * can be "2 Cheese+Bacon". It returns "" when there are none.
     */
    public String getSupplement() {
        List<String> supplements = new ArrayList<>();
        for (OptionItemOrder supplement : listSupplements) {
            String numberOption = "";
            if (supplement.getNumberOption() > 1) {
                numberOption = supplement.getNumberOption() + " ";
            }
            supplements.add(numberOption + supplement.getNameSupplement());

        }
        if (supplements.isEmpty()) {
            return "";
        }

        String[] tabSupplement = new String[supplements.size()];
        tabSupplement = supplements.toArray(tabSupplement);
        return String.join("+", tabSupplement);
    }

    /**
     * Joins ingredient names with "+", or returns "" when the list is empty.
     */
    public String getIngredients() {
        List<String> ingredients = new ArrayList<>();
        for (ItemOrderInfo ingredient : listIngredients) {
            ingredients.add(ingredient.getNameSupplement());

        }
        if (ingredients.isEmpty()) {
            return "";
        }
        String[] tabSupplement = new String[ingredients.size()];
        tabSupplement = ingredients.toArray(tabSupplement);
        return String.join("+", tabSupplement);
    }

    /**
     * Keeps only the supplements whose product id, carte id and carte index all match. The index
     * separates two picks of the same product in one carte.
     */
    public String getItemSupplement(ProductTicket product) {
        List<String> optionsItem = new ArrayList<>();
        for (OptionItemOrder supplement : listSupplements) {
            if (supplement.getIdProduct() == product.getIdProduct()
                    && supplement.getIdCarte() == product.getIdCarte()
                    && supplement.getIndex_carte() == product.getIndex_carte()) {
                optionsItem.add(supplement.getNameSupplement());
            }
        }

        if (optionsItem.isEmpty()) {
            return "";
        }
        String[] tabSupplement = new String[optionsItem.size()];
        tabSupplement = optionsItem.toArray(tabSupplement);
        return String.join("+", tabSupplement);
    }

    /**
     * Same three-key match as getItemSupplement, applied to the ingredients.
     */
    public String getItemIngredients(ProductTicket product) {
        List<String> ingredientsItem = new ArrayList<>();
        for (ItemOrderInfo ingredient : listIngredients) {
            if (ingredient.getIdProduct() == product.getIdProduct()
                    && ingredient.getIdCarte() == product.getIdCarte()
                    && ingredient.getIndex_carte() == product.getIndex_carte()) {
                ingredientsItem.add(ingredient.getNameSupplement());
            }

        }
        if (ingredientsItem.isEmpty()) {
            return "";
        }
        String[] tabIngredient = new String[ingredientsItem.size()];
        tabIngredient = ingredientsItem.toArray(tabIngredient);
        return String.join("+", tabIngredient);
    }

    @Override
    public Object clone() {

        try {
            TicketLineInfo o = null;
            o = (TicketLineInfo) super.clone();
            return o;
        } catch (CloneNotSupportedException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            return null;
        }

    }

    public String getPlace_served() {
        return place_served;
    }

    public void setPlace_served(String place_served) {
        this.place_served = place_served;
    }

    public String getTime_served() {
        return time_served;
    }

    public void setTime_served(String time_served) {
        this.time_served = time_served;
    }

    public int getNumero_line() {
        return numero_line;
    }

    public void setNumero_line(int numero_line) {
        this.numero_line = numero_line;
    }

    public boolean isLabel() {
        return label;
    }

    public void setLabel(boolean label) {
        this.label = label;
    }

    public String getIngredientsInclus() {
        // Once computed, the cached text is returned as is, so later changes to either list are
        // not reflected.
        if (!ingredientInclus.equals("")) {
            return ingredientInclus;
        }

        StringBuilder ingredientBuilder = new StringBuilder();
        // An included ingredient is listed unless an ingredient entry has the same name. Each one
        // is formatted with PrinterHelper.formatMax. listIngredientsIN must be non-null here.
        for (SupplementItemInfo ingredient : this.getListIngredientsIN()) {
            int exist = 0;
            for (ItemOrderInfo SansIngredient : this.getListIngredients()) {
                if (ingredient.getName().equals(SansIngredient.getNameSupplement())) {
                    exist = 1;
                    break;
                }
            }
            if (exist == 0) {
                ingredientBuilder.append(PrinterHelper.formatMax(" + " + ingredient.getName()));
            }
        }
        // The trailing space keeps the cache non-empty even when no ingredient qualifies, so the
        // loop does not run again on the next call.
        ingredientInclus = ingredientBuilder.toString() + " ";
        return ingredientInclus;
    }

    public int getId_dessert() {
        return id_dessert;
    }

    public void setId_dessert(int id_dessert) {
        this.id_dessert = id_dessert;
    }

    public Image getImage_product() {
        return image_product;
    }

    public void setImage_product(Image image_product) {
        this.image_product = image_product;
    }

    public String getPrinter_kitchen() {
        return printer_kitchen;
    }

    public void setPrinter_kitchen(String printer_kitchen) {
        this.printer_kitchen = printer_kitchen;
    }

    public double getDifference_quantity() {
        return difference_quantity;
    }

    public void setDifference_quantity(double difference_quantity) {
        this.difference_quantity = difference_quantity;
    }

    public String printDifference_quantity() {
        // Only positive changes get an explicit "+". A negative value keeps the sign its formatter
        // prints, and zero prints as "0".
        String prefix = "";
        if(difference_quantity>0.00) {
            prefix = "+";
        }
        // Whole values use Formats.INT, so 2.0 prints as "+2", while 1.5 prints as "+" followed by
        // Formats.DOUBLE.
        if (difference_quantity == Math.round(difference_quantity)) {
            return prefix + Formats.INT.formatValue(difference_quantity);
        } else {
            return prefix + Formats.DOUBLE.formatValue(difference_quantity);
        }
    }
}

package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.util.LogToFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * A unit of product to prepare on the kitchen display (table LINES_KITCHEN): one row per unit of a ticket line,
 * with its options ("+" joined), its removed ingredients ("+" joined) and the items of its menu.
 * Read by DataLogicDK: SELECT ID, TICKET, PRODUCT, UNITS, NOTE, SIZE_PRODUCT, FINISHED, SUPPLEMENTS, INGREDIENTS,
 * ID_LINE (-1 when NULL), STATUS, PAID, NUMLINE, LINES_SIZE, AFTER_SEPARATOR, PLACE_SERVED, TIME_SERVED,
 * NUMERO_LINE (0 when NULL), LABEL, INGREDIENTS_INCLUS, FINISHED_DATE, PRINT_WARNING, PRINTER_KITCHEN.
 * The order data (num_order, caisse, bipper, type_order, time) are copied from its ticket for the display.
 */
public class LineKitchen implements Cloneable {

    private int id;
    private int ticket;
    private String product;
    private double units;
    private String note;
    private boolean finished;
    private String supplements;
    private String ingredients;
    private int id_line_source = -1;
    private String status;
    private boolean paid;
    private int order_size;
    private String afterSeparator;
    private String place_served;
    private int numero_line;
    private String ingredientsInclus;
    private Date finishedDate;
    private boolean print_warning;
    private String printer_kitchen;
    private List<ItemLine> items = new ArrayList<>();

    private int num_order;
    private String caisse;
    private int bipper;
    private String type_order;
    private int time;
    private boolean item;

    public LineKitchen() {
    }

    public int getId() {
        return id;
    }

    /** @return the id of the kitchen ticket of the line */
    public int getTicket() {
        return ticket;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public double getUnits() {
        return units;
    }

    public void setUnits(double units) {
        this.units = units;
    }

    public String getNote() {
        return note;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setSupplements(String supplements) {
        this.supplements = supplements;
    }

    public void setIngredients(String ingredients) {
        this.ingredients = ingredients;
    }

    /** @return the id of the ticket line the unit comes from */
    public int getId_line_source() {
        return id_line_source;
    }

    public String getStatus() {
        return status;
    }

    public boolean isPaid() {
        return paid;
    }

    /** @return the number of units of the whole order, printed as "n/size" on the labels */
    public int getOrder_size() {
        return order_size;
    }

    public String getAfterSeparator() {
        return afterSeparator;
    }

    public String getPlace_served() {
        return place_served;
    }

    public int getNumero_line() {
        return numero_line;
    }

    public String getIngredientsInclus() {
        return ingredientsInclus;
    }

    public Date getFinishedDate() {
        return finishedDate;
    }

    public void setFinishedDate(Date finishedDate) {
        this.finishedDate = finishedDate;
    }

    public boolean isPrint_warning() {
        return print_warning;
    }

    public void setPrint_warning(boolean print_warning) {
        this.print_warning = print_warning;
    }

    public String getPrinter_kitchen() {
        return printer_kitchen;
    }

    public List<ItemLine> getItems() {
        return items;
    }

    public void setItems(List<ItemLine> items) {
        this.items = items == null ? new ArrayList<ItemLine>() : items;
    }

    /** @return the options of the unit, one per element */
    public List<String> getListSupplement() {
        return split(supplements);
    }

    /** @return the ingredients removed from the unit, one per element */
    public List<String> getListIngredient() {
        return split(ingredients);
    }

    /** @return the options ("+ option") then the removed ingredients ("- ingredient"), one a line, for the display */
    public String getOptions() {
        StringBuilder options = new StringBuilder();
        for (String supplement : getListSupplement()) {
            if (options.length() > 0) {
                options.append("\n");
            }
            options.append("+ ").append(supplement);
        }
        for (String ingredient : getListIngredient()) {
            if (options.length() > 0) {
                options.append("\n");
            }
            options.append("- ").append(ingredient);
        }
        return options.toString();
    }

    private static List<String> split(String joined) {
        List<String> list = new ArrayList<>();
        if (joined != null && !joined.trim().isEmpty()) {
            for (String part : Arrays.asList(joined.split("\\+"))) {
                if (!part.trim().isEmpty()) {
                    list.add(part.trim());
                }
            }
        }
        return list;
    }

    public int getNum_order() {
        return num_order;
    }

    public void setNum_order(int num_order) {
        this.num_order = num_order;
    }

    public String getCaisse() {
        return caisse;
    }

    public void setCaisse(String caisse) {
        this.caisse = caisse;
    }

    public int getBipper() {
        return bipper;
    }

    public void setBipper(int bipper) {
        this.bipper = bipper;
    }

    public String getType_order() {
        return type_order;
    }

    public void setType_order(String type_order) {
        this.type_order = type_order;
    }

    /** @return the minutes since the order (or taken to prepare it), -1 to show it done */
    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /** @return true for a row showing an item of a menu, false for a row of the line itself */
    public boolean isItem() {
        return item;
    }

    public void setItem(boolean item) {
        this.item = item;
    }

    @Override
    public Object clone() {
        try {
            LineKitchen line = (LineKitchen) super.clone();
            line.items = new ArrayList<>(items);
            return line;
        } catch (CloneNotSupportedException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            return null;
        }
    }

    private static int intValue(Integer i, int defaultValue) {
        return i == null ? defaultValue : i;
    }

    private static boolean boolValue(Boolean b) {
        return b != null && b;
    }

    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                LineKitchen line = new LineKitchen();
                // SIZE_PRODUCT (6), NUMLINE (13), TIME_SERVED (17) and LABEL (19) are not used by the display
                line.id = dr.getInt(1);
                line.ticket = intValue(dr.getInt(2), 0);
                line.product = dr.getString(3);
                Double units = dr.getDouble(4);
                line.units = units == null ? 1.0 : units;
                line.note = dr.getString(5);
                line.finished = boolValue(dr.getBoolean(7));
                line.supplements = dr.getString(8);
                line.ingredients = dr.getString(9);
                line.id_line_source = intValue(dr.getInt(10), -1);
                line.status = dr.getString(11);
                line.paid = boolValue(dr.getBoolean(12));
                line.order_size = intValue(dr.getInt(14), 0);
                line.afterSeparator = dr.getString(15);
                line.place_served = dr.getString(16);
                line.numero_line = intValue(dr.getInt(18), 0);
                line.ingredientsInclus = dr.getString(20);
                line.finishedDate = dr.getTimestamp(21);
                line.print_warning = boolValue(dr.getBoolean(22));
                line.printer_kitchen = dr.getString(23);
                return line;
            }
        };
    }
}

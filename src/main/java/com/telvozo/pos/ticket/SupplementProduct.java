/*
 * Holds a supplement group as attached to a product, adding per-product flags such as free_able
 * and separate to the display settings and item list that SupplementInfo also has. It is keyed by
 * iD and built either directly or by the reader from getSerializerRead, which maps sixteen
 * database columns onto the full constructor. It has no CSV form, and no constructor sets
 * orderSupplement, so that stays 0 until setOrderSupplement is called.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializerRead;

import java.util.ArrayList;
import java.util.List;

public class SupplementProduct implements IKeyed {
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
    private boolean free_able;
    private boolean multiple_category;
    private boolean separate;
    private Boolean isBold;
    private boolean display_free;
    private int printer;
    /**
     * Only the sixteen-argument constructor creates an empty list; the no-arg and three-argument
     * constructors leave it null until setItems is called, so callers of getItems must allow for
     * null.
     */
    private List<SupplementItemInfo> items;

    public SupplementProduct(int iD, String name, Boolean has_options, int min_options, int max_options, Boolean is_ingredient, Boolean isBold, String color, int number_click, String path, boolean order_name, boolean free_able, boolean separate, boolean multiple_category, boolean display_free, int printer) {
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
        this.free_able = free_able;
        this.separate = separate;
        this.multiple_category = multiple_category;
        this.display_free = display_free;
        this.printer = printer;
        this.items = new ArrayList<>();
    }

    /**
     * Every field keeps its default: items, name and the Boolean fields are null, and numbers are
     * 0.
     */
    public SupplementProduct() {}

    /**
     * Sets only the key and two flags; name stays null, so toString returns null.
     */
    public SupplementProduct(int id_product, boolean free_able, boolean multiple_category) {
        this.iD = id_product;
        this.free_able = free_able;
        this.multiple_category = multiple_category;
    }
    
    public Boolean getIsBold() {
        return isBold;
    }

    public void setIsBold(Boolean ingredient) {
        isBold = ingredient;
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

    public boolean isFree_able() {
        return free_able;
    }

    public void setFree_able(boolean free_able) {
        this.free_able = free_able;
    }

    public boolean isSeparate() {
        return separate;
    }

    public void setSeparate(boolean separate) {
        this.separate = separate;
    }

    public boolean isMultiple_category() {
        return multiple_category;
    }

    public void setMultiple_category(boolean multiple_category) {
        this.multiple_category = multiple_category;
    }

    public boolean isDisplay_free() {
        return display_free;
    }

    public void setDisplay_free(boolean display_free) {
        this.display_free = display_free;
    }

    public List<SupplementItemInfo> getItems() {
        return items;
    }

    public void setItems(List<SupplementItemInfo> items) {
        this.items = items;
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
        // Returns null when the instance was built without a name.
        return this.name;
    }

    public static SerializerRead getSerializerRead()
    {
        return new SerializerRead()
        {
            @Override
            public Object readValues(DataRead dr) throws BasicException
            {
                // Columns 1 to 16 follow the constructor's parameter order. Columns 3, 6 and 7
                // stay boxed and may be null, while columns 11 to 16 are unboxed explicitly and
                // the int columns 1, 4, 5 and 9 implicitly, so a null in any of those throws
                // NullPointerException.
                return new SupplementProduct(dr.getInt(1),dr.getString(2),dr.getBoolean(3),dr.getInt(4),dr.getInt(5),dr.getBoolean(6),dr.getBoolean(7),dr.getString(8),dr.getInt(9),dr.getString(10),dr.getBoolean(11).booleanValue(),dr.getBoolean(12).booleanValue(),dr.getBoolean(13).booleanValue(),dr.getBoolean(14).booleanValue(),dr.getBoolean(15).booleanValue(),dr.getInt(16).intValue());
            }
        };
    }
}

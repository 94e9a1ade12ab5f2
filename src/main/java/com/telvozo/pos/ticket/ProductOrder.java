package com.telvozo.pos.ticket;

import java.util.List;

/**
 * A product chosen in a carte of a menu line, with its removed ingredients and its options.
 */
public class ProductOrder {

    private final int id;
    private final String name;
    private final List<String> listIngredient;
    private final List<String> listOptions;

    public ProductOrder(int id, String name, List<String> listIngredient, List<String> listOptions) {
        this.id = id;
        this.name = name;
        this.listIngredient = listIngredient;
        this.listOptions = listOptions;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getListIngredient() {
        return listIngredient;
    }

    public List<String> getListOptions() {
        return listOptions;
    }
}

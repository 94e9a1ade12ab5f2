package com.telvozo.models;

/**
 * Une des categories les plus vendues d'une periode.
 */
public class TopCategory {

    private String name;
    private int quantity;
    private double turnover;

    public TopCategory(String name, int quantity, double turnover) {
        this.name = name;
        this.quantity = quantity;
        this.turnover = turnover;
    }

    public String getName() {
        return name;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getTurnover() {
        return turnover;
    }
}

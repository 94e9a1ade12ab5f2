package com.telvozo.models;

import java.text.DecimalFormat;

/**
 * Ligne du classement des produits (ou des options) vendus : quantite, chiffre d'affaires formate
 * et repartition par type de commande.
 */
public class RankProduct {

    private double percentAtSpot;
    private double percentTakeAway;
    private double percentDelivery;
    private String name;
    private String category;
    private int quantity;
    private String turnover;

    public RankProduct(String name, String category, int quantity, String turnover,
            double percentAtSpot, double percentTakeAway, double percentDelivery) {
        this.percentAtSpot = percentAtSpot;
        this.percentTakeAway = percentTakeAway;
        this.percentDelivery = percentDelivery;
        this.name = name;
        this.category = category;
        this.quantity = quantity;
        this.turnover = turnover;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getTurnover() {
        return turnover;
    }

    public String getS_percentAtSpot() {
        return printPercent(percentAtSpot);
    }

    public String getS_percentTakeAway() {
        return printPercent(percentTakeAway);
    }

    public String getS_percentDelivery() {
        return printPercent(percentDelivery);
    }

    private static String printPercent(double value) {
        return new DecimalFormat("0.##").format(value) + " %";
    }
}

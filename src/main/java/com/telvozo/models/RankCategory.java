package com.telvozo.models;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Ligne du classement des categories (ou des groupes d'options) vendues, avec les produits de la categorie.
 */
public class RankCategory {

    private double percentAtSpot;
    private double percentTakeAway;
    private double percentDelivery;
    private int id;
    private String name;
    private int quantity;
    private String turnover;
    private List<RankProduct> rankProducts = new ArrayList<>();

    public RankCategory(int id, String name, int quantity, String turnover,
            double percentAtSpot, double percentTakeAway, double percentDelivery) {
        this.percentAtSpot = percentAtSpot;
        this.percentTakeAway = percentTakeAway;
        this.percentDelivery = percentDelivery;
        this.id = id;
        this.name = name;
        this.quantity = quantity;
        this.turnover = turnover;
    }

    public RankCategory(String name, int quantity, String turnover,
            double percentAtSpot, double percentTakeAway, double percentDelivery) {
        this(0, name, quantity, turnover, percentAtSpot, percentTakeAway, percentDelivery);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getTurnover() {
        return turnover;
    }

    public List<RankProduct> getRankProducts() {
        return rankProducts;
    }

    public void setRankProducts(List<RankProduct> rankProducts) {
        this.rankProducts = rankProducts == null ? new ArrayList<RankProduct>() : rankProducts;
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

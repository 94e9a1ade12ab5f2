package com.telvozo.models;

import java.text.DecimalFormat;

/**
 * Ligne du classement des employes : chiffre d'affaires (texte formate) et repartition par type de commande.
 */
public class RankUser {

    private double percentAtSpot;
    private double percentTakeAway;
    private double percentDelivery;
    private String name;
    private String turnover;

    public RankUser(String name, String turnover, double percentAtSpot, double percentTakeAway, double percentDelivery) {
        this.percentAtSpot = percentAtSpot;
        this.percentTakeAway = percentTakeAway;
        this.percentDelivery = percentDelivery;
        this.name = name;
        this.turnover = turnover;
    }

    public String getName() {
        return name;
    }

    public String getTurnover() {
        return turnover;
    }

    public String getS_turnover() {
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

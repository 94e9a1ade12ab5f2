package com.telvozo.models;

/**
 * Point de la courbe des ventes : chiffre d'affaires et nombre de commandes d'une heure, d'un jour ou d'un mois.
 * Sans donnees, le point vaut zero.
 */
public class LineChartModel {

    private double turnover;
    private int total;

    public LineChartModel() {
        this(0.0, 0);
    }

    public LineChartModel(double turnover, int total) {
        this.turnover = turnover;
        this.total = total;
    }

    public Double getTurnover() {
        return turnover;
    }

    public Integer getTotal() {
        return total;
    }
}

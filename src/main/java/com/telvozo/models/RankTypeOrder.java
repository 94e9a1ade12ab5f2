package com.telvozo.models;

import java.text.DecimalFormat;

/**
 * Ventes d'un type de commande (Sur Place, A Emporter, En Livraison...) : chiffre d'affaires, nombre de commandes
 * et leur part dans la periode.
 */
public class RankTypeOrder {

    private String name;
    private double ca;
    private int count;
    private double ca_percent;
    private double count_percent;
    private int total;

    public RankTypeOrder(String name, Double ca, Double count) {
        this.name = name;
        this.ca = ca == null ? 0.0 : ca;
        this.count = count == null ? 0 : count.intValue();
    }

    public String getName() {
        return name;
    }

    public double getCa() {
        return ca;
    }

    /**
     * @return nombre de commandes de ce type
     */
    public int getCount() {
        return count;
    }

    /**
     * @param ca_percent part du chiffre d'affaires de la periode, en pourcentage
     */
    public void setCa_percent(Number ca_percent) {
        this.ca_percent = ca_percent == null ? 0.0 : ca_percent.doubleValue();
    }

    /**
     * @param count_percent part des commandes de la periode, en pourcentage
     */
    public void setCount_percent(Number count_percent) {
        this.count_percent = count_percent == null ? 0.0 : count_percent.doubleValue();
    }

    public String getSca_percent() {
        return printPercent(ca_percent);
    }

    public String getScount_percent() {
        return printPercent(count_percent);
    }

    /**
     * @return nombre total de commandes de la periode, tous types confondus
     */
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    private static String printPercent(double value) {
        return new DecimalFormat("0.##").format(value) + " %";
    }
}

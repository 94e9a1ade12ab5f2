package com.telvozo.models;

/**
 * Marge brute d'une periode : chiffre d'affaires des produits vendus moins leur prix d'achat.
 */
public class ProfitMargin {

    private double caTotal;
    private double caItems;
    private double priceBuyed;

    public ProfitMargin() {
    }

    /**
     * @param caTotal chiffre d'affaires des tickets
     * @param caItems chiffre d'affaires des produits vendus (quantite * prix de vente)
     * @param priceBuyed cout d'achat des produits vendus (quantite * prix d'achat)
     */
    public ProfitMargin(double caTotal, double caItems, double priceBuyed) {
        this.caTotal = caTotal;
        this.caItems = caItems;
        this.priceBuyed = priceBuyed;
    }

    public double getValueMargin() {
        return caItems - priceBuyed;
    }
}

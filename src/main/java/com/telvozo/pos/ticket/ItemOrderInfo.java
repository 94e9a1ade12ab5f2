package com.telvozo.pos.ticket;

/**
 * Un ingrédient choisi sur une ligne de commande : l'ingrédient (supplement),
 * et, quand il porte sur un plat d'un menu, la carte, son rang et le produit
 * concernés (-1 et null sinon).
 */
public class ItemOrderInfo {

    private final int idCarte;
    private final int idProduct;
    private final int supplement;
    private final String nameSupplement;
    private final String nameProduct;
    private final String nameCarte;
    private final int index_carte;
    private String ref_web;

    public ItemOrderInfo(int idCarte, int idProduct, int supplement, String nameSupplement, String nameProduct, String nameCarte, int index_carte) {
        this.idCarte = idCarte;
        this.idProduct = idProduct;
        this.supplement = supplement;
        this.nameSupplement = nameSupplement;
        this.nameProduct = nameProduct;
        this.nameCarte = nameCarte;
        this.index_carte = index_carte;
    }

    public ItemOrderInfo(int idCarte, int idProduct, int supplement, String nameSupplement, String nameProduct, String nameCarte, int index_carte, String ref_web) {
        this(idCarte, idProduct, supplement, nameSupplement, nameProduct, nameCarte, index_carte);
        this.ref_web = ref_web;
    }

    public int getIdCarte() {
        return idCarte;
    }

    public int getIdProduct() {
        return idProduct;
    }

    public int getSupplement() {
        return supplement;
    }

    public String getNameSupplement() {
        return nameSupplement;
    }

    public String getNameProduct() {
        return nameProduct;
    }

    public String getNameCarte() {
        return nameCarte;
    }

    public int getIndex_carte() {
        return index_carte;
    }

    public String getRef_web() {
        return ref_web;
    }
}

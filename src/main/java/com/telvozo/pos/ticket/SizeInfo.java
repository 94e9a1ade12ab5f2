package com.telvozo.pos.ticket;

/**
 * Une taille de produit proposée dans les listes : son nom interne
 * ("junior", "size1"...) et le libellé affiché.
 */
public class SizeInfo {

    private final String name;
    private final String label;

    public SizeInfo(String name, String label) {
        this.name = name;
        this.label = label;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return label;
    }
}

package com.telvozo.pos.ticket;

/**
 * Élément de la composition d'un produit menu (ProductInfoExt.getItems()).
 * Aucun code ne lit ses membres : seule la liste est portée par le produit.
 */
public class MenuCarte {
}

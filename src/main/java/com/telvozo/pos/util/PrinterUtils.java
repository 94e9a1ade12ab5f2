package com.telvozo.pos.util;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.PrinterInfo;

/**
 * Imprimante d'etiquettes de l'ecran de suivi cuisine (DK).
 */
public class PrinterUtils {

    /** largeur d'une etiquette, en caracteres */
    private static final int LABEL_WIDTH = 40;

    private PrinterUtils() {
    }

    /**
     * @param ipAddress adresse ip de l'imprimante propre au produit, ou null / vide pour l'imprimante
     *                  d'etiquettes de la caisse (propriete ip.label)
     * @return l'imprimante reseau d'etiquettes a cette adresse, du modele model.label ;
     *         null quand aucune adresse n'est configuree
     */
    public static PrinterInfo getPrinterLabel(String ipAddress) {
        String address = ipAddress;
        if (address == null || address.trim().isEmpty()) {
            address = AppLocal.ip_label;
        }
        if (address == null || address.trim().isEmpty()) {
            return null;
        }
        return new PrinterInfo(-1, "Etiquette", "Réseau", address.trim(), LABEL_WIDTH, 1, AppLocal.model_label);
    }
}

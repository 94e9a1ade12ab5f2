package com.telvozo.pos.util;

/**
 * Événement du journal des événements techniques (JET) de la norme NF525 : arrêt de l'application (40),
 * export (110) et import (140) de données, imprimante indisponible (150), traitement du fond de caisse (170)...
 */
public class Event {

    private final int code;
    private final String label;
    private final String userId;
    private final String information;
    private final long timestamp;
    private final String value;

    /**
     * @param code        code de l'événement
     * @param label       libellé
     * @param userId      identifiant de l'opérateur ("" si aucun)
     * @param information information complémentaire
     * @param timestamp   horodatage en millisecondes
     * @param value       valeur associée (montant...), "" si aucune
     */
    public Event(int code, String label, String userId, String information, long timestamp, String value) {
        this.code = code;
        this.label = label;
        this.userId = userId;
        this.information = information;
        this.timestamp = timestamp;
        this.value = value;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public String getUserId() {
        return userId;
    }

    public String getInformation() {
        return information;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getValue() {
        return value;
    }
}

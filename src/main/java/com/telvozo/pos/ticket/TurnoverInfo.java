package com.telvozo.pos.ticket;

/**
 * Une ligne de chiffre d'affaire par unité de temps (heure, jour ou mois) :
 * l'index de l'unité et le chiffre d'affaire réalisé pendant cette unité.
 */
public interface TurnoverInfo {

    /**
     * @return l'heure (0-23), le jour du mois (1-31) ou le mois (1-12)
     */
    Integer getIndex();

    /**
     * @return le chiffre d'affaire de l'unité
     */
    Double getturnover();
}

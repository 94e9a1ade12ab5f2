package com.telvozo.pos.util;

/**
 * Enregistrement signé de la norme NF525 (grand total, ticket...) : il donne son empreinte, c'est-à-dire
 * les données qu'il signe sans la signature de l'enregistrement précédent, la signature qu'il porte
 * et de quoi l'identifier dans un rapport de contrôle.
 */
public abstract class Signed {

    /** Signature enregistrée avec la ligne. */
    public abstract String getSignature();

    /** Données signées de la ligne, sans la signature précédente du chaînage. */
    public abstract String getEmprinteWithoutPreviousSignature();

    /** Table et identifiant de la ligne, pour les messages ("GRAND_TOTAL identifie par 12"). */
    public abstract String getIdAndTable();
}

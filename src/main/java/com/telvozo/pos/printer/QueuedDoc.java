package com.telvozo.pos.printer;

import fr.brivevio.norm.beans.Duplicata;

/**
 * Un document dont des impressions sont en cours : l'élément de la file
 * {@code AppVarUtils.QUEUE} (clé : {@link #key(String, String)}).
 *
 * ActionPrint ajoute une impression en attente quand il part ({@link Decreaser#register()}),
 * le {@link Decreaser} la retire quand l'imprimante a reçu le document ; un document qui
 * reste dans la file est un document dont une impression a échoué.
 */
public class QueuedDoc {

    private final String id;
    private final String label;
    private final Integer number;
    private final Duplicata duplicata;
    private int pending;

    public QueuedDoc(String id, String label, Integer number, Duplicata duplicata) {
        this.id = id;
        this.label = label;
        this.number = number;
        this.duplicata = duplicata;
    }

    /** Clé du document dans la file : son libellé et son identifiant. */
    public static String key(String id, String label) {
        return (label == null ? "" : label) + "#" + (id == null ? "" : id);
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    /** Numéro de la commande (ou de la date du rapport). */
    public Integer getNumber() {
        return number;
    }

    /** Le duplicata imprimé, null pour une première impression. */
    public Duplicata getDuplicata() {
        return duplicata;
    }

    /** Nombre d'impressions envoyées et pas encore reçues par l'imprimante. */
    public synchronized int getPending() {
        return pending;
    }

    synchronized int increment() {
        return ++pending;
    }

    synchronized int decrement() {
        if (pending > 0) {
            pending--;
        }
        return pending;
    }
}

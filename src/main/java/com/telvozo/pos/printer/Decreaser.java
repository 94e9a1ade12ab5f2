package com.telvozo.pos.printer;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import fr.brivevio.norm.beans.Duplicata;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Compte les impressions en attente d'un document (ticket, commande, facture, duplicata, rapport...).
 *
 * Chaque impression du document (ActionPrint) ajoute une impression en attente dans la file
 * {@code AppVarUtils.QUEUE} ({@link #register()}) ; quand l'imprimante a reçu le document, le
 * Decreaser la retire ({@link #decrease()}) et enlève le document de la file quand il n'en reste plus.
 * Après un échec, le document reste donc dans la file avec le nombre d'impressions manquées.
 *
 * Quand le document est imprimé, l'impression est enregistrée pour la norme : un ticket compte une
 * impression de plus (les suivantes sont des duplicatas), un duplicata est enregistré et signé.
 */
public class Decreaser {

    private final DataLogicSales dlSales;
    private final String id;
    private final String label;
    private final Duplicata duplicata;
    private final Integer number;

    /**
     * @param dlSales accès aux ventes de l'appelant
     * @param id identifiant du document (ticket, ou date du rapport, ou "")
     * @param label libellé du document ("TICKET", "Ticket cuisine", "DUPLICATA", "FACTURE", "Rapport fermeture"...)
     * @param duplicata le duplicata imprimé, null pour une première impression
     * @param number numéro de la commande
     */
    public Decreaser(DataLogicSales dlSales, String id, String label, Duplicata duplicata, Integer number) {
        this.dlSales = dlSales;
        this.id = id == null ? "" : id;
        this.label = label == null ? "" : label;
        this.duplicata = duplicata;
        this.number = number;
    }

    private static Map<String, QueuedDoc> queue() {
        synchronized (Decreaser.class) {
            if (AppVarUtils.QUEUE == null) {
                AppVarUtils.QUEUE = new ConcurrentHashMap<>();
            }
            return AppVarUtils.QUEUE;
        }
    }

    /** Une impression du document part : une impression en attente de plus. */
    public void register() {
        Map<String, QueuedDoc> queue = queue();
        synchronized (Decreaser.class) {
            QueuedDoc doc = queue.get(QueuedDoc.key(id, label));
            if (doc == null) {
                doc = new QueuedDoc(id, label, number, duplicata);
                queue.put(QueuedDoc.key(id, label), doc);
            }
            doc.increment();
        }
    }

    /**
     * L'imprimante a reçu le document : une impression en attente de moins ; le document
     * quitte la file quand il n'en reste plus.
     *
     * @return le nombre d'impressions du document encore en attente
     */
    public int decrease() {
        Map<String, QueuedDoc> queue = queue();
        synchronized (Decreaser.class) {
            QueuedDoc doc = queue.get(QueuedDoc.key(id, label));
            if (doc == null) {
                return 0;
            }
            int left = doc.decrement();
            if (left == 0) {
                queue.remove(QueuedDoc.key(id, label));
                record();
            }
            return left;
        }
    }

    /** Records the print of the document: one print more for a ticket, the duplicata itself. */
    private void record() {
        if (dlSales == null) {
            return;
        }
        try {
            if (duplicata != null) {
                dlSales.addDuplicata(duplicata);
            } else if ("TICKET".equals(label)) {
                dlSales.addPrintEntete(id);
            }
        } catch (BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }
}

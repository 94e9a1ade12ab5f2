package com.telvozo.controllers.displayKitchen;

import com.telvozo.pos.ticket.TicketInfo;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Interface distante de l'écran de suivi cuisine (RMI) : la caisse y envoie ses commandes.
 * L'écran (MainKitchenController) s'enregistre sous "rmi://adresse/TestRMI" sur le port 1099.
 */
public interface AddOrderInterface extends Remote {

    /**
     * Ajoute une commande à préparer.
     *
     * @param ticket la commande, avec les lignes de cet écran
     */
    void addOrderKitchen(TicketInfo ticket) throws RemoteException;

    /**
     * Modifie une commande déjà envoyée : lignes ajoutées, modifiées ou annulées.
     *
     * @param ticket la commande modifiée
     */
    void updateOrderKitchen(TicketInfo ticket) throws RemoteException;

    /**
     * Annule une commande envoyée.
     *
     * @param ticket la commande annulée
     */
    void cancelOrderKitchen(TicketInfo ticket) throws RemoteException;
}

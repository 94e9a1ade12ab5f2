package com.telvozo.pos.printer;

import com.telvozo.dao.DataLogicSystem;
import com.telvozo.pos.ticket.PrinterInfo;

/**
 * Imprimeur des modèles de tickets (ressources de DataLogicSystem) sur l'imprimante de la caisse,
 * à la manière d'Openbravo : JPanelHistoriqueCaisse et JPanelLivraison le créent avec l'imprimante
 * de la caisse et l'accès aux ressources ; l'impression de leurs tickets passe par PrinterHelper.
 */
public class TicketParser {

    private final PrinterInfo printer;
    private final DataLogicSystem system;

    public TicketParser(PrinterInfo printer, DataLogicSystem system) {
        this.printer = printer;
        this.system = system;
    }
}

package com.telvozo.pos.printer;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.StringUtils;
import com.telvozo.pos.util.TicketUtils;

import fr.brivevio.norm.beans.EnteteInfo;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;

public class PrinterHelper {

    private int nombreLignesInCammande = 0;
    public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm");
    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;
    PrinterInfo printerCaisse;

    public void printRappelTickets(int reference, final TicketInfo ticket, EnteteInfo entete, final long impressionNumber,
                                   Decreaser decreaser, boolean isPayment) {
        TICKET_WIDTH=printerCaisse.getWith();
        AVAILABLE_WIDTH=TICKET_WIDTH;
        nombreLignesInCammande=0;
        Ticket2 ticket2 = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket2.blankLine(1);
        // On ajoute le logo dans le ticket
        if (TicketUtils.getPicTicket() != null) {
            ticket2.blankLine(1);
            ticket2.setAlign(1);
            ticket2.addImageTicket(TicketUtils.getPicTicket());
            ticket2.blankLine(1);
        }
        ticket2.setBoldText(true);
        appendHeader(ticket2, entete);

        if (entete!=null && entete.getHeader() != null) {
            ticket2.blankLine(1);
            ticket2.setTextSize(1, 1);
            ticket2.align(1, entete.getHeader());
            ticket2.setTextSize(1, 1);
            ticket2.blankLine(1);
        }

        if (AppLocal.phoneRestaurant != null && !AppLocal.phoneRestaurant.isEmpty() && !AppLocal.phoneRestaurant
                .equals("")) {
            ticket2.addNewLine(1, "TEL : " + AppLocal.phoneRestaurant);
        }
        if(impressionNumber>0 && ticket.isPaid() && ticket.getTotal()>0.0){
            ticket2.addNewLine(1,"DUPLICATA Ticket N°"+reference+" Caisse 1 ");
        }else if(ticket.isPaid() && ticket.getTotal()>0.0){
            ticket2.addNewLine(1,"Ticket N°"+ticket.getNumero_order()+" Caisse 1 ");
        }
        else if(ticket.getTotal()>0.0){
            ticket2.addNewLine(1,"Commande N°"+ticket.getNumero_order()+" Caisse 1 ");
        } else if(ticket.getTotal()<0.0){
            if(impressionNumber>0){
                ticket2.addNewLine(1,"DUPLICATA Ticket N°"+reference+" Caisse 1 ");
            }else {
                ticket2.addNewLine(1,"Ticket N°"+reference+" Caisse 1 ");
            }
            ticket2.addNewLine(1,"Avoir du Ticket N°"+ticket.getOrigineCanceledTicket()+" Caisse 1 ");
        }
        if (AppLocal.isVersionRetailSale()) {
            ticket2.addNewLine(1, dateFormatterFull.format(ticket.getDate()));
        } else {
            ticket2.addNewLine(1, dateFormatterFull.format(ticket.getDate()) + " - " + ticket.getType().toUpperCase());
        }
        if (ticket.getTable() != null) {
            String str = "Table N° " + ticket.getTable().getNumber();
            ticket2.align(0, str);
            if (str.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - str.length();
                for (int i = 0; i < numSpace; i++) {
                    ticket2.append(" ");
                }
            }
            ticket2.blankLine(1);
        }
        String sId = "";
        if (ticket.getUser().getCounter() > 0) {
            sId = "(" + ticket.getUser().getCounter() + ")";
        }
        ticket2.addNewLine(1, "Vendeur : " + ticket.getUser().getName() + sId);
        if (ticket.getCustomer() != null) {
            ticket2.addNewLine(1, "Client : " + ticket.getCustomer().getName());
            ticket2.addNewLine(1, " Tél: " + ticket.getCustomer().getPhone());
        }
        if (ticket.getAddressInfo() != null && ticket.getAddressInfo().getBatiment() != null && !ticket
                .getAddressInfo().getBatiment().isEmpty() && ticket.getAddressInfo().getInterphone() != null && !ticket
                .getAddressInfo().getInterphone().isEmpty()) {
            ticket2.addNewLine(1, " Batiment:" + ticket.getAddressInfo().getBatiment() + ", Interphone:" + ticket
                    .getAddressInfo().getInterphone());
        } else {
            if (ticket.getAddressInfo() != null && ticket.getAddressInfo().getBatiment() != null && !ticket
                    .getAddressInfo().getBatiment().isEmpty()) {
                ticket2.addNewLine(1, " Batiment:" + ticket.getAddressInfo().getBatiment());
            }
            if (ticket.getAddressInfo() != null && ticket.getAddressInfo().getInterphone() != null && !ticket
                    .getAddressInfo().getInterphone().isEmpty()) {
                ticket2.addNewLine(1, " Interphone:" + ticket.getAddressInfo().getInterphone());
            }
        }

        if (ticket.getAddressInfo() != null && ticket.getAddressInfo().getEntryCode() != null && !ticket
                .getAddressInfo().getEntryCode().isEmpty() && ticket.getAddressInfo().getEscalier() != null && !ticket
                .getAddressInfo().getEscalier().isEmpty()) {
            ticket2.addNewLine(1, " Code d'entree: " + ticket.getAddressInfo().getEntryCode() + ", Escaliers:" + ticket
                    .getAddressInfo().getEscalier());
        } else {
            if (ticket.getAddressInfo() != null && ticket.getAddressInfo().getEscalier() != null && !ticket
                    .getAddressInfo().getEscalier().isEmpty()) {
                ticket2.addNewLine(1, " Escaliers: " + ticket.getAddressInfo().getEscalier());
            }
            if (ticket.getAddressInfo() != null && ticket.getAddressInfo().getEntryCode() != null && !ticket
                    .getAddressInfo().getEntryCode().isEmpty()) {
                ticket2.addNewLine(1, " Code d'entree: " + ticket.getAddressInfo().getEntryCode());
            }
        }

        if (ticket.getAddressInfo() != null && ticket.getAddressInfo().getEtage() != null && !ticket.getAddressInfo()
                .getEtage().isEmpty() && ticket.getAddressInfo().getAppartement() != null && !ticket.getAddressInfo()
                .getAppartement().isEmpty()) {
            ticket2.addNewLine(1, " Etage:" + ticket.getAddressInfo().getEtage() + ", Appartement:" + ticket
                    .getAddressInfo().getAppartement());
        } else {
            if (ticket.getAddressInfo() != null && ticket.getAddressInfo().getEtage() != null && !ticket
                    .getAddressInfo().getEtage().isEmpty()) {
                ticket2.addNewLine(1, " Etage:" + ticket.getAddressInfo().getEtage());
            }
            if (ticket.getAddressInfo() != null && ticket.getAddressInfo().getAppartement() != null && !ticket
                    .getAddressInfo().getAppartement().isEmpty()) {
                ticket2.addNewLine(1, " Appartement:" + ticket.getAddressInfo().getAppartement());
            }
        }
        if (ticket.getAddressInfo() != null && ticket.getAddressInfo().getAddress() != null && !ticket
                .getAddressInfo().getAddress().isEmpty()) {
            ticket2.addNewLine(1, ticket.getAddressInfo().getAddress());
        }
        if (ticket.getAddressInfo() != null && ticket.getAddressInfo().getCity() != null && !ticket.getAddressInfo()
                .getCity().isEmpty() && ticket.getAddressInfo().getZipCode() != null && !ticket.getAddressInfo()
                .getZipCode().isEmpty()) {
            ticket2.addNewLine(1, ticket.getAddressInfo().getZipCode() + " " + ticket.getAddressInfo().getCity());
        }
        if (ticket.getBipper() != 0 && !AppLocal.bloc_bipper) {
            String str = "Bipper° " + ticket.getBipper();
            ticket2.align(0, str);
            if (str.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - str.length();
                for (int i = 0; i < numSpace; i++) {
                    ticket2.append(" ");
                }
            }
            ticket2.blankLine(1);
        }
        ticket2.setBoldText(false);
        if (ticket.getStatus().equalsIgnoreCase("cancel")) {
            ticket2.addNewLine(1, "----ANNULÉE----");
            ticket2.blankLine(1);
        }
        ticket2.addLineOfDashes();
        ticket2.addNewLine(3, "QTÉ DÉSIGNATION", "PRIX  TOTAL TVA");
        ticket2.addLineOfDashes();
        for (TicketLineInfo line : ticket.getLines()) {
            if (line.isNext()) {
                // Si le produit est choisi suivant, je ne fait rien
                continue;
            } else {

                appendProduct(line, ticket2);

            }
        }

        ticket2.blankLine(1);
        ticket2.addNewLine(0, "Nb. Article : " + ticket.getNbrArticles());
        if (!entete.getTypeOperation().equalsIgnoreCase("commande")) {
            ticket2.addNewLine(3, "TVA        Mt.TVA", "Base HT   Base TTC");
            double mtTva = 0.0;
            double baseHT = 0.0;
            double baseTTC = 0.0;
            for (TaxLineInfo taxe : ticket.getTaxes()) {
                String name = taxe.getName();
                if (name.length() == 3) {
                    name += " ";
                }
                int nmbSpce = 11 - taxe.printSumTTC().length();
                StringBuilder stringBuilder = new StringBuilder("");
                stringBuilder.append(ticket.getTotal() > 0.0 ? taxe.printSumHT() : "-" + taxe.printSumHT());
                for (int i = 0; i < nmbSpce; i++) {
                    stringBuilder.append(" ");
                }

                ticket2.addNewLine(3, Integer.valueOf(taxe.getId()) + " a " + name + "   " + (ticket.getTotal() > 0.0 ? taxe
                        .printAmount() : "-" + taxe.printAmount()), stringBuilder.toString() + (ticket.getTotal() > 0.0
                        ? taxe.printSumTTC() : "-" + taxe.printSumTTC()));
                mtTva += taxe.getAmount();
                baseHT += taxe.getSumHT();
                baseTTC += taxe.getSumTTC();
            }

            int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();
            StringBuilder stringTotal = new StringBuilder("");
            stringTotal.append(ticket.getTotal() > 0.0 ? TaxLineInfo.printThisDoubleAsAmount(baseHT) : "-" + TaxLineInfo
                    .printThisDoubleAsAmount(baseHT));
            for (int i = 0; i < nmbSpce; i++) {
                stringTotal.append(" ");
            }

            ticket2.addNewLine(3, "Total" + (ticket.getTotal() > 0.0 ? "      " : "     -") + TaxLineInfo
                            .printThisDoubleAsAmount(mtTva), stringTotal + (ticket.getTotal() > 0.0 ? TaxLineInfo
                    .printThisDoubleAsAmount(baseTTC) : "-" + TaxLineInfo.printThisDoubleAsAmount(baseTTC)));

        }
        ticket2.addLineOfDashes();
        ticket2.setBoldText(true);
        ticket2.setTextSize(2, 2);
        if (entete.getTypeOperation().equalsIgnoreCase("commande")) {
            ticket2.addNewLine(3,"Net à payer :", ticket.printTotalOrder());
        } else {
            if (ticket.getTotal()>=0.0) {
                ticket2.addNewLine(3,"Total T.T.C. ", ticket.printTotalOrder());
            }else{
                ticket2.addNewLine(3,"Total T.T.C. " , ticket.printTotalOrder());
            }
        }
        ticket2.setTextSize(1, 1);
        ticket2.setBoldText(false);
        ticket2.addLineOfDashes();
        if (ticket.getDiscount() > 0) {
            if (ticket.getTypeDiscount().equalsIgnoreCase("pourcentage")) {
                ticket2.addNewLine(3,"Réduction ", TaxLineInfo.printThisDoubleAsAmount(-Math.abs(ticket
                        .getDiscount() * ticket.getRealTotal() / 100)));
            } else {
                ticket2.addNewLine(3,"Réduction ", TaxLineInfo.printThisDoubleAsAmount(-Math.abs(ticket.getDiscount())));
            }

        }

        Collections.sort(ticket.getPayments(), new Comparator<PaymentInfo>() {
            @Override
            public int compare(PaymentInfo s1, PaymentInfo s2) {
                return s1.getName().compareToIgnoreCase(s2.getName());
            }
        });

        double renduMonnaie = 0;
        if (ticket.isPaid()) {
            boolean isFirst = true;
            boolean isNegative = false;
            if (ticket.getTotalOrder() < 0.0) {
                ticket2.addNewLine(1,"----Remboursement----");
                isNegative = true;
            } else if (ticket.getTotalOrder()>= 0.0) {
                ticket2.addNewLine(1,"Mode de paiement");
            }

            for (PaymentInfo payment : ticket.getPayments()) {
                if (!isNegative) {
                    ticket2.addNewLine(3,getOfficialPayement(payment.getName()), payment.printTotal());
                }
                renduMonnaie += payment.getTendered() - payment.getTotal();
            }
            if (isNegative) {
                ticket2.addNewLine(3,"Espèce", ticket.printTotalOrder());
            }
            if (AppLocal.ISRENDMONNAIE && renduMonnaie > 0.0 && ticket.getTotalOrder() > 0.0) {

                ticket2.blankLine(1);
                ticket2.setTextSize(1, 1);
                ticket2.addNewLine(1,"Rendu monnaie: " + Formats.CURRENCY.formatValue(renduMonnaie));

                for (PaymentInfo payment : ticket.getPayments()) {
                    if (renduMonnaie > 0.0 && (payment.getTendered() - payment.getTotal()) > 0.0) {
                        ticket2.addNewLine(3,"Rendu " + getOfficialPayement(payment.getName()), Formats.CURRENCY
                                .formatValue((payment.getTendered() - payment.getTotal())));
                    }
                }
            }
        }
        ticket2.blankLine(1);

        ticket2.setBoldText(true);
        if (entete.getTypeOperation().equalsIgnoreCase("Commande")) {
            ticket2.addNewLine(1,"DOCUMENT PROVISOIRE");
            ticket2.addNewLine(1,"NON VALABLE POUR ENCAISSEMENT");
        }
        if (entete.getSignature() != null && !entete.getSignature().isEmpty()) {
            ticket2.addNewLine(1,"Signature : BNNNN" + entete.getSignature().charAt(2) + entete.getSignature()
                    .charAt(6) + entete.getSignature().charAt(12) + entete.getSignature().charAt(18));
        }
        ticket2.addNewLine(1,"N° de série: " + StringUtils.formatLicence4jID(AppLocal.licenseText.getLicenseID() + ""));


        ticket2.addNewLine(1,"Version logiciel : "+entete.getVersionSoft());
        ticket2.addNewLine(1,"Type d'opération : " + (entete.getTypeOperation().equals("Annulation") ? "Avoir"
                .toUpperCase() : entete.getTypeOperation().toUpperCase()));

        if (entete.getNbPrint() != 0) {
            ticket2.addNewLine(1,"Réimpression N°" + impressionNumber + " - " + nombreLignesInCammande + " ligne(s)");
        } else {
            ticket2.addNewLine(1,nombreLignesInCammande + " ligne(s)");
        }
        if (entete.getTypeOperation().equalsIgnoreCase("Commande")) {
            ticket2.addNewLine(1,"C" + entete.getNumDoc());
        } else {
            ticket2.addNewLine(1,"T" + entete.getNumDoc());
        }
        ticket2.setBoldText(false);
        if (entete.getFootr() != null) {
            ticket2.align(1, entete.getFootr());
        }
        ticket2.blankLine(1);
        if (ticket.getBipper() != 0 && AppLocal.bloc_bipper) {
            String str = "Bipper° " + ticket.getBipper();
            addTextBloc(ticket2, str);
        }

        ticket2.blankLine(6);

        ticket2.cut();
        printConsole(ticket2.bytes);
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket2,
                "Ticket n°" + String.valueOf(reference), "L'impression du ticket caisse a échoué.",
                printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);

    }
}

package com.telvozo.pos.printer;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.panels.PaymentsModel;
import com.telvozo.pos.ticket.LivreurInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.util.StringUtils;

import fr.brivevio.norm.beans.EnteteInfo;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PrinterHelper {

    private int nombreLignesInCammande = 0;

    public final static SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm");
    public final static SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
    public static int KITCHEN_TICKET_WIDTH;
    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;

    PrinterInfo printerCaisse;

    /**
     * print livraison ticket format
     */
    public void printLivraisonTickets(int orderId, TicketInfo order, LivreurInfo livreur, String deviceName, EnteteInfo entete, Decreaser decreaser) {

        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

        ticket.setBoldText(true);

        //entete
        // Check LisenceText too is Loaded.
        if (AppLocal.licenseText != null) {
            if (AppLocal.licenseText.getLicenseValidityPeriod() == 30) {
                // version d'essai
                ticket.setTextSize(1, 2);
                ticket.addNewLine(1, "version d'essai");
                ticket.setTextSize(1, 1);
            } else {
                if (entete != null) {
                    //add societe
                    if (entete.getCompany() != null) {
                        ticket.setTextSize(1, 2);
                        ticket.addNewLine(1, entete.getCompany());
                        ticket.setTextSize(1, 1);
                    }

                    if (entete.getAddress() != null) {
                        ticket.addNewLine(1, entete.getAddress());
                    }
                    if (entete.getZipCode() != null && entete.getCity() != null) {
                        ticket.addNewLine(1, entete.getZipCode() + " " + entete.getCity());
                    }
                    if (entete.getSiret() != null) {
                        ticket.addNewLine(1, "Siret : " + entete.getSiret());
                    }
                    if (entete.getTvaIntra() != null) {
                        ticket.addNewLine(1, "TVA INTRA : " + entete.getTvaIntra());
                    }
                }
            }
        }


        // add en tete Header
        if (entete.getHeader() != null) {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.align(1, entete.getHeader());
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }

        //add Phone
        if (AppLocal.phoneRestaurant != null && !AppLocal.phoneRestaurant.isEmpty() && !AppLocal.phoneRestaurant.equals("")) {
            ticket.addNewLine(1, "TEL: " + AppLocal.phoneRestaurant);
        }

        //line
        ticket.addLineOfDashes();

        //add customer info, and addresse   
        ticket.addNewLine(0, " Nom: " + order.getCustomer().getName());

        //add societe
        if (order.getAddressInfo().getSociete() != null && !order.getAddressInfo().getSociete().isEmpty()) {
            ticket.addNewLine(0, " Société: " + order.getAddressInfo().getSociete());
        }

        ticket.addNewLine(0, " Tél: " + order.getCustomer().getPhone());

        ticket.addNewLine(0, " Rue:" + order.getAddressInfo().getAddress());

        //add ligne Batiment, Interphone
        if (order.getAddressInfo().getBatiment() != null && !order.getAddressInfo().getBatiment().isEmpty() && order.getAddressInfo().getInterphone() != null && !order.getAddressInfo().getInterphone().isEmpty()) {
            ticket.addNewLine(0, " Batiment:" + order.getAddressInfo().getBatiment() + ", Interphone:" + order.getAddressInfo().getInterphone());
        } else {
            if (order.getAddressInfo().getBatiment() != null && !order.getAddressInfo().getBatiment().isEmpty()) {
                ticket.addNewLine(0, " Batiment:" + order.getAddressInfo().getBatiment());
            }

            if (order.getAddressInfo().getInterphone() != null && !order.getAddressInfo().getInterphone().isEmpty()) {
                ticket.addNewLine(0, " Interphone:" + order.getAddressInfo().getInterphone());
            }
        }

        //add ligne Code d'entree, Escaliers
        if (order.getAddressInfo().getEntryCode() != null && !order.getAddressInfo().getEntryCode().isEmpty() && order.getAddressInfo().getEscalier() != null && !order.getAddressInfo().getEscalier().isEmpty()) {
            ticket.addNewLine(0, " Code d'entree: " + order.getAddressInfo().getEntryCode() + ", Escaliers:" + order.getAddressInfo().getEscalier());
        } else {
            if (order.getAddressInfo().getEscalier() != null && !order.getAddressInfo().getEscalier().isEmpty()) {
                ticket.addNewLine(0, " Escaliers: " + order.getAddressInfo().getEscalier());
            }

            if (order.getAddressInfo().getEntryCode() != null && !order.getAddressInfo().getEntryCode().isEmpty()) {
                ticket.addNewLine(0, " Code d'entree: " + order.getAddressInfo().getEntryCode());
            }
        }

        //add ligne Etage, Appartement
        if (order.getAddressInfo().getEtage() != null && !order.getAddressInfo().getEtage().isEmpty() && order.getAddressInfo().getAppartement() != null && !order.getAddressInfo().getAppartement().isEmpty()) {
            ticket.addNewLine(0, " Etage:" + order.getAddressInfo().getEtage() + ", Appartement:" + order.getAddressInfo().getAppartement());
        } else {
            if (order.getAddressInfo().getEtage() != null && !order.getAddressInfo().getEtage().isEmpty()) {
                ticket.addNewLine(0, " Etage:" + order.getAddressInfo().getEtage());
            }

            if (order.getAddressInfo().getAppartement() != null && !order.getAddressInfo().getAppartement().isEmpty()) {
                ticket.addNewLine(0, " Appartement:" + order.getAddressInfo().getAppartement());
            }
        }

        ticket.addNewLine(0, " Ville: " + order.getAddressInfo().getCity());

        if (order.getAddressInfo().getZipCode() != null && !order.getAddressInfo().getZipCode().isEmpty()) {
            ticket.addNewLine(0, " Code Postale: " + order.getAddressInfo().getZipCode());
        }

        //line
        ticket.addLineOfDashes();

        //add mode de paiement
        ticket.addNewLine(0, " Mode de paiement: " + order.getModePayment());

        if (livreur != null) {
            ticket.addNewLine(0, " Nom du livreur: " + livreur.getName());
        }

        //line
        ticket.addLineOfDashes();

        //print order lines
        ticket.addNewLine(3, "COMMANDE " + orderId, dateFormatterFull.format(order.getDate()));
        ticket.addNewLine(order.getType().toUpperCase());

        ticket.addLineOfDashes();
        ticket.addNewLine(3, "QTÉ DÉSIGNATION", "PRIX  TOTAL TVA");

        ticket.addLineOfDashes();
        for (final TicketLineInfo line : order.getLines()) {
            if (line.isNext() == false) {
                appendProduct(line, ticket);
            }
        }
        ticket.blankLine(1);

        ticket.addNewLine(0, "Nb. Article : " + order.getNbrArticles());

        //line
        ticket.addLineOfDashes();

        // total de ticket
        ticket.setBoldText(true);
        ticket.setTextSize(2, 2);
        ticket.addNewLine(3, "NET A PAYER: ", order.printTotal());
        ticket.blankLine(1);
        ticket.setTextSize(1, 1);

        ticket.addLineOfDashes();
        ticket.addNewLine(1, "DOCUMENT PROVISOIRE");
        ticket.addNewLine(1, "NON VALABLE POUR ENCAISSEMENT");

        //add signiture
        if (entete.getSignature() != null && !entete.getSignature().isEmpty()) {
            String TLV_S = "Signature : BNNNN" + entete.getSignature().charAt(2) + entete.getSignature().charAt(6) + entete.getSignature().charAt(12) + entete.getSignature().charAt(18);
            ticket.addNewLine(1, TLV_S);
        }

        ticket.addNewLine(1, "N° de série: " + StringUtils.formatLicence4jID(AppLocal.licenseText.getLicenseID() + ""));
        ticket.addNewLine(1, "Version logiciel : 5.0.01");
        ticket.addNewLine(1, "Type d'opération : " + "COMMANDE");
        ticket.addNewLine(1, nombreLignesInCammande + " ligne(s)");
        ticket.addNewLine(1, "C" + entete.getNumDoc());
        ticket.setBoldText(false);

        if (entete.getFootr() != null) {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.align(1, entete.getFootr());
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }
        ticket.blankLine(6);

        ticket.cut();

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande n°" + String.valueOf(orderId),
                "L'impression du ticket livraison a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
    }

    /**
     * print ZDay ticket format
     */
    public void printZDay(PaymentsModel payment, String deviceName, Boolean detail, Boolean all, UserInfo userOrder, Decreaser decreaser) {

        TICKET_WIDTH = KITCHEN_TICKET_WIDTH;
        AVAILABLE_WIDTH = TICKET_WIDTH;
        AVAILABLE_WIDTH = 100;

        int printer = 1;
        StringBuilder sb = new StringBuilder(4096);
        Ticket2 ticket = new Ticket2(KITCHEN_TICKET_WIDTH, KITCHEN_TICKET_WIDTH);
        ticket.align(1, "Rapport du jour");
        ticket.blankLine(1);
        ticket.align(1, "Le " + dateFormatter.format(new Date()));
        ticket.blankLine(1);

        if (detail == true) {
            ticket.align(1, "Produits");
            ticket.blankLine(1);

            ticket.addNewLine(3, "QTÉ DÉSIGNATION", "PRIX   TOTAL");

            ticket.blankLine(1);
            ticket.addLineOfDashes();

            String itemName, prices, itemBasePrice;
            for (PaymentsModel.ProductSalesLine product : payment.getProductSalesLines()) {

                itemName = ticket.formatMax(product.printProductUnits() + ((product.getProductUnits() < 10) ? " " : "") + " " + product.printProductName());
                itemBasePrice = Formats.DOUBLE.formatValue(product.getProductPriceTotal());
                prices = Formats.DOUBLE.formatValue(product.getProductPrice());

                switch (itemBasePrice.length()) {
                    case 4:
                        prices = prices + "  " + itemBasePrice;
                        break;
                    case 5:
                        prices = prices + " " + itemBasePrice;
                        break;
                    default:
                        prices = prices + itemBasePrice;
                        break;
                }

                ticket.addNewLine(3, itemName, prices);

            }
            ticket.addLineOfDashes();
            ticket.addNewLine(3, "Total ", payment.printProductTotalPrice());
            ticket.addLineOfDashes();

            // category
            ticket.align(1, "Categories des produits");
            ticket.blankLine(1);
            ticket.addNewLine(3, "QTÉ DÉSIGNATION", "TOTAL");
            ticket.addLineOfDashes();

            for (PaymentsModel.CategorySalesLine category : payment.getCategorySalesLines()) {

                itemName = ticket.formatMax(category.printCategoryUnits() + ((category.getCategoryUnits() < 10) ? " " : "") + " " + category.printCategoryName());
                prices = Formats.DOUBLE.formatValue(category.getCategorySum());

                ticket.addNewLine(3, itemName, prices);

            }
            ticket.addLineOfDashes();

            ticket.addNewLine(3, "Total ", payment.printCategorySalesTotal());
            ticket.addLineOfDashes();
            ticket.blankLine(1);

        }

        // tvas
        ticket.align(1, "TVA");
        ticket.blankLine(1);

        ticket.addNewLine(3, "Nom", "TOTAL");

        ticket.addLineOfDashes();

        for (TaxLineInfo saleLine : payment.getSaleLines()) {
            ticket.addNewLine(3, saleLine.getName(), Formats.DOUBLE.formatValue(saleLine.getAmount()));
        }
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Total", payment.printTaxTotal());

        // payments model
        ticket.align(1, "Paiements");
        ticket.blankLine(1);

        ticket.addNewLine(3, "Type", "TOTAL");

        ticket.addLineOfDashes();

        for (PaymentsModel.PaymentsLine paymentLine : payment.getPaymentLines()) {
            ticket.addNewLine(3, StringUtils.encodeXML(paymentLine.printType()), paymentLine.printValue());
        }

        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Total", payment.printPaymentsTotal());

        ticket.addLineOfDashes();
        ticket.blankLine(2);

        // CA par employé
        if (all == true) {
            ticket.align(1, StringUtils.encodeXML("CA par employé"));
            ticket.blankLine(1);

            ticket.addNewLine(3, "Utilisateur", "TOTAL");

            ticket.addLineOfDashes();

            for (UserCaisseInfo user : payment.getM_users()) {
                ticket.addNewLine(3, user.getName(), user.printTotal());
            }

            ticket.addLineOfDashes();
            ticket.blankLine(2);
        }

        ticket.addNewLine(3, "Total", payment.printPaymentsTotal());

        ticket.addLineOfDashes();

        ticket.blankLine(2);
        ticket.align(1, StringUtils.encodeXML("Résumé"));
        ticket.blankLine(1);
        ticket.addLineOfDashes();
        if (all == false) {
            ticket.addNewLine(3, "Employé", userOrder.getName());
        }
        ticket.addNewLine(3, "Commandes", payment.printSales());

        ticket.addNewLine(3, "Payments", payment.printPayments());

        ticket.addNewLine(3, "Total HT", payment.printSalesBase());

        ticket.addNewLine(3, "TVA", payment.printTaxTotal());

        ticket.addNewLine(3, "Total NET", payment.printSalesTotal());
        ticket.blankLine(4);

        ticket.cut();

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande n°",
                "L'impression du ticket Z Jours a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);

    }

    /**
     * print ZMonth ticket format
     */
    public void printZMonth(PaymentsModel payment, String date, String deviceName, Boolean detail, Boolean all, Decreaser decreaser) {

        TICKET_WIDTH = KITCHEN_TICKET_WIDTH;
        AVAILABLE_WIDTH = TICKET_WIDTH;
        AVAILABLE_WIDTH = 100;

        int printer = 1;
        StringBuilder sb = new StringBuilder(4096);
        Ticket2 ticket = new Ticket2(KITCHEN_TICKET_WIDTH, KITCHEN_TICKET_WIDTH);

        String printerIP = "192.168.1.120";

        ticket.align(1, "Rapport du MOIS");
        ticket.blankLine(1);
        ticket.align(1, "Mois du " + date);
        ticket.blankLine(1);

        if (detail == true) {
            ticket.align(1, "Produits");
            ticket.blankLine(1);

            ticket.addNewLine(3, "QTÉ DÉSIGNATION", "PRIX   TOTAL");

            ticket.blankLine(1);
            ticket.addLineOfDashes();

            String itemName, prices, itemBasePrice;
            for (PaymentsModel.ProductSalesLine product : payment.getProductSalesLines()) {

                itemName = ticket.formatMax(product.printProductUnits() + ((product.getProductUnits() < 10) ? " " : "") + " " + product.printProductName());
                itemBasePrice = Formats.DOUBLE.formatValue(product.getProductPriceTotal());
                prices = Formats.DOUBLE.formatValue(product.getProductPrice());

                switch (itemBasePrice.length()) {
                    case 4:
                        prices = prices + "  " + itemBasePrice;
                        break;
                    case 5:
                        prices = prices + " " + itemBasePrice;
                        break;
                    default:
                        prices = prices + itemBasePrice;
                        break;
                }

                ticket.addNewLine(3, itemName, prices);

            }
            ticket.addLineOfDashes();
            ticket.addNewLine(3, "Total ", payment.printProductTotalPrice());
            ticket.addLineOfDashes();

            // category
            ticket.align(1, "Categories des produits");
            ticket.blankLine(1);
            ticket.addNewLine(3, "QTÉ DÉSIGNATION", "TOTAL");
            ticket.addLineOfDashes();

            for (PaymentsModel.CategorySalesLine category : payment.getCategorySalesLines()) {

                itemName = ticket.formatMax(category.printCategoryUnits() + ((category.getCategoryUnits() < 10) ? " " : "") + " " + category.printCategoryName());
                prices = Formats.DOUBLE.formatValue(category.getCategorySum());

                ticket.addNewLine(3, itemName, prices);

            }
            ticket.addLineOfDashes();

            ticket.addNewLine(3, "Total ", payment.printCategorySalesTotal());
            ticket.addLineOfDashes();
            ticket.blankLine(1);

        }

        // tvas
        ticket.align(1, "TVA");
        ticket.blankLine(1);

        ticket.addNewLine(3, "Nom", "TOTAL");

        ticket.addLineOfDashes();

        for (TaxLineInfo saleLine : payment.getSaleLines()) {
            ticket.addNewLine(3, saleLine.getName(), Formats.DOUBLE.formatValue(saleLine.getAmount()));
        }
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Total", payment.printTaxTotal());

        // payments model
        ticket.align(1, "Paiements");
        ticket.blankLine(1);

        ticket.addNewLine(3, "Type", "TOTAL");

        ticket.addLineOfDashes();

        for (PaymentsModel.PaymentsLine paymentLine : payment.getPaymentLines()) {
            ticket.addNewLine(3, paymentLine.printType(), paymentLine.printValue());
        }

        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Total", payment.printPaymentsTotal());

        ticket.addLineOfDashes();
        ticket.blankLine(2);

        // CA par employé
        if (all == true) {
            ticket.align(1, StringUtils.encodeXML("CA par employé"));
            ticket.blankLine(1);

            ticket.addNewLine(3, "Utilisateur", "TOTAL");

            ticket.addLineOfDashes();

            for (UserCaisseInfo user : payment.getM_users()) {
                ticket.addNewLine(3, user.getName(), user.printTotal());
            }

            ticket.addLineOfDashes();
            ticket.blankLine(2);
        }

        ticket.align(1, "Résumé");
        ticket.blankLine(1);
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Commandes", payment.printSales());

        ticket.addNewLine(3, "Payments", payment.printPayments());

        ticket.addNewLine(3, "Total HT", payment.printSalesBase());

        ticket.addNewLine(3, "TVA", payment.printTaxTotal());

        ticket.addNewLine(3, "Total NET", payment.printSalesTotal());
        ticket.blankLine(4);

        ticket.cut();

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande n°",
                "L'impression du ticket Z mois a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);

    }
}

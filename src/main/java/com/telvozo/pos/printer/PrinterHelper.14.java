package com.telvozo.pos.printer;

import com.telvozo.beans.OrderOnLine;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.LogPanier;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.TicketUtils;

import fr.brivevio.norm.beans.EnteteInfo;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrinterHelper {

    private int nombreLignesInCammande = 0;

    public static final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");

    public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm");
    public static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");

    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;
    PrinterInfo printerCaisse;

    private int id_groupe_option;
    private int index_option;

    private void appendLineUpdated(Ticket2 ticket, TicketInfo order, List<TicketLineInfo> productToprint, PrinterInfo printer, boolean fondNoir, boolean isSeparate, boolean later) {
        ticket.blankLine(1);
        int index = 0;
        boolean printBloc = false;
        boolean printLater = false;

        for (final TicketLineInfo product : productToprint) {
            if (!product.isNext()) {
                index_option = 0;
                id_groupe_option = -1;
                if ("update".equals(product.getTypeUpdate())) {
                    ticket.setTextSize(1, 2);
                    int countProduct = 0;
                    for (final ProductTicket productMenu : product.getListDelete()) {
                        if (productMenu.getPrinterID() == printer.getId()) {
                            countProduct++;
                        }
                    }

                    for (final ProductTicket productMenu : product.getListUpdate()) {
                        if (productMenu.getPrinterID() == printer.getId()) {
                            countProduct++;
                        }
                    }

                    for (final ProductTicket productMenu : product.getListNew()) {
                        if (productMenu.getPrinterID() == printer.getId()) {
                            countProduct++;
                        }
                    }

                    if (countProduct > 0 || (product.getPrinterID() == printer.getId())) {

                        if (!later && index > 1 && productToprint.get(index - 1).isNext() && productToprint.get(index - 1).getPrinterID() != printer.getId()) {
                            ticket.addNewLine(productToprint.get(index - 1).getNextRetourn());
                            ticket.blankLine(2);

                        }

                        if (fondNoir) {
                            ticket.setReversedText(true);
                        }

                        ticket.setTextSize(AppLocal.size_product, 2);

                        addNameProduit(ticket, product, true, "(modifier)");
                        ticket.setReversedText(false);

                        ticket.setTextSize(AppLocal.size_supplement, 2);
                        if (product.getPrinterID() == printer.getId()) {

                            for (final ItemOrderInfo ingredient : product.getListIngredients()) {

                                if (ingredient.getIdProduct() == -1) {

                                    String str = formatMax("  ---SANS " + ingredient.getNameSupplement() + " ---");
                                    ticket.addNewLine(1, str);
                                }
                            }

                            for (final OptionItemOrder supplement : product.getListSupplements()) {

                                if (supplement.getIdProduct() == -1) {

                                    appendSupplemntKitchen(supplement, isSeparate, isSeparate, ticket);
                                }
                            }

                        }

                        for (final ProductTicket productMenu : product.getListDelete()) {

                            ticket.setTextSize(1, 2);
                            if (productMenu.getPrinterID() == printer.getId()) {
                                String str = formatMax("( ANNULER ) " + productMenu.getNameProduct());
                                ticket.align(1, str);
                                if (str.length() < TICKET_WIDTH) {
                                    int numSpace = TICKET_WIDTH - str.length();
                                    for (int i = 0; i < numSpace; i++) {
                                        ticket.append(" ");
                                    }
                                }
                                ticket.blankLine(1);
                            }

                        }

                        for (final ProductTicket productMenu : product.getListUpdate()) {

                            index_option = 0;
                            id_groupe_option = -1;
                            ticket.setTextSize(1, 2);

                            if (productMenu.getPrinterID() == printer.getId()) {
                                ticket.setTextSize(AppLocal.size_supplement, 2);
                                printLater = true;
                                printBloc = true;
                                String str = formatMax("  *" + productMenu.getNameProduct() + "(modifie) ");
                                ticket.align(0, str);

                                if (str.length() < TICKET_WIDTH) {
                                    int numSpace = TICKET_WIDTH - str.length();
                                    for (int i = 0; i < numSpace; i++) {
                                        ticket.append(" ");
                                    }
                                }
                                ticket.blankLine(1);

                                for (final ItemOrderInfo ingredient : product.getListIngredients()) {
                                    if (ingredient.getIdProduct() == productMenu.getIdProduct() && ingredient.getIdCarte() == productMenu.getIdCarte() && ingredient.getIndex_carte() == productMenu.getIndex_carte()) {

                                        str = formatMax("     ---SANS " + ingredient.getNameSupplement() + " ---");
                                        ticket.addNewLine(1, str);
                                    }
                                }

                                for (final OptionItemOrder supplement : product.getListSupplements()) {
                                    if (supplement.getIdProduct() == productMenu.getIdProduct() && supplement.getIdCarte() == productMenu.getIdCarte() && supplement.getIndex_carte() == productMenu.getIndex_carte()) {

                                        appendSupplemntKitchen(supplement, true, isSeparate, ticket);
                                    }
                                }

                            }
                        }

                        for (final ProductTicket productMenu : product.getListNew()) {

                            index_option = 0;
                            id_groupe_option = -1;
                            if (productMenu.getPrinterID() == printer.getId()) {

                                ticket.setTextSize(1, 2);
                                ticket.setTextSize(AppLocal.size_supplement, 2);
                                printLater = true;
                                printBloc = true;
                                String str = formatMax(" " + productMenu.getNameProduct());
                                ticket.align(0, str);
                                if (str.length() < TICKET_WIDTH) {
                                    int numSpace = TICKET_WIDTH - str.length();
                                    for (int i = 0; i < numSpace; i++) {
                                        ticket.append(" ");
                                    }
                                }
                                ticket.blankLine(1);
                                for (final ItemOrderInfo ingredient : product.getListIngredients()) {
                                    if (ingredient.getIdProduct() == productMenu.getIdProduct() && ingredient.getIdCarte() == productMenu.getIdCarte() && ingredient.getIndex_carte() == productMenu.getIndex_carte()) {
                                        str = formatMax("     ---SANS " + ingredient.getNameSupplement() + " ---");
                                        ticket.addNewLine(1, str);
                                    }
                                }

                                for (final OptionItemOrder supplement : product.getListSupplements()) {
                                    if (supplement.getIdProduct() == productMenu.getIdProduct() && supplement.getIdCarte() == productMenu.getIdCarte() && supplement.getIndex_carte() == productMenu.getIndex_carte()) {
                                        appendSupplemntKitchen(supplement, true, isSeparate, ticket);
                                    }
                                }

                            }

                        }
                        ticket.blankLine(1);
                        ticket.setTextSize(1, 2);

                        //Note
                        if (product.getNote() != null) {

                            final String[] tabNote = product.getNote().split(" ");
                            String stringNote = "";
                            int checkBloc = 0;
                            for (int i = 0; i < tabNote.length; i++) {

                                final String check = stringNote + " " + tabNote[i];
                                if (check.length() <= TICKET_WIDTH) {
                                    stringNote = stringNote + " " + tabNote[i];
                                    checkBloc = 0;
                                } else {
                                    String str = formatMax(stringNote);
                                    ticket.align(0, str);
                                    if (str.length() < TICKET_WIDTH) {
                                        int numSpace = TICKET_WIDTH - str.length();
                                        for (int h = 0; h < numSpace; h++) {
                                            ticket.append(" ");
                                        }
                                    }
                                    ticket.blankLine(1);
                                    stringNote = tabNote[i];
                                    checkBloc = 1;
                                }
                            }
                            if (checkBloc == 0) {
                                String str = formatMax(stringNote);
                                ticket.align(0, str);
                                if (str.length() < TICKET_WIDTH) {
                                    int numSpace = TICKET_WIDTH - str.length();
                                    for (int h = 0; h < numSpace; h++) {
                                        ticket.append(" ");
                                    }
                                }
                                ticket.blankLine(1);

                            }
                        }

                        ticket.setTextSize(1, 2);

                        if (!later && index < productToprint.size() - 1 && productToprint.get(index + 1).isNext()) {
                            ticket.addNewLine(productToprint.get(index + 1).getNextRetourn());
                            ticket.blankLine(2);
                            productToprint.get(index + 1).setPrinterID(printer.getId());

                        }
                    }
                } else {
                    ticket.setTextSize(1, 2);
                    int countProduct = 0;
                    for (final ProductTicket productMenu : product.getListProducts()) {
                        if (productMenu.getPrinterID() == printer.getId()) {
                            countProduct++;
                        }
                    }
                    if (countProduct > 0 || (product.getPrinterID() == printer.getId())) {
                        printLater = true;
                        printBloc = true;
                        if (!later && index > 1 && productToprint.get(index - 1).isNext() && productToprint.get(index - 1).getPrinterID() != printer.getId()) {
                            ticket.addNewLine(productToprint.get(index - 1).getNextRetourn());
                            ticket.blankLine(2);

                        }

                        if (fondNoir) {
                            ticket.setReversedText(true);
                        }
                        ticket.setTextSize(AppLocal.size_product, 2);

                        addNameProduit(ticket, product, true, "(AJOUTER) ");
                        ticket.blankLine(1);
                        ticket.setReversedText(false);

                        ticket.setTextSize(AppLocal.size_supplement, 2);

                        if (product.getPrinterID() == printer.getId()) {

                            for (final ItemOrderInfo ingredient : product.getListIngredients()) {

                                if (ingredient.getIdProduct() == -1) {

                                    String str = formatMax("   ---SANS " + ingredient.getNameSupplement() + " ---");
                                    ticket.addNewLine(1, str);
                                }
                            }

                            for (final OptionItemOrder supplement : product.getListSupplements()) {

                                if (supplement.getIdProduct() == -1) {

                                    appendSupplemntKitchen(supplement, true, isSeparate, ticket);
                                }
                            }

                        }
                    }

                    for (final ProductTicket productMenu : product.getListProducts()) {

                        index_option = 0;
                        id_groupe_option = -1;
                        if (productMenu.getPrinterID() == printer.getId()) {

                            ticket.setTextSize(AppLocal.size_supplement, 2);
                            printLater = true;
                            printBloc = true;
                            String str = formatMax("  " + productMenu.getNameProduct());
                            ticket.align(0, str);
                            if (str.length() < TICKET_WIDTH) {
                                int numSpace = TICKET_WIDTH - str.length();
                                for (int i = 0; i < numSpace; i++) {
                                    ticket.append(" ");
                                }
                            }
                            ticket.blankLine(1);

                            for (final ItemOrderInfo ingredient : product.getListIngredients()) {
                                if (ingredient.getIdProduct() == productMenu.getIdProduct() && ingredient.getIdCarte() == productMenu.getIdCarte() && ingredient.getIndex_carte() == productMenu.getIndex_carte()) {
                                    str = formatMax("     ---SANS " + ingredient.getNameSupplement() + " ---");
                                    ticket.addNewLine(1, str);

                                }
                            }
                            for (final OptionItemOrder supplement : product.getListSupplements()) {
                                if (supplement.getIdProduct() == productMenu.getIdProduct() && supplement.getIdCarte() == productMenu.getIdCarte() && supplement.getIndex_carte() == productMenu.getIndex_carte()) {
                                    appendSupplemntKitchen(supplement, true, isSeparate, ticket);
                                }
                            }
                        }

                    }
                    if (countProduct > 0 || (product.getPrinterID() == printer.getId())) {

                        ticket.setTextSize(1, 2);

                        //Note
                        if (product.getNote() != null) {

                            final String[] tabNote = product.getNote().split(" ");
                            String stringNote = "";
                            int checkBloc = 0;
                            for (int i = 0; i < tabNote.length; i++) {

                                final String check = stringNote + " " + tabNote[i];
                                if (check.length() <= TICKET_WIDTH) {
                                    stringNote = stringNote + " " + tabNote[i];
                                    checkBloc = 0;
                                } else {
                                    String str = formatMax(stringNote);
                                    ticket.align(0, str);
                                    if (str.length() < TICKET_WIDTH) {
                                        int numSpace = TICKET_WIDTH - str.length();
                                        for (int h = 0; h < numSpace; h++) {
                                            ticket.append(" ");
                                        }
                                    }
                                    ticket.blankLine(1);
                                    stringNote = tabNote[i];
                                    checkBloc = 1;
                                }
                            }
                            if (checkBloc == 0) {
                                String str = formatMax(stringNote);
                                ticket.align(0, str);
                                if (str.length() < TICKET_WIDTH) {
                                    int numSpace = TICKET_WIDTH - str.length();
                                    for (int h = 0; h < numSpace; h++) {
                                        ticket.append(" ");
                                    }
                                }
                                ticket.blankLine(1);

                            }
                        }

                        ticket.setTextSize(1, 2);

                        if (!later && index < productToprint.size() - 1 && productToprint.get(index + 1).isNext()) {
                            ticket.addNewLine(productToprint.get(index + 1).getNextRetourn());
                            ticket.blankLine(2);
                            productToprint.get(index + 1).setPrinterID(printer.getId());

                        }
                    }
                }
            }

            index++;
        }
    }

    private void appendLog(LogPanier line, Ticket2 ticket) {
        final int sizeDesignation = TICKET_WIDTH / 2;
        final String unit = line.printMultiply();
        String name_product = line.getNameProduct();

        final String itemName = getName_product(name_product, unit, ticket, sizeDesignation);
        nombreLignesInCammande++;

        ticket.setBoldText(true);
        ticket.addNewLine(3, itemName.toUpperCase(), new Object[]{
            Formats.CURRENCY.formatValue(line.getPrice()) + " "
            + org.apache.commons.lang.StringUtils.leftPad(timeFormatter.format(line.getDateSuppression()), 4)
        });
        ticket.setBoldText(false);
    }

    private void appendOrder(TicketInfo order, Ticket2 ticket) {
        ticket.addNewLine(3, order.getNumero_order() + " " + dateFormatter.format(order.getDate()), new Object[]{
            order.printTotalOrder()
        });
    }

    public void printOnLineOrder(OrderOnLine order, EnteteInfo entete, Decreaser decreaser) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        final Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

        ticket.blankLine(1);

        if (TicketUtils.getPicTicket() != null) {
            //logo
            ticket.blankLine(1);
            ticket.setAlign(1);
            ticket.addImageTicket(TicketUtils.getPicTicket());
            ticket.blankLine(1);
        }

        ticket.setBoldText(true);
        appendHeader(ticket, entete);

        ticket.addLineOfDashes();
        if (order.getId() > 0) {
            ticket.addNewLine(0, "N° " + order.getId());
        }

        if (order.getType() != null) {
            ticket.addNewLine(0, "Type de commande : " + order.getType());
        }

        if (order.getDateCmd() != null) {
            ticket.addNewLine(0, "Commandé le : " + dateFormatterFull.format(order.getDateCmd()));

        }

        if (order.getDateDelevery() != null) {
            ticket.addNewLine(0, "Date de livraison : " + dateFormatterFull.format(order.getDateDelevery()));

        }

        if (order.getTypePayment() != null) {
            ticket.addNewLine(0, "Payement : " + order.getTypePayment());

        }

        if (order.getTypePayment() == null || !order.getTypePayment().contains("enligne")) {
//        payment cash
            if (!order.getJsonOrder().isNull("payment_cash")) {
                if (order.getJsonOrder().getBoolean("payment_cash")) {
                    ticket.addNewLine(0, "Payement en Espèce");

                }
            }

            //        payment cb
            if (!order.getJsonOrder().isNull("payment_cb")) {
                if (order.getJsonOrder().getBoolean("payment_cb")) {
                    ticket.addNewLine(0, "Payement en CB");

                }
            }

            //        payment ticket
            if (!order.getJsonOrder().isNull("payment_ticket")) {
                if (order.getJsonOrder().getBoolean("payment_ticket")) {
                    ticket.addNewLine(0, "Payement avec Ticket Resto");

                }
            }

        }

        ticket.addLineOfDashes();
        ticket.setBoldText(true);
        ticket.addNewLine(1, "Informations client");
        ticket.setBoldText(false);

        if (!order.getClient().isNull("civility")) {
            ticket.addNewLine(0, order.getClient().getString("civility") + " " + order.getClientName());

        }

        if (!order.getClient().isNull("company")) {
            ticket.addNewLine(0, "Société : " + order.getClient().getString("company"));

        }

        if (!order.getClient().isNull("phone")) {
            ticket.addNewLine(0, "Tél : " + order.getClient().getString("phone"));

        }

        if (!order.getClient().isNull("email")) {
            ticket.addNewLine(0, "Email : " + order.getClient().getString("email"));

        }

        if (!order.getClient().isNull("city")) {
            ticket.addNewLine(0, order.getClient().getString("city"));

        }

        if (!order.getClient().isNull("address")) {
            ticket.addNewLine(0, order.getClient().getString("address"));

        }

        if (!order.getClient().isNull("street_number")) {
            ticket.addNewLine(0, "N° de voie : " + order.getClient().getString("street_number"));

        }

        //building / intercom
        if (!order.getClient().isNull("building") && !order.getClient().isNull("intercom")) {
            ticket.addNewLine(0, "Batiment : " + order.getClient().getString("building") + ", Interphone:" + order.getClient().getString("intercom"));

        } else {
            if (!order.getClient().isNull("building")) {
                ticket.addNewLine(0, "Batiment : " + order.getClient().getString("building"));

            }

            if (!order.getClient().isNull("intercom")) {
                ticket.addNewLine(0, "Interphone : " + order.getClient().getString("intercom"));

            }
        }

        //entry code / stairs
        if (!order.getClient().isNull("entryCode") && !order.getClient().isNull("stairs")) {
            ticket.addNewLine(0, "Code d'entrée : " + order.getClient().getString("entryCode") + ", Escaliers : " + order.getClient().getString("stairs"));

        } else {
            if (!order.getClient().isNull("stairs")) {
                ticket.addNewLine(0, "Escaliers : " + order.getClient().getString("stairs"));

            }

            if (!order.getClient().isNull("entryCode")) {
                ticket.addNewLine(0, "Code d'entrée : " + order.getClient().getString("entryCode"));

            }
        }

        //floor / flat
        if (!order.getClient().isNull("floor") && !order.getClient().isNull("flatNumber")) {
            ticket.addNewLine(0, "Etage : " + order.getClient().getString("floor") + ", Appartement : " + order.getClient().getString("flatNumber"));

        } else {
            if (!order.getClient().isNull("floor")) {
                ticket.addNewLine(0, "Etage : " + order.getClient().getString("floor"));

            }

            if (!order.getClient().isNull("flatNumber")) {
                ticket.addNewLine(0, "Appartement : " + order.getClient().getString("flatNumber"));

            }
        }

        //add comment
        if (!order.getJsonOrder().isNull("comment")) {
            ticket.addNewLine(0, order.getJsonOrder().isNull("comment") ? "" : order.getJsonOrder().get("comment").toString());

        }

        if (!order.getClient().isNull("extra")) {
            ticket.addNewLine(0, "Autre : " + order.getClient().getString("extra"));

        }

        final JSONArray lines = order.getJsonOrder().getJSONArray("items");
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "QTE DESIGNATION", new Object[]{"PRIX   TOTAL"});
        ticket.addLineOfDashes();
        for (int i = 0; i < lines.length(); i++) {
            final JSONObject line = lines.getJSONObject(i);
            appendLineOrderOnLine(line, ticket);

            if (!line.isNull("note")) {
                if (!line.getString("note").isEmpty()) {
                    ticket.addNewLine(0, "NB. : " + line.getString("note"));

                }
            }
        }

        ticket.addLineOfDashes();

        if (order.getTypePayment() == null || !order.getTypePayment().contains("enligne")) {
            ticket.setTextSize(2, 2);
            ticket.addNewLine(2, "NET A PAYER: "
                    + Formats.CURRENCY.formatValue(order.getTotal()));
            ticket.setTextSize(1, 1);
        } else {
            ticket.setTextSize(2, 2);
            ticket.addNewLine(3, "TOTAL TTC ", new Object[]{
                Formats.CURRENCY.formatValue(order.getTotal())
            });
            ticket.setTextSize(1, 1);

            ticket.addLineOfDashes();
        }

        ticket.blankLine(1);

        ticket.setBoldText(false);

        ticket.addNewLine(1, "DOCUMENT PROVISOIRE");
        ticket.addNewLine(1, "NON VALABLE POUR ENCAISSEMENT");

        ticket.setBoldText(true);

        ticket.addNewLine(1, "Type d'opération : " + (entete.getTypeOperation().equals("Annulation") ? "Avoir" : entete.getTypeOperation()));
        ticket.setBoldText(false);
        if (entete.getFootr() != null) {
            ticket.addNewLine(1, entete.getFootr());
        }
        ticket.blankLine(5);
        ticket.cut();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Ticket n°" + String.valueOf(order.getId()), "L'impression de la commande en ligne a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);

    }

}

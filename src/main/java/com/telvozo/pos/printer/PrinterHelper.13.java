package com.telvozo.pos.printer;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.StringUtils;
import com.telvozo.pos.util.TicketUtils;

import fr.brivevio.norm.beans.EnteteInfo;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PrinterHelper {

    private int nombreLignesInCammande = 0;
    public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm");
    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;
    PrinterInfo printerCaisse;

    private int id_groupe_option;
    private int index_option;

    private void appendProductToFactureSensDetails(String printName, Double totalHT, String taxeName, Ticket2 ticket) {
        nombreLignesInCammande = nombreLignesInCammande + 2;

        ticket.addNewLine(0, printName);
        ticket.addNewLine(2, "H.T.   " + Formats.CURRENCY.formatValue(totalHT) + "     TAUX TVA(" + taxeName + ")");
    }

    private String loadWeightOption(OptionItemOrder supplement) {
        String textWeight = "";
        if (supplement.getWeight() != null) {
            switch (supplement.getWeight()) {
                case "light":
                    textWeight = textWeight + "  == Leger ==";
                    break;
                case "heavy":
                    textWeight = textWeight + "  == Beaucoup  ==";
                    break;
            }
        }

        return textWeight;
    }

    public void printPlusTardTickets2(int orderId, TicketInfo order, EnteteInfo entete, boolean has_drawer_permission, List<TicketLineInfo> products, boolean fondNoir, Decreaser decreaser) {

        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        this.nombreLignesInCammande = 0;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

        if (TicketUtils.getPicTicket() != null) {
            ticket.blankLine(1);
            ticket.setAlign(1);
            ticket.addImageTicket(TicketUtils.getPicTicket());
            ticket.blankLine(1);
        }
        ticket.setBoldText(true);

        if (AppLocal.licenseText != null) {
            if (AppLocal.licenseText.getLicenseValidityPeriod() == 30) {
                ticket.setTextSize(1, 2);
                ticket.addNewLine(1, "version d'essai");
                ticket.setTextSize(1, 1);
            } else {
                if (entete != null) {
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
        if (entete.getHeader() != null) {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.align(1, entete.getHeader());
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }
        if (AppLocal.phoneRestaurant != null && !AppLocal.phoneRestaurant.isEmpty()
                && !AppLocal.phoneRestaurant.equals("")) {
            ticket.addNewLine(1, "TEL : " + AppLocal.phoneRestaurant);
        }
        if (AppLocal.isVersionRetailSale()) {
            ticket.addNewLine(1, dateFormatterFull.format(order.getDate()));

        } else {
            ticket.addNewLine(1, dateFormatterFull.format(order.getDate()) + " - " + order.getType().toUpperCase());

        }
        if (order.getTable() != null) {
            String str = "Table N° " + order.getTable().getNumber();
            ticket.align(1, str);
            if (str.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - str.length();
                for (int i = 0; i < numSpace; i++) {
                    ticket.append(" ");
                }
            }
            ticket.blankLine(1);
        }
        PrinterHelper.this.addBloc(ticket, "Bon de Commande", 0, 0.60);
        ticket.blankLine(1);

        ticket.addNewLine(1, "Ticket N°" + orderId + " Caisse 1 ");
        String sId = order.getUser().getCounter() > 0 ? "(" + order.getUser().getCounter() + ")" : "";
        ticket.addNewLine(1, "Vendeur : " + order.getUser().getName() + sId);

        ticket.blankLine(1);
        if (order.getCustomer() != null) {
            ticket.addNewLine(1, "Client : " + order.getCustomer().getName());
        }

        if (order.getBipper() != 0) {
            String str = "Bipper° " + order.getBipper();
            ticket.align(0, str);
            if (str.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - str.length();
                for (int i = 0; i < numSpace; i++) {
                    ticket.append(" ");
                }
            }
            ticket.blankLine(1);
        }

        for (TicketLineInfo product : products) {
            boolean print_able = true;
            if (!product.isNext()) {
                if (print_able) {
                    ticket.setTextSize(1, 2);
                    if (fondNoir) {
                        ticket.setReversedText(true);
                    }
                    addNameProduit(ticket, product);
                    ticket.setReversedText(false);
                    ticket.blankLine(1);

                    // add ingredients
                    for (ItemOrderInfo ingredient : product.getListIngredients()) {
                        if (ingredient.getIdProduct() == -1) {
                            String str = PrinterHelper.formatMax("  --- SANS " + ingredient.getNameSupplement() + " ---");
                            ticket.addNewLine(1, str);
                        }
                    }
                    // append supplements of the product itself
                    for (OptionItemOrder supplement : product.getListSupplements()) {
                        if (supplement.getIdProduct() == -1) {
                            String str;
                            if (supplement.getNumberOption() > 1) {
                                str = PrinterHelper.formatMax("  + " + supplement.getNumberOption() + " " + supplement.getNameSupplement());
                            } else {
                                str = PrinterHelper.formatMax("  + " + supplement.getNameSupplement());
                            }

                            str += loadWeightOption(supplement);
                            if (supplement.getIsBold()) {
                                ticket.setBoldText(true);
                                ticket.addNewLine(str.toUpperCase());
                                ticket.setBoldText(false);
                            } else {
                                ticket.addNewLine(str);
                            }

                        }
                    }
                    for (ProductTicket productMenu : product.getListProducts()) {

                        String str = PrinterHelper.formatMax("  " + productMenu.getNameProduct());
                        ticket.align(0, str);
                        if (str.length() < TICKET_WIDTH) {
                            int numSpace = TICKET_WIDTH - str.length();
                            for (int i = 0; i < numSpace; i++) {
                                ticket.append(" ");
                            }
                        }
                        ticket.blankLine(1);
                        for (ItemOrderInfo ingredient : product.getListIngredients()) {
                            if (ingredient.getIdProduct() == productMenu.getIdProduct() && ingredient.getIdCarte() == productMenu.getIdCarte()
                                    && ingredient.getIndex_carte() == productMenu.getIndex_carte()) {
                                str = PrinterHelper.formatMax("    --- SANS " + ingredient.getNameSupplement() + " ---");
                                ticket.addNewLine(1, str);
                            }
                        }
                        // append supplements of this menu item
                        for (OptionItemOrder supplement : product.getListSupplements()) {
                            if (supplement.getIdProduct() == productMenu.getIdProduct() && supplement.getIdCarte() == productMenu.getIdCarte()
                                    && supplement.getIndex_carte() == productMenu.getIndex_carte()) {

                                if (supplement.getNumberOption() > 1) {
                                    str = PrinterHelper.formatMax("     +" + supplement.getNumberOption() + " " + supplement.getNameSupplement());
                                } else {
                                    str = PrinterHelper.formatMax("     +" + supplement.getNameSupplement());
                                }
                                str += loadWeightOption(supplement);
                                if (supplement.getIsBold()) {
                                    ticket.setBoldText(true);
                                    ticket.addNewLine(str.toUpperCase());
                                    ticket.setBoldText(false);
                                    ticket.blankLine(1);
                                } else {
                                    ticket.addNewLine(str);
                                }
                            }
                        }
                    }

                    // wrap the note into lines of at most TICKET_WIDTH characters
                    if (product.getNote() != null) {
                        String[] tabNote = product.getNote().split(" ");
                        String stringNote = "";
                        int checkBloc = 0;
                        for (int i = 0; i < tabNote.length; i++) {
                            String check = stringNote + " " + tabNote[i];

                            if (check.length() <= TICKET_WIDTH) {
                                stringNote += " " + tabNote[i];
                                checkBloc = 0;
                            } else {
                                String str = PrinterHelper.formatMax(stringNote);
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
                            String str = PrinterHelper.formatMax(stringNote);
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
                }
            }
        }
        ticket.blankLine(1);
        ticket.setTextSize(1, 1);
        ticket.setBoldText(true);
        if (entete.getSignature() != null && !entete.getSignature().isEmpty()) {
            ticket.addNewLine(1, "Signature : BNNNN" + entete.getSignature().charAt(2) + entete.getSignature().charAt(6)
                    + entete.getSignature().charAt(12) + entete.getSignature().charAt(18));
        }
        ticket.addNewLine(1, "N° de série: " + StringUtils.formatLicence4jID(AppLocal.licenseText.getLicenseID() + ""));
        ticket.addNewLine(1, "Version logiciel : " + entete.getVersionSoft());
        ticket.addNewLine(1, "Type d'opération : " + entete.getTypeOperation().toUpperCase());
        ticket.setBoldText(false);
        if (entete.getFootr() != null) {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.align(1, entete.getFootr());
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }
        ticket.blankLine(5);
        ticket.cut();
        printConsole(ticket.bytes);

        if (has_drawer_permission) {
            PrinterCommand openDrawerCommand = new PrinterCommand.Builder().openDrawer(true).build();
            Ticket ticket1 = new Ticket.Builder().add(openDrawerCommand).build();

            printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(),
                    printerCaisse.getType(), ticket1, "TIROIR CAISSE",
                    "L'ouverture du tiroir caisse a échoué." + "", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);

        }
        for (int i = 0; i < printerCaisse.getNumber(); i++) {
            PrinterHelper.printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(),
                    printerCaisse.getType(), ticket, "Commande n°" + String.valueOf(orderId),
                    "L'impression du ticket caisse a échoué." + "", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);

        }

    }

    public void printPlusTardTickets(int orderId, TicketInfo order, EnteteInfo entete, boolean has_drawer_permission, List<TicketLineInfo> products, boolean fondNoir, Decreaser decreaser) {

        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        this.nombreLignesInCammande = 0;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

        ticket.blankLine(1);
        ticket.addNewLine(0, "Produit différé");

        ticket.addNewLine(0, "Date: " + dateFormatterFull.format(order.getDate()) + " - " + order.getType().toUpperCase());
        ticket.addNewLine(0, "N° de commande: " + orderId);

        if (order.getTable() != null) {
            String str = "Table N° " + order.getTable().getNumber();
            ticket.align(0, str);
            if (str.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - str.length();
                for (int i = 0; i < numSpace; i++) {
                    ticket.append(" ");
                }
            }
            ticket.blankLine(1);
        }
        if (order.getBipper() != 0) {
            String str = "Bipper° " + order.getBipper();
            ticket.align(0, str);
            if (str.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - str.length();
                for (int i = 0; i < numSpace; i++) {
                    ticket.append(" ");
                }
            }
            ticket.blankLine(1);
        }
        ticket.addLineOfDashes();
        appendPlafond("  Bon de Commande  ", ticket);

        ticket.blankLine(1);
        String sId = order.getUser().getCounter() > 0 ? "(" + order.getUser().getCounter() + ")" : "";
        ticket.addNewLine(1, "Vendeur : " + order.getUser().getName() + sId);

        ticket.blankLine(1);
        if (order.getCustomer() != null) {
            ticket.addNewLine(0, "Client : " + order.getCustomer().getName());
        }
        Collections.sort(products, new Comparator<TicketLineInfo>() {
            @Override
            public int compare(TicketLineInfo s1, TicketLineInfo s2) {
                return s1.getPlace_served().compareToIgnoreCase(s2.getPlace_served());
            }
        });
        TicketLineInfo product0 = null;
        for (TicketLineInfo product : products) {
            ticket.setBoldText(true);
            // print a heading each time the serving place changes
            if (product0 == null) {
                ticket.addNewLine(0, org.apache.commons.lang.StringUtils.rightPad(product.getPlace_served(), TICKET_WIDTH, "_"));
            } else {
                if (!product.getPlace_served().equals(product0.getPlace_served())) {
                    ticket.addNewLine(0, org.apache.commons.lang.StringUtils.rightPad(product.getPlace_served(), TICKET_WIDTH, "_"));
                }
            }
            ticket.setBoldText(false);
            product0 = product;

            boolean print_able = true;
            if (!product.isNext()) {
                if (print_able) {
                    ticket.setTextSize(1, 1);
                    appendProductPlusTard(product, ticket);
                }
            }
        }
        ticket.blankLine(1);
        ticket.setTextSize(1, 1);
        if (entete.getFootr() != null) {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.align(1, entete.getFootr());
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }
        ticket.blankLine(5);
        ticket.cut();
        printConsole(ticket.bytes);

        if (has_drawer_permission) {
            PrinterCommand openDrawerCommand = new PrinterCommand.Builder().openDrawer(true).build();
            Ticket ticket1 = new Ticket.Builder().add(openDrawerCommand).build();

            printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(),
                    printerCaisse.getType(), ticket1, "TIROIR CAISSE",
                    "L'ouverture du tiroir caisse a échoué." + "", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);

        }

        PrinterHelper.printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(),
                printerCaisse.getType(), ticket, "Commande n°" + String.valueOf(orderId),
                "L'impression du ticket caisse a échoué." + "", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);

    }

    private void printLineLater(Ticket2 ticket, TicketLineInfo product, PrinterInfo printer, int index,
            boolean fondNoir, boolean displayQuantity, boolean isSeparate) {
        boolean printProduct = false;
        ticket.setTextSize(1, 2);
        // the line is printed if it, or one of its menu items, belongs to this printer
        if (product.getPrinterID() == printer.getId()) {
            printProduct = true;
        } else {
            for (ProductTicket item : product.getListProducts()) {
                if (item.getPrinterID() == printer.getId()) {
                    printProduct = true;
                    product.setPrinterID(item.getPrinterID());
                    break;
                }
            }
        }
        if (printProduct) {
            index_option = 0;
            id_groupe_option = -1;
            if (fondNoir) {
                ticket.setReversedText(true);
            }
            addNameProduit(ticket, product);

            ticket.setReversedText(false);
            ticket.blankLine(1);
            if (product.getPrinterID() == printer.getId()) {
                // add ingredients
                for (ItemOrderInfo ingredient : product.getListIngredients()) {
                    if (ingredient.getIdProduct() == -1) {
                        String str = PrinterHelper.formatMax("  --- SANS " + ingredient.getNameSupplement() + " ---");
                        ticket.addNewLine(1, str);
                    }
                }
                // append supplements of the product itself
                for (OptionItemOrder supplement : product.getListSupplements()) {
                    if (supplement.getIdProduct() == -1) {
                        appendSupplemntKitchen(supplement, displayQuantity, isSeparate, ticket);
                    }
                }
            }

            for (ProductTicket productMenu : product.getListProducts()) {
                index_option = 0;
                id_groupe_option = -1;
                if (productMenu.getPrinterID() == printer.getId()) {
                    String str = PrinterHelper.formatMax("  " + productMenu.getNameProduct());
                    ticket.align(0, str);
                    if (str.length() < TICKET_WIDTH) {
                        int numSpace = TICKET_WIDTH - str.length();
                        for (int i = 0; i < numSpace; i++) {
                            ticket.append(" ");
                        }
                    }
                    ticket.blankLine(1);
                    for (ItemOrderInfo ingredient : product.getListIngredients()) {
                        if (ingredient.getIdProduct() == productMenu.getIdProduct() && ingredient.getIdCarte() == productMenu.getIdCarte()
                                && ingredient.getIndex_carte() == productMenu.getIndex_carte()) {
                            str = PrinterHelper.formatMax("    --- SANS " + ingredient.getNameSupplement() + " ---");
                            ticket.addNewLine(1, str);
                        }
                    }
                    // append supplements of this menu item
                    for (OptionItemOrder supplement : product.getListSupplements()) {
                        if (supplement.getIdProduct() == productMenu.getIdProduct() && supplement.getIdCarte() == productMenu.getIdCarte()
                                && supplement.getIndex_carte() == productMenu.getIndex_carte()) {
                            appendSupplemntKitchen(supplement, displayQuantity, isSeparate, ticket);
                        }
                    }
                }
            }

            // wrap the note into lines of at most TICKET_WIDTH characters
            if (product.getNote() != null) {
                String[] tabNote = product.getNote().split(" ");
                String stringNote = "";
                int checkBloc = 0;
                for (int i = 0; i < tabNote.length; i++) {
                    String check = stringNote + " " + tabNote[i];

                    if (check.length() <= TICKET_WIDTH) {
                        stringNote += " " + tabNote[i];
                        checkBloc = 0;
                    } else {
                        String str = PrinterHelper.formatMax(stringNote);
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
                    String str = PrinterHelper.formatMax(stringNote);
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

        }
        index++;

    }

    private void appendBloc(Ticket2 ticket, TicketInfo order, boolean printBloc, boolean later) {
        if (!printBloc) {
            if (later) {
                addBlocLater(ticket);
            } else {
                addBloc(ticket, order);
            }

        }

        ticket.setTextSize(1, 2);
    }

    private void appendPlusTard(Ticket2 ticket, boolean printLater) {
        if (!printLater) {
            ticket.addNewLine(1, " **** plus tard **** ");
        }
    }
}

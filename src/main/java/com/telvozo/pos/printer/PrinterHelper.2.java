package com.telvozo.pos.printer;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.StringUtils;
import com.telvozo.pos.util.TicketUtils;

import fr.brivevio.norm.beans.EnteteInfo;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PrinterHelper {

    private int nombreLignesInCammande = 0;

    public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm");

    public static int TICKET_WIDTH;

    public static int AVAILABLE_WIDTH;


    private double min_total = 25.00;

    PrinterInfo printerCaisse;

    /**
     * Imprime les tickets de cuisine à l'état actuel
     * @param order
     * @param type
     * @param printers
     * @param productToprint
     * @param productSpLater
     * @param productEmp
     * @param productEmpLater
     * @param deleteList
     * @param fondNoir
     * @param isSeparate
     */
    public void printKitchenTicketsMAJ1(TicketInfo order, String type,
                                        List<PrinterInfo> printers,
                                        List<TicketLineInfo> productToprint, List<TicketLineInfo> productSpLater,
                                        List<TicketLineInfo> productEmp, List<TicketLineInfo> productEmpLater,
                                        List<TicketLineInfo> deleteList,
                                        boolean fondNoir,
                                        boolean isSeparate, boolean displayNumOrder, boolean displayServeur, Decreaser decreaser) {
        int numPrinters = printers.size();
        int j = 1;
        for (PrinterInfo printer : printers) {
            boolean isBlocPrinted = false;

            //On verifier s'il ya des annulation definitive
            int countDelete = 0;
            for (TicketLineInfo product : deleteList
            ) {
                if (product.getPrinterID() == printer.getId()) {
                    countDelete += 1;
                }
                if (product.isMenu()) {
                    for (ProductTicket productMenu : product.getListProducts()
                    ) {
                        if (productMenu.getPrinterID() == printer.getId()) {
                            countDelete += 1;
                        }
                    }
                }
            }

            // ON VERIFIE S'IL'Y A DES AJOUT/MODIF NON PRIS EN COMPTE
            int countUpdate = 0;
            List<TicketLineInfo> allLines = new ArrayList<>();
            allLines.addAll(productToprint);
            if (productSpLater != null) allLines.addAll(productSpLater);
            if (productEmp != null) allLines.addAll(productEmp);
            if (productEmpLater != null) allLines.addAll(productEmpLater);
            for (TicketLineInfo product : allLines
            ) {
                if ("add".equals(product.getTypeUpdate())) {
                    if (product.getPrinterID() == printer.getId()) {
                        countUpdate += 1;
                    }
                    if (product.isMenu()) {
                        for (ProductTicket productMenu : product.getListProducts()
                        ) {
                            if (productMenu.getPrinterID() == printer.getId()) {
                                countUpdate += 1;
                            }
                        }
                    }
                } else {
                    if (product.getPrinterID() == printer.getId()) {
                        countUpdate += 1;
                    }
                    if (product.isMenu()) {
                        for (ProductTicket productMenu : product.getListDelete()
                        ) {
                            if (productMenu.getPrinterID() == printer.getId()) {
                                countUpdate += 1;
                            }
                        }
                        for (ProductTicket productMenu : product.getListNew()
                        ) {
                            if (productMenu.getPrinterID() == printer.getId()) {
                                countUpdate += 1;
                            }
                        }
                        for (ProductTicket productMenu : product.getListUpdate()
                        ) {
                            if (productMenu.getPrinterID() == printer.getId()) {
                                countUpdate += 1;
                            }
                        }
                    }
                }
            }
            if (countDelete != 0 || countUpdate != 0) {
                TICKET_WIDTH = printer.getWith();
                AVAILABLE_WIDTH = printer.getWith();
                Ticket2 ticket = new Ticket2(printer.getWith(), printer.getWith());
                ticket.blankLine(1);
                ticket.setTextSize(1, 2);
                ticket.addNewLine(3, String.format("Ticket %d/%d", j, numPrinters), type);
                ticket.setBoldText(true);
                if (displayNumOrder) ticket.addNewLine(1, "Modification de la Commande " + order.getNumero_order(), new Object[0]);
                else ticket.addNewLine(1, "Modification ", new Object[0]);
                if (displayServeur) ticket.addNewLine(1, "Serveur " + order.getUser().getName(), new Object[0]);
                if (order.getTable() != null) {
                    String str = "Table N° " + order.getTable().getNumber();
                    ticket.addNewLine(1, str);
                }
                ticket.setBoldText(false);
                if (countDelete != 0) {
                    ticket.setTextSize(1, 2);
                    for (TicketLineInfo product : deleteList
                    ) {
                        if (product.isMenu()) {
                            int countDeleteMenu = 0;
                            for (ProductTicket productMenu : product.getListProducts()
                            ) {
                                if (productMenu.getPrinterID() == printer.getId()) {
                                    countDeleteMenu += 1;
                                }
                            }
                            if (countDeleteMenu > 0 || product.getPrinterID() == printer.getId()) {
                                String str = formatMax("( ANNULER ) " + product.printName());
                                ticket.align(1, str);
                                if (str.length() < TICKET_WIDTH) {
                                    int numSpace = TICKET_WIDTH - str.length();
                                    for (int i = 0; i < numSpace; i++)
                                        ticket.append(" ");
                                }
                                ticket.blankLine(1);
                            }
                        } else {
                            if (product.getPrinterID() == printer.getId()) {
                                ticket.setTextSize(1, 2);
                                if (!product.isNext()) {
                                    String str = formatMax("( ANNULER ) " + product.printName());
                                    ticket.align(1, str);
                                    if (str.length() < TICKET_WIDTH) {
                                        int numSpace = TICKET_WIDTH - str.length();
                                        for (int i = 0; i < numSpace; i++)
                                            ticket.append(" ");
                                    }
                                    ticket.blankLine(1);
                                }
                            }
                        }

                    }

                }
                if (countUpdate != 0) {
                    appendLineUpdated(ticket, order, productToprint, printer, fondNoir, isSeparate, false);
                    if (productSpLater != null && productSpLater.size() > 0 && existLines(printer, productSpLater)) {
                        ticket.addNewLine(1, " **** Plus tard **** ", new Object[0]);
                        appendLineUpdated(ticket, order, productSpLater, printer, fondNoir, isSeparate, true);
                    }
                    if ((productEmp != null && productEmp.size() > 0) || (productEmpLater != null && productEmpLater.size() > 0)) {
                        if (existLines(printer, productEmp) || (existLines(printer, productEmpLater))) {
                            addBlocLater(ticket);
                            appendLineUpdated(ticket, order, productEmp, printer, fondNoir, isSeparate, true);
                            if (productEmpLater != null && productEmpLater.size() > 0 && existLines(printer, productEmpLater)) {
                                ticket.addNewLine(1, " **** Plus tard **** ", new Object[0]);
                                appendLineUpdated(ticket, order, productEmpLater, printer, fondNoir, isSeparate, true);
                            }
                        }
                    }
                }
                ticket.blankLine(3);
                ticket.setTextSize(1, 2);
                ticket.addNewLine(2, dateFormatterFull.format(order.getDate()), new Object[0]);

                ticket.blankLine(4);
                ticket.cut();


                //--------Impression en plusieurs exemplaire-----
                List<Integer> mesBytesInteger = new ArrayList<>();
                mesBytesInteger.addAll(ticket.bytes);
                for (int h = 1; h < printerCaisse.getNumber(); h++) {
                    ticket.bytes.addAll(mesBytesInteger);
                }
                //--------------------------------

                printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), ticket, "Commande n°" + String.valueOf(order.getNumero_order()), "L'impression du ticket cuisine a échoué.",printer.getPort(),printer.getBand_rate(),printer,decreaser);


            }
            j++;
        }
    }



    /**
     * Pour imprimer les tickets caisse
     * @param orderId
     * @param order
     */
    public void printCaisseTickets(int orderId, TicketInfo order, EnteteInfo entete, boolean has_drawer_permission, Decreaser decreaser) {
        if(order.getTotal() >= min_total || printerCaisse.getNumber()>0) {


            TICKET_WIDTH = printerCaisse.getWith();
            AVAILABLE_WIDTH = TICKET_WIDTH;
            nombreLignesInCammande = 0;
            Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
            ticket.blankLine(1);
            if (TicketUtils.getPicTicket() != null) {
                ticket.blankLine(1);
                ticket.setAlign(1);
                ticket.addImageTicket(TicketUtils.getPicTicket());
                ticket.blankLine(1);
            }
            ticket.setBoldText(true);
            appendHeader(ticket, entete);



            if (entete.getNbPrint() > 0)
                ticket.addNewLine(1, "DUPLICATA Ticket N°" + orderId + " Caisse " + 1 + " ", new Object[0]);
            else ticket.addNewLine(1, "Ticket N°" + orderId + " Caisse " + 1 + " ", new Object[0]);
            if (AppLocal.isVersionRetailSale()) ticket.addNewLine(1, dateFormatterFull.format(order.getDate()), new Object[0]);
            else ticket.addNewLine(1, dateFormatterFull.format(order.getDate()) + " - " + order.getType().toUpperCase(), new Object[0]);

            if (order.getTable() != null) {
                String str = "Table N° " + order.getTable().getNumber();
                ticket.align(0, str);
                if (str.length() < TICKET_WIDTH) {
                    int numSpace = TICKET_WIDTH - str.length();
                    for (int i = 0; i < numSpace; i++)
                        ticket.append(" ");
                }
                // Saute de ligne
                ticket.blankLine(1);

            }
            String sId = "";
            if (order.getUser().getCounter() > 0) {
                sId = "(" + order.getUser().getCounter() + ")";
            }

            ticket.addNewLine(1, "Vendeur : " + order.getUser().getName() + sId, new Object[0]);
            if (order.getCustomer() != null)
                ticket.addNewLine(1, "Client : " + order.getCustomer().getName(), new Object[0]);
            if (order.getBipper() != 0 && !AppLocal.bloc_bipper) {
                String str = "Bipper° " + order.getBipper();
                ticket.align(0, str);
                if (str.length() < TICKET_WIDTH) {
                    int numSpace = TICKET_WIDTH - str.length();
                    for (int i = 0; i < numSpace; i++)
                        ticket.append(" ");
                }

                // Saute de ligne
                ticket.blankLine(1);
            }
            ticket.setBoldText(false);

            // Debut des Lignes
            ticket.addLineOfDashes();
            // Pour une caisse on affiche le prix unitaire
            ticket.addNewLine(3, "QTE DESIGNATION", new Object[]{"PRIX  TOTAL TVA"});
            ticket.addLineOfDashes();
            // Imprimer les lignes produits
            for (TicketLineInfo line : order.getLines()) {
                if(!line.isNext()) appendProduct(line, ticket);
            }

            // Saute de ligne
            ticket.blankLine(1);

            ticket.addNewLine(0, "Nb. Article : " + order.getNbrArticles(), new Object[0]);

            // Ajouter tva
            ticket.addNewLine(3, "TVA        Mt.TVA", new Object[]{"Base HT   Base TTC"});

            double mtTva = 0;
            double baseHT = 0;
            double baseTTC = 0;
            for (TaxLineInfo taxe : order.getTaxes()) {
                String name = taxe.getName();
                if (name.length() == 3) {
                    name = name + " ";
                }
                int nmbSpce = 11 - taxe.printSumTTC().length();
                StringBuilder stringBuilder = new StringBuilder("");
                stringBuilder.append(taxe.printSumHT());


                for (int i = 0; i < nmbSpce; i++)
                    stringBuilder.append(" ");
                ticket.addNewLine(3, taxe.getId() + " à " + name + "   " + taxe.printAmount(), new Object[]{stringBuilder.toString() + taxe.printSumTTC()});
                mtTva += taxe.getAmount();
                baseHT += taxe.getSumHT();
                baseTTC += taxe.getSumTTC();
            }


            int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();
            StringBuilder stringTotal = new StringBuilder("");
            stringTotal.append(TaxLineInfo.printThisDoubleAsAmount(baseHT));
            for (int i = 0; i < nmbSpce; i++)
                stringTotal.append(" ");
            ticket.addNewLine(3, "Total      " + (TaxLineInfo.printThisDoubleAsAmount(mtTva)), new Object[]{stringTotal + (TaxLineInfo.printThisDoubleAsAmount(baseTTC))});

            ticket.addLineOfDashes();
            // Ajouter le Total
            ticket.setBoldText(true);
            ticket.setTextSize(2, 2);
            ticket.addNewLine(3, "Total T.T.C. ", new Object[]{TaxLineInfo.printThisDoubleAsAmount(baseTTC)});
            ticket.setTextSize(1, 1);
            ticket.setBoldText(false);

            // Ajouter une reduction
            ticket.addLineOfDashes();
            if (order.getDiscount() > 0) {
                if (order.getTypeDiscount().contains("ourcen")) {
                    ticket.addNewLine(3, "Réduction ", new Object[]{TaxLineInfo.printThisDoubleAsAmount(-Math.abs((order.getDiscount() * order.getRealTotal()) / 100))});
                } else {
                    ticket.addNewLine(3, "Réduction ", new Object[]{TaxLineInfo.printThisDoubleAsAmount(-Math.abs(order.getDiscount()))});
                }
            }

            // On classe le paiements dans l'ordre alphabetiques


            Collections.sort(order.getPayments(), new Comparator<PaymentInfo>() {
                @Override
                public int compare(PaymentInfo s1, PaymentInfo s2) {
                    return s1.getName().compareToIgnoreCase(s2.getName());
                }
            });

            boolean isFirst = true;
            // Ajouter les payments
            for (PaymentInfo payment : order.getPayments()) {
                if (isFirst) {
                    ticket.addNewLine(1, "Mode de paiement", new Object[0]);
                    isFirst = false;
                }
                ticket.addNewLine(3, getOfficialPayement(payment.getName()), new Object[]{payment.printTotal()});
            }


            // Ajouter le rendu monnaie
            if (AppLocal.ISRENDMONNAIE && order.getRetourMonnaie() > 0) {
                ticket.blankLine(1);
                ticket.setTextSize(1, 1);
                // Ajouter le montant à rendre s'il est supérieur à 0
                ticket.addNewLine(1, "Rendu monnaie: " + order.printRetourMonnaie(), new Object[0]);
                for (PaymentInfo payment : order.getPayments()) {
                    if (order.getRetourMonnaie() > 0 && (payment.getPaid() - payment.getTotal()) > 0) {
                        ticket.addNewLine(3, "Rendu " + getOfficialPayement(payment.getName()), new Object[]{Formats.CURRENCY.formatValue(payment.getPaid() - payment.getTotal())});

                    }

                }
            }

            ticket.blankLine(1);

            ticket.setBoldText(true);
			System.out.println(" entete.getSignature() "+entete.getSignature());
			ticket.addNewLine(1, "Signature : " + "BNNNN"+entete.getSignature().charAt(2)+entete.getSignature().charAt(6)+entete.getSignature().charAt(12)+entete.getSignature().charAt(18), new Object[0]);
            ticket.addNewLine(1, "N° de série: " + StringUtils.formatLicence4jID(AppLocal.licenseText.getLicenseID() + ""), new Object[0]);
            ticket.addNewLine(1, "Version logiciel : " + entete.getVersionSoft(), new Object[0]);
            ticket.addNewLine(1, "Type d'opération : " + entete.getTypeOperation(), new Object[0]);
            if (entete.getNbPrint() != 0) {
                ticket.addNewLine(1, "Réimpression n°" + entete.getNbPrint() + " - " +order.getNbrArticles() + " ligne(s)", new Object[0]);
            } else {
                ticket.addNewLine(1, nombreLignesInCammande + " ligne(s)", new Object[0]);
            }

            if (entete.getTypeOperation().equalsIgnoreCase("Commande")) {
                ticket.addNewLine(1, "C" + entete.getNumDoc(), new Object[0]);
            } else {
                ticket.addNewLine(1, "T" + entete.getNumDoc(), new Object[0]);
            }

            ticket.setBoldText(false);
            if (entete.getFootr() != null) {
                ticket.blankLine(1);
                ticket.setTextSize(1, 1);
                ticket.align(1, entete.getFootr());

                ticket.setTextSize(1, 1);
                ticket.blankLine(1);
            }

            if (order.getBipper() != 0 && AppLocal.bloc_bipper) {
                String str = "Bipper° " + order.getBipper();
                addTextBloc(ticket, str);
            }

            ticket.blankLine(5);
            ticket.cut();

            List<Integer> mesBytesInteger = new ArrayList<>();
            mesBytesInteger.addAll(ticket.bytes);
            printConsole(ticket.bytes);
            printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,"Commande n°" + String.valueOf(orderId) , "L'impression du ticket caisse a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
        }
    }

    public void printRappelTickets(int orderId, TicketInfo order, EnteteInfo entete, long impressionNumber, Decreaser decreaser) {
        printRappelTickets(orderId, order, entete, impressionNumber, decreaser, false);
    }

}

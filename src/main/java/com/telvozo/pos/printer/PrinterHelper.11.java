package com.telvozo.pos.printer;
import com.telvozo.format.Formats;
import com.telvozo.models.RankTypeOrder;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.CaisseInfo;
import com.telvozo.pos.ticket.CaisseZ;
import com.telvozo.pos.ticket.Course;
import com.telvozo.pos.ticket.LogPanier;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.util.StringUtils;

import fr.brivevio.norm.beans.EnteteInfo;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PrinterHelper {

    PrinterInfo printerCaisse;

    private int nombreLignesInCammande = 0;
    public static final SimpleDateFormat HorraireFormatter = new SimpleDateFormat("HH'h'mm");
    public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm");
    public static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");

    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;

    public void printCommande(int orderId, TicketInfo order, EnteteInfo entete, long impressionNumber, Decreaser decreaser) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

        // En-tete license
        ticket.setBoldText(true);
        if (AppLocal.licenseText != null) {
            if (AppLocal.licenseText.getLicenseValidityPeriod() == 30) {
                ticket.setTextSize(1, 2);
                ticket.addNewLine(1, "version d'essai", new Object[0]);
                ticket.setTextSize(1, 1);
            } else {
                if (entete != null) {
                    if (entete.getCompany() != null) {
                        ticket.setTextSize(1, 2);
                        ticket.addNewLine(1, entete.getCompany(), new Object[0]);
                        ticket.setTextSize(1, 1);
                    }
                    if (entete.getAddress() != null) {
                        ticket.addNewLine(1, entete.getAddress(), new Object[0]);
                    }
                    if (entete.getZipCode() != null && entete.getCity() != null) {
                        ticket.addNewLine(1, entete.getZipCode() + " " + entete.getCity(), new Object[0]);
                    }
                    if (entete.getSiret() != null) {
                        ticket.addNewLine(1, "Siret : " + entete.getSiret(), new Object[0]);
                    }
                    if (entete.getTvaIntra() != null) {
                        ticket.addNewLine(1, "TVA INTRA : " + entete.getTvaIntra(), new Object[0]);
                    }
                }
            }
        }

        // En-tete facture
        if (entete.getHeader() != null) {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.align(1, entete.getHeader());
            ticket.setTextSize(1, 1);

            ticket.blankLine(1);
        }

        // info restaurant
        if (AppLocal.phoneRestaurant != null) {
            ticket.addNewLine(1, "TEL : " + AppLocal.phoneRestaurant, new Object[0]);
        }

        // type de ticket
        ticket.blankLine(1);

        if (impressionNumber > 0 && order.isPaid() && order.getTotal() > 0) {
            ticket.addNewLine(1, "DUPLICATA Ticket N°" + orderId + " Caisse 1 ", new Object[0]);

        } else if (order.isPaid() && order.getTotal() > 0) {
            ticket.addNewLine(1, "Ticket N°" + order.getNumero_order() + " Caisse 1 ", new Object[0]);
        } else if (order.getTotal() > 0) {
            ticket.addNewLine(1, "Commande N°" + order.getNumero_order() + " Caisse 1 ", new Object[0]);
        } else if (order.getTotal() < 0) {
            if (impressionNumber > 0) {
                ticket.addNewLine(1, "DUPLICATA ", new Object[0]);
            }
            ticket.addNewLine(1, "Avoir du Ticket N°" + order.getOrigineCanceledTicket() + " Caisse 1 ", new Object[0]);
        }

        ticket.addNewLine(1, "" + dateFormatterFull.format(order.getDate()) + " - " + order.getType().toUpperCase(), new Object[0]);

        // table or bipper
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

        String sId = order.getUser().getCounter() > 0 ? "(" + order.getUser().getCounter() + ")" : "";
        ticket.addNewLine(1, "Vendeur : " + order.getUser().getName() + sId, new Object[0]);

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

        ticket.setBoldText(false);
        ticket.addLineOfDashes();

        ticket.addNewLine(3, "QTÉ DÉSIGNATION", new Object[]{"PRIX  TOTAL TVA"});

        ticket.addLineOfDashes();

        // PRODUITS
        for (TicketLineInfo line : order.getLines()) {
            if (!line.isNext()) {
                appendProduct(line, ticket);
            }
        }

        ticket.blankLine(1);
        ticket.addNewLine(0, "Nb. Article : " + order.getNbrArticles(), new Object[0]);

        // TVAS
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
            stringBuilder.append((order.getTotal() > 0 ? taxe.printSumHT() : "-" + taxe.printSumHT()));

            for (int i = 0; i < nmbSpce; i++) {
                stringBuilder.append(" ");
            }

            ticket.addNewLine(3, Integer.valueOf(taxe.getId()) + " a " + name + "   " + (order.getTotal() > 0 ? taxe.printAmount() : "-" + taxe.printAmount()), new Object[]{stringBuilder.toString() + (order.getTotal() > 0 ? taxe.printSumTTC() : "-" + taxe.printSumTTC())});
            mtTva += taxe.getAmount();
            baseHT += taxe.getSumHT();
            baseTTC += taxe.getSumTTC();
        }

        int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();

        StringBuilder stringTotal = new StringBuilder("");
        stringTotal.append(order.getTotal() > 0 ? TaxLineInfo.printThisDoubleAsAmount(baseHT) : "-" + TaxLineInfo.printThisDoubleAsAmount(baseHT));
        for (int i = 0; i < nmbSpce; i++) {
            stringTotal.append(" ");
        }

        ticket.addNewLine(3, "Total" + (order.getTotal() > 0 ? "      " : "     -") + TaxLineInfo.printThisDoubleAsAmount(mtTva), new Object[]{stringTotal + (order.getTotal() > 0 ? TaxLineInfo.printThisDoubleAsAmount(baseTTC) : "-" + TaxLineInfo.printThisDoubleAsAmount(baseTTC))});

        ticket.addLineOfDashes();

        ticket.setBoldText(true);
        // total
        ticket.setTextSize(2, 2);
        ticket.addNewLine(3, "Net à payer : ", new Object[]{order.printTotalOrder()});
        ticket.setTextSize(1, 1);

        ticket.setBoldText(false);
        ticket.addLineOfDashes();

        if (order.getDiscount() > 0) {
            if (order.getTypeDiscount().contains("ourcen")) {
                ticket.addNewLine(3, "Réduction ", new Object[]{TaxLineInfo.printThisDoubleAsAmount(-Math.abs(order.getDiscount() * order.getTotal() / (100 - order.getDiscount())))});
            } else {
                ticket.addNewLine(3, "Réduction ", new Object[]{TaxLineInfo.printThisDoubleAsAmount(-Math.abs(order.getDiscount()))});
            }
        }

        Collections.sort(order.getPayments(), new Comparator<PaymentInfo>() {
            @Override
            public int compare(PaymentInfo s1, PaymentInfo s2) {
                return s1.getName().compareToIgnoreCase(s2.getName());
            }
        });

        double renduMonnaie = 0;
        if (order.isPaid()) {
            boolean isFirst = true;
            boolean isNegative = false;
            for (PaymentInfo payment : order.getPayments()) {
                if (isFirst) {
                    if (payment.getTendered() > 0 && order.getTotalOrder() > 0) {
                        ticket.addNewLine(1, "Mode de paiement", new Object[0]);
                    } else {
                        ticket.addNewLine(1, "----Remboursement----", new Object[0]);
                        isNegative = true;
                    }

                    isFirst = false;
                }

                if (!isNegative) {
                    ticket.addNewLine(3, getOfficialPayement(payment.getName()), new Object[]{payment.printTendered()});
                }
                renduMonnaie += payment.getTendered() - payment.getPaid();
            }
            if (isNegative) {
                ticket.addNewLine(3, "Espece", new Object[]{order.printTotalOrder()});
            }

            if (AppLocal.ISRENDMONNAIE && renduMonnaie > 0 && order.getTotalOrder() > 0) {
                ticket.blankLine(1);
                ticket.setTextSize(1, 1);
                ticket.addNewLine(1, "Rendu monnaie: " + Formats.CURRENCY.formatValue(renduMonnaie), new Object[0]);
            }

            for (PaymentInfo payment : order.getPayments()) {

                if (renduMonnaie > 0 && payment.getTendered() - payment.getPaid() > 0) {
                    ticket.addNewLine(3, "Rendu " + getOfficialPayement(payment.getName()), new Object[]{Formats.CURRENCY.formatValue(payment.getTendered() - payment.getPaid())});
                }
            }
        }
        ticket.blankLine(1);
        ticket.setBoldText(true);

        if (entete.getSignature() != null && !entete.getSignature().isEmpty()) {
            ticket.addNewLine(1, "Signature : BNNNN" + entete.getSignature().charAt(2) + entete.getSignature().charAt(6) + entete.getSignature().charAt(12) + entete.getSignature().charAt(18), new Object[0]);
        }
        ticket.blankLine(1);

        // Numero de serie
        ticket.addNewLine(1, "N° de série: " + StringUtils.formatLicence4jID(AppLocal.licenseText.getLicenseID() + ""), new Object[0]);
        ticket.addNewLine(1, "Version logiciel : " + entete.getVersionSoft(), new Object[0]);
        ticket.addNewLine(1, "Type d'opération : " + entete.getTypeOperation().toUpperCase(), new Object[0]);

        // nb print
        if (entete.getNbPrint() != 0) {
            ticket.addNewLine(1, "Réimpression N°" + impressionNumber + " - " + nombreLignesInCammande + " ligne(s)", new Object[0]);
        } else {
            ticket.addNewLine(1, " - " + nombreLignesInCammande + " ligne(s)", new Object[0]);
        }

        // num doc
        if (entete.getTypeOperation().equalsIgnoreCase("Commande")) {
            ticket.addNewLine(1, "C" + entete.getNumDoc(), new Object[0]);
        } else {
            ticket.addNewLine(1, "T" + entete.getNumDoc(), new Object[0]);
        }

        ticket.setBoldText(false);

        //footer
        if (entete.getFootr() != null) {
            ticket.align(1, entete.getFootr());
        }

        ticket.blankLine(5);

        // Cut the paper.
        ticket.cut();

        // print the order
        printConsole(ticket.bytes);

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Ticket n°" + orderId, "L'impression du ticket caisse a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
    }

    public void printCloseCaisseCenter(int nbOrder, double caNet, List<Course> courses, double caCanceld, double tvas, List<PaymentLine> payments, List<TaxeLine> taxes, List<UserCaisseInfo> users, CaisseInfo caisse, MarqueNFC marqueNF,
            Date dateStart,
            Date dateEnd,
            String title,
            int nbTResto,
            double discountOrders,
            double discountLines,
            CaisseZ zcaisse,
            List<TicketInfo> orders,
            List<LogPanier> logs,
            List<RankTypeOrder> dataTypeOrders,
            Decreaser decreaser) {

        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

        // En-tete marque
        ticket.setBoldText(true);
        appendHeader_Marque(ticket, marqueNF);
        ticket.setBoldText(false);
        ticket.addLineOfDashes();
        ticket.blankLine(1);
        ticket.setTextSize(2, 2);
        ticket.addNewLine(1, "Rapport Financier".toUpperCase(), new Object[0]);
        ticket.addNewLine(1, title.toUpperCase(), new Object[0]);
        ticket.setTextSize(1, 1);

        //begin date - end date
        ticket.addNewLine(1, (dateStart.getYear() == dateEnd.getYear() ? dateFormatter.format(dateStart) : dateFormatter.format(dateStart)) + "    " + HorraireFormatter.format(dateStart), new Object[0]);
        ticket.addNewLine(1, (dateStart.getYear() == dateEnd.getYear() ? dateFormatter.format(dateEnd) : dateFormatter.format(dateEnd)) + "    " + HorraireFormatter.format(dateEnd), new Object[0]);
        ticket.blankLine(1);
        ticket.addLineOfDashes();

        ticket.blankLine(1);
        //Chiffre d'affaires
        ticket.setTextSize(1, 2);
        ticket.setBoldText(true);
        ticket.addNewLine(1, "Chiffres d'affaires", new Object[0]);
        ticket.setBoldText(false);
        ticket.setTextSize(1, 1);
        ticket.addNewLine(1, Formats.CURRENCY.formatValue(caNet), new Object[0]);

        ticket.addNewLine(1, nbOrder + " commandes", new Object[0]);

        //liste of type of orders
        for (RankTypeOrder type : dataTypeOrders) {
            ticket.addNewLine(1, type.getName() + " : " + Formats.CURRENCY.formatValue(type.getCa()), new Object[0]);
        }

        if (nbTResto > 0) {
            ticket.addNewLine(1, nbTResto + " Tickets Resto", new Object[0]);
        }
        ticket.setTextSize(1, 1);
        // payments
        for (PaymentLine paymentLine : payments) {
            if (!paymentLine.getM_PaymentType().equals("Avoir")) {
                ticket.addNewLine(1, paymentLine.getM_PaymentType() + " : " + Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()), new Object[0]);
            } else if (paymentLine.getM_PaymentValue() > 0) {
                ticket.addNewLine(1, "Avoir Encaissé : " + Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()), new Object[0]);

            } else {
                ticket.addNewLine(1, "Avoir Décaissé : " + Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()), new Object[0]);

            }
        }
        ticket.addNewLine(1, "Chiffre d'affaires Annulé: " + Formats.CURRENCY.formatValue(caCanceld), new Object[0]);

        ticket.blankLine(1);
        ticket.addLineOfDashes();

        ticket.blankLine(1);
        ticket.setTextSize(1, 2);
        ticket.setBoldText(true);
        ticket.addNewLine(1, "Réductions et promotions", new Object[0]);
        ticket.setBoldText(false);
        ticket.setTextSize(1, 1);
        ticket.addNewLine(1, "Réductions sur les commandes: " + Formats.CURRENCY.formatValue(discountOrders), new Object[0]);
        ticket.addNewLine(1, "Réductions sur les articles: " + Formats.CURRENCY.formatValue(discountLines), new Object[0]);
        ticket.blankLine(1);
        ticket.addLineOfDashes();

        ticket.blankLine(1);
        ticket.setTextSize(1, 2);
        ticket.setBoldText(true);
        ticket.addNewLine(1, "Caissier", new Object[0]);
        ticket.setTextSize(1, 1);
        ticket.setBoldText(false);
        for (UserCaisseInfo user : users) {
            ticket.addNewLine(1, user.getName() + " : " + user.printTotal(), new Object[0]);
        }
        ticket.blankLine(1);

        // Sorties de caisse
        double val_course = 0;
        if (courses != null && courses.size() > 0) {
            ticket.addLineOfDashes();
            ticket.blankLine(1);
            ticket.setTextSize(1, 2);
            ticket.setBoldText(true);
            ticket.addNewLine(1, "Sortie Caisse", new Object[0]);
            ticket.setBoldText(false);
            ticket.setTextSize(1, 1);
            addColumnCourse("ARTICLE", 0.3, ticket);
            addColumnCourse("PRIX", 0.2, ticket);
            addColumnCourse("HEURE", 0.2, ticket);
            addColumnCourse("CAISSIER", 0.3, ticket);
            ticket.blankLine(1);
            for (Course course : courses) {
                val_course += course.getPrice();

                appendCourse(course, ticket);
            }
        }
        // les produits Annulé
        if (logs != null && logs.size() > 0) {

            ticket.blankLine(1);
            ticket.addLineOfDashes();
            ticket.setTextSize(1, 2);
            ticket.setBoldText(true);
            ticket.addNewLine(1, "Les produits annulés", new Object[0]);
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.setBoldText(false);

            ticket.addNewLine(3, "QTE DESIGNATION", new Object[]{"PRIX  H.Supp"});

            for (LogPanier log : logs) {
                appendLog(log, ticket);
            }
        }

        // les commandes Annulées
        if (orders != null && orders.size() > 0) {

            ticket.blankLine(1);
            ticket.addLineOfDashes();
            ticket.setTextSize(1, 2);
            ticket.setBoldText(true);
            ticket.addNewLine(1, "Les commandes annulés", new Object[0]);
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.setBoldText(false);

            ticket.addNewLine(3, "Num date", new Object[]{"Total"});
            for (TicketInfo order : orders) {
                appendOrder(order, ticket);
            }
        }

        if (title.equalsIgnoreCase(" Z caisse ") || title.equalsIgnoreCase(" X caisse ")) {

            ticket.addLineOfDashes();
            ticket.blankLine(1);

            ticket.setTextSize(1, 2);
            ticket.setBoldText(true);
            ticket.addNewLine(1, "Fond de caisse", new Object[0]);
            ticket.setTextSize(1, 1);
            ticket.setBoldText(false);

            if (title.equalsIgnoreCase(" Z caisse ")) {
                if (zcaisse != null) {
                    ticket.addNewLine(1, " à l'ouverture : " + Formats.CURRENCY.formatValue(zcaisse.getFund_open()), new Object[0]);
                    if (zcaisse.getFund_close() > 0) {
                        ticket.addNewLine(1, " à la fermeture :" + Formats.CURRENCY.formatValue(zcaisse.getFund_close()), new Object[0]);
                    }
                } else if (caisse != null) {
                    ticket.addNewLine(1, " à l'ouverture : " + Formats.CURRENCY.formatValue(caisse.getFond_caisse()), new Object[0]);
                    ticket.addNewLine(1, " à la fermeture :" + Formats.CURRENCY.formatValue(caisse.getFond_close()), new Object[0]);
                }

            }
            if (title.equalsIgnoreCase(" X caisse ")) {
                ticket.addNewLine(1, " à l'ouverture : " + Formats.CURRENCY.formatValue(caisse.getFond_caisse()), new Object[0]);
            }
        }
        ticket.blankLine(6);
        // Cut the paper.
        ticket.cut();

        // print the order
        printConsole(ticket.bytes);
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Fermeture de caisse", "L'impression du ticket de fermeture de caisse a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
    }

    public void testPrinter(PrinterInfo printer, Decreaser decreaser) {
        TICKET_WIDTH = printer.getWith();
        Ticket2 ticket2 = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket2.addLineOfEquals();
        ticket2.addNewLine(1, "Test d'impression : " + printer.getName(), new Object[0]);
        ticket2.append(" ");
        ticket2.addLineOfEquals();

        ticket2.blankLine(6);
        // Cut the paper.
        ticket2.cut();

        // print the test page
        printConsole(ticket2.bytes);
        printTicket(ticket2, "Erreur d'impression", "erreur d'impression sur cette imprimante", printer, decreaser);
    }
}

package com.telvozo.pos.printer;

import com.telvozo.format.Formats;
import com.telvozo.models.RankCategory;
import com.telvozo.models.RankProduct;
import com.telvozo.models.RankProductDiver;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CaisseInfo;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TurnoverInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.util.DateUtils;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PrinterHelper {

    public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm");
    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;
    PrinterInfo printerCaisse;

    public void printSynthesCaisse(String chiffePerUnit, List<TurnoverInfo> salesByUnit, List<RankCategory> categories, List<RankProductDiver> itemsDivers, double caNet, double caCanceld, double tvas, List<PaymentLine> payments,
                                   List<TaxeLine> taxes, List<UserCaisseInfo> users, CaisseInfo caisse, MarqueNFC marqueNF, Date dateStart, Date dateEnd, Double discountOrders, Double discountOnLines, Decreaser decreaser) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.setBoldText(true);

        if (AppLocal.licenseText != null) {
            if (AppLocal.licenseText.getLicenseValidityPeriod() == 30) {
                ticket.setTextSize(1, 2);
                ticket.addNewLine(1, "version d'essai");
                ticket.setTextSize(1, 1);
            } else if (marqueNF != null) {
                if (marqueNF.getCompany() != null) {
                    ticket.setTextSize(1, 2);
                    ticket.addNewLine(1, marqueNF.getCompany());
                    ticket.setTextSize(1, 1);
                }
                if (marqueNF.getAdresse1() != null) {
                    ticket.addNewLine(1, marqueNF.getAdresse1());
                }

                if (marqueNF.getZipCode() != null && marqueNF.getCity() != null) {
                    ticket.addNewLine(1, marqueNF.getZipCode() + " " + marqueNF.getCity());
                }

                if (marqueNF.getSiret() != null) {
                    ticket.addNewLine(1, "Siret : " + marqueNF.getSiret());
                }
                if (marqueNF.getIntraTVA() != null) {
                    ticket.addNewLine(1, "TVA Intra : " + marqueNF.getIntraTVA());
                }

            }
        }
        if (AppLocal.header != null) {
            ticket.addNewLine(1, AppLocal.header);
        }
        if (AppLocal.phoneRestaurant != null) {
            ticket.addNewLine(1, "TEL : " + AppLocal.phoneRestaurant);
        }
        ticket.blankLine(1);
        ticket.setBoldText(false);
        ticket.addLineOfDashes();
        ticket.setTextSize(1, 2);
        ticket.setBoldText(true);
        ticket.addNewLine(1, "Journal de synthèse");
        ticket.setTextSize(1, 1);
        ticket.setBoldText(false);

        ticket.addNewLine(1, " Periode de " + dateFormatterFull.format(dateStart));
        ticket.addNewLine(1, " à " + dateFormatterFull.format(dateEnd));
        ticket.blankLine(1);
        ticket.addLineOfDashes();
        ticket.setReversedText(true);
        ticket.addNewLine(1, " Chiffre d'affaire par mode de paiement");
        ticket.setReversedText(false);
        for (PaymentLine payment : payments) {
            if (!payment.getM_PaymentType().equals("Avoir")) {
                ticket.addNewLine(0, payment.getM_PaymentType() + " : " + Formats.CURRENCY.formatValue(payment.getM_PaymentValue()));
            } else {
                if (payment.getM_PaymentValue() > 0) {
                    ticket.addNewLine(0, "Avoir Encaissé" + " : " + Formats.CURRENCY.formatValue(payment.getM_PaymentValue()));
                } else {
                    ticket.addNewLine(0, "Avoir Décaissé" + " : " + Formats.CURRENCY.formatValue(payment.getM_PaymentValue()));
                }
            }
        }
        ticket.blankLine(1);
        ticket.setReversedText(true);
        ticket.addNewLine(1, " Chiffre d'affaire par Catégorie");
        ticket.setReversedText(false);
        for (RankCategory categorie : categories) {
            ticket.setBoldText(true);
            ticket.addNewLine(1, categorie.getName() + " : " + categorie.getTurnover());
            ticket.setBoldText(false);
            for (RankProduct rankProduct : categorie.getRankProducts()) {
                ticket.addNewLine(3, rankProduct.getQuantity() + " * " + rankProduct.getName(), rankProduct.getTurnover());
            }
        }
        if (itemsDivers.size() != 0) {
            double divers_turnover = 0;
            for (RankProductDiver rankProductDiver : itemsDivers) {
                divers_turnover += rankProductDiver.getTurnover();
            }
            ticket.setBoldText(true);
            ticket.addNewLine(1, "Produits Divers : " + printPrice(divers_turnover));
            ticket.setBoldText(false);
            for (RankProductDiver rankProductDiver : itemsDivers) {
                ticket.addNewLine(3, printMultiply(rankProductDiver.getQuantity()) + " * " + rankProductDiver.getName(), printPrice(rankProductDiver.getTurnover()));
            }
        }


        ticket.blankLine(1);
        ticket.setReversedText(true);
        ticket.addNewLine(1, " Chiffre d'affaire par employé  ");
        ticket.setReversedText(false);
        for (UserCaisseInfo user : users) {
            ticket.addNewLine(0, user.getName() + " : " + user.printTotal());
        }

        ticket.blankLine(1);
        ticket.setReversedText(true);
        ticket.addNewLine(1, " Chiffre d'affaire par " + (chiffePerUnit.equals("h") ? "heure" : (chiffePerUnit.equals("j") ? "jour" : "mois")) + "  ");
        ticket.setReversedText(false);
        for (TurnoverInfo unit : salesByUnit) {
            Integer number = unit.getIndex();
            Double turnover = unit.getturnover();
            String numberUnit = chiffePerUnit.equals("h") ? number + "h" : (chiffePerUnit.equals("j") ? "Le " + number + " " + DateUtils.getNameOfMonth(dateStart.getMonth() + 1) : DateUtils.getNameOfMonth(number));

            ticket.addNewLine(0, numberUnit + " : " + Formats.CURRENCY.formatValue(turnover));
        }
        ticket.blankLine(1);
        ticket.setReversedText(true);
        ticket.addNewLine(1, " TVA ");
        ticket.setReversedText(false);
        ticket.addNewLine(0, "TVA à reverser: " + Formats.CURRENCY.formatValue(tvas));
        for (TaxeLine taxe : taxes) {
            ticket.addNewLine(0, "TVA " + taxe.getName() + " : " + Formats.CURRENCY.formatValue(taxe.getTax()));
        }
        ticket.blankLine(1);
        ticket.setReversedText(true);
        ticket.addNewLine(1, " Réduction et promotions ");
        ticket.setReversedText(false);
        ticket.addNewLine(0, "Réductions sur les commandes: " + Formats.CURRENCY.formatValue(discountOrders));
        ticket.addNewLine(0, "Réductions sur les articles: " + Formats.CURRENCY.formatValue(discountOnLines));
        ticket.blankLine(1);
        ticket.setReversedText(true);
        ticket.addNewLine(1, " Résumé ");
        ticket.setReversedText(false);
        ticket.addNewLine(0, "Chiffre d'affaire total : " + Formats.CURRENCY.formatValue(caNet));
        ticket.addNewLine(0, "Chiffre d'affaire Annulé: " + Formats.CURRENCY.formatValue(caCanceld));
        if (caisse != null && caisse.getFond_caisse() > 0) {
            ticket.addNewLine(0, "Fond de caisse à l'ouverture: " + Formats.CURRENCY.formatValue(caisse.getFond_caisse()));
        }
        if (caisse != null && caisse.getFond_close() > 0 && caisse.getDateOpen().before(caisse.getDateClose())) {
            ticket.addNewLine(0, "Fond de caisse à la fermeture :" + Formats.CURRENCY.formatValue(caisse.getFond_close()));
            ticket.blankLine(1);
        }

        ticket.blankLine(6);

        ticket.cut();
        printConsole(ticket.bytes);
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Fermeture de caisse", "L'impression du ticket de fermeture de caisse a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);

    }

    public void printOperationsCaisse(List<TicketInfo> tickets, Date dateStart, Date dateEnd, MarqueNFC marqueNF, Double cANet, Double cACanceled, int nbCancel, int nbcmd, int nbrefund, Decreaser decreaser) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.setBoldText(true);

        if (AppLocal.licenseText != null) {
            if (AppLocal.licenseText.getLicenseValidityPeriod() == 30) {
                ticket.setTextSize(1, 2);
                ticket.addNewLine(1, "version d'essai");
                ticket.setTextSize(1, 1);
            } else if (marqueNF != null) {
                if (marqueNF.getCompany() != null) {
                    ticket.setTextSize(1, 2);
                    ticket.addNewLine(1, marqueNF.getCompany());
                    ticket.setTextSize(1, 1);
                }
                if (marqueNF.getAdresse1() != null) {
                    ticket.addNewLine(1, marqueNF.getAdresse1());
                }

                if (marqueNF.getZipCode() != null && marqueNF.getCity() != null) {
                    ticket.addNewLine(1, marqueNF.getZipCode() + " " + marqueNF.getCity());
                }

                if (marqueNF.getSiret() != null) {
                    ticket.addNewLine(1, "Siret : " + marqueNF.getSiret());
                }
                if (marqueNF.getIntraTVA() != null) {
                    ticket.addNewLine(1, "TVA Intra : " + marqueNF.getIntraTVA());
                }

            }
        }
        if (AppLocal.header != null) {
            ticket.addNewLine(1, AppLocal.header);
        }
        if (AppLocal.phoneRestaurant != null) {
            ticket.addNewLine(1, "TEL : " + AppLocal.phoneRestaurant);
        }
        ticket.blankLine(1);
        ticket.setBoldText(false);
        ticket.addLineOfDashes();
        ticket.addNewLine(1, "Journal des opérations");
        ticket.addNewLine(1, " periode de " + dateFormatterFull.format(dateStart));
        ticket.addNewLine(1, "à " + dateFormatterFull.format(dateEnd));
        ticket.blankLine(1);
        ticket.setBoldText(true);
        ticket.addNewLine(1, "la liste des opérations");
        ticket.setBoldText(false);
        ticket.addNewLine(3, "Horodatage ", "Total T.T.C.      Opération");

        for (TicketInfo order : tickets) {
            ticket.addNewLine(3, dateFormatterFull.format(order.getDate()), order.printTotalOrder() + "  " + (order.getTotalOrder() < 0 ? "Remboursement" : (order.getStatus().equals("paid") ? "        Vente" : (order.getStatus().equalsIgnoreCase("cancel") ? "   Annulation" : order.getStatus()))));
        }
        ticket.blankLine(1);
        ticket.setBoldText(true);
        ticket.addNewLine(1, "Chiffre d'affaire");
        ticket.setBoldText(false);

        ticket.addNewLine(0, "Chiffre d'affaire brut : " + Formats.CURRENCY.formatValue(cANet));
        if (cACanceled != 0) {
            ticket.addNewLine(0, "Chiffre d'affaire annulé : " + Formats.CURRENCY.formatValue(cACanceled));
            ticket.addNewLine(0, "Chiffre d'affaire remboursé : " + Formats.CURRENCY.formatValue(-cACanceled));
        }
        ticket.blankLine(1);
        ticket.setBoldText(true);
        ticket.addNewLine(1, "Résumé");
        ticket.setBoldText(false);
        ticket.addNewLine(0, nbcmd + " opérations de vente");
        ticket.addNewLine(0, nbCancel + " opérations d'annulation");
        ticket.addNewLine(0, nbrefund + " opérations de remboursement");
        ticket.blankLine(6);

        ticket.cut();
        printConsole(ticket.bytes);
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Fermeture de caisse", "L'impression du ticket de fermeture de caisse a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);

    }

    public void printPlat(TicketInfo order, List<PrinterInfo> printers, Decreaser decreaser) {
        int numPrinters = printers.size();
        int j = 1;
        for (PrinterInfo printer : printers) {
            TICKET_WIDTH = printer.getWith();
            AVAILABLE_WIDTH = printer.getWith();
            Ticket2 ticket = new Ticket2(printer.getWith(), printer.getWith());
            ticket.setTextSize(1, 2);
            ticket.addNewLine(3, String.format("Ticket %d/%d", j, numPrinters), order.getType());
            ticket.setTextSize(2, 2);
            ticket.addNewLine("Commande " + order.getNumero_order());

            if (order.getTable() != null) {
                String str = "Table N° " + order.getTable().getNumber();
                ticket.addNewLine(1, str);
            }
            if (order.getBipper() != 0) {
                String str = "Bipper° " + order.getBipper();
                ticket.addNewLine(1, str);
            }
            ticket.blankLine(2);
            ticket.addNewLine("Reclame plat");

            ticket.blankLine(4);
            ticket.setTextSize(1, 2);
            ticket.addNewLine(2, dateFormatterFull.format(new Date()));
            ticket.blankLine(4);
            ticket.cut();
            for (int h = 0; h < printer.getNumber(); h++) {
                printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), ticket, "Commande n°" + String.valueOf(order.getNumero_order()), "L'impression du ticket cuisine a échoué.", printer.getPort(), printer.getBand_rate(), printer, decreaser);
            }
            j++;
        }

    }

    public void printDessert(TicketInfo order, List<PrinterInfo> printers, Decreaser decreaser) {
        int numPrinters = printers.size();
        int j = 1;
        for (PrinterInfo printer : printers) {
            TICKET_WIDTH = printer.getWith();
            AVAILABLE_WIDTH = printer.getWith();
            Ticket2 ticket = new Ticket2(printer.getWith(), printer.getWith());
            ticket.setTextSize(1, 2);
            ticket.addNewLine(3, String.format("Ticket %d/%d", j, numPrinters), order.getType());
            ticket.setTextSize(2, 2);
            ticket.addNewLine("Commande " + order.getNumero_order());
            if (order.getTable() != null) {
                String str = "Table N° " + order.getTable().getNumber();
                ticket.addNewLine(1, str);
            }
            if (order.getBipper() != 0) {
                String str = "Bipper° " + order.getBipper();
                ticket.addNewLine(1, str);
            }
            ticket.blankLine(2);
            ticket.addNewLine("Reclame dessert");
            ticket.blankLine(4);
            ticket.setTextSize(1, 2);
            ticket.addNewLine(2, dateFormatterFull.format(new Date()));
            ticket.blankLine(4);
            ticket.cut();

            for (int h = 0; h < printer.getNumber(); h++) {
                printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), ticket, "Commande n°" + String.valueOf(order.getNumero_order()), "L'impression du ticket cuisine a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
            }
            j++;
        }

    }

    public void printOrder(TicketInfo order, List<PrinterInfo> printers, Decreaser decreaser) {
        int numPrinters = printers.size();
        int j = 1;
        for (PrinterInfo printer : printers) {
            TICKET_WIDTH = printer.getWith();
            AVAILABLE_WIDTH = printer.getWith();
            Ticket2 ticket = new Ticket2(printer.getWith(), printer.getWith());
            ticket.setTextSize(1, 2);
            ticket.addNewLine(3, String.format("Ticket %d/%d", j, numPrinters), order.getType());
            ticket.setTextSize(2, 2);
            ticket.addNewLine("Commande " + order.getNumero_order());
            if (order.getTable() != null) {
                String str = "Table N° " + order.getTable().getNumber();
                ticket.addNewLine(1, str);
            }
            if (order.getBipper() != 0) {
                String str = "Bipper° " + order.getBipper();
                ticket.addNewLine(1, str);
            }
            ticket.blankLine(2);
            ticket.addNewLine("Reclame Commande");
            ticket.blankLine(4);
            ticket.setTextSize(1, 2);
            ticket.addNewLine(2, dateFormatterFull.format(new Date()));
            ticket.blankLine(4);
            ticket.cut();
            for (int h = 0; h < printer.getNumber(); h++) {
                printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), ticket, "Commande n°" + String.valueOf(order.getNumero_order()), "L'impression du ticket cuisine a échoué.", printer.getPort(), printer.getBand_rate(), printerCaisse, decreaser);
            }
            j++;
        }

    }

}

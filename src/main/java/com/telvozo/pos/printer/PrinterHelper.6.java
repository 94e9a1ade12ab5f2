package com.telvozo.pos.printer;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.panels.PaymentsModel;
import com.telvozo.pos.ticket.CaisseInfo;
import com.telvozo.pos.ticket.CaisseZ;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.UserCaisseInfo;
import java.text.SimpleDateFormat;
import java.util.List;

public class PrinterHelper {
    public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm");
    public static String LINE_OF_DASHES;
    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;
    //PRINTER ZONE
    PrinterInfo printerCaisse;

    public void printSummary(PaymentsModel payment, CaisseInfo caisse, Decreaser decreaser) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        StringBuilder sb = new StringBuilder(4096); // 4Ko

        appendLine(sb, "%s", "Fermeture de la caisse");
        appendLine(sb, "%s", "Numéro de ticket: "+payment.printSales());
        // Closing infos
        appendLine(sb, "\n%s\n", LINE_OF_DASHES);

        appendLine(sb, "%s", "Ouverte par " + caisse.getUser_open().getName());
        appendLine(sb, "%s\n", "le " + dateFormatterFull.format(caisse.getDateOpen()));
        appendLine(sb, "%s", "Fermée par " +  caisse.getUser_close().getName());
        appendLine(sb, "%s\n","le " +dateFormatterFull.format(caisse.getDateClose()));

        // Payment summary
        appendLine(sb, "%s\n","CA total: "+payment.printPaymentsTotal());
        appendLine(sb,"%s", "TVA à reverser: " +payment.printTaxTotal());
        for (TaxLineInfo sLine : payment.getSaleLines()) {
            appendLine(sb, "TVA %s", sLine.getName()+ " : "+sLine.printAmount());
        }
        appendLine(sb, "\n%s\n", "CA par mode de paiement");
        for (PaymentsModel.PaymentsLine pLine : payment.getPaymentLines()) {
            appendLine(sb, "%s", pLine.printType() + " : "+pLine.printValue());
        }

        appendLine(sb, "\n%s\n", "CA par emoloyé");
        for(UserCaisseInfo ui : payment.getM_users()) {
            appendLine(sb, "%s", ui.getName() + " : "+ ui.printTotal());
        }

        // Fond de caisse
        sb.append('\n');
        appendLine(sb, "\n%s\n", "Fond de caisse:"+ Formats.DOUBLE.formatValue(caisse.getFond_caisse()));
        final Ticket ticketforprint;

            PrinterCommand commandSummary = new PrinterCommand.Builder(sb.toString())
                    .align(1)
                    .cut()
                    .build();
            ticketforprint = new Ticket.Builder()
                    .add(commandSummary)
                    .build();


        printTicket(printerCaisse.getIp(),printerCaisse.getNamePrinter(),
                printerCaisse.getType(),
                ticketforprint,
                "Fermeture de caisse",
                "L'impression du ticket de fermeture de caisse a échoué.", printerCaisse.getPort(),
                printerCaisse.getBand_rate(), printerCaisse,decreaser);
    }

    public void printCaisse( int  nbOrder,
                             double caNet,
                             double caCanceld,
                             double tvas,
                             List<PaymentLine> payments,
                             List<TaxeLine> taxes,
                             List<UserCaisseInfo> users,
                             CaisseInfo caisse, MarqueNFC marqueNF,  String typeX,  Decreaser decreaser){

        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;

        Ticket2 ticket2 = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket2.setBoldText(true);
        if (AppLocal.licenseText != null) {
            if (AppLocal.licenseText.getLicenseValidityPeriod() == 30) {
                ticket2.setTextSize(1, 2);
                ticket2.addNewLine(1, "version d'essai", new Object[0]);
                ticket2.setTextSize(1, 1);
            } else if (marqueNF != null) {
                if (marqueNF.getCompany() != null) {
                    ticket2.setTextSize(1, 2);
                    ticket2.addNewLine(1, marqueNF.getCompany(), new Object[0]);
                    ticket2.setTextSize(1, 1);
                }
                if (marqueNF.getAdresse1() != null)
                    ticket2.addNewLine(1, marqueNF.getAdresse1(), new Object[0]);
                if ((marqueNF.getZipCode() != null) && (marqueNF.getCity() != null))
                    ticket2.addNewLine(1, marqueNF.getZipCode() + " " + marqueNF.getCity(), new Object[0]);
                if (marqueNF.getSiret() != null)
                    ticket2.addNewLine(1, "Siret : " + marqueNF.getSiret(), new Object[0]);
                if ((marqueNF.getIntraTVA() != null) && (marqueNF.getCodeNAF() != null))
                    ticket2.addNewLine(1, "TVA INTRA : " + marqueNF.getIntraTVA(), new Object[0]);
            }
        }
        if (AppLocal.header != null) ticket2.addNewLine(1,AppLocal.header , new Object[0]);
        if (AppLocal.phoneRestaurant != null)
            ticket2.addNewLine(1, "TEL : " + AppLocal.phoneRestaurant, new Object[0]);
        ticket2.blankLine(1);

        ticket2.setBoldText(false);
        ticket2.addLineOfDashes();
        if ("caisse".equals(typeX))
            ticket2.addNewLine(0,"Rapport Financier",  new Object[0] );
        ticket2.addNewLine(0,"Numéro de ticket: "+nbOrder,  new Object[0] );
        ticket2.addLineOfDashes();

        if ("caisse".equals(typeX)) {
            ticket2.addNewLine(0, "Ouverte par " + caisse.getUser_open().getName(), new Object[0]);
            ticket2.addNewLine(1, "le " + dateFormatterFull.format(caisse.getDateOpen()), new Object[0]);
        }

        ticket2.blankLine(1);

        ticket2.addNewLine(1,"CA total: "+ Formats.CURRENCY.formatValue(caNet), new Object[0]);
        if (caCanceld !=0.0 )
            ticket2.addNewLine(1,"CA Annulé: "+ Formats.CURRENCY.formatValue(caCanceld), new Object[0]);

        ticket2.blankLine(1);

        ticket2.addNewLine(0,"TVA à reverser: "+ Formats.CURRENCY.formatValue(tvas), new Object[0]);
        for (TaxeLine sLine : taxes) {
            ticket2.addNewLine(0,"TVA "+ sLine.getName()+" : "+Formats.CURRENCY.formatValue(sLine.getTax()), new Object[0]);
        }

        ticket2.blankLine(1);
        ticket2.addNewLine(1,"CA par mode de paiement", new Object[0] );

        for(PaymentLine pi : payments)
        {
            ticket2.addNewLine(0,pi.getM_PaymentType()+ " : "+ Formats.CURRENCY.formatValue(pi.getM_PaymentValue()), new Object[0]);
        }


        ticket2.blankLine(1);
        ticket2.addNewLine(1,"CA par emoloyé", new Object[0]);
        for(UserCaisseInfo ui : users)
        {
            ticket2.addNewLine(0,ui.getName() + " : "+ ui.printTotal(), new Object[0]);
        }

        ticket2.blankLine(1);

        if ("caisse".equals(typeX))
            ticket2.addNewLine(1,"Fond de caisse:"+ Formats.DOUBLE.formatValue(caisse.getFond_caisse()), new Object[0]);
        ticket2.blankLine(6);
        ticket2.cut();

        printTicket(printerCaisse.getIp(),printerCaisse.getNamePrinter(),
                printerCaisse.getType(),
                ticket2,
                "Fermeture de caisse",
                "L'impression du ticket de fermeture de caisse a échoué.", printerCaisse.getPort(),
                printerCaisse.getBand_rate(), printerCaisse,decreaser);
    }


    public void printCaisse(int nbOrder, double caNet, double caCanceld, double tvas, List<PaymentLine> payments, List<TaxeLine> taxes, List<UserCaisseInfo> users, CaisseInfo caisse, CaisseZ caisseZ, MarqueNFC marqueNF,Decreaser decreaser) {

        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;

        Ticket2 ticket2 = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket2.setBoldText(true);
        if (AppLocal.licenseText != null) {
            if (AppLocal.licenseText.getLicenseValidityPeriod() == 30) {
                ticket2.setTextSize(1, 2);
                ticket2.addNewLine(1, "version d'essai", new Object[0]);
                ticket2.setTextSize(1, 1);
            } else if (marqueNF != null) {
                if (marqueNF.getCompany() != null) {
                    ticket2.setTextSize(1, 2);
                    ticket2.addNewLine(1, marqueNF.getCompany(), new Object[0]);
                    ticket2.setTextSize(1, 1);
                }
                if (marqueNF.getAdresse1() != null)
                    ticket2.addNewLine(1, marqueNF.getAdresse1(), new Object[0]);
                if ((marqueNF.getZipCode() != null) && (marqueNF.getCity() != null))
                    ticket2.addNewLine(1, marqueNF.getZipCode() + " " + marqueNF.getCity(), new Object[0]);
                if (marqueNF.getSiret() != null)
                    ticket2.addNewLine(1, "Siret : " + marqueNF.getSiret(), new Object[0]);
                if (marqueNF.getIntraTVA() != null)
                    ticket2.addNewLine(1, "TVA Intra : " + marqueNF.getIntraTVA(), new Object[0]);
            }
        }
        if (AppLocal.header != null) ticket2.addNewLine(1,AppLocal.header , new Object[0]);
        if (AppLocal.phoneRestaurant != null)
            ticket2.addNewLine(1, "TEL : " + AppLocal.phoneRestaurant, new Object[0]);
        ticket2.blankLine(1);

        ticket2.setBoldText(false);
        ticket2.addLineOfDashes();
        StringBuilder sb = new StringBuilder(4096);
        ticket2.addNewLine(0,"Rapport Financier",  new Object[0] );
        ticket2.addNewLine(0,"Numéro de ticket: "+nbOrder,  new Object[0] );
        ticket2.blankLine(1);
        ticket2.addLineOfDashes();
        ticket2.addNewLine(0,"Ouverte par " + caisseZ.getUser_open().getName(),  new Object[0] );
        ticket2.addNewLine(1,"le " + dateFormatterFull.format(caisseZ.getDateOpen()),  new Object[0] );
        ticket2.addNewLine(0,"Fermée par " +  caisseZ.getUser_close().getName(),  new Object[0] );
        ticket2.addNewLine(1,"le " +dateFormatterFull.format(caisseZ.getDateClose()),  new Object[0] );
        ticket2.addNewLine(1,"CA total: "+ Formats.CURRENCY.formatValue(caNet), new Object[0]);
        if (caCanceld !=0.0 )
        ticket2.addNewLine(1,"CA Annulé: "+ Formats.CURRENCY.formatValue(caCanceld), new Object[0]);
        ticket2.addNewLine(0,"TVA à reverser: "+ Formats.CURRENCY.formatValue(tvas), new Object[0]);
        for (TaxeLine sLine : taxes) {
            ticket2.addNewLine(0,"TVA "+ sLine.getName()+" : "+Formats.CURRENCY.formatValue(sLine.getTax()), new Object[0]);
        }
        ticket2.addNewLine(1,"CA par mode de paiement", new Object[0] );
        for(PaymentLine pi : payments)
        {
            ticket2.addNewLine(0,pi.getM_PaymentType()+ " : "+ Formats.CURRENCY.formatValue(pi.getM_PaymentValue()), new Object[0]);
        }

        ticket2.addNewLine(1,"CA par emoloyé", new Object[0]);
        for(UserCaisseInfo ui : users)
        {
            ticket2.addNewLine(0,ui.getName() + " : "+ ui.printTotal(), new Object[0]);
        }
        ticket2.addNewLine(0,"Cumule totale : " + Formats.DOUBLE.formatValue(caisseZ.getCumul()), new Object[0]);
        ticket2.blankLine(4);
        ticket2.cut();

        printTicket(printerCaisse.getIp(),printerCaisse.getNamePrinter(),
                printerCaisse.getType(),
                ticket2,
                "Fermeture de caisse",
                "L'impression du ticket de fermeture de caisse a échoué.", printerCaisse.getPort(),
                printerCaisse.getBand_rate(), printerCaisse,decreaser);
    }

    public void printCloseCaisse( int  nbOrder,
                             double caNet,
                             double caCanceld,
                             double tvas,
                             List<PaymentLine> payments,
                             List<TaxeLine> taxes,
                             List<UserCaisseInfo> users,
                             CaisseInfo caisse, MarqueNFC marqueNF,  Decreaser decreaser){

        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;

        Ticket2 ticket2 = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket2.setBoldText(true);
        if (AppLocal.licenseText != null) {
            if (AppLocal.licenseText.getLicenseValidityPeriod() == 30) {
                ticket2.setTextSize(1, 2);
                ticket2.addNewLine(1, "version d'essai", new Object[0]);
                ticket2.setTextSize(1, 1);
            } else if (marqueNF != null) {
                if (marqueNF.getCompany() != null) {
                    ticket2.setTextSize(1, 2);
                    ticket2.addNewLine(1, marqueNF.getCompany(), new Object[0]);
                    ticket2.setTextSize(1, 1);
                }
                if (marqueNF.getAdresse1() != null)
                    ticket2.addNewLine(1, marqueNF.getAdresse1(), new Object[0]);
                if ((marqueNF.getZipCode() != null) && (marqueNF.getCity() != null))
                    ticket2.addNewLine(1, marqueNF.getZipCode() + " " + marqueNF.getCity(), new Object[0]);
                if (marqueNF.getSiret() != null)
                    ticket2.addNewLine(1, "Siret : " + marqueNF.getSiret(), new Object[0]);
            }
        }
        if (AppLocal.header != null) ticket2.addNewLine(1,AppLocal.header , new Object[0]);
        if (AppLocal.phoneRestaurant != null)
            ticket2.addNewLine(1, "TEL : " + AppLocal.phoneRestaurant, new Object[0]);
        ticket2.blankLine(1);

        ticket2.setBoldText(false);
        ticket2.addLineOfDashes();

        ticket2.addNewLine(0,"Fermeture de la caisse",  new Object[0] );
        ticket2.addLineOfDashes();

        ticket2.addNewLine(0,"Ouverte par " + caisse.getUser_open().getName(),  new Object[0] );
        ticket2.addNewLine(1,"le " + dateFormatterFull.format(caisse.getDateOpen()),  new Object[0] );
        ticket2.addNewLine(0,"Fermée par " +  caisse.getUser_close().getName(),  new Object[0] );
        ticket2.addNewLine(1,"le " +dateFormatterFull.format(caisse.getDateClose()),  new Object[0] );

        ticket2.addNewLine(1,"CA par mode de paiement", new Object[0] );

        for(PaymentLine pi : payments)
        {
            ticket2.addNewLine(0,pi.getM_PaymentType()+ " : "+ Formats.CURRENCY.formatValue(pi.getM_PaymentValue()), new Object[0]);
        }

        ticket2.blankLine(1);

        ticket2.addNewLine(1,"CA total: "+ Formats.CURRENCY.formatValue(caNet), new Object[0]);

        ticket2.addNewLine(0,"Fond de caisse à la  fermeture :"+ Formats.DOUBLE.formatValue(caisse.getFond_close()), new Object[0]);

        ticket2.blankLine(6);
        ticket2.cut();

        printConsole(ticket2.bytes);
        printTicket(printerCaisse.getIp(),printerCaisse.getNamePrinter(),
                printerCaisse.getType(),
                ticket2,
                "Fermeture de caisse",
                "L'impression du ticket de fermeture de caisse a échoué.", printerCaisse.getPort(),
                printerCaisse.getBand_rate(), printerCaisse,decreaser);
    }
}

package com.telvozo.pos.printer;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.StringUtils;

import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.norm.beans.Facture;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class PrinterHelper
{
    private int nombreLignesInCammande = 0;
    public static final SimpleDateFormat dateFormatterFullFacture = new SimpleDateFormat("dd/MM/yyyy à HH'h'mm'm'ss's'");
    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;
    PrinterInfo printerCaisse;



    public void printFactureCanceled(final Facture facture,final  TicketInfo order, final EnteteInfo entete, final int impressionNumber, Decreaser decreaser)
    {

        TICKET_WIDTH=printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH ;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.setBoldText(true);
        appendHeader(ticket, entete);
        if(entete != null && entete.getHeader() != null) {
            ticket.blankLine(1);ticket.setTextSize(1, 1);
            ticket.align(1, entete.getHeader()); ticket.setTextSize(1, 1); ticket.blankLine(1);
        }
        if(AppLocal.phoneRestaurant != null && !AppLocal.phoneRestaurant.isEmpty() && !AppLocal.phoneRestaurant.equals(""))
            ticket.addNewLine(1, "TEL : " + AppLocal.phoneRestaurant, new Object[0]);
        ticket.blankLine(1);
        if (impressionNumber != 0) {
            ticket.addNewLine(1, "DUPLICATA Facture N°"+facture.getId()+" Caisse 1 ", new Object[0]);
            ticket.addNewLine(1, "du Ticket N°"+order.getNumero_order()+ " Caisse 1 ", new Object[0]);
        }else {
            ticket.addNewLine(1, "Facture N°"+facture.getId()+" Caisse 1 ", new Object[0]);
            ticket.addNewLine(1, "du Ticket N°"+order.getNumero_order()+ " Caisse 1 ", new Object[0]);
        }

        if (AppLocal.isVersionRetailSale())
            ticket.addNewLine(1, dateFormatterFullFacture.format(new Date()), new Object[0]);
        else
            ticket.addNewLine(1, dateFormatterFullFacture.format(new Date()) + " - "+order.getType().toUpperCase(), new Object[0]);


          if(facture.isPhysical_person())
              ticket.addNewLine(1, "Client : "+facture.getName_contact(), new Object[0]);
          else
              ticket.addNewLine(1, "Client : "+facture.getCompany(), new Object[0]);

        ticket.setTextSize(1, 1);


        // the address is printed over two lines, split at its middle word
        if(facture.getAddress() != null && !facture.getAddress().isEmpty()){
            String[] tabString = facture.getAddress().split(" ");
            int longueur = tabString.length;
            int half = longueur/2;
            String line1 = "";
            for(int i = 0; i < half; i++)
                line1 = line1+tabString[i]+" ";
            String line2 ="";
            for(int i = half; i < longueur; i++)
                line2 = line2+tabString[i]+" ";

            ticket.addNewLine(1, line1, new Object[0]);
            if (line2.length() > 0)
                ticket.addNewLine(1, line2, new Object[0]);
        }

        if((facture.getZip_code() != null && !facture.getZip_code().isEmpty()) || (facture.getCity() != null && !facture.getCity().isEmpty()))
            ticket.addNewLine(1, facture.getZip_code()+" "+facture.getCity(), new Object[0]);

        if(facture.getCountry() != null && !facture.getCountry().isEmpty())
            ticket.addNewLine(1, facture.getCountry(), new Object[0]);
        if(facture.getSiret() !=null && !facture.getSiret().isEmpty())
            ticket.addNewLine(1, "Siret : "+ facture.getSiret(), new Object[0]);

        if(order.getStatus().equalsIgnoreCase("cancel")) {
            ticket.addNewLine(1, "----ANNULÉE----", new Object[0]);
            ticket.blankLine(1);
        }
        ticket.addLineOfDashes();
        int width_price = (TICKET_WIDTH - 17)/3;
        int width_designation = TICKET_WIDTH - width_price * 3;
        ticket.addNewLine(3, org.apache.commons.lang.StringUtils.rightPad("QTÉ DÉSIGNATION", width_designation), new Object[]{org.apache.commons.lang.StringUtils.center("HT",width_price)+org.apache.commons.lang.StringUtils.center("Total",width_price)+org.apache.commons.lang.StringUtils.center("TVA", width_price)});
        ticket.addLineOfDashes();

        for (TicketLineInfo line : order.getLines()) {
            if (!line.isNext()) {
                appendProductToFacture(line, ticket);
            }
        }

        ticket.blankLine(1);
        ticket.addNewLine(0, "Nb. Article : "+order.getNbrArticles(), new Object[0]);

        ticket.addNewLine(3, "TVA      Mt.TVA", new Object[]{"Base HT   Base TTC"});

        double mtTva=0.0;
        double baseHT=0.0;
        double baseTTC=0.0;

        for (final TaxLineInfo taxe : order.getTaxes()){

            String name = taxe.getName();

            if(name.length() == 3)
                name = name + " ";

            int nmbSpce = 11 - (("-"+taxe.printSumTTC()).length());


            StringBuilder stringBuilder = new StringBuilder("");
            stringBuilder.append("-"+taxe.printSumHT());
            for (int i = 0; i < nmbSpce; i++) {
                stringBuilder.append(" ");
            }
            ticket.addNewLine(3, Integer.valueOf(taxe.getId())+" a "+name+" -"+taxe.printAmount(), new Object[]{stringBuilder.toString()+"-"+taxe.printSumTTC()});
            mtTva += taxe.getAmount();
            baseHT+= taxe.getSumHT();
            baseTTC+= taxe.getSumTTC();
        }

        mtTva= -mtTva;
        baseHT= -baseHT;
        baseTTC= -baseTTC;


        int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();


        StringBuilder stringTotal = new StringBuilder("");
        stringTotal.append(TaxLineInfo.printThisDoubleAsAmount(baseHT));
        for (int i = 0; i < nmbSpce; i++) {
            stringTotal.append(" ");
        }

        ticket.addNewLine(3,"Total taxes "+TaxLineInfo.printThisDoubleAsAmount(mtTva), new Object[]{stringTotal+TaxLineInfo.printThisDoubleAsAmount(baseTTC)});

        ticket.addLineOfDashes();
        ticket.setBoldText(true);
        ticket.setTextSize(2, 2);
        ticket.addNewLine(3,"Total T.T.C. ", new Object[]{order.printTotalOrder()});
        ticket.setTextSize(1, 1);
        ticket.setBoldText(false);

        ticket.addLineOfDashes();

        if (order.getDiscount()>0){
            if(order.getTypeDiscount().contains("pourcentage"))
                ticket.addNewLine(3,"Réduction ", new Object[]{TaxLineInfo.printThisDoubleAsAmount(-Math.abs((order.getDiscount()* order.getTotal()) / (100 - order.getDiscount())))});
            else
                ticket.addNewLine(3,"Réduction ", new Object[]{TaxLineInfo.printThisDoubleAsAmount(-Math.abs(order.getDiscount()))});
        }
        Collections.sort(order.getPayments(), new Comparator<PaymentInfo>(){
            public int compare(PaymentInfo s1, PaymentInfo s2) {
                return s1.getName().compareToIgnoreCase(s2.getName());
            }
        });

        double renduMonnaie = 0.0;
        boolean isFirst = true;
        boolean isNegative = false;
        if (order.getTotalOrder()<0){
            ticket.addNewLine(1, "----Remboursement----", new Object[0]);
            isNegative = true;
        }else
        {
            ticket.addNewLine(1, "Mode de paiement", new Object[0]);
        }

        for(final PaymentInfo payment : order.getPayments()) {

            if (!isNegative)
                ticket.addNewLine(3, getOfficialPayement(payment.getName()), new Object[]{payment.printTotal()});
            renduMonnaie+= (payment.getTendered()-payment.getTotal());
        }

        if(isNegative)
            ticket.addNewLine(3, "Espèce", new Object[]{order.printTotalOrder()});



        if(AppLocal.ISRENDMONNAIE && renduMonnaie>0.0)
        {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.addNewLine(1, "Rendu monnaie: "+ Formats.CURRENCY.formatValue(renduMonnaie), new Object[0]);
            for(final PaymentInfo payment : order.getPayments()) {
                if(renduMonnaie>0.0 && (payment.getTendered()-payment.getTotal())>0.0)
                    ticket.addNewLine(3, "Rendu "+getOfficialPayement(payment.getName()), new Object[]{Formats.CURRENCY.formatValue(payment.getTendered()-payment.getTotal())});
            }

        }


        ticket.setBoldText(true);
        ticket.blankLine(1);



        if(facture.getSignature()!= null && !facture.getSignature().isEmpty()){
            ticket.addNewLine(1, "Signature : BNNNN"+facture.getSignature().charAt(2)+facture.getSignature().charAt(6)+facture.getSignature().charAt(12)+facture.getSignature().charAt(18), new Object[0]);
        }
        ticket.addNewLine(1, "N° de série: "+ StringUtils.formatLicence4jID(AppLocal.licenseText.getLicenseID()+""), new Object[0]);
        ticket.addNewLine(1, "Version logiciel: "+entete.getVersionSoft(), new Object[0]);
        ticket.addNewLine(1, "Type d'opération: "+entete.getTypeOperation().toUpperCase(), new Object[0]);
        if(impressionNumber != 0)
            ticket.addNewLine(1, "Réimpression N°"+impressionNumber+" - "+ nombreLignesInCammande+" ligne(s)", new Object[0]);
        else
            ticket.addNewLine(1, nombreLignesInCammande+" ligne(s)", new Object[0]);

        ticket.addNewLine(1, "F"+facture.getNumDoc(), new Object[0]);

        ticket.setBoldText(false);
        if (entete.getFootr()!=null)
            ticket.align(1, entete.getFootr());

        ticket.blankLine(5);
        ticket.cut();


        printConsole(ticket.bytes);
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Facture n°"+String.valueOf(facture.getId()), "L'impression de la facture a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
    }

}

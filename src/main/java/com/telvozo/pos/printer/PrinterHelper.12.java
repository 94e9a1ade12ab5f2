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

import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class PrinterHelper {

    private int nombreLignesInCammande = 0;
    public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm");
    public static final SimpleDateFormat dateFormatterFullFacture = new SimpleDateFormat("dd/MM/yyyy à HH'h'mm'm'ss's'");
    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;
    PrinterInfo printerCaisse;
 
    private Ticket2 generatorTicketBorneCustomerQrCode(TicketInfo order, EnteteInfo EnteteInfo, BufferedImage qrCodeImage) {
        
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.blankLine(1);
        ticket.setBoldText(true);

        /*Mutualisation en-tete*/
        appendHeader(ticket, EnteteInfo);
        
        ticket.setTextSize(2, 4);
        ticket.addNewLine(1, order.getType().toUpperCase(), new Object[0]);
        
        ticket.setBoldText(false);
        
        ticket.setTextSize(1, 2);
        ticket.addNewLine(1, "Commande  " + order.getNum_order_borne(), new Object[0]);

        ticket.setTextSize(1, 1);
        ticket.setAlign(1);

        if(qrCodeImage != null) {
            ticket.addImage(qrCodeImage);
        }

        ticket.setBoldText(true);

        ticket.setTextSize(2, 4);
        ticket.addNewLine(1,  order.printTotal(), new Object[0]);

        ticket.setTextSize(1, 1);

        ticket.setBoldText(false);

        ticket.addNewLine(1, "Espèces", new Object[0]);

        ticket.addNewLine(1, dateFormatterFull.format(order.getDate()), new Object[0]);

        ticket.blankLine(5);

        ticket.cut();

        return ticket;
    }
    
    private Ticket2 generatorTicketBorneCustomer(TicketInfo order, EnteteInfo EnteteInfo, long impressionNumber) {
        
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.blankLine(1);
        ticket.setBoldText(true);

        appendHeader(ticket, EnteteInfo);

        if (impressionNumber > 0 && order.isPaid() && order.getTotal() > 0) {
            ticket.addNewLine(1, "DUPLICATA Ticket N°" + order.getNumero_order() + " Caisse 1 ", new Object[0]);
        } else if (order.isPaid() && order.getTotal() > 0) {
            ticket.addNewLine(1, "Ticket N°" + order.getNumero_order() + " Caisse 1 ", new Object[0]);
        } else if (order.getTotal() > 0) {
            ticket.addNewLine(1, "Commande N°" + order.getNumero_order() + " Caisse 1 ", new Object[0]);
        } else if (order.getTotal() < 0) {
            if (impressionNumber > 0) {
                ticket.addNewLine(1, "DUPLICATA Ticket N°" + order.getNumero_order() + " Caisse 1 ", new Object[0]);
            } else {
                ticket.addNewLine(1, "Ticket N°" + order.getNumero_order() + " Caisse 1 ", new Object[0]);
            }
            ticket.addNewLine(1, "Avoir du Ticket N°" + order.getOrigineCanceledTicket() + " Caisse 1 ", new Object[0]);
        }


        if (AppLocal.isVersionRetailSale()) {
            ticket.addNewLine(1, dateFormatterFull.format(new Date()), new Object[0]);
        } else {
            ticket.addNewLine(1, dateFormatterFull.format(new Date()) + " - " + order.getType().toUpperCase(), new Object[0]);
        }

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
        String sId = (order.getUser().getCounter() > 0) ? "(" + order.getUser().getCounter() + ")" : "";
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
        ticket.addNewLine(3, "QTE DESIGNATION", new Object[]{"PRIX  TOTAL TVA"});
        ticket.addLineOfDashes();

        for (TicketLineInfo line : order.getLines()) {
            if (!line.isNext()) {
                appendProduct(line, ticket);
            }
        }
        ticket.blankLine(1);

        ticket.addNewLine(0, "Nb. Article : " + order.getNbrArticles(), new Object[0]);
        ticket.addNewLine(3, "TVA        Mt.TVA", new Object[]{"Base HT   Base TTC"});
        double mtTva = 0;
        double baseHT = 0;
        double baseTTC = 0;
        
        for (TaxLineInfo taxe : order.getTaxes()) {
            
            String name = taxe.getName();
            if (name.length() == 3) {
                name += " ";
            }
            int nmbSpce = 11 - taxe.printSumTTC().length();
            StringBuilder stringBuilder = new StringBuilder("");
            stringBuilder.append(order.getTotal() > 0 ? taxe.printSumHT() : "-" + taxe.printSumHT());
            for (int i=0;i<nmbSpce;i++){
                stringBuilder.append(" ");
            }        
            
            ticket.addNewLine(3, 
            Integer.valueOf(taxe.getId()) + " a " + name + "   "
            + (order.getTotal() > 0 ? taxe.printAmount() : "-" + taxe.printAmount()), 
            new Object[]{
            stringBuilder.toString() + (order.getTotal() > 0 ? taxe.printSumTTC() : "-" + taxe.printSumTTC())
            
            });
            
            mtTva += taxe.getAmount();
            baseHT += taxe.getSumHT();
            baseTTC += taxe.getSumTTC();
        }
        
        int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();
        StringBuilder stringTotal = new StringBuilder("");
        stringTotal.append(order.getTotal() > 0 ? TaxLineInfo.printThisDoubleAsAmount(baseHT) : "-" + TaxLineInfo.printThisDoubleAsAmount(baseHT));
        for (int i=0;i<nmbSpce;i++){
            stringTotal.append(" ");
        }
        
        ticket.addNewLine(3, 
                "Total" + (order.getTotal() > 0 ? "      " : "     -") + TaxLineInfo.printThisDoubleAsAmount(mtTva), 
                new Object[]{stringTotal + (order.getTotal() > 0 ? TaxLineInfo.printThisDoubleAsAmount(baseTTC) : "-" + TaxLineInfo.printThisDoubleAsAmount(baseTTC))});
        ticket.addLineOfDashes();

        ticket.setBoldText(true);
        ticket.setTextSize(2, 2);
        ticket.addNewLine(3, "Total T.T.C. ", new Object[]{order.printTotal()});
        ticket.setTextSize(1, 1);
        ticket.setBoldText(false);
        ticket.addLineOfDashes();

        Collections.sort(order.getPayments(), new Comparator<PaymentInfo>() {
            @Override
            public int compare(PaymentInfo s1, PaymentInfo s2) {
                return s1.getName().compareToIgnoreCase(s2.getName());
            }
        });
        double renduMonnaie = 0.0;
        boolean isFirst = true;
        boolean isNegative = false;

        if (order.isPaid()) {
            if (order.getPayments() != null && order.getPayments().size() == 1) {
                if (order.getPayments().get(0).getTendered() < 0.0) {
                    ticket.addNewLine(1, "----Remboursement----", new Object[0]);
                    isNegative = true;
                } else {
                    ticket.addNewLine(1, "Mode de paiement", new Object[0]);
                }
            } else {
                ticket.addNewLine(1, "Mode de paiement", new Object[0]);
            }

            for (PaymentInfo payment : order.getPayments()) {

                if (!isNegative) {
                    ticket.addNewLine(3, getOfficialPayement(payment.getName()), new Object[]{payment.printTendered()});
                }

                double items = payment.getTendered() - payment.getTotal();
                renduMonnaie += items;
            }

            if (isNegative == true) {
                ticket.addNewLine(3, "Espece", new Object[]{order.printTotal()});
            }

            if (AppLocal.ISRENDMONNAIE && renduMonnaie > 0.0 && order.getTotal() > 0) {
                ticket.blankLine(1);
                ticket.setTextSize(1, 1);
                ticket.addNewLine(1, "Rendu monnaie: " + Formats.CURRENCY.formatValue(renduMonnaie), new Object[0]);
                for (PaymentInfo payment : order.getPayments()) {
                    if (renduMonnaie > 0.0) {
                        double rendu = payment.getTendered() - payment.getTotal();
                        if (rendu > 0.0) {
                            ticket.addNewLine(3, "Rendu " + getOfficialPayement(payment.getName()), new Object[]{Formats.CURRENCY.formatValue(payment.getTendered() - payment.getTotal())});
                        }
                    }
                }

            }
        }
        ticket.blankLine(1);
        ticket.setBoldText(true);

        ticket.addNewLine(1, "N° de série: " + StringUtils.formatLicence4jID(AppLocal.licenseText.getLicenseID() + ""), new Object[0]);
        ticket.addNewLine(1, "Version logiciel : " + "5.0.01", new Object[0]);
        ticket.addNewLine(1, "Type d'opération : " + (EnteteInfo.getTypeOperation().equals("Annulation") ? "Avoir" : EnteteInfo.getTypeOperation()), new Object[0]);

        if (EnteteInfo.getNbPrint() != 0) {
            ticket.addNewLine(1, "Réimpression N°" + impressionNumber + " - " + nombreLignesInCammande + " ligne(s)", new Object[0]);
        } else {
            ticket.addNewLine(1, nombreLignesInCammande + " ligne(s)", new Object[0]);
        }

        ticket.setBoldText(false); 
        if (EnteteInfo.getFootr() != null) {
            ticket.align(1, EnteteInfo.getFootr());
        }

        ticket.cut();

        return ticket;
    }
    
    public void printTicketBorneCustomer(TicketInfo order, EnteteInfo entete, long impressionNumber, BufferedImage qrCodeImage, Decreaser decreaser) {

        Ticket2 ticket = null;

        if(qrCodeImage != null) {
            ticket = generatorTicketBorneCustomerQrCode(order, entete, qrCodeImage);
        } else {
            ticket = generatorTicketBorneCustomer(order, entete, impressionNumber);
        }

        printConsole(ticket.bytes);
        
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Ticket n°" + String.valueOf(order.getNumero_order()), "L'impression du ticket caisse a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
    
    }
    
   public void printFactureSansDetails(Facture facture, TicketInfo order, EnteteInfo entete, int impressionNumber, Decreaser decreaser) {
         
       TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        /*Header*/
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
         if (entete.getHeader() != null) {
         ticket.blankLine(1);
         ticket.setTextSize(1, 1);
         ticket.align(1, entete.getHeader());
         ticket.setTextSize(1, 1);
         ticket.blankLine(1);
         }
         if (com.telvozo.pos.forms.AppLocal.phoneRestaurant != null && (!com.telvozo.pos.forms.AppLocal.phoneRestaurant.isEmpty() && !AppLocal.phoneRestaurant.equals(""))) {
         ticket.addNewLine(1, "TEL : " + com.telvozo.pos.forms.AppLocal.phoneRestaurant, new Object[0]);
         }
         ticket.blankLine(1); 
         if (impressionNumber > 0) {
             ticket.addNewLine(1, "DUPLICATA Facture N°" + facture.getId() + " Caisse 1 ", new Object[0]);
             ticket.addNewLine(1, "du Ticket N°" + order.getNumero_order() + " Caisse 1 ", new Object[0]);
         } else {
             ticket.addNewLine(1, "Facture N°" + facture.getId() + " Caisse 1 ", new Object[0]);
             ticket.addNewLine(1, "du Ticket N°" + order.getNumero_order() + " Caisse 1 ", new Object[0]);
         }
         if (AppLocal.isVersionRetailSale()) {
         ticket.addNewLine(1, dateFormatterFullFacture.format(new Date()), new Object[0]);
         } else {
         ticket.addNewLine(1, dateFormatterFullFacture.format(new Date()) + " - " + order.getType().toUpperCase(), new Object[0]);
         }
         
         
         
         if (facture.isPhysical_person()) {
             ticket.addNewLine(1, "Client : " + facture.getName_contact(), new Object[0]);
         } else {
             ticket.addNewLine(1, "Client : " + facture.getCompany(), new Object[0]);
         }
         
         ticket.setTextSize(1, 1);
        
             if (facture.getAddress() != null && !facture.getAddress().isEmpty()) {
                 // Address is split over two lines at the middle word
                 String[] tabString = (facture.getAddress()).split(" ");
                 int longueur = tabString.length;
                 int half = longueur / 2;
                 String line1 = "";
                 for (int i = 0; i < half; i++) {
                     line1 = line1 + tabString[i] + " ";
                 }

                 String line2 = "";
                 for (int i = half; i < longueur; i++) {
                     line2 = line2 + tabString[i] + " ";
                 }

                 ticket.addNewLine(1, line1, new Object[0]);
                 if (line2.length() > 0) {
                     ticket.addNewLine(1, line2, new Object[0]);
                 }
             }
             if ((facture.getZip_code() != null && !facture.getZip_code().isEmpty()) || (facture.getCity() != null && !facture.getCity().isEmpty())) {
                 ticket.addNewLine(1, facture.getZip_code() + " " + facture.getCity(), new Object[0]);
             }
             if (facture.getCountry() != null && !facture.getCountry().isEmpty()) {
                 ticket.addNewLine(1, facture.getCountry(), new Object[0]);
             }
             if (facture.getSiret() != null && !facture.getSiret().isEmpty()) {
                 ticket.addNewLine(1, "Siret : " + facture.getSiret(), new Object[0]);
             }
             if (order.getStatus().equalsIgnoreCase("cancel")) {
                 ticket.addNewLine(1, "----ANNULÉE----", new Object[0]);
                 ticket.blankLine(1);
             }
         
         
         ticket.addLineOfDashes();
        
        ticket.addNewLine(3, "DÉSIGNATION  HT", new Object[]{"TVA"});
        
        ticket.addLineOfDashes();
        
        for (TaxLineInfo taxe : order.getTaxes()) {
        
        appendProductToFactureSensDetails("Offre Formule"+ (order.getCouverts() != 0 ? " x "+order.getCouverts(): ""), taxe.getSumHT(), taxe.getName(), ticket);
        }
        ticket.blankLine(1);

        ticket.addNewLine(0, "Nb. Article : " + order.getNbrArticles(), new Object[0]);
        ticket.addNewLine(3, "TVA      Mt.TVA", new Object[]{"Base HT   Base TTC"});
        
        double mtTva = 0;
        double baseHT = 0;
        double baseTTC = 0;
        for (TaxLineInfo taxe : order.getTaxes()) {
            String name = taxe.getName();
            if (name.length() == 3) {
                name += " ";
            }
            int nmbSpce = 11 - taxe.printSumTTC().length();
            StringBuilder stringBuilder = new StringBuilder("");
            stringBuilder.append(taxe.printSumHT());
            for (int i=0;i<nmbSpce;i++){
                stringBuilder.append(" ");
            }        
            
            ticket.addNewLine(3, 
            Integer.valueOf(taxe.getId()) + " a " + name + " "
            + taxe.printAmount(), 
            new Object[]{
            stringBuilder.toString() + taxe.printSumTTC()  
            });
            
            mtTva += taxe.getAmount();
            baseHT += taxe.getSumHT();
            baseTTC += taxe.getSumTTC();
        }
        
        int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();
        StringBuilder stringTotal = new StringBuilder("");
        stringTotal.append(TaxLineInfo.printThisDoubleAsAmount(baseHT));
        for (int i=0;i<nmbSpce;i++){
            stringTotal.append(" ");
        }
        
        ticket.addNewLine(3, 
                "Total TVA " + TaxLineInfo.printThisDoubleAsAmount(mtTva), 
                new Object[]{stringTotal.toString() + TaxLineInfo.printThisDoubleAsAmount(baseTTC)});
        
         ticket.addLineOfDashes();

         ticket.setBoldText(true);
         ticket.setTextSize(2, 2);
         ticket.addNewLine(3, "Total T.T.C. ", new Object[]{order.printTotalOrder()});
         ticket.setTextSize(1, 1);
        ticket.setBoldText(false);
         ticket.addLineOfDashes();
         
        if (order.getDiscount() > 0) {
         if (order.getTypeDiscount().contains("pourcentage")) {
         ticket.addNewLine(3, "Réduction ", new Object[]{TaxLineInfo.printThisDoubleAsAmount(-Math.abs((((order.getDiscount()) * (order.getTotal())) / (100.0 - Math.abs(order.getDiscount())))))});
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
        double renduMonnaie = 0.0;
        boolean isFirst = true;
        boolean isNegative = false;
         if (order.getTotalOrder() < 0) {
         ticket.addNewLine(1, "----Remboursement----", new Object[0]);
         isNegative = true;
         } else {
         ticket.addNewLine(1, "Mode de paiement", new Object[0]);
     }
         for (PaymentInfo payment : order.getPayments()) {
         if (!isNegative) {
         ticket.addNewLine(3, getOfficialPayement(payment.getName()), new Object[]{payment.printTotal()});
     }
         double items = payment.getTendered() - payment.getTotal();
         renduMonnaie += items;
     }
         if (isNegative==true) { 
         ticket.addNewLine(3, "Espece", new Object[]{order.printTotalOrder()});
     }
         if (AppLocal.ISRENDMONNAIE && renduMonnaie > 0.0) {
             ticket.blankLine(1);
             ticket.addNewLine(1, "Rendu monnaie: " + Formats.CURRENCY.formatValue(renduMonnaie), new Object[0]);
             for (PaymentInfo payment : order.getPayments()) {
                 if (renduMonnaie > 0.0) {
                     double rendu = payment.getTendered() - payment.getTotal();
                     if (rendu > 0.0) {
                         ticket.addNewLine(3, "Rendu " + getOfficialPayement(payment.getName()), new Object[]{Formats.CURRENCY.formatValue(payment.getTendered() - payment.getTotal())});
                     }
                 }
             }
     }
         ticket.blankLine(1);
         ticket.addNewLine(1, "Signature : BNNNN" + (facture.getSignature().charAt(2))+(facture.getSignature().charAt(6))+(facture.getSignature().charAt(12))+(facture.getSignature().charAt(18)), new Object[0]);
         ticket.addNewLine(1, "N° de série: " + StringUtils.formatLicence4jID(AppLocal.licenseText.getLicenseID() + ""), new Object[0]);
         ticket.addNewLine(1, "Version logiciel : " + entete.getVersionSoft(), new Object[0]);
         ticket.addNewLine(1, "Type d'opération : " + entete.getTypeOperation().toUpperCase(), new Object[0]);
         if (impressionNumber != 0) {
             ticket.addNewLine(1, "Réimpression N°" + impressionNumber + " - " + nombreLignesInCammande + " ligne(s)", new Object[0]);
         } else {
             ticket.addNewLine(1, nombreLignesInCammande + " ligne(s)", new Object[0]);
     }
         ticket.setBoldText(false);
         if (entete.getFootr() != null) {
         ticket.align(1, entete.getFootr());
         ticket.blankLine(5);
         } else {
         ticket.blankLine(5);
     }
         ticket.cut();
         
         
         
            printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Facture n°" + String.valueOf(facture.getId()), "L'impression de la facture a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
         
     } 
    
    
    
}

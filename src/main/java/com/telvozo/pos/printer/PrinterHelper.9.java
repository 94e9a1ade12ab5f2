package com.telvozo.pos.printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketLineInfo;

import fr.brivevio.norm.beans.EnteteInfo;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFrame;

public class PrinterHelper {

    private int nombreLignesInCammande = 0;
    public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm");
    public static int TICKET_WIDTH ;
    public static int AVAILABLE_WIDTH ;

    PrinterInfo printerCaisse;

    public void printAvoir(Double avoir, EnteteInfo entete, TicketAvoir ticketAvoir, Decreaser decreaser) {
        // Impression

        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH ;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.setBoldText(true);


        //printing company information
        if (AppLocal.licenseText != null) {
            if (AppLocal.licenseText.getLicenseValidityPeriod() == 30) {
                ticket.setTextSize(1, 2);
                ticket.addNewLine(1,  "version d'essai");
                ticket.setTextSize(1, 1);
            } else if (entete != null) {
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
                    ticket.addNewLine(1, "Siret : " + entete.getSiret(), " NAF : " + entete.getCodeNAF());
                }
                if (entete.getTvaIntra() != null) {
                    ticket.addNewLine(1, "TVA INTRA : " + entete.getTvaIntra());
                }
            }
        }
        //print header
        if (entete != null && entete.getHeader() != null) {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.align(1, entete.getHeader());
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }
        if(AppLocal.phoneRestaurant != null && !AppLocal.phoneRestaurant.isEmpty() && !AppLocal.phoneRestaurant.equals(""))
            ticket.addNewLine(1, "TEL : "+AppLocal.phoneRestaurant);

        ticket.addLineOfDashes();
        String avoirAmount =Formats.CURRENCY.formatValue(avoir) ;
        ticket.appendCodeBar(ticketAvoir.getBarCode());
        ticket.addNewLine(1, ticketAvoir.getBarCode());
        ticket.setTextSize(2, 2);
        ticket.addNewLine(1, "AVOIR: "+avoirAmount);
        ticket.blankLine(2);
        ticket.blankLine(2);

        ticket.setTextSize(1, 1);
        ticket.blankLine(1);
        ticket.addNewLine(2, dateFormatterFull.format(new Date()));
        ticket.blankLine(4);
        ticket.cut();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "AVOIR", "L'impression d'un avoir de " + avoirAmount.replace(",", ".") + " a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
    }


    public static void printTicket(String printerIP, String printerName, String PrinterType, Ticket2 ticket2, String errTitle, String errMsg, String portName, String brand_rate, PrinterInfo printerData, Decreaser decreaser) {
        if (PrinterType != null) {
            switch (PrinterType) {
                case "USB":
                    new ActionPrint(printerIP, printerName, true, false, false, ticket2, errTitle, errMsg, portName, brand_rate, printerData, decreaser).execute();
                    break;
                case "Réseau":
                    new ActionPrint(printerIP, printerName, false, false, true, ticket2, errTitle, errMsg, portName, brand_rate, printerData, decreaser).execute();
                    break;
                case "Serial":
                    new ActionPrint(printerIP, printerName, false, true, false, ticket2, errTitle, errMsg, portName, brand_rate, printerData, decreaser).execute();
                    break;
            }
        } else {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, errMsg, 1500, NPosition.CENTER);
        }
    }

    public static void printTicket(Ticket2 ticket2, String errTitle, String errMsg, PrinterInfo printerData, Decreaser decreaser) {
        if (printerData.getType() != null) {
            switch (printerData.getType()) {
                case "USB":
                    new ActionPrint(printerData.getIp(), printerData.getNamePrinter(), true, false, false, ticket2, errTitle, errMsg, printerData.getPort(), printerData.getBand_rate(), printerData, decreaser).execute();
                    break;
                case "Réseau":
                    new ActionPrint(printerData.getIp(), printerData.getNamePrinter(), false, false, true, ticket2, errTitle, errMsg, printerData.getPort(), printerData.getBand_rate(), printerData, decreaser).execute();
                    break;
                case "Serial":
                    new ActionPrint(printerData.getIp(), printerData.getNamePrinter(), false, true, false, ticket2, errTitle, errMsg, printerData.getPort(), printerData.getBand_rate(), printerData, decreaser).execute();
                    break;
            }
        } else {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, errMsg, 1500, NPosition.CENTER);
        }
    }

    public static synchronized void printTicket(String printerIP, String printerName, String PrinterType, Ticket ticket, String errTitle, String errMsg, String port, String brand_rate, PrinterInfo printerData, Decreaser decreaser) {
        if (PrinterType != null) {
            switch (PrinterType) {
                case "USB":
                    new ActionPrint(printerIP, printerName, true, false, false, ticket, errTitle, errMsg, port, brand_rate, printerData, decreaser).execute();
                    break;
                case "Réseau":
                    new ActionPrint(printerIP, printerName, false, false, true, ticket, errTitle, errMsg, port, brand_rate, printerData, decreaser).execute();
                    break;
                case "Serial":
                    new ActionPrint(printerIP, printerName, false, true, false, ticket, errTitle, errMsg, port, brand_rate, printerData, decreaser).execute();
                    break;
            }
        } else {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, errMsg, 1500, NPosition.CENTER);
        }
    }

    public static Bitmap getResizedBitmap(int targetW, int targetH, String imagePath) {
        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);
        // Decode the image file into a Bitmap sized to fill the target

        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        Bitmap reducedResolutionBitmap = BitmapFactory.decodeFile(imagePath, bmOptions);
        if (reducedResolutionBitmap != null)
            return Bitmap.createScaledBitmap(reducedResolutionBitmap, targetW, targetH, true);
        return null;
    }

    private void appendProduct(TicketLineInfo line, Ticket2 ticket) {
        int sizeDesignation = TICKET_WIDTH / 2;
        String unit = line.printMultiply();
        String name_product = line.getSizeProduct() != null ? line.printName() + " - " + line.getSizeProduct() : line.printName();
        String itemName = getName_product(name_product, unit, ticket, sizeDesignation);
        nombreLignesInCammande++;
        ticket.setBoldText(true);
        ticket.addNewLine(3,
                itemName.toUpperCase(),
                Formats.CURRENCY.formatValue(line.getPriceProduct()) +
                        org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getPriceProduct() * line.getMultiply()), 7) +
                        org.apache.commons.lang.StringUtils.leftPad(Integer.valueOf(line.getTaxInfo().getId()) + "", 4));


        ticket.setBoldText(false);
        // supplements

        for (OptionItemOrder supplement : line.getListSupplements()) {
            if (supplement.getIdProduct() == -1 && (supplement.getPrice().doubleValue() != 0.0 || supplement.isDisplay_free()))
                appendSupplement(supplement, ticket, Integer.valueOf(line.getTaxInfo().getId()), line.getMultiply() >= 0.0, line);
        }

        for (ProductTicket product : line.getListProducts()) {
            appendItem(product, ticket, Integer.valueOf(line.getTaxInfo().getId()), line.getMultiply() >= 0.0, line);
            for (OptionItemOrder supplement : line.getListSupplements()) {
                if (supplement.getIdProduct() == product.getIdProduct() && supplement.getIdCarte() == product.getIdCarte() &&
                        supplement.getIndex_carte() == product.getIndex_carte() && (supplement.getPrice().doubleValue() != 0.0 ||
                                supplement.isDisplay_free()))
                    appendSupplement(supplement, ticket, Integer.valueOf(line.getTaxInfo().getId()), line.getMultiply() >= 0.0, line);
            }
        }

        if (line.getValueDiscount() > 0.0) {
            String labelDiscount = "";
            if (line.getLabelDiscount() != null)
                labelDiscount = line.getLabelDiscount();
            else if (line.getValueDiscount() == 100.0)
                labelDiscount = "Offert";
            else labelDiscount = "promotion " + (int) line.getValueDiscount() + "%";
            ticket.addNewLine(0, " " + labelDiscount + "  -" + Formats.CURRENCY.formatValue(Math.abs(line.getDiscount())));
        }
    }


    private void appendProductPlusTard(TicketLineInfo line, Ticket2 ticket) {
        int sizeDesignation = TICKET_WIDTH - 8;
        String itemName = "";
        if (line.printName().length() > sizeDesignation) {
            int nbrLignofProduct = line.printName().length() / sizeDesignation;
            for (int i = 0; i < nbrLignofProduct; i++) {
                String ligne = line.printName().substring(i * sizeDesignation, sizeDesignation * (i + 1));
                if (i == 0) {
                    if (line.getSizeProduct() != null)
                        itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(line.printMultiply(), 4) + ligne + " - " + line.getSizeProduct());
                    else itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(line.printMultiply(), 4) + ligne);
                } else
                    itemName = org.apache.commons.lang.StringUtils.rightPad("", 4) + ligne;
                nombreLignesInCammande++;
                ticket.setBoldText(true);
                ticket.addNewLine(0,
                        itemName.toUpperCase());

                ticket.setBoldText(false);


            }
            itemName = "    " + line.printName().substring(sizeDesignation * nbrLignofProduct);

        } else {
            if (line.getSizeProduct() != null)
                itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(line.printMultiply(), 4) + line.printName() + " - " + line.getSizeProduct());
            else itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(line.printMultiply(), 4) + line.printName());
        }

        nombreLignesInCammande++;
        ticket.setBoldText(true);
        ticket.addNewLine(3,
                itemName.toUpperCase(),
                org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getPriceProduct() * line.getMultiply()), 7));


        ticket.setBoldText(false);


        // supplements

        for (OptionItemOrder supplement : line.getListSupplements()) {

            if (supplement.getIdProduct() == -1 && supplement.getPrice().doubleValue() != 0.0)
                appendSupplementPlusTard(supplement, ticket, Integer.valueOf(line.getTaxInfo().getId()), line.getMultiply() >= 0.0, line);

        }

        for (ProductTicket product : line.getListProducts()) {
            appendItemPlusTard(product, ticket, Integer.valueOf(line.getTaxInfo().getId()), line.getMultiply() >= 0.0);
            for (OptionItemOrder supplement : line.getListSupplements()) {
                if (supplement.getIdProduct() == product.getIdProduct() && supplement.getIdCarte() == product.getIdCarte() &&
                        supplement.getIndex_carte() == product.getIndex_carte() && supplement.getPrice().doubleValue() != 0.0)
                    appendSupplementPlusTard(supplement, ticket, Integer.valueOf(line.getTaxInfo().getId()), line.getMultiply() >= 0.0, line);
            }
        }

        if (line.getValueDiscount() > 0.0) {
            ticket.addNewLine(0, " " + line.getLabelDiscount() + "  -" + Formats.CURRENCY.formatValue(Math.abs(line.getDiscount())));
        }

    }

    private void appendProductLivraison(TicketLineInfo line, Ticket2 ticket) {
        int sizeDesignation = TICKET_WIDTH - 17;
        String itemName = "";
        if (line.printName().length() > sizeDesignation) {
            int nbrLignofProduct = line.printName().length() / sizeDesignation;
            for (int i = 0; i < nbrLignofProduct; i++) {
                String ligne = line.printName().substring(i * sizeDesignation, sizeDesignation * (i + 1));
                if (i == 0) {
                    if (line.getSizeProduct() != null)
                        itemName = ticket.formatMax(line.printMultiply() + ((line.getMultiply() + "").length() < 2 ? " " : "") + "  " + ligne + " - " + line.getSizeProduct());
                    else itemName = ticket.formatMax(line.printMultiply() + ((line.getMultiply() + "").length() < 2 ? " " : "") + "  " + ligne);
                } else
                    itemName = "    " + ligne;
                ticket.addNewLine(0,
                        itemName);

            }
            itemName = "    " + line.printName().substring(sizeDesignation * nbrLignofProduct);

        } else {
            if (line.getSizeProduct() != null)
                itemName = ticket.formatMax(line.printMultiply() + ((line.getMultiply() + "").length() < 2 ? " " : "") + "  " + line.printName() + " - " + line.getSizeProduct());
            else itemName = ticket.formatMax(line.printMultiply() + ((line.getMultiply() + "").length() < 2 ? " " : "") + "  " + line.printName());
        }

        ticket.addNewLine(3,
                itemName,
                org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getPriceProduct()), 6) +
                        org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getPriceProduct() * line.getMultiply()), 6));


        // supplements

        for (OptionItemOrder supplement : line.getListSupplements()) {

            if (supplement.getIdProduct() == -1)
                appendSupplementLivraison(supplement, ticket, line.getMultiply() >= 0.0, line);

        }

        for (ProductTicket product : line.getListProducts()) {
            appendItem(product, ticket, Integer.valueOf(line.getTaxInfo().getId()), line.getMultiply() >= 0.0, line);
            for (OptionItemOrder supplement : line.getListSupplements()) {
                if (supplement.getIdProduct() == product.getIdProduct() && supplement.getIdCarte() == product.getIdCarte() &&
                        supplement.getIndex_carte() == product.getIndex_carte())
                    appendSupplementLivraison(supplement, ticket, line.getMultiply() >= 0.0, line);
            }
        }

        if (line.getValueDiscount() > 0.0) {
            String labelDiscount = "";
            if (line.getLabelDiscount() != null)
                labelDiscount = line.getLabelDiscount();
            else if (line.getValueDiscount() == 100.0)
                labelDiscount = "Offert";
            else labelDiscount = "promotion " + (int) line.getValueDiscount() + "%";
            ticket.addNewLine(3, labelDiscount, "-" + Formats.CURRENCY.formatValue(Math.abs(line.getDiscount())));

        }
    }

    private void appendProductToFacture(TicketLineInfo line, Ticket2 ticket) {
        int sizeDesignation = TICKET_WIDTH - 17;
        int width_price=(TICKET_WIDTH - 17)/3 ;
        String itemName = "";
        if (line.printName().length() > sizeDesignation) {
            int nbrLignofProduct = line.printName().length() / sizeDesignation;
            for (int i = 0; i < nbrLignofProduct; i++) {
                String ligne = line.printName().substring(i * sizeDesignation, sizeDesignation * (i + 1));
                if (i == 0) {
                    if (line.getSizeProduct() != null)
                        itemName = ticket.formatMax(line.printMultiply() + ((line.getMultiply() + "").length() < 2 ? " " : "") + "  " + ligne + " - " + line.getSizeProduct());
                    else itemName = ticket.formatMax(line.printMultiply() + ((line.getMultiply() + "").length() < 2 ? " " : "") + "  " + ligne);
                } else
                    itemName = "    " + ligne;
                nombreLignesInCammande++;
                ticket.addNewLine(0, itemName);

            }
            itemName = "    " + line.printName().substring(sizeDesignation * nbrLignofProduct);

        } else {
            if (line.getSizeProduct() != null)
                itemName = ticket.formatMax(line.printMultiply() + ((line.getMultiply() + "").length() < 2 ? " " : "") + "  " + line.printName() + " - " + line.getSizeProduct());
            else itemName = ticket.formatMax(line.printMultiply() + ((line.getMultiply() + "").length() < 2 ? " " : "") + "  " + line.printName());
        }

        nombreLignesInCammande++;
        nombreLignesInCammande++;
        ticket.addNewLine(0, itemName);
        String price_ht= Formats.CURRENCY.formatValue(line.getPriceProduct()/(1.0 + line.getTaxInfo().getRate()));
        String total_ht=Formats.CURRENCY.formatValue(line.getPriceProduct()/(1.0 + line.getTaxInfo().getRate()) * line.getMultiply());
        String tva=" TVA("+line.getTaxInfo().getName()+")";
        ticket.addNewLine(2,
                org.apache.commons.lang.StringUtils.center(price_ht,width_price)+
                        org.apache.commons.lang.StringUtils.center(total_ht,width_price)+
                        org.apache.commons.lang.StringUtils.center(tva,width_price));



        // supplements

        for (OptionItemOrder supplement : line.getListSupplements()) {

            if (supplement.getIdProduct() == -1 && supplement.getPrice().doubleValue() != 0.0)
                appendSupplementToFacture(supplement, ticket, line.getTaxInfo(), line);

        }

        for (ProductTicket product : line.getListProducts()) {
            appendItemTofacture(product, ticket, line.getTaxInfo(), line);
            for (OptionItemOrder supplement : line.getListSupplements()) {
                if (supplement.getIdProduct() == product.getIdProduct() && supplement.getIdCarte() == product.getIdCarte() &&
                        supplement.getIndex_carte() == product.getIndex_carte() && supplement.getPrice().doubleValue() != 0.0)
                    appendSupplementToFacture(supplement, ticket, line.getTaxInfo(), line);
            }
        }

        if (line.getValueDiscount() > 0.0) {
            String labelDiscount = "";
            if (line.getLabelDiscount() != null)
                labelDiscount = line.getLabelDiscount();
            else if (line.getValueDiscount() == 100.0)
                labelDiscount = "Offert";
            else labelDiscount = "promotion " + (int) line.getValueDiscount() + "%";
            ticket.addNewLine(0, " " + labelDiscount + "  -" + Formats.CURRENCY.formatValue(Math.abs(line.getDiscount())));

        }
    }

}
